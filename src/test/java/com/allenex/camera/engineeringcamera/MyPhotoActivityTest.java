/*
 * Tests the album screen MyPhotoActivity as the camera's album button starts it, using files
 * written to Robolectric's external storage and a fake MediaStore provider. Each test writes media
 * named by their millisecond time under DCIM/水印相机 and, for the gallery, DCIM/Camera. It can write
 * the camera's shot records to watermark_photo_json.txt through FileUtils, and then follows the
 * album Intent of a camera opened through CustomCameraTest.openFromJs. Helpers read the screen
 * back as day-group labels, shown grid cells and popup rows, and they drive the filter drawer's
 * date picker, select mode, share, delete and upload. Upload results are checked both in the
 * stored records and in the backend's team album.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.BackendServer;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.fragment.AllPhotoFragment;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtilTest;
import com.allenex.location.LocationModuleTest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

/**
 * The local album as the camera's album button opens it: the camera folder's photos and videos
 * and the device gallery, grouped by day, with the filter drawer; select, share, delete and
 * upload to a project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotoActivityTest {

    /** The device's MediaStore: one row per file of the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * The files the provider reports; the list is static, so gallery() clears it before each
         * test fills it.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers image and video queries alike: files ending in .mp4 go only to the video content
         * URI, and every other file goes to any other URI. Projection, selection, arguments and
         * sort are ignored. Rows come in list order, with lastModified as DATE_TAKEN and a fixed
         * "40x30" resolution that matches the bitmaps media writes.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.RESOLUTION, MediaStore.MediaColumns.SIZE});
            for (File file : FILES) {
                // For example, a .jpg queried with the video URI compares false with true and is
                // skipped.
                if (file.getName().endsWith(".mp4") == video) {
                    cursor.addRow(new Object[]{file.getPath(), file.getName(), file.lastModified(), "40x30", file.length()});
                }
            }
            return cursor;
        }

        /**
         * The provider only serves queries; the type, insert, delete and update methods do nothing
         * and report that nothing changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The gallery of this test holds these files. */
    static void gallery(File... files) {
        // Registers the provider under the "media" authority, the authority of MediaStore's
        // content URIs, so the app's MediaStore queries reach Gallery.
        Gallery.FILES.clear();
        Gallery.FILES.addAll(Arrays.asList(files));
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    /**
     * Gives local-time milliseconds for the hour; clear() zeroes the minutes, seconds and
     * milliseconds, and the 1-based month here becomes Calendar's 0-based month through month - 1.
     * For example, at(2024, 3, 1, 10) is 1 March 2024 at 10:00.
     */
    static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** A photo (png/jpg) or video (mp4) named by its time, as the camera and the editor name them. */
    static File media(String folder, long time, String ext) throws Exception {
        // The folder is relative to the external storage root and is created when missing.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        // The name is the time in milliseconds plus the extension, so a shot's name carries its
        // time.
        File file = new File(dir, time + ext);
        try (OutputStream out = new FileOutputStream(file)) {
            if (ext.equals(".mp4")) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } else {
                // A photo is a real blank 40x30 bitmap, encoded as PNG for .png and as JPEG for
                // any other extension.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(
                        ext.equals(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The last-modified time is set to the time in the name, which Gallery then reports as the
        // date taken.
        file.setLastModified(time);
        return file;
    }

    /** The camera's record of a shot, with the watermark rows it wrote into the photo. */
    static SyncModel record(File file, String content) {
        // The record ties a file's path and name to the watermark JSON, whose single 施工内容 row
        // holds content; the keyword filter in listsByDayAndFilters is checked against this text.
        SyncModel model = new SyncModel();
        model.setLocalPath(file.getPath());
        model.setFileName(file.getName());
        model.setSaveKey("photo");
        model.setSource("水印相机");
        model.setShootingAddress("广州市 · 广州塔");
        model.setWatermarkContent("{\"templateName\":\"工程记录\",\"watermarkName\":\"工程记录\",\"list\":[{\"title\":\"施工内容\",\"content\":\"" + content + "\"}]}");
        return model;
    }

    /** The camera opened from JS, then its album button: the album built from the started Intent. */
    static MyPhotoActivity openAlbum() throws Exception {
        return albumFromTheCamera().get();
    }

    static ActivityController<MyPhotoActivity> albumFromTheCamera() throws Exception {
        // FileProvider keeps the folders of the first test that shared; this test's storage is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clears FileProvider's static cache of roots by reflection, so the roots are built again
        // from this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        CustomCamera camera = CustomCameraTest.openFromJs(0).get();
        camera.findViewById(R.id.local_picture_rela).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        // The album button must start MyPhotoActivity; the album is then built from that same
        // Intent.
        assertEquals(MyPhotoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyPhotoActivity> album = Robolectric.buildActivity(MyPhotoActivity.class, intent).setup();
        // The first frame, so the tabs' pager can scroll.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return album;
    }

    /** The day groups shown, as "title(count)". */
    static List<String> groups(View root) {
        // A label that matches the day pattern is joined with the text that follows it in tree
        // order, its count; for example "2024年03月01日" and "(3)" give "2024年03月01日(3)". The loop
        // stops one short of the end, so a label with nothing after it is skipped.
        List<String> shown = texts(root), groups = new ArrayList<>();
        for (int i = 0; i + 1 < shown.size(); i++) {
            if (shown.get(i).matches("\\d{4}年\\d{2}月\\d{2}日")) {
                groups.add(shown.get(i) + shown.get(i + 1));
            }
        }
        return groups;
    }

    static void pickDate(MyPhotoActivity album, int field, int year, int month, int day) {
        // Opening the field's picker sets DateUtil.pvTime, which is the picker read here, so the
        // click has to come first. The values are set straight on the year, month and day wheels,
        // month as written (3 for March), and rela_submit confirms them.
        album.findViewById(field).performClick();
        ViewGroup picker = DateUtil.pvTime.getDialogContainerLayout();
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(day);
        picker.findViewById(R.id.rela_submit).performClick();
    }

    /** The grid cells shown, in order. */
    static List<View> cells(View root) {
        // Only shown cells count, so cells of the tab that is not shown are left out.
        return find(root, R.id.gridview_item_rela).stream().filter(View::isShown).collect(Collectors.toList());
    }

    /** The row of the upload popup's project list that names this project. */
    static View project(View popup, String name) {
        // Only the list's attached children are checked, and the returned view is the row's
        // upload_lin. When no row names the project, the AssertionError lists the popup's texts.
        ViewGroup list = popup.findViewById(R.id.upload_project_recy);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.upload_lin);
            }
        }
        throw new AssertionError(texts(popup).toString());
    }

    static List<View> find(View view, int id) {
        // Collects every view with the id in pre-order, the root included, unlike findViewById,
        // which gives only one.
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsByDayAndFilters() throws Exception {
        // Four camera-folder files: three on 1 March (two photos at 10:00 and 15:00 and a video at
        // 16:00) and one jpg on 5 March.
        File pour = media("DCIM/水印相机", at(2024, 3, 1, 10), ".png");
        File rebar = media("DCIM/水印相机", at(2024, 3, 1, 15), ".png");
        media("DCIM/水印相机", at(2024, 3, 1, 16), ".mp4");
        File edited = media("DCIM/水印相机", at(2024, 3, 5, 9), ".jpg");
        // Records are written for the three photos only, not the video.
        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(Arrays.asList(
                record(pour, "混凝土浇筑"), record(rebar, "钢筋绑扎"), record(edited, "混凝土养护"))));
        // The gallery holds two DCIM/Camera files, from 20 and 21 February, plus the 5 March jpg,
        // which is therefore in both places.
        gallery(media("DCIM/Camera", at(2024, 2, 20, 8), ".jpg"), media("DCIM/Camera", at(2024, 2, 21, 8), ".mp4"), edited);

        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        runUntil(() -> !groups(screen).isEmpty());
        // The camera tab groups its four files, newest day first: one on 5 March and three on 1
        // March, the video included.
        assertEquals(Arrays.asList("2024年03月05日(1)", "2024年03月01日(3)"), groups(screen));

        // Filter: 3月1日..3月5日, photos only.
        screen.findViewById(R.id.sift_icon).performClick();
        // 1 March to 5 March with photo_type_rela chosen drops the 1 March video, so that day goes
        // from 3 to 2.
        pickDate(album, R.id.date_start_rela, 2024, 3, 1);
        pickDate(album, R.id.date_end_rela, 2024, 3, 5);
        album.findViewById(R.id.photo_type_rela).performClick();
        album.findViewById(R.id.done_rela).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2024年03月05日(1)", "2024年03月01日(2)"), groups(screen));

        // A keyword of the watermark content, on 3月1日 only.
        screen.findViewById(R.id.sift_icon).performClick();
        // The start date is still 1 March from the last filter and the end date is narrowed to 1
        // March. 混凝土 matches only the 混凝土浇筑 record, because the 混凝土养护 shot is on 5 March.
        pickDate(album, R.id.date_end_rela, 2024, 3, 1);
        ((EditText) album.findViewById(R.id.watermark_content_edit)).setText("混凝土");
        album.findViewById(R.id.done_rela).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2024年03月01日(1)"), groups(screen));

        // The gallery tab: every photo and video of the device.
        album.findViewById(R.id.allphoto_text).performClick();
        runUntil(() -> groups(screen).contains("2024年02月20日(1)"));
        assertEquals(Arrays.asList("2024年03月05日(1)", "2024年02月21日(1)", "2024年02月20日(1)"), groups(screen));

        // Its filter button stands without the search bar: reset, then 2月21日 only.
        View sift = null;
        // The gallery tab's own sift_icon is taken from the AllPhotoFragment's view, because the
        // screen also holds the camera tab's sift_icon.
        for (Fragment page : album.getSupportFragmentManager().getFragments()) {
            if (page instanceof AllPhotoFragment) {
                sift = page.requireView().findViewById(R.id.sift_icon);
            }
        }
        assertTrue(sift.isShown());
        sift.performClick();
        // reset clears the earlier filter, and the drawer is opened again to set 21 February as
        // both ends, which leaves only that day's video.
        album.findViewById(R.id.reset_rela).performClick();
        sift.performClick();
        pickDate(album, R.id.date_start_rela, 2024, 2, 21);
        pickDate(album, R.id.date_end_rela, 2024, 2, 21);
        album.findViewById(R.id.done_rela).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2024年02月21日(1)"), groups(screen));
    }

    @Test
    public void selectsAtMostFifteenAndDeletesThem() throws Exception {
        List<File> shots = new ArrayList<>();
        // Sixteen photos one minute apart on 2 April, from 08:00 to 08:15.
        for (int i = 0; i < 16; i++) {
            shots.add(media("DCIM/水印相机", at(2024, 4, 2, 8) + i * 60000L, ".png"));
        }
        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        runUntil(() -> cells(screen).size() == 16);

        // select_lin turns on select mode, so tapping a cell selects it instead of opening it.
        album.findViewById(R.id.select_lin).performClick();
        ShadowLooper.idleMainLooper();
        // All sixteen cells are tapped; the last tap is refused with a toast, so fifteen stay
        // selected.
        for (View cell : cells(screen)) {
            cell.performClick();
        }
        assertEquals("一次最多只能选择15张", ShadowToast.getTextOfLatestToast());
        assertEquals("(15/15)", ((TextView) album.findViewById(R.id.total_select_text)).getText().toString());

        // Share: the chooser holds the 15 files through the app's FileProvider.
        screen.findViewById(R.id.share_rela).performClick();
        // Share starts a chooser, and its EXTRA_INTENT is the ACTION_SEND_MULTIPLE Intent carrying
        // the fifteen content URIs.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(15, streams.size());
        assertEquals("com.allenex.fileprovider", streams.get(0).getAuthority());

        // Deleting the fifteen after confirming leaves one cell, and only the 08:00 shot is left
        // on disk.
        screen.findViewById(R.id.delete_rela).performClick();
        confirm();
        runUntil(() -> cells(screen).size() == 1);
        assertEquals(Arrays.asList("2024年04月02日(1)"), groups(screen));
        List<File> left = new ArrayList<>();
        for (File shot : shots) {
            if (shot.exists()) {
                left.add(shot);
            }
        }
        assertEquals(Arrays.asList(shots.get(0)), left);
    }

    /** The file names in the team album of a project, read back from the backend. */
    static List<String> teamAlbum(String projectId) throws Exception {
        // getTeamPhotograph answers with data.records, a list of days, each with an optional
        // "list" of photos. The fileName of each photo is collected with duplicates kept, so the
        // tests can count how often a file was uploaded.
        String reply = NetWorkUtilTest.body(cb -> NetWorkUtil.getTeamPhotograph(BackendServer.TOKEN, projectId, new OkHttpClient(), cb));
        List<String> names = new ArrayList<>();
        for (JsonElement day : JsonParser.parseString(reply).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("records")) {
            if (day.getAsJsonObject().has("list")) {
                for (JsonElement photo : day.getAsJsonObject().getAsJsonArray("list")) {
                    names.add(photo.getAsJsonObject().get("fileName").getAsString());
                }
            }
        }
        return names;
    }

    /** Selects the cells at these places of the shown tab and uploads them to 滨江大桥工程 (p1). */
    static void upload(View screen, int... places) throws Exception {
        // Toasts are reset before confirming, so a "上传成功" from an earlier upload cannot end the
        // wait; the poll then lasts until this upload's success toast.
        project(uploadPopup(screen, places), "滨江大桥工程").performClick();
        ShadowToast.reset();
        confirm();
        runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Selects the cells at these places of the shown tab and opens the upload popup; gives its content. */
    static View uploadPopup(View screen, int... places) {
        // Turns on select mode and taps the cells by their place in the list cells gives. Only
        // shown upload_rela views are tapped, because more than one view can carry that id, and
        // the popup this opens is returned.
        screen.findViewById(R.id.select_lin).performClick();
        ShadowLooper.idleMainLooper();
        for (int place : places) {
            cells(screen).get(place).performClick();
        }
        for (View button : find(screen, R.id.upload_rela)) {
            if (button.isShown()) {
                button.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Still in select mode after an upload: selects the cell at this place alone and deletes it. */
    static void deleteOnly(View screen, int place) {
        // Taps one cell and then the delete button that is shown; this relies on select mode going
        // on after the upload with nothing else left selected.
        cells(screen).get(place).performClick();
        for (View button : find(screen, R.id.delete_rela)) {
            if (button.isShown()) {
                button.performClick();
            }
        }
        confirm();
    }

    @Test
    public void uploadsSelectedPhotosToAProject() throws Exception {
        // Three shots on 6 May at 10:00, 11:00 and 12:00; before the upload, only the 10:00 shot
        // has a record.
        File pour = media("DCIM/水印相机", at(2024, 5, 6, 10), ".png");
        File rebar = media("DCIM/水印相机", at(2024, 5, 6, 11), ".png");
        File slab = media("DCIM/水印相机", at(2024, 5, 6, 12), ".png");
        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(Arrays.asList(record(pour, "混凝土浇筑"))));
        // Two gallery photos from 7 May for the gallery-tab part of the test.
        gallery(media("DCIM/Camera", at(2024, 5, 7, 8), ".jpg"), media("DCIM/Camera", at(2024, 5, 7, 9), ".jpg"));
        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        runUntil(() -> cells(screen).size() == 3);

        // The checks below show that places 1 and 2 are the 11:00 and 10:00 shots.
        upload(screen, 1, 2);
        // The records: both marked uploaded to p1, with their COS keys; the team album of p1 holds each once.
        List<SyncModel> records = Arrays.asList(new Gson().fromJson(FileUtils.readFile("watermark_photo_json.txt"), SyncModel[].class));
        assertEquals(2, records.size());
        for (SyncModel model : records) {
            assertEquals(1, model.getIsUploaded());
            assertEquals("p1", model.getAssociatedItem());
            // The attach path is docFile/, then the tenant id t1 that openFromJs passed, then the
            // file name.
            assertEquals("docFile/t1/" + new File(model.getLocalPath()).getName(), model.getAttachPath());
        }
        // Each uploaded cell shows cloud_img, so exactly two are shown.
        assertEquals(2, find(screen, R.id.cloud_img).stream().filter(View::isShown).count());
        List<String> team = teamAlbum("p1");
        // Each file appears exactly once, even though the 10:00 shot already had a record before
        // the upload.
        assertEquals(1, Collections.frequency(team, pour.getName()));
        assertEquals(1, Collections.frequency(team, rebar.getName()));
        // Then the one left alone is deleted: the two uploaded stay.
        deleteOnly(screen, 0);
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(slab.exists(), rebar.exists(), pour.exists()));

        // The gallery tab's photos: their records go to watermark_allphoto_json.txt.
        album.findViewById(R.id.allphoto_text).performClick();
        // The gallery tab shows the two 7 May files.
        runUntil(() -> cells(screen).size() == 2);
        upload(screen, 0, 1);
        assertEquals(2, new Gson().fromJson(FileUtils.readFile("watermark_allphoto_json.txt"), SyncModel[].class).length);
        team = teamAlbum("p1");
        for (File photo : Gallery.FILES) {
            assertEquals(1, Collections.frequency(team, photo.getName()));
        }
        // Deleting one gallery photo removes its file, which leaves one of the two.
        deleteOnly(screen, 0);
        assertEquals(1, Gallery.FILES.stream().filter(File::exists).count());
    }

    /** Turning the phone keeps the album and its photos. */
    @Test
    public void albumTurnsWithThePhone() throws Exception {
        media("DCIM/水印相机", at(2024, 8, 2, 10), ".png");
        ActivityController<MyPhotoActivity> album = albumFromTheCamera();
        runUntil(() -> cells(album.get().getWindow().getDecorView()).size() == 1);
        // The controller applies the landscape change and recreates the activity unless the
        // activity handles that change itself; album.get() then returns the current instance.
        Configuration landscape = new Configuration(album.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        album.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        assertEquals(1, cells(album.get().getWindow().getDecorView()).size());
    }

    /** A row of the upload popup bound again for the other project shows that project's sync switch. */
    @Test
    public void uploadPopupRowShowsItsOwnProjectsSyncSwitch() throws Exception {
        media("DCIM/水印相机", at(2024, 8, 1, 10), ".png");
        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        runUntil(() -> cells(screen).size() == 1);
        View popup = uploadPopup(screen, 0);
        View row = project(popup, "滨江大桥工程");
        SwitchButton sync = row.findViewById(R.id.sync_project_switchbutton);
        // Turns on sync for the 滨江大桥工程 row, and a second of looper time lets the toggle's work
        // run.
        sync.toggle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sync.isChecked());

        RecyclerView list = popup.findViewById(R.id.upload_project_recy);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // With two projects listed, 1 - bridge is the other row's position, so 0 becomes 1 and 1
        // becomes 0.
        int bridge = holder.getAdapterPosition();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The same holder, bound to the other project, must show that project's name and its own
        // switch state, which is off; binding it back must bring the switch on again.
        adapter.bindViewHolder(holder, 1 - bridge);
        assertTrue(texts(row).contains("城北污水处理厂"));
        assertFalse(sync.isChecked());
        adapter.bindViewHolder(holder, bridge);
        assertTrue(sync.isChecked());
    }

    @Test
    public void uploadFinishesWhenAPhotoDoesNotDecode() throws Exception {
        File good = media("DCIM/水印相机", at(2024, 7, 9, 10), ".png");
        // A photo cut short: its name is a time, its bytes are not an image.
        File broken = new File(good.getParentFile(), at(2024, 7, 9, 11) + ".jpg");
        try (OutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        MyPhotoActivity album = openAlbum();
        View screen = album.getWindow().getDecorView();
        runUntil(() -> cells(screen).size() == 2);

        // Both are uploaded, and the upload still ends with the success toast.
        upload(screen, 0, 1);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // No upload progress bar is left shown once the upload has finished.
        assertTrue(find(screen, R.id.progress_upload).stream().noneMatch(View::isShown));
        // Only the photo that decodes is recorded.
        List<SyncModel> records = Arrays.asList(new Gson().fromJson(FileUtils.readFile("watermark_photo_json.txt"), SyncModel[].class));
        // Only the photo that decodes gets a record, and its path is the good file's.
        assertEquals(1, records.size());
        assertEquals(good.getPath(), records.get(0).getLocalPath());
    }
}
