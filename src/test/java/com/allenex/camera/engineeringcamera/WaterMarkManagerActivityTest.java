/*
 * Robolectric tests of the template library, the manager editor and template deletion against the
 * backend stub, plus helpers that WaterMarkEditorsTest reuses. A fake gallery provider answers
 * image picks with one file path held in a static field. seed() reads templates from
 * stubs/server/seed.json, and projectTemplate() creates a real project template on the server
 * through NetWorkUtil. manage() opens the manager on a model, and returnFrom() runs a child screen
 * and feeds its result back to the caller. Each test drives the screens, polls until they finish,
 * then compares the server's stored template, fetched by name, with the model in the latest
 * matching broadcast. Intents go through parceled() so extras are copied as across Binder.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CameraPickerTest.find;
import static com.allenex.camera.engineeringcamera.CameraPickerTest.idle;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static com.allenex.camera.engineeringcamera.util.NetWorkUtilTest.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.allenex.BackendServer;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.camera.engineeringcamera.model.SaveModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The watermark management screens against the replacement backend: a template from the library
 * created for a project (C1), and a project template edited and deleted (C2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class WaterMarkManagerActivityTest {

    /** The device's gallery: the picked image's row gives its file path, as MediaStore does. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every instance and by WaterMarkEditorsTest.Gallery; tests overwrite it before
         * each pick, and a null path yields a row with a null DATA cell.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores uri, projection, selection and sort: every query answers one row whose DATA
         * column is the current path, which is how the screens turn a picked uri into a file.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, matching the files the tests write.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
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

    /** The seed's templates of one scope, read as the camera reads the server's lists. */
    static ArrayList<StructureModel> seed(String scope) throws Exception {
        // Reads the seed file afresh on each call, relative to the working directory.
        JSONArray templates = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getJSONArray("templates");
        ArrayList<StructureModel> models = new ArrayList<>();
        for (int i = 0; i < templates.length(); i++) {
            // Only templates whose "scope" equals the argument are kept, in seed order; a template
            // without a scope key makes getString throw.
            if (templates.getJSONObject(i).getString("scope").equals(scope)) {
                models.add(new Gson().fromJson(templates.getJSONObject(i).toString(), StructureModel.class));
            }
        }
        return models;
    }

    /** The user's project templates as the server lists them now. */
    static List<StructureModel> projectTemplates() throws Exception {
        // call waits for NetWorkUtil's callback and gives back its JSON; the template list sits
        // under "data".
        String data = call(back -> NetWorkUtil.getAppProjectTemplateListAll(BackendServer.TOKEN, new OkHttpClient(), back))
                .getJSONArray("data").toString();
        // The anonymous TypeToken subclass keeps the generic List<StructureModel> type, which Gson
        // needs to build StructureModel elements rather than maps.
        return new Gson().fromJson(data, new TypeToken<List<StructureModel>>() { }.getType());
    }

    /** A template of project p1 made on the server, with an uploaded logo, as the camera lists it. */
    static StructureModel projectTemplate(String name) throws Exception {
        // Uploads a 40x40 PNG as the logo; the server answers a relative filePathO, which is
        // prefixed with Constant.SERVER_URL to form a fetchable URL.
        File png = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String logo = Constant.SERVER_URL + call(back -> NetWorkUtil.updateHeadImg(BackendServer.TOKEN, png, new OkHttpClient(), back))
                .getJSONObject("data").getString("filePathO");
        // One content row per format call: configCode, title, content, type, enabled and
        // contentType. Single-quoted JSON is accepted because Gson.fromJson parses strings
        // leniently.
        String row = "{'configCode':'%s','title':'%s','content':'%s','type':%d,'disabled':1,'contentType':'%s'},";
        // The name is pasted in unescaped, so it must not contain a single quote. The config list
        // holds the logo, the project name and four rows (shot time type 1, address 2, weather 3,
        // remark type 0 as footer), and replace drops the comma left after the last row.
        SaveModel save = new Gson().fromJson(("{'projectId':'p1','templateName':'" + name + "','themeColor':'#1E6FD9','watermarkSize':50,'configList':["
                + "{'configCode':'logo','contentType':'header','logo':'" + logo + "','disabled':1},"
                + "{'configCode':'projectName','contentType':'header','content':'滨江大桥工程','disabled':1},"
                + String.format(row, "shotTime", "拍摄时间", "1", 1, "content") + String.format(row, "shootingAddress", "拍摄地点", "1", 2, "content")
                + String.format(row, "weather", "天气", "1", 3, "content") + String.format(row, "remark", "备注", "", 0, "footer") + "]}").replace(",]", "]"), SaveModel.class);
        // The template is saved and then read back by name, so the returned model carries the id
        // and stored logo URL the server assigned.
        call(back -> NetWorkUtil.saveWaterMarkSubmit(BackendServer.TOKEN, save, new OkHttpClient(), back));
        return onServer(name);
    }

    /** WaterMarkViewPagerAdapter.goToManagerActivity: the project template's manage button. */
    static WaterMarkManagerActivity manage(StructureModel model) {
        // Extras as the manage button passes them: edit mode (isCreate false) with scene 1 for
        // project p1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterMarkManagerActivity.class)
                .putExtra("bundle", bundle).putExtra("token", BackendServer.TOKEN).putExtra("project_id", "p1")
                .putExtra("isCreate", false).putExtra("type_scene", 1).putExtra("projectName", "滨江大桥");
        // The Intent is parceled first, and the idle gives the editor time to load before the test
        // touches it.
        WaterMarkManagerActivity editor = Robolectric.buildActivity(WaterMarkManagerActivity.class, parceled(intent)).setup().get();
        idle(500);
        return editor;
    }

    /** The editor row whose title is title. */
    static View row(WaterMarkManagerActivity editor, String title) {
        // Matches the item_rela whose texts contain the title and returns its parent, the whole
        // row, so the row's switch can be found through it.
        return (View) find(editor.findViewById(R.id.edit_recy), v -> v.getId() == R.id.item_rela && texts(v).contains(title)).getParent();
    }

    /** A finger's tap: SwitchButton toggles on touch, not on click. */
    static void tap(View view) {
        // A down and an up at (5, 5) 50 ms apart, then an idle so the toggle's handling has run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(500);
    }

    /** What the other side of Binder gets: a copy, its Serializable extras written and read back. */
    static Intent parceled(Intent intent) {
        // After writing, the data position is reset to 0 so the read starts at the beginning; the
        // parcel is recycled only once the copy is built.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The started screen, built from its Intent, run by act, and its result handed back. */
    static <T extends Activity> void returnFrom(Activity caller, Class<T> screen, Consumer<T> act) {
        // Fails at once if the caller started a different screen than expected.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, parceled(started)).setup().get();
        idle(500);
        act.accept(activity);
        // runUntil can throw InterruptedException, which a Consumer-based helper cannot declare,
        // so it is rethrown as an assertion failure.
        try {
            runUntil(activity::isFinishing);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Intent result = shadowOf(activity).getResultIntent();
        // The result is parceled before delivery so the caller gets copies, as across processes; a
        // screen that set no result intent delivers null.
        shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), result == null ? null : parceled(result));
    }

    /**
     * Fetches the current list from the server on every call and returns the first template with
     * that name, or null if none, which the delete test relies on.
     */
    static StructureModel onServer(String name) throws Exception {
        for (StructureModel model : projectTemplates()) {
            if (name.equals(model.getOption().getName())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Scans every broadcast the application has sent and keeps overwriting, so the last one with
     * the action wins; returns null when none was sent.
     */
    static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void templateFromTheLibraryIsCreatedForTheProjectWithItsLogo() throws Exception {
        // CustomCamera's add button (addWaterMarkListener) for project p1.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), NewAddWaterMarkActivity.class)
                .putExtra("qylist", (Serializable) seed("tenant")).putExtra("ptlist", (Serializable) seed("admin"))
                .putExtra("location", "广州市 · 广州塔").putExtra("weather", "多云24°C").putExtra("latlong", "")
                .putExtra("time", "2024.05.01 09:00").putExtra("token", BackendServer.TOKEN)
                .putExtra("project_id", "p1").putExtra("projectName", "滨江大桥");
        // The library receives the tenant and admin seed templates as its two lists.
        NewAddWaterMarkActivity library = Robolectric.buildActivity(NewAddWaterMarkActivity.class, parceled(add)).setup().get();
        View screen = library.getWindow().getDecorView();
        idle(500);
        assertTrue(texts(screen).toString(), texts(screen).containsAll(List.of("工程记录", "巡查记录")));
        ((EditText) library.findViewById(R.id.seach_edit)).setText("巡查");
        idle(500);
        assertTrue(texts(screen).toString(), texts(screen).contains("巡查记录") && !texts(screen).contains("工程记录"));
        find(screen, v -> v.getId() == R.id.engineering_rela_item && texts(v).contains("巡查记录")).performClick();

        // Clicking a library entry starts the manager in create mode, with the delete button
        // hidden.
        Intent create = shadowOf(library).getNextStartedActivity();
        WaterMarkManagerActivity editor = Robolectric.buildActivity(WaterMarkManagerActivity.class, parceled(create)).setup().get();
        idle(500);
        View form = editor.getWindow().getDecorView();
        assertEquals(View.GONE, editor.findViewById(R.id.delete_rela).getVisibility());
        assertTrue(texts(form).toString(), texts(form).containsAll(List.of("滨江大桥", "巡查时间:", "巡查人:")));
        ((EditText) editor.findViewById(R.id.template_name_edit)).setText("大桥巡查");
        // The logo row opens the gallery; the picked image is one in the app's DCIM folder.
        File logo = new File(Environment.getExternalStorageDirectory(), "DCIM/水印相机/logo.png");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = logo.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        editor.findViewById(R.id.logo_rela).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // -1 is Activity.RESULT_OK.
        shadowOf(editor).receiveResult(pick, -1, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

        // Release creates the template on the server, broadcasts it, then finishes; the editor is
        // polled until it finishes.
        editor.findViewById(R.id.release_rela).performClick();
        runUntil(editor::isFinishing);

        Intent created = lastBroadcast("com.android.example.createWaterMark");
        StructureModel sent = (StructureModel) created.getBundleExtra("bundle").getSerializable("model");
        StructureModel stored = onServer("大桥巡查");
        assertEquals(stored.getOption().getId(), sent.getOption().getId());
        assertEquals("p1", stored.getOption().getProjectId());
        assertEquals("滨江大桥", stored.getHeader().getText().getContent());
        // The picked logo must have been uploaded: the stored icon is a docFile URL, identical in
        // the broadcast, and serving exactly the bytes written to DCIM.
        assertTrue(stored.getHeader().getIcon().getBase64(), stored.getHeader().getIcon().getBase64().startsWith(Constant.SERVER_URL + "docFile/"));
        assertEquals(sent.getHeader().getIcon().getBase64(), stored.getHeader().getIcon().getBase64());
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(stored.getHeader().getIcon().getBase64()).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(logo.toPath()), served.body().bytes());
        }
        // Creating from the library also closes the library screen.
        assertTrue(library.isFinishing());
    }

    @Test
    public void projectTemplateIsEditedAndSaved() throws Exception {
        StructureModel model = projectTemplate("桥面检查");
        WaterMarkManagerActivity editor = manage(model);
        View form = editor.getWindow().getDecorView();
        // Editing an existing template shows the delete button.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete_rela).getVisibility());
        // Weather off; time as date and weekday.
        tap(row(editor, "天气:").findViewById(R.id.name_switch_button));
        row(editor, "拍摄时间:").findViewById(R.id.item_rela).performClick();
        idle(500);
        // The time formats open in a popup window, so the latest popup's content view is searched
        // for the date-and-weekday choice.
        View formats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(formats, v -> v.getId() == R.id.format_item_layout && texts(v).contains("2019.12.11 星期三")).performClick();
        idle(500);
        // A custom item, and the project name.
        editor.findViewById(R.id.add_rela).performClick();
        idle(500);
        // The add button and the name row each open a dialog, fetched as the latest shown dialog.
        Dialog item = ShadowDialog.getLatestDialog();
        ((EditText) item.findViewById(R.id.edit_title)).setText("桩号");
        ((EditText) item.findViewById(R.id.edit_content)).setText("K12+300");
        item.findViewById(R.id.save_rela).performClick();
        idle(500);
        editor.findViewById(R.id.name_rela).performClick();
        idle(500);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_name)).setText("滨江大桥二标");
        name.findViewById(R.id.save_rela).performClick();
        idle(500);
        assertTrue(texts(form).toString(), texts(form).containsAll(List.of("桩号:", "K12+300", "滨江大桥二标", "日期+星期")));
        // The cover made from the watermark; the appearance (which keeps the uploaded logo), then
        // the preview, each saving an opacity.
        find(form, v -> v.getId() == R.id.item_rela && texts(v).contains(editor.getString(R.string.manage_cover))).performClick();
        returnFrom(editor, WaterMarkManagerAlbumActivity.class, album -> {
            album.findViewById(R.id.auto_button).performClick();
            idle(500);
            album.findViewById(R.id.save_button).performClick();
        });
        editor.findViewById(R.id.size_text).performClick();
        returnFrom(editor, EditAppearanceActivity.class, look -> {
            look.findViewById(R.id.translucent_rela).performClick();
            look.findViewById(R.id.save_rela).performClick();
        });
        editor.findViewById(R.id.preview_rela).performClick();
        returnFrom(editor, PreViewWaterMarkActivity.class, preview -> {
            preview.findViewById(R.id.opaque_rela).performClick();
            preview.findViewById(R.id.save_rela).performClick();
        });

        editor.findViewById(R.id.release_rela).performClick();
        runUntil(editor::isFinishing);

        StructureModel stored = onServer("桥面检查");
        assertEquals(model.getOption().getId(), stored.getOption().getId());
        assertEquals("滨江大桥二标", stored.getHeader().getText().getContent());
        assertEquals(model.getHeader().getIcon().getBase64(), stored.getHeader().getIcon().getBase64());
        assertTrue(stored.getHeader().getCover().getCover(), stored.getHeader().getCover().getCover().startsWith(Constant.SERVER_URL + "docFile/"));
        // Appearance saves translucent (opacity 1) and the preview then saves opaque; the later
        // save wins, leaving opacity 2.
        assertEquals(2, stored.getOption().getOpacity());
        StringBuilder rows = new StringBuilder();
        for (ContentModel content : stored.getContent()) {
            rows.append(content.getTitle()).append('=').append(content.getContent()).append('/').append(content.isDisabled()).append(' ');
        }
        // Rows as title=content/enabled flag: the time row carries "2" for date and weekday,
        // weather is disabled, and the custom row is appended last.
        assertEquals("拍摄时间=2/1 拍摄地点=1/1 天气=1/0 桩号=K12+300/1 ", rows.toString());
        // Editing broadcasts updateWaterMarkModel, not createWaterMark, carrying the same template
        // id.
        StructureModel sent = (StructureModel) lastBroadcast("com.android.example.updateWaterMarkModel").getBundleExtra("bundle").getSerializable("model");
        assertEquals(model.getOption().getId(), sent.getOption().getId());
    }

    @Test
    public void projectTemplateIsDeleted() throws Exception {
        StructureModel model = projectTemplate("临时水印");
        WaterMarkManagerActivity editor = manage(model);
        editor.findViewById(R.id.delete_rela).performClick();
        idle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(editor::isFinishing);

        // The delete broadcast carries the template id as a long extra; -1 is only the default
        // when it is missing.
        assertEquals(model.getOption().getId(), lastBroadcast("com.android.example.deleteWaterMarkModel").getLongExtra("id", -1));
        assertNull(onServer("临时水印"));
    }
}
