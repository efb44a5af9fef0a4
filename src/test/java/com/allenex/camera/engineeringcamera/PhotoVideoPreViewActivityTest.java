/*
 * Drives the local album and its two previews under Robolectric. Each test creates media files,
 * opens the album with MyPhotoActivityTest's helpers, taps a cell, and builds the preview from the
 * intent the album started. The preview is built as a separate activity, so each test passes the
 * preview's result code and intent back to the album by hand. It then waits for the album to
 * reload.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static com.allenex.camera.engineeringcamera.MyPhotoActivityTest.at;
import static com.allenex.camera.engineeringcamera.MyPhotoActivityTest.cells;
import static com.allenex.camera.engineeringcamera.MyPhotoActivityTest.confirm;
import static com.allenex.camera.engineeringcamera.MyPhotoActivityTest.media;
import static com.allenex.camera.engineeringcamera.MyPhotoActivityTest.openAlbum;
import static com.allenex.camera.engineeringcamera.MyPhotoActivityTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.location.LocationModuleTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The local preview opened from a tap in the album (request 201), and its result back to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoPreViewActivityTest {

    @Test
    public void swipeShowDetailsDeleteAndTheAlbumReloads() throws Exception {
        // Three PNGs one hour apart on the same day. Only rebar, the 11:00 one, is given a record
        // in watermark_photo_json.txt, so only its details can show record fields.
        File pour = media("DCIM/水印相机", at(2024, 6, 3, 10), ".png");
        File rebar = media("DCIM/水印相机", at(2024, 6, 3, 11), ".png");
        File wall = media("DCIM/水印相机", at(2024, 6, 3, 12), ".png");
        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(Arrays.asList(record(rebar, "钢筋绑扎"))));
        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        // All three files must be listed as cells before one is tapped.
        runUntil(() -> cells(screen).size() == 3);

        cells(screen).get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        // 201 is the request code the album later receives, paired with the preview's result code
        // and intent.
        assertEquals(201, started.requestCode);
        PhotoVideoPreViewActivity preview = Robolectric.buildActivity(PhotoVideoPreViewActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Swipe to the next (older) photo, turn the screen and back, and open its details.
        ((ViewPager2) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Two taps on the rotate control turn the screen and back, so the details opened next must
        // still belong to page 1.
        preview.findViewById(R.id.rotate_rela).performClick();
        preview.findViewById(R.id.rotate_rela).performClick();
        preview.findViewById(R.id.detail_rela).performClick();
        View details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> shown = texts(details);
        // The details must name rebar, which ties page 1 to the 11:00 photo.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(rebar.getName(), "张工", "广州市 · 广州塔", "示例建设集团")));
        details.findViewById(R.id.close_img).performClick();

        // Delete it: the preview closes with needUpdate, and the album lists the other two.
        preview.findViewById(R.id.delete_rela).performClick();
        // confirm accepts the deletion prompt; the preview finishes at once and the file is gone
        // from disk.
        confirm();
        assertTrue(preview.isFinishing());
        assertFalse(rebar.exists());
        // The album and preview are separate Robolectric activities, so the result is handed over
        // here; on it the album reloads and lists the two remaining files.
        shadowOf(album).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        runUntil(() -> cells(screen).size() == 2);
        assertEquals(2, cells(screen).size());
        assertTrue(pour.exists() && wall.exists());
    }

    @Test
    public void galleryPreviewUploadsToAProjectAndTheAlbumMarksIt() throws Exception {
        // A JPG in the camera folder, passed to gallery() so that it shows under the all-photos
        // tab opened below.
        File photo = media("DCIM/Camera", at(2024, 6, 10, 9), ".jpg");
        MyPhotoActivityTest.gallery(photo);
        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        album.findViewById(R.id.allphoto_text).performClick();
        runUntil(() -> cells(screen).size() == 1);

        cells(screen).get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        // From the all-photos tab, a tap starts AllPhotoVideoPreViewActivity rather than the local
        // preview.
        AllPhotoVideoPreViewActivity preview = Robolectric.buildActivity(AllPhotoVideoPreViewActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        preview.findViewById(R.id.upload_rela).performClick();
        ShadowLooper.idleMainLooper();
        // The upload control opens a project popup; picking the project and confirming starts the
        // upload, which ends with the success toast.
        MyPhotoActivityTest.project(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "滨江大桥工程").performClick();
        confirm();
        runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // p1's team album must hold the file's name exactly once, so a doubled upload fails this
        // check.
        assertEquals(1, Collections.frequency(MyPhotoActivityTest.teamAlbum("p1"), photo.getName()));

        // Back: the album reloads the gallery tab, and the photo carries the cloud mark.
        preview.findViewById(R.id.back_lin).performClick();
        shadowOf(album).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // After the result is handed back, the first cell of the reloaded tab must show the cloud
        // icon.
        runUntil(() -> cells(screen).get(0).findViewById(R.id.cloud_img).isShown());
        assertTrue(cells(screen).get(0).findViewById(R.id.cloud_img).isShown());
    }
}
