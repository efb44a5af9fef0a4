/*
 * Exercises the screens the JS side opens for attachments: the picker WaterMarkPhotoActivity, the
 * pager AttachmentPreviewActivity, PhotoPreViewActivity and ProjectVideoPreViewActivity, each
 * built from an intent with the extras it reads. Photos are real JPEGs drawn from blank bitmaps
 * into the pinned DCIM directory or the cache directory and uploaded through NetWorkUtilTest.
 * Outcomes are read back from the backend with OkHttp at Constant.SERVER_URL, from the events the
 * React context records, or from the activity's result. attachmentPreview builds a shared intent
 * with two uploaded photos and index 1, so those tests see the 60x20 second photo.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.util.NetWorkUtilTest.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allenex.BackendServer;
import com.allenex.MainActivity;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.WebNativeActivity;
import com.allenex.base.Constant;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtilTest;
import com.allenex.camera.engineeringcamera.view.TiledWatermarkView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The screens the JS side opens for attachments and single previews (D5, D6, D8), each started
 * with the extras its code reads, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest {
    /**
     * Set anew before every test by storage().
     */
    private File dcim;

    /** The device's storage, pinned where FileUtils.DCIMCamera_PATH was resolved, and emptied. */
    @Before
    public void storage() {
        dcim = CustomCameraTest.pinStorage();
        // mkdirs so photo() can write into the directory; its result is ignored when the directory
        // already exists.
        dcim.mkdirs();
    }

    /**
     * Writes a blank width x height bitmap as a quality-90 JPEG; the file decodes back to the same
     * size, which the resolution and size assertions rely on.
     */
    private static File photo(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Looked up on each call, so it gives whatever React context is current at that moment.
     */
    private static ReactContext js() {
        return MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }

    private static byte[] fromBackend(String attachPath) throws Exception {
        // Any status but 200 yields null, so a missing file fails assertArrayEquals as a mismatch
        // rather than throwing here; the response is closed either way.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Constant.SERVER_URL + attachPath).build()).execute()) {
            return response.code() == 200 ? response.body().bytes() : null;
        }
    }

    /** The grid cells of every day group, newest first. */
    private static List<View> cells(RecyclerView days) {
        // Flattens the nested lists: for each day row laid out in the outer RecyclerView, it takes
        // every laid-out child of that row's item_recycle grid at gridview_item_rela.
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            ViewGroup grid = days.getChildAt(i).findViewById(R.id.item_recycle);
            for (int j = 0; j < grid.getChildCount(); j++) {
                cells.add(grid.getChildAt(j).findViewById(R.id.gridview_item_rela));
            }
        }
        return cells;
    }

    private static WaterMarkPhotoActivity openPicker() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The tenant id t1 given here is the folder the uploads land in, docFile/t1/, as checked
        // below; the user name is put under two keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterMarkPhotoActivity.class)
                .putExtra("token", BackendServer.TOKEN).putExtra("user_name", "张工").putExtra("userName", "张工")
                .putExtra("SelectedTenantId", "t1");
        return Robolectric.buildActivity(WaterMarkPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void pickedPhotosAreUploadedAndHandedToJs() throws Exception {
        // File names are millisecond timestamps; the two sizes differ so each returned entry can
        // be matched to its source file.
        File older = photo(dcim, "1700000000000.jpg", 40, 30);
        File newer = photo(dcim, "1700000100000.jpg", 60, 20);
        SyncModel record = new SyncModel();
        record.setLocalPath(older.getPath());
        record.setShootingAddress("广州市 · 广州塔");
        // A stored record ties the older photo to a shooting address; the newer one has none, so
        // its entry must lack that field.
        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(Arrays.asList(record)));
        // The event count before the picker opens, so the index sent points at the event this test
        // causes.
        int sent = js().events.size();
        WaterMarkPhotoActivity activity = openPicker();

        List<View> cells = cells(activity.findViewById(R.id.photo_recy));
        assertEquals(2, cells.size());
        cells.get(0).performClick();
        cells.get(1).performClick();
        activity.findViewById(R.id.confirm_button).performClick();
        runUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Object[] event = js().events.get(sent);
        assertEquals("AnnexEvent", event[0]);
        JSONArray files = new JSONArray((String) event[1]);
        assertEquals(2, files.length());
        for (int i = 0; i < 2; i++) {
            JSONObject file = files.getJSONObject(i);
            File local = new File(dcim, file.getString("localPath"));
            // The backend holds byte for byte what was on the device, so the upload sent the file
            // unchanged.
            assertArrayEquals(Files.readAllBytes(local.toPath()), fromBackend(file.getString("attachPath")));
            assertEquals("docFile/t1/" + local.getName(), file.getString("attachPath"));
            assertEquals(local.getName(), file.getString("fileName"));
            // Width x height of the matching source file: 40x30 for the older, 60x20 for the
            // newer.
            assertEquals(local.equals(older) ? "40x30" : "60x20", file.getString("resolution"));
            // optString with a null fallback gives null when the key is absent.
            assertEquals(local.equals(older) ? "广州市 · 广州塔" : null, file.optString("shootingAddress", null));
        }
    }

    /** Puts a photo on the backend through COS, as the JS side's attachments are, and gives its attachPath. */
    private static String attachment(String name, int width, int height) throws Exception {
        // The photo is written to the cache directory before upload, leaving the DCIM directory
        // untouched.
        return upload(photo(RuntimeEnvironment.getApplication().getCacheDir(), name, width, height));
    }

    private static String upload(File file) throws Exception {
        String url = NetWorkUtilTest.uploaded(BackendServer.TOKEN, file);
        // Keeps the URL from its docFile segment on, so ".../docFile/x.jpg" becomes
        // "docFile/x.jpg"; a URL without docFile makes indexOf return -1 and substring throw.
        return url.substring(url.indexOf("docFile"));
    }

    /** The attachment list as the JS side hands it over: two photos of a form (322 = billView). */
    private static Intent attachmentPreview() throws Exception {
        List<SyncModel> list = new ArrayList<>();
        // Each row is file name, width, height, record id and docInfoId.
        String[][] rows = {{"1700000000000.jpg", "40", "30", "a1", "d1"}, {"1700000100000.jpg", "60", "20", "a2", "d2"}};
        for (String[] row : rows) {
            SyncModel model = new SyncModel();
            model.setAttachPath(attachment(row[0], Integer.parseInt(row[1]), Integer.parseInt(row[2])));
            model.setFileName(row[0]);
            model.setId(row[3]);
            model.setDocInfoId(row[4]);
            model.setIndex("1");
            model.setFormType(322);
            // The form id is "B-" plus the record id, for example "B-a2" for the second row, which
            // shows up in the form URL.
            model.setPkFormId("B-" + row[3]);
            list.add(model);
        }
        // Storage permissions are granted on the shadow application before any preview starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // index 1 opens the second record, the 60x20 photo; the watermark text is later built from
        // userName and tenant_abbr_name.
        return new Intent(RuntimeEnvironment.getApplication(), AttachmentPreviewActivity.class)
                .putExtra("jsonData", new Gson().toJson(list)).putExtra("index", 1)
                .putExtra("token", BackendServer.TOKEN).putExtra("SelectedTenantId", "t1").putExtra("userName", "张工")
                .putExtra("tenant_name", "示例建设集团").putExtra("tenant_abbr_name", "示例建设")
                .putExtra("isFileWatermarking", "1").putExtra("fileWatermarkingContent", "1,2").putExtra("fileWatermarkingSize", "2")
                .putExtra("projectPictureWall", 1).putExtra("permissionCode", 2);
    }

    @Test
    public void attachmentShowsWithTheWatermarkAndOpensItsForm() throws Exception {
        AttachmentPreviewActivity activity = Robolectric.buildActivity(AttachmentPreviewActivity.class, attachmentPreview()).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // Ready once the current page exists, has its image view, and that view has a drawable,
        // meaning the photo has arrived from the backend.
        runUntil(() -> page(pager) != null && page(pager).findViewById(R.id.img) != null
                && ((ImageView) page(pager).findViewById(R.id.img)).getDrawable() != null);

        assertEquals(1, pager.getCurrentItem());
        Drawable shown = ((ImageView) page(pager).findViewById(R.id.img)).getDrawable();
        // The 60x20 photo on the backend, fitted to the page.
        assertEquals(3.0, shown.getIntrinsicWidth() / (double) shown.getIntrinsicHeight(), 0.05);
        View watermark = page(pager).findViewById(R.id.watermark_text_img);
        assertTrue(watermark.isShown());
        // watermarkText is private, so reflection reads it.
        Field text = TiledWatermarkView.class.getDeclaredField("watermarkText");
        text.setAccessible(true);
        // userName, then "@", then tenant_abbr_name.
        assertEquals("张工@示例建设", text.get(watermark));

        activity.findViewById(R.id.association_rela).performClick();
        Intent[] web = new Intent[1];
        // The array carries the started intent out of the lambda; the wait ends at the first
        // started activity.
        runUntil(() -> (web[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebNativeActivity.class.getName(), web[0].getComponent().getClassName());
        String url = web[0].getStringExtra("url");
        // Built from SERVER_URL, with billId from pkFormId B-a2 and billType from formType 322,
        // then a ticket whose value is not checked.
        assertTrue(url, url.startsWith(Constant.SERVER_URL + "office/common/billView?billId=B-a2&billType=322&showReturn=0&ticket="));
        WebNativeActivity form = Robolectric.buildActivity(WebNativeActivity.class, web[0]).setup().get();
        assertEquals(url, shadowOf((WebView) form.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The backend's reply names the bill id and type it was asked for, showing the URL reaches
        // a real page.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("billId=B-a2 billType=322"));
        }
    }

    @Test
    public void aFormTheBackendRefusesShowsTheNetworkError() throws Exception {
        // Photos of no form (formType 0): the page asked for is "", which the backend refuses.
        Intent intent = attachmentPreview();
        // Gson writes compact JSON, so this plain text replace hits the formType of both records.
        intent.putExtra("jsonData", intent.getStringExtra("jsonData").replace("\"formType\":322", "\"formType\":0"));
        AttachmentPreviewActivity activity = Robolectric.buildActivity(AttachmentPreviewActivity.class, intent).setup().get();
        activity.findViewById(R.id.association_rela).performClick();
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // No form page is started after the refusal.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The page ViewPager2 shows now. */
    private static View page(ViewPager2 pager) {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // null while the current position has no laid-out holder, which the waiting conditions
        // treat as not ready.
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void downloadSavesTheAttachmentAndTellsJs() throws Exception {
        Intent intent = attachmentPreview();
        int sent = js().events.size();
        AttachmentPreviewActivity activity = Robolectric.buildActivity(AttachmentPreviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.download_rela).performClick();
        // Waits for the first event after the count taken above.
        runUntil(() -> js().events.size() > sent);

        Object[] event = js().events.get(sent);
        assertEquals("downLoadFile", event[0]);
        Map<String, Object> map = ((WritableMap) event[1]).toHashMap();
        File saved = new File((String) map.get("path"));
        // Saved under DCIM/examplecam of external storage with the attachment's own file name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/examplecam/1700000100000.jpg"), saved);
        assertEquals("1700000100000.jpg", map.get("fname"));
        assertEquals("jpg", map.get("fnameSuffix"));
        // toHashMap gives numbers as Double, hence the cast of the file length.
        assertEquals((double) saved.length(), map.get("fileSize"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        // The download is on record on the backend for the shown attachment.
        Request history = new Request.Builder().url(Constant.SERVER_URL + "app/photo/downloadHistory").header("token", BackendServer.TOKEN).build();
        try (Response response = new OkHttpClient().newCall(history).execute()) {
            JSONArray downloads = new JSONObject(response.body().string()).getJSONArray("data");
            // The newest history entry is the one this download added; its id, docInfoId and index
            // are those of the second record.
            JSONObject last = downloads.getJSONObject(downloads.length() - 1);
            assertEquals("a2", last.getString("id"));
            assertEquals("d2", last.getString("docInfoId"));
            assertEquals("1", last.getString("index"));
        }
    }

    /** A single attachment (attachPath, no record list) downloads under a time name instead of crashing on the missing record. */
    @Test
    public void aSingleAttachmentDownloadsWithoutARecord() throws Exception {
        Intent intent = attachmentPreview();
        // The attach path is read from jsonData before that extra is removed, leaving only
        // attachPath.
        String attachPath = new JSONArray(intent.getStringExtra("jsonData")).getJSONObject(1).getString("attachPath");
        intent.removeExtra("jsonData");
        intent.putExtra("attachPath", attachPath);
        int sent = js().events.size();
        AttachmentPreviewActivity activity = Robolectric.buildActivity(AttachmentPreviewActivity.class, intent).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        runUntil(() -> page(pager) != null && ((ImageView) page(pager).findViewById(R.id.img)).getDrawable() != null);

        activity.findViewById(R.id.download_rela).performClick();
        runUntil(() -> js().events.size() > sent);

        File saved = new File((String) ((WritableMap) js().events.get(sent)[1]).toHashMap().get("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/examplecam"), saved.getParentFile());
        // Without a record the name is 13 digits plus .jpg, matching a millisecond timestamp.
        assertTrue(saved.getName(), saved.getName().matches("\\d{13}\\.jpg"));
        assertEquals(60, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void photoPreviewShowsThePhotoAndDownloadsIt() throws Exception {
        File local = photo(dcim, "1700000000000.jpg", 40, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreViewActivity.class)
                .putExtra("IMAGE_URI", local.getPath()).putExtra("token", BackendServer.TOKEN);
        PhotoPreViewActivity activity = Robolectric.buildActivity(PhotoPreViewActivity.class, intent).setup().get();
        Drawable shown = ((ImageView) activity.findViewById(R.id.img)).getDrawable();
        // The preview shows the photo at its 40x30 size.
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(30, shown.getIntrinsicHeight());

        activity.findViewById(R.id.download_rela).performClick();
        // The original plus the downloaded copy.
        runUntil(() -> dcim.list().length == 2);

        // The copy is the one file that is not the original.
        File copy = Arrays.stream(dcim.listFiles()).filter(file -> !file.equals(local)).findFirst().get();
        assertTrue(copy.getName(), copy.getName().matches("\\d{13}\\.jpg"));
        assertEquals(30, BitmapFactory.decodeFile(copy.getPath()).getHeight());
        assertEquals("下载成功，请到相册查看", ShadowToast.getTextOfLatestToast());
    }

    /** Opened with a file Uri, the preview knows the photo's path: delete removes the file. */
    @Test
    public void aPhotoOpenedByFileUriIsDeleted() throws Exception {
        File local = photo(dcim, "1700000000000.jpg", 40, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreViewActivity.class)
                .putExtra("IMAGE_URI", Uri.fromFile(local)).putExtra("token", BackendServer.TOKEN);
        PhotoPreViewActivity activity = Robolectric.buildActivity(PhotoPreViewActivity.class, intent).setup().get();

        activity.findViewById(R.id.delete_rela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm posted before the file and result are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(local.exists());
        // Result code 201 with needUpdate true is what the preview hands back after deleting.
        assertEquals(201, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("needUpdate", false));
    }

    /** Syncs a record of the file into project p1 on the backend, as an upload does, and gives its id. */
    private static String projectPhoto(String attachPath) throws Exception {
        SyncModel model = new SyncModel();
        model.setAttachPath(attachPath);
        model.setAssociatedItem("p1");
        model.setShootTime("2024-05-01 10:00:00");
        call(back -> NetWorkUtil.syncWaterMarkSubmit(BackendServer.TOKEN, Arrays.asList(model), new OkHttpClient(), back));
        return teamPhotoIds(attachPath);
    }

    /** The ids of p1's photos at attachPath, read back from the backend. */
    private static String teamPhotoIds(String attachPath) throws Exception {
        JSONArray days = call(back -> NetWorkUtil.getTeamPhotograph(BackendServer.TOKEN, "p1", new OkHttpClient(), back))
                .getJSONObject("data").getJSONArray("records");
        // Ids of every matching photo are concatenated, so an empty string means none is left; the
        // project video test relies on this.
        String ids = "";
        for (int i = 0; i < days.length(); i++) {
            JSONArray photos = days.getJSONObject(i).optJSONArray("list");
            // A day without a list array is skipped by the null check.
            for (int j = 0; photos != null && j < photos.length(); j++) {
                if (photos.getJSONObject(j).getString("attachPath").equals(attachPath)) {
                    ids += photos.getJSONObject(j).getString("id");
                }
            }
        }
        return ids;
    }

    @Test
    public void projectVideoPlaysAndIsDeletedOnTheServer() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1700000000000.mp4");
        // The bytes are not a real video; the duration comes from the media info registered below.
        Files.write(clip.toPath(), "video bytes".getBytes("UTF-8"));
        String attachPath = upload(clip);
        String id = projectPhoto(attachPath);
        String url = Constant.SERVER_URL + attachPath;
        // The device's decoder: a 3.2 s clip at that address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3200, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectVideoPreViewActivity.class)
                .putExtra("isFromProjectPhotoActivity", true).putExtra("path", url).putExtra("downloadPath", url)
                .putExtra("syncWebPath", url).putExtra("token", BackendServer.TOKEN).putExtra("id", id);
        ProjectVideoPreViewActivity activity = Robolectric.buildActivity(ProjectVideoPreViewActivity.class, intent).setup().get();
        // The progress view shows until the player has a surface and is prepared.
        assertTrue(activity.findViewById(R.id.progress_rela).isShown());
        // The device creates the surface; the player is prepared on it.
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        runUntil(() -> !activity.findViewById(R.id.progress_rela).isShown());

        // 3200 ms shows as 00:00:03 in hours, minutes and seconds.
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());
        // The seek bar's maximum is the duration in milliseconds.
        assertEquals(3200, ((SeekBar) activity.findViewById(R.id.tv_progess)).getMax());

        activity.findViewById(R.id.delete_rela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(activity::isFinishing);

        // The result code and the id extra are what the caller receives after a delete.
        assertEquals(0xCA, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getStringExtra("id"));
        // No p1 photo at the attach path remains on the backend.
        assertEquals("", teamPhotoIds(attachPath));
    }
}
