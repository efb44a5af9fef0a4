/*
 * Robolectric tests that start each watermark editing screen with the extras its caller puts,
 * drive it through clicks, seek bars and popups, and check what comes back. The appearance editor,
 * preview, item editor and cover pickers are checked through their result code and result Intent.
 * The create editor and template list are checked through the backend reached at
 * Constant.SERVER_URL with BackendServer.TOKEN. Models come from stubs/server/seed.json through
 * template(), and withModel nests them in the "bundle"/"model" extra that the editors read and
 * write back. Cover tests share Gallery's static path with the parent provider, and served()
 * downloads the uploaded cover to compare pixels. Server lookups and broadcasts reuse
 * WaterMarkManagerActivityTest's onServer and lastBroadcast helpers.
 */
package com.allenex.camera.engineeringcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.BackendServer;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.camera.engineeringcamera.adapter.CreateWaterMarkAdapter;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.util.DisplayUtils;
import com.allenex.util.FileUtil;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watermark editors and cover pickers (C3-C5), started with the extras their callers put. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkEditorsTest {

    /** Template id from seed.json, as the server lists it. */
    static StructureModel template(int id) throws Exception {
        // Reads the whole seed file on every call, relative to the working directory, so tests
        // must run from the module root or Files.readAllBytes throws.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // Linear scan over the templates array; the first template whose option.id matches wins,
        // so a duplicated id in the seed returns the earlier entry.
        for (int i = 0; i < seed.getJSONArray("templates").length(); i++) {
            JSONObject t = seed.getJSONArray("templates").getJSONObject(i);
            if (t.getJSONObject("option").getInt("id") == id) {
                // Gson maps the whole template object, not only its option, onto StructureModel;
                // JSON keys without a matching field are dropped and missing fields keep their
                // defaults.
                return new Gson().fromJson(t.toString(), StructureModel.class);
            }
        }
        // An unknown id fails the test at once instead of returning null that would only crash
        // later inside a screen.
        throw new IllegalArgumentException("no template " + id);
    }

    /**
     * The screens read the model as a Serializable under "model" inside a Bundle stored as the
     * "bundle" extra; the result intents are read back through the same nesting. The screen
     * argument only sets the Intent's component.
     */
    static Intent withModel(Class<?> screen, StructureModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
    }

    @Test
    public void appearanceEditedComesBackAsResult3034() throws Exception {
        // setup() runs create, start and resume, and windowFocusChanged(true) then delivers focus
        // as a real launch would, so anything the screen does on focus has run before the clicks.
        ActivityController<EditAppearanceActivity> controller = Robolectric.buildActivity(EditAppearanceActivity.class,
                withModel(EditAppearanceActivity.class, template(1))).setup();
        controller.windowFocusChanged(true);
        EditAppearanceActivity screen = controller.get();

        // Translucent mode is what yields opacity 1 and the "#80f6f6f6" bottom colour asserted
        // below; the size panel must be opened before its seek bars are moved.
        screen.findViewById(R.id.translucent_rela).performClick();
        screen.findViewById(R.id.size_rela).performClick();
        ((SeekBar) screen.findViewById(R.id.size_seekbar)).setProgress(75);
        ((SeekBar) screen.findViewById(R.id.width_seekbar)).setProgress(55);
        screen.findViewById(R.id.theme_rela).performClick();
        // Lets color_recy bind and lay out its items; without it getChildAt(2) has no child to
        // click.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) screen.findViewById(R.id.color_recy)).getChildAt(2).findViewById(R.id.color_item_rela).performClick();
        // The custom colour is applied after the swatch click, so it overrides that pick; the hex
        // is typed without '#' and comes back as "#8E44AD".
        screen.findViewById(R.id.custom_color_img).performClick();
        View custom = CameraPickerTest.popup();
        ((EditText) custom.findViewById(R.id.color_edit)).setText("8E44AD");
        custom.findViewById(R.id.create_rela).performClick();
        screen.findViewById(R.id.save_rela).performClick();

        // 3034 is the result code both this editor and the preview return on save.
        assertEquals(3034, shadowOf(screen).getResultCode());
        StructureModel model = (StructureModel) shadowOf(screen).getResultIntent().getBundleExtra("bundle").getSerializable("model");
        assertEquals(1, model.getOption().getOpacity());
        assertEquals("#80f6f6f6", model.getBottom_color());
        assertEquals(75, model.getSize_level());
        // The option's ratio carries the raw size seek bar progress, 75 here, as a float.
        assertEquals(75f, model.getOption().getRatio(), 0);
        assertEquals(55, model.getWidth_level());
        assertEquals("#8E44AD", model.getOption().getTheme());
        // The content rows keep the template's order through the edit.
        assertEquals(Arrays.asList("拍摄时间", "拍摄地点", "天气"), Arrays.asList(model.getContent().get(0).getTitle(),
                model.getContent().get(1).getTitle(), model.getContent().get(2).getTitle()));
    }

    @Test
    public void savedWidthLevelIsTheBaseOfTheNextSizeChange() throws Exception {
        // A saved width level must be restored into width_seekbar before any size change uses it.
        StructureModel saved = template(1);
        saved.setWidth_level(75);
        ActivityController<EditAppearanceActivity> controller = Robolectric.buildActivity(EditAppearanceActivity.class,
                withModel(EditAppearanceActivity.class, saved)).setup();
        controller.windowFocusChanged(true);
        EditAppearanceActivity screen = controller.get();
        assertEquals(75, ((SeekBar) screen.findViewById(R.id.width_seekbar)).getProgress());

        ((SeekBar) screen.findViewById(R.id.size_seekbar)).setProgress(75);
        screen.findViewById(R.id.save_rela).performClick();

        // The width is computed from the restored width level, not a default; the delta of 1 pixel
        // absorbs rounding between dp2px and the 1.2 zoom factor.
        StructureModel model = (StructureModel) shadowOf(screen).getResultIntent().getBundleExtra("bundle").getSerializable("model");
        // Width level 75 is 255dp, at size 75 (zoom 1.2).
        assertEquals(DisplayUtils.dp2px(screen, 255) * 1.2f, model.getWidth(), 1);
    }

    @Test
    public void previewShowsTheTemplateUnderTheSameControls() throws Exception {
        // Template 4 is used here because its rows render under preview_lin with the texts checked
        // below.
        ActivityController<PreViewWaterMarkActivity> controller = Robolectric.buildActivity(PreViewWaterMarkActivity.class,
                withModel(PreViewWaterMarkActivity.class, template(4))).setup();
        controller.windowFocusChanged(true);
        PreViewWaterMarkActivity screen = controller.get();
        // Idling lets the preview build its rows before they are read.
        ShadowLooper.idleMainLooper();
        // texts gathers the strings shown under preview_lin; passing the list as the failure
        // message shows what was actually rendered.
        List<String> shown = CustomCameraTest.texts(screen.findViewById(R.id.preview_lin));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("安全检查", "检查时间：", "检查人：")));

        // Fully transparent is the choice that gives opacity 0, the opposite end from the
        // translucent 1 above.
        screen.findViewById(R.id.fully_transparent_rela).performClick();
        screen.findViewById(R.id.size_rela).performClick();
        ((SeekBar) screen.findViewById(R.id.size_seekbar)).setProgress(95);
        screen.findViewById(R.id.theme_rela).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) screen.findViewById(R.id.color_recy)).getChildAt(0).findViewById(R.id.color_item_rela).performClick();
        screen.findViewById(R.id.save_rela).performClick();

        assertEquals(3034, shadowOf(screen).getResultCode());
        StructureModel model = (StructureModel) shadowOf(screen).getResultIntent().getBundleExtra("bundle").getSerializable("model");
        assertEquals(0, model.getOption().getOpacity());
        assertEquals(95f, model.getOption().getRatio(), 0);
        assertEquals("#015BFC", model.getOption().getTheme());
    }

    /** The device's gallery, which also hands out the picked image's bytes. */
    public static class Gallery extends WaterMarkManagerActivityTest.Gallery {
        /**
         * Ignores the uri and mode: every request opens the file at the inherited static path
         * read-only, so any picked uri yields that image's bytes.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** The cover as the backend serves it at coverPath. */
    static Bitmap served(Activity picker) throws Exception {
        // The upload finishes asynchronously, so the picker is polled until it finishes before its
        // result is read.
        CustomCameraTest.runUntil(picker::isFinishing);
        // 3051 is the result code both cover pickers set; coverPath holds the full served URL.
        assertEquals(3051, shadowOf(picker).getResultCode());
        String coverPath = shadowOf(picker).getResultIntent().getStringExtra("coverPath");
        // The cover must land under the backend's docFile/t1/ prefix; on failure the message shows
        // the returned path.
        assertTrue(coverPath, coverPath.startsWith(Constant.SERVER_URL + "docFile/t1/"));
        // Downloads the cover over HTTP; BitmapFactory.decodeStream returns null for bytes it
        // cannot decode, which would fail the size checks in the callers.
        try (InputStream in = new URL(coverPath).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void managerCoverPickedFromTheGalleryIsUploaded() throws Exception {
        // The photo is written into the app's DCIM folder as an 80 by 60 all-red PNG, so size and
        // pixel colour can be compared after the round trip.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "水印相机/cover.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap picked = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            picked.eraseColor(Color.RED);
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Gallery.query and openFile read this static path when they are called, so it must be set
        // before the pick result is delivered.
        Gallery.path = photo.getPath();
        // Registers the provider under the "media" authority so MediaStore image uris resolve to
        // it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // WaterMarkManagerActivity.GoToCover
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterMarkManagerAlbumActivity.class)
                .putExtra("model", template(3)).putExtra("token", BackendServer.TOKEN);
        // Unlike the editors, this picker takes the model directly as the "model" extra, not
        // nested in a bundle.
        WaterMarkManagerAlbumActivity album = Robolectric.buildActivity(WaterMarkManagerAlbumActivity.class, intent).setup().get();
        assertEquals("桥梁施工日志", ((TextView) album.findViewById(R.id.name_text)).getText().toString());

        album.findViewById(R.id.upload_button).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The row id 7 is arbitrary; Gallery ignores the uri and answers with its one path.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        album.findViewById(R.id.save_button).performClick();

        // PNG is lossless, so a cover uploaded unchanged keeps 80x60 and the centre pixel stays
        // exactly red.
        Bitmap cover = served(album);
        assertEquals(80, cover.getWidth());
        assertEquals(60, cover.getHeight());
        assertEquals(Color.RED, cover.getPixel(40, 30));
    }

    @Test
    public void cameraCoverMadeFromTheWatermarkIsUploaded() throws Exception {
        // EdItEngineerController.GoToCover: the watermark's snapshot as Base64, its name and cover.
        Bitmap watermark = Bitmap.createBitmap(215, 151, Bitmap.Config.ARGB_8888);
        watermark.eraseColor(Color.BLUE);
        // The watermark snapshot travels as a Base64 string from FileUtil.bitmapToBase64; an empty
        // "cover" means no cover yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterMarkAlbumActivity.class)
                .putExtra("data", FileUtil.bitmapToBase64(watermark)).putExtra("name", "工程记录")
                .putExtra("cover", "").putExtra("token", BackendServer.TOKEN);
        WaterMarkAlbumActivity album = Robolectric.buildActivity(WaterMarkAlbumActivity.class, intent).setup().get();
        // With no existing cover the default panel is shown.
        assertEquals(View.VISIBLE, album.findViewById(R.id.delult_rela).getVisibility());

        // The auto button builds the cover from the snapshot and switches to the image panel.
        album.findViewById(R.id.auto_button).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.img_rela).getVisibility());
        album.findViewById(R.id.save_button).performClick();

        // The served cover must keep the snapshot's 215x151 size and blue fill, checked at a
        // centre pixel.
        Bitmap cover = served(album);
        assertEquals(215, cover.getWidth());
        assertEquals(151, cover.getHeight());
        assertEquals(Color.BLUE, cover.getPixel(100, 70));
    }

    @Test
    public void existingCoverSavedUnchangedDoesNotCrash() {
        // EdItEngineerController.GoToCover for a watermark that already has a cover; no new pick.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterMarkAlbumActivity.class)
                .putExtra("data", FileUtil.bitmapToBase64(Bitmap.createBitmap(215, 151, Bitmap.Config.ARGB_8888)))
                .putExtra("name", "工程记录").putExtra("cover", Constant.SERVER_URL + "docFile/t1/cover.png")
                .putExtra("token", BackendServer.TOKEN);
        // A non-empty cover URL makes the image panel visible from the start, without any pick.
        WaterMarkAlbumActivity album = Robolectric.buildActivity(WaterMarkAlbumActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.img_rela).getVisibility());

        // The test only requires that saving with nothing changed leaves the progress overlay
        // hidden and the screen open.
        album.findViewById(R.id.save_button).performClick();
        assertEquals(View.GONE, album.findViewById(R.id.progress_rela).getVisibility());
        assertTrue(!album.isFinishing());
    }

    /**
     * Finds, through CameraPickerTest.find, a view with the given id whose subtree texts include
     * text, so rows are picked by label rather than position.
     */
    static View row(View root, int id, String text) {
        return CameraPickerTest.find(root, v -> v.getId() == id && CustomCameraTest.texts(v).contains(text));
    }

    @Test
    public void createdWatermarkIsSavedForTheProject() throws Exception {
        // Extras as the camera passes them: location, weather, coordinates, time, token and the
        // project id the template is saved under.
        Intent intent = withModel(CreateWaterMarkActivity.class, template(1)).putExtra("location", "广州市 · 广州塔")
                .putExtra("weather", "多云24°C").putExtra("latlong", "113.3245°E,23.1064°N").putExtra("time", "2026.12.16 10:00")
                .putExtra("token", BackendServer.TOKEN).putExtra("project_id", "p1");
        CreateWaterMarkActivity editor = Robolectric.buildActivity(CreateWaterMarkActivity.class, intent).setup().get();
        View form = editor.getWindow().getDecorView();
        ((EditText) editor.findViewById(R.id.template_name_edit)).setText("桥墩浇筑");
        // Time as the date only: the choices are built from the current moment.
        row(form, R.id.item_rela, "拍摄时间:").performClick();
        View formats = CameraPickerTest.popup();
        // Lets time_recy lay out its format choices; the third child is the date-only format,
        // shown below as DateUtil.longToYMD of the current time.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) formats.findViewById(R.id.time_recy)).getChildAt(2).findViewById(R.id.time_rela).performClick();
        // A custom item.
        editor.findViewById(R.id.add_rela).performClick();
        // The add button opens a popup holding a title and content field; its save adds a row to
        // the form.
        View item = CameraPickerTest.popup();
        ((EditText) item.findViewById(R.id.edit_title)).setText("桩号");
        ((EditText) item.findViewById(R.id.edit_content)).setText("K12+300");
        item.findViewById(R.id.save_rela).performClick();
        // Idles so the new row and the new time format are rendered before the texts are gathered.
        ShadowLooper.idleMainLooper();
        assertTrue(CustomCameraTest.texts(form).containsAll(Arrays.asList("拍摄时间:", DateUtil.longToYMD(System.currentTimeMillis()), "桩号:", "K12+300")));

        editor.findViewById(R.id.release_rela).performClick();
        // Release uploads asynchronously, so the editor is polled until it finishes.
        CustomCameraTest.runUntil(editor::isFinishing);

        // Looks the template up on the server by the name typed in the form.
        StructureModel stored = WaterMarkManagerActivityTest.onServer("桥墩浇筑");
        assertEquals("p1", stored.getOption().getProjectId());
        StringBuilder rows = new StringBuilder();
        for (ContentModel content : stored.getContent()) {
            rows.append(content.getTitle()).append('=').append(content.getContent()).append(' ');
        }
        // Each stored row as title=content: the time row carries "3" after the third format was
        // picked, location and weather keep "1", and the custom row keeps its text.
        assertEquals("拍摄时间=3 拍摄地点=1 天气=1 桩号=K12+300 ", rows.toString());
        // The create broadcast must carry the id the server assigned to the stored template.
        Intent created = WaterMarkManagerActivityTest.lastBroadcast("com.android.example.createWaterMark");
        StructureModel sent = (StructureModel) created.getBundleExtra("bundle").getSerializable("model");
        assertEquals(stored.getOption().getId(), sent.getOption().getId());
    }

    @Test
    public void refusedDragLeavesTheTargetRowAlone() throws Exception {
        CreateWaterMarkActivity editor = Robolectric.buildActivity(CreateWaterMarkActivity.class,
                withModel(CreateWaterMarkActivity.class, template(1)).putExtra("token", BackendServer.TOKEN)).setup().get();
        RecyclerView list = editor.findViewById(R.id.edit_recy);
        CreateWaterMarkAdapter adapter = (CreateWaterMarkAdapter) list.getAdapter();
        // Reads the adapter's private wmDataModelList by reflection, so renaming that field breaks
        // this test.
        List<WmDataModel> rows = ReflectionHelpers.getField(adapter, "wmDataModelList");
        // The name row's content type is captured before the drag so it can be compared
        // afterwards.
        String nameRowType = rows.get(1).getContentType();

        // The first item (拍摄时间) dragged up onto the watermark name row, as ItemTouchHelper reports it.
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(2);
        // Calls the adapter in the order ItemTouchHelper would: select, move onto position 1, then
        // clear.
        adapter.onItemSelect(item);
        adapter.onItemMove(item, list.findViewHolderForAdapterPosition(1));
        adapter.onItemClear(item);

        // A refused move leaves the dragged row at position 2 and the target row's type unchanged.
        assertEquals("拍摄时间", rows.get(2).getTitle());
        assertEquals(nameRowType, rows.get(1).getContentType());
    }

    @Test
    public void tappedTemplateOpensTheManagerInCreateMode() throws Exception {
        // Two templates, so the count label must read 2.
        ArrayList<StructureModel> templates = new ArrayList<>(Arrays.asList(template(1), template(2)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWaterMarkActivity.class).putExtra("list", templates)
                .putExtra("token", BackendServer.TOKEN).putExtra("project_id", "p1").putExtra("time", "2026.12.16 10:00");
        AddWaterMarkActivity screen = Robolectric.buildActivity(AddWaterMarkActivity.class, intent).setup().get();
        assertEquals("通用模板(2)个", ((TextView) screen.findViewById(R.id.size_text)).getText().toString());

        // Tapping the row labelled with template 2's name must start the manager with that model.
        row(screen.findViewById(R.id.add_recy), R.id.item_lin, "巡查记录").performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(WaterMarkManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("巡查记录", ((StructureModel) started.getBundleExtra("bundle").getSerializable("model")).getOption().getName());
        // The manager is opened in create mode with scene 2, and the project id, token and time
        // are forwarded unchanged.
        assertTrue(started.getBooleanExtra("isCreate", false));
        assertEquals(2, started.getIntExtra("type_scene", 0));
        assertEquals("p1", started.getStringExtra("project_id"));
        assertEquals(BackendServer.TOKEN, started.getStringExtra("token"));
        assertEquals("2026.12.16 10:00", started.getStringExtra("time"));

        // No template library was opened in this run: the save still broadcasts and closes.
        NewAddWaterMarkActivity.newAddWaterMarkActivity = null;
        // parceled copies the Intent the way it crosses processes, so the Serializable model is
        // rebuilt rather than shared.
        WaterMarkManagerActivity manager = Robolectric.buildActivity(WaterMarkManagerActivity.class,
                WaterMarkManagerActivityTest.parceled(started)).setup().get();
        ((EditText) manager.findViewById(R.id.template_name_edit)).setText("猎德桥日检");
        manager.findViewById(R.id.release_rela).performClick();
        CustomCameraTest.runUntil(manager::isFinishing);
        // The broadcast id must match the template the server now stores under the typed name.
        Intent created = WaterMarkManagerActivityTest.lastBroadcast("com.android.example.createWaterMark");
        assertEquals(WaterMarkManagerActivityTest.onServer("猎德桥日检").getOption().getId(),
                ((StructureModel) created.getBundleExtra("bundle").getSerializable("model")).getOption().getId());
    }

    @Test
    public void itemEditedIsReturned() throws Exception {
        // The "content" extra becomes the label shown above the edit field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditWaterMarkItemActivity.class).putExtra("content", "桩号");
        EditWaterMarkItemActivity screen = Robolectric.buildActivity(EditWaterMarkItemActivity.class, intent).setup().get();
        assertEquals("桩号", ((TextView) screen.findViewById(R.id.content)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_name)).setText("K12+300");
        // The clear icon appears once the field holds text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clean_img).getVisibility());
        screen.findViewById(R.id.save_rela).performClick();

        assertTrue(screen.isFinishing());
        // Saving finishes with result code 2 and the typed text in the "value" extra.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("K12+300", shadowOf(screen).getResultIntent().getStringExtra("value"));
    }
}
