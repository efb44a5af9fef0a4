/*
 * Opens WebPhotoActivity and MyWebPhotoActivity with the token and tenant name extras they read,
 * after seeding the backend with syncPhoto under two tokens. The shown list is read through the
 * texts and cell helpers. The team album tests pick a photo in selection mode, confirm the delete
 * dialog, then ask the backend through getWebPhotograph what remains. The picker test confirms its
 * picks and reads the event recorded on the React context. Seeded photos are removed after each
 * test.
 */
package com.allenex;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static com.allenex.camera.engineeringcamera.ProjectPhotoActivityTest.cell;
import static com.allenex.camera.engineeringcamera.ProjectPhotoActivityTest.client;
import static com.allenex.camera.engineeringcamera.ProjectPhotoActivityTest.syncPhoto;
import static com.allenex.camera.engineeringcamera.util.NetWorkUtilTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allenex.camera.engineeringcamera.ProjectPhotoActivityTest;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.facebook.react.bridge.ReactContext;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The web albums, opened with the extras their JS launcher puts: the team cloud album and my photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPhotoActivityTest {

    @After
    public void deleteTestPhotos() throws Exception {
        // Runs even when a test fails, so photos seeded here do not carry over into later tests.
        new ProjectPhotoActivityTest().deleteTestPhotos();
    }

    /** The enterprise's photos grouped by shoot day; one is selected and deleted on the server. */
    @Test
    public void teamCloudAlbumListsByDayAndDeletes() throws Exception {
        String attachPath = syncPhoto(BackendServer.TOKEN, "w.png", "2031-07-01 09:00:00", "桩号W1");
        // A photo under a second token; the first token's team album still lists it, as the
        // expected list shows.
        syncPhoto("demo-token-2", "x.png", "2031-07-02 09:00:00", "桩号W2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPhotoActivity.class)
                .putExtra("token", BackendServer.TOKEN).putExtra("tenantName", "示例建设集团");
        WebPhotoActivity album = Robolectric.buildActivity(WebPhotoActivity.class, intent).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        // The older day's heading appearing marks the load as complete.
        runUntil(() -> texts(list).contains("2031年07月01日"));
        // Newest day first; each heading is followed by its count and the uploader's name.
        assertEquals(Arrays.asList("2031年07月02日", "(1)", "李工", "2031年07月01日", "(1)", "张工"), texts(list).subList(0, 6));

        album.findViewById(R.id.select_lin).performClick();
        // Idling runs the work the selection toggle posted before a cell is picked.
        ShadowLooper.idleMainLooper();
        cell(list, "2031年07月01日").findViewById(R.id.select_img).performClick();
        album.findViewById(R.id.delete_rela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> !texts(list).contains("2031年07月01日"));
        assertEquals(Arrays.asList("2031年07月02日", "(1)", "李工"), texts(list).subList(0, 3));
        assertTrue(!texts(list).contains("2031年07月01日"));
        // The backend's list no longer holds the deleted attach path.
        assertTrue(!body(cb -> NetWorkUtil.getWebPhotograph(BackendServer.TOKEN, client, cb)).contains(attachPath));
    }

    /** A search that shows only the older day: the item picked there is the one deleted on the server. */
    @Test
    public void teamCloudAlbumDeletesTheItemPickedInASearch() throws Exception {
        String picked = syncPhoto(BackendServer.TOKEN, "w.png", "2031-07-01 09:00:00", "桩号W1");
        String other = syncPhoto("demo-token-2", "x.png", "2031-07-02 09:00:00", "桩号W2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPhotoActivity.class)
                .putExtra("token", BackendServer.TOKEN).putExtra("tenantName", "示例建设集团");
        WebPhotoActivity album = Robolectric.buildActivity(WebPhotoActivity.class, intent).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        runUntil(() -> texts(list).contains("2031年07月01日"));

        album.findViewById(R.id.select_lin).performClick();
        ((TextView) album.findViewById(R.id.seach_edit)).setText("W1");
        // Idling lets the search on the entered text filter the list before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2031年07月01日", texts(list).get(0));
        assertTrue(!texts(list).contains("2031年07月02日"));
        cell(list, "2031年07月01日").findViewById(R.id.select_img).performClick();
        album.findViewById(R.id.delete_rela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> !texts(list).contains("2031年07月01日"));
        // Checking both paths shows the delete went to the item picked in the filtered list, not
        // to whatever sits at that position in the full list.
        String left = body(cb -> NetWorkUtil.getWebPhotograph(BackendServer.TOKEN, client, cb));
        assertTrue(!left.contains(picked));
        assertTrue(left.contains(other));
    }

    /** My photos opened as the annex picker: two picks, one taken back, confirm sends the other to JS. */
    @Test
    public void myPhotosConfirmSendsThePicksToJs() throws Exception {
        String kept = syncPhoto(BackendServer.TOKEN, "y.png", "2031-08-02 09:00:00", "桩号Y1");
        syncPhoto(BackendServer.TOKEN, "z.png", "2031-08-01 09:00:00", "桩号Y2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebPhotoActivity.class)
                .putExtra("isFormXMMH", true).putExtra("token", BackendServer.TOKEN).putExtra("tenantName", "示例建设集团");
        MyWebPhotoActivity album = Robolectric.buildActivity(MyWebPhotoActivity.class, intent).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        runUntil(() -> texts(list).contains("2031年08月01日"));
        // Events recorded before this point are cleared, so the confirm's event is at index 0.
        ReactContext js = MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
        js.events.clear();

        cell(list, "2031年08月02日").findViewById(R.id.select_img).performClick();
        cell(list, "2031年08月01日").findViewById(R.id.select_img).performClick();
        // A second click on the same cell takes the pick back, leaving only kept selected.
        cell(list, "2031年08月01日").findViewById(R.id.select_img).performClick();
        album.findViewById(R.id.confirm_button).performClick();
        // The activity finishing after confirm is the signal that the event has been sent.
        runUntil(album::isFinishing);

        assertEquals("AnnexEvent", js.events.get(0)[0]);
        JSONArray sent = new JSONArray((String) js.events.get(0)[1]);
        // One entry only, and its resolution carries a unit after the width and height.
        assertEquals(1, sent.length());
        assertEquals(kept, sent.getJSONObject(0).getString("attachPath"));
        assertEquals("40x30像素", sent.getJSONObject(0).getString("resolution"));
        assertTrue(album.isFinishing());
    }
}
