/*
 * Exercises the team album against the backend: each test syncs its own photos to project p1
 * through NetWorkUtil, opens ProjectPhotoActivity with the extras the camera passes, and drives
 * the day-grouped list, filter drawer, selection mode, annex mode and team preview. The static
 * helpers syncPhoto, teamIntent, find, pickDate and cell are also used by other tests. Each synced
 * photo has a 2031 shoot time, which is how deleteTestPhotos picks them out on the server after
 * each test.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static com.allenex.camera.engineeringcamera.util.NetWorkUtilTest.body;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allenex.BackendServer;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.ProJectDataModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtilTest;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/** The team album, opened as the camera's team button opens it, on photos synced to p1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectPhotoActivityTest {
    /**
     * Passed to each NetWorkUtil call in this file.
     */
    public static final OkHttpClient client = new OkHttpClient();

    /** A 40x30 PNG (its name may call it a video) uploaded to COS and synced to p1 by the token's user; gives its attachPath. */
    public static String syncPhoto(String token, String name, String shootTime, String content) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Prefixing the current time in milliseconds keeps two calls with the same name apart;
        // setFileName below records this prefixed name.
        File file = new File(app.getCacheDir(), System.currentTimeMillis() + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is always a 40x30 PNG, whatever the name's extension. That is why the
            // annex test expects 40x30像素 and png, and the preview test a width of 40.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String u = NetWorkUtilTest.uploaded(token, file);
        SyncModel photo = new SyncModel();
        photo.setFileName(file.getName());
        photo.setFileSize(String.valueOf(file.length()));
        photo.setAssociatedItem("p1");
        photo.setTenantId("t1");
        photo.setShootTime(shootTime);
        photo.setShootingAddress("广州市 · 广州塔");
        photo.setWatermarkId("1");
        photo.setWatermarkContent(content);
        // Keeps the upload URL's tail from docFile on, e.g. .../docFile/x.png becomes
        // docFile/x.png; if docFile were absent, indexOf would give -1 and substring would throw.
        photo.setAttachPath(u.substring(u.indexOf("docFile")));
        // body returns the call's response as a string, so the sync has completed before the
        // attach path is returned and tests can look for it at once.
        body(cb -> NetWorkUtil.syncWaterMarkSubmit(token, Collections.singletonList(photo), client, cb));
        return photo.getAttachPath();
    }

    /** Test photos are dated 2031, above every other day in the albums; each test removes its own. */
    @After
    public void deleteTestPhotos() throws Exception {
        // Lists the photos visible to the main token and collects the ids of those whose shootTime
        // begins with 2031.
        JSONArray all = new JSONObject(body(cb -> NetWorkUtil.getWebPhotograph(BackendServer.TOKEN, client, cb)))
                .getJSONObject("data").getJSONArray("records");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("shootTime").startsWith("2031")) {
                ids.add(all.getJSONObject(i).getString("id"));
            }
        }
        DeleteModel delete = new DeleteModel();
        // The ids travel as one comma-separated string, e.g. ids 7 and 9 become "7,9".
        delete.setIds(String.join(",", ids));
        body(cb -> NetWorkUtil.postDeleteProjectPhoto(BackendServer.TOKEN, delete, client, cb));
    }

    /** CustomCamera's team button: the project list, token, tenant name and login type. */
    static Intent teamIntent() throws Exception {
        // The records go into the intent as a Serializable extra; the cast works only because the
        // parsed records list is serializable at runtime.
        ProJectDataModel projects = new Gson().fromJson(body(cb -> NetWorkUtil.getAppProjectList(BackendServer.TOKEN, client, cb)), ProJectDataModel.class);
        return new Intent(RuntimeEnvironment.getApplication(), ProjectPhotoActivity.class)
                .putExtra("projectList", (Serializable) projects.getData().getRecords())
                .putExtra("token", BackendServer.TOKEN).putExtra("tenantName", "示例建设集团").putExtra("loginType", 0);
    }

    /** The view showing this text, or the first clickable view above it. */
    static View find(View root, String text, boolean clickable) {
        // Depth-first match on a TextView with exactly this text. isShown skips views that are in
        // the tree but hidden themselves or under a hidden parent.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            View view = root;
            // With clickable set, it climbs to the nearest clickable ancestor, e.g. a name label
            // inside a clickable row yields the row.
            while (clickable && !view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in order and the first match wins, so a repeated text
                // resolves to its earliest shown view; null means none is shown.
                View found = find(((ViewGroup) root).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void pickDate(View button, int year, int month, int day) {
        // The click opens the date picker before its wheels are set; the wheels are reached
        // through the static DateUtil.pvTime.
        button.performClick();
        ViewGroup picker = DateUtil.pvTime.getDialogContainerLayout();
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(day);
        // Submitting applies the three wheel values; the tests pass the calendar month, e.g. 3
        // with 11 for 11 March.
        picker.findViewById(R.id.rela_submit).performClick();
    }

    /** Day groups, personnel popup, then photographer, type and dates in the filter drawer. */
    @Test
    public void teamPhotosAreListedByDayAndFiltered() throws Exception {
        // Three photos by the second user, on 10 and 12 March (c.mp4 still holds PNG data), and
        // one by the main token's user on the 12th.
        syncPhoto("demo-token-2", "a.png", "2031-03-10 09:00:00", "桩号K1");
        syncPhoto("demo-token-2", "b.png", "2031-03-12 09:00:00", "桩号K2");
        syncPhoto("demo-token-2", "c.mp4", "2031-03-12 10:00:00", "桩号K3");
        syncPhoto(BackendServer.TOKEN, "d.png", "2031-03-12 11:00:00", "桩号K4");
        ProjectPhotoActivity album = Robolectric.buildActivity(ProjectPhotoActivity.class, teamIntent()).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        // The list is read only after the 10 March group has appeared.
        runUntil(() -> texts(list).contains("2031年03月10日"));
        List<String> shown = texts(list);
        assertEquals("滨江大桥工程", ((TextView) album.findViewById(R.id.project_name_text)).getText().toString());
        // Both day titles, both counts (3 and 1) and both photographers' names must appear;
        // containsAll checks presence only, not order.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2031年03月12日", "(3)", "2031年03月10日", "(1)", "李工", "张工")));

        album.findViewById(R.id.sift_icon).performClick();
        album.findViewById(R.id.photographer_rela).performClick();
        View people = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The personnel list may not be filled yet when the popup opens, so the test waits for
        // this name's clickable row before tapping it.
        runUntil(() -> find(people, "李工", true) != null);
        find(people, "李工", true).performClick();
        people.findViewById(R.id.personnel_done_rela).performClick();
        album.findViewById(R.id.photo_type_rela).performClick();
        // A range of 11 to 13 March drops the 10 March photo, and the photographer pick already
        // drops the main token user's photo.
        pickDate(album.findViewById(R.id.date_start_rela), 2031, 3, 11);
        pickDate(album.findViewById(R.id.date_end_rela), 2031, 3, 13);
        album.findViewById(R.id.done_rela).performClick();
        runUntil(() -> !texts(list).contains("张工"));
        // Exactly one group with one photo remains: of the second user's two photos on the 12th,
        // the type filter keeps one.
        assertEquals(Arrays.asList("2031年03月12日", "(1)", "李工"), texts(list));
    }

    /** The first grid cell of the day group titled day. */
    public static View cell(View list, String day) {
        // Finds the day title, then climbs until an ancestor's subtree holds item_recycle, which
        // stops at the nearest ancestor holding a grid.
        View group = find(list, day, false);
        while (group.findViewById(R.id.item_recycle) == null) {
            group = (View) group.getParent();
        }
        // Returns the grid's first child, or null when the grid has no child views.
        return ((ViewGroup) group.findViewById(R.id.item_recycle)).getChildAt(0);
    }

    /** Select a photo, download it (file and record), then select it again and delete it on the server. */
    @Test
    public void downloadThenDeleteOnTheServer() throws Exception {
        String attachPath = syncPhoto(BackendServer.TOKEN, "e.png", "2031-04-01 09:00:00", "桩号K5 下载");
        ProjectPhotoActivity album = Robolectric.buildActivity(ProjectPhotoActivity.class, teamIntent()).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        runUntil(() -> texts(list).contains("2031年04月01日"));

        album.findViewById(R.id.select_lin).performClick();
        ShadowLooper.idleMainLooper();
        cell(list, "2031年04月01日").findViewById(R.id.select_img).performClick();
        album.findViewById(R.id.download_rela).performClick();
        runUntil(() -> "下载成功，请到相册查看".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/水印相机").listFiles();
        assertEquals(1, saved.length);
        // The download must be the only file in the watermark folder and byte-identical to the
        // cache PNG syncPhoto wrote, found by the last segment of attachPath.
        assertArrayEquals(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), new File(attachPath).getName()).toPath()), Files.readAllBytes(saved[0].toPath()));
        // The local album finds the download by the watermark content of its record.
        MyPhotoActivity local = Robolectric.buildActivity(MyPhotoActivity.class, new Intent().putExtra("token", BackendServer.TOKEN)
                .putExtra("userName", "张工").putExtra("SelectedTenantId", "t1").putExtra("tenantName", "示例建设集团").putExtra("loginType", 0)).setup().get();
        View localScreen = local.getWindow().getDecorView();
        // The local album is opened with the user's extras, and the test waits for its single
        // group count before searching.
        runUntil(() -> texts(localScreen).contains("(1)"));
        ((TextView) local.findViewById(R.id.seach_edit)).setText("桩号K5");
        ShadowLooper.idleMainLooper();
        // Filtering by part of the synced content, 桩号K5, must keep the one photo and not show the
        // empty message.
        assertTrue(texts(localScreen).toString(), texts(localScreen).contains("(1)") && !texts(localScreen).contains("暂无照片"));

        // Selection mode is switched on again for the second pick, this time for deletion.
        album.findViewById(R.id.select_lin).performClick();
        ShadowLooper.idleMainLooper();
        cell(list, "2031年04月01日").findViewById(R.id.select_img).performClick();
        album.findViewById(R.id.delete_rela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the 1 April group must leave the list, and the server's team
        // list for p1 must no longer contain the path.
        runUntil(() -> !texts(list).contains("2031年04月01日"));
        assertTrue(texts(list).toString(), !texts(list).contains("2031年04月01日"));
        assertTrue(!body(cb -> NetWorkUtil.getTeamPhotograph(BackendServer.TOKEN, "p1", client, cb)).contains(attachPath));
    }

    /** Annex mode: one project from the extras, selection on from the start, confirm sends the picks to JS. */
    @Test
    public void annexModeSendsThePicksToJs() throws Exception {
        String attachPath = syncPhoto(BackendServer.TOKEN, "f.png", "2031-05-01 09:00:00", "桩号K6 附件");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectPhotoActivity.class).putExtra("isFormXMMH", true)
                .putExtra("selectProjectId", "p1").putExtra("projectName", "滨江大桥工程")
                .putExtra("token", BackendServer.TOKEN).putExtra("tenantName", "示例建设集团");
        ProjectPhotoActivity album = Robolectric.buildActivity(ProjectPhotoActivity.class, intent).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        runUntil(() -> texts(list).contains("2031年05月01日"));
        // Clearing events first makes index 0 below the event produced by the confirm tap.
        ReactContext js = MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
        js.events.clear();

        // No select_lin tap is needed: in annex mode the select icon is usable as soon as the list
        // shows.
        cell(list, "2031年05月01日").findViewById(R.id.select_img).performClick();
        album.findViewById(R.id.confirm_button).performClick();
        runUntil(album::isFinishing);

        assertEquals("AnnexEvent", js.events.get(0)[0]);
        // The event's second element is a JSON array held in a string; one photo was picked, so
        // object 0 is read.
        JSONObject sent = new JSONArray((String) js.events.get(0)[1]).getJSONObject(0);
        assertEquals(attachPath, sent.getString("attachPath"));
        // 40x30像素 matches the size of the bitmap syncPhoto drew.
        assertEquals("40x30像素", sent.getString("resolution"));
        assertEquals("png", sent.getString("fileType"));
        assertTrue(album.isFinishing());
    }

    /** A tap opens the team preview; share, download and delete there, and the album drops the deleted photo. */
    @Test
    public void previewSharesDownloadsAndDeletes() throws Exception {
        String attachPath = syncPhoto(BackendServer.TOKEN, "g.png", "2031-06-01 09:00:00", "桩号K7 预览");
        ProjectPhotoActivity album = Robolectric.buildActivity(ProjectPhotoActivity.class, teamIntent()).setup().get();
        View list = album.findViewById(R.id.team_photo_recy);
        runUntil(() -> texts(list).contains("2031年06月01日"));
        // Tapping the cell body, not its select icon, opens the team preview.
        cell(list, "2031年06月01日").findViewById(R.id.gridview_item_rela).performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        TeamPhotoVideoPreViewActivity preview = Robolectric.buildActivity(TeamPhotoVideoPreViewActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        preview.findViewById(R.id.share_rela).performClick();
        runUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        // ShareCache must hold exactly one file after the share.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "ShareCache").listFiles().length);

        preview.findViewById(R.id.download_rela).performClick();
        runUntil(() -> "下载成功，请到相册查看".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/水印相机").listFiles();
        // A decoded width of 40 shows the saved file is the synced 40x30 image.
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        preview.findViewById(R.id.delete_rela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(preview::isFinishing);
        // The preview reports the deletion with result code 201 and returns the id it was opened
        // with, both handed to the album below.
        assertEquals(201, shadowOf(preview).getResultCode());
        assertEquals(opened.getStringExtra("id"), shadowOf(preview).getResultIntent().getStringExtra("id"));
        shadowOf(album).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Once the result is applied, the album's first group keeps its title but its count drops
        // to (0).
        ShadowLooper.idleMainLooper();
        // The day group stays, emptied.
        assertEquals(Arrays.asList("2031年06月01日", "(0)"), texts(list).subList(0, 2));
        // The server's team list for p1 must no longer contain the path either.
        assertTrue(!body(cb -> NetWorkUtil.getTeamPhotograph(BackendServer.TOKEN, "p1", client, cb)).contains(attachPath));
    }
}
