/*
 * Robolectric tests edit the camera's live watermark in place. Tapping the overlay opens an edit
 * panel in a popup; its rows open either dialog fragments or format popups, and every change must
 * appear on the overlay and still be there after the camera is reopened. open waits until the
 * overlay shows a given text. tapWatermark and the drag test send raw touches through the decor
 * view. item forces a RecyclerView to bind every row, so indexed children exist for clickRow,
 * pickFormat and saveRow. Further tests cover a logo picked from the gallery, the appearance
 * screen's result, the template broadcasts the watermark editors send, and the location-mode
 * change that shows or hides the GPS tip.
 */
package com.allenex.camera.engineeringcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.location.LocationModuleTest;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Editing the live watermark in place (the camera's edit panel and its sub-editors) and the
 * broadcasts the watermark editors send to the camera. A phone-sized screen, so the preview is as
 * tall as on a device and the watermark sits where a finger can reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class, qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEditorTest {

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The camera opened from JS, once its live watermark shows the given text. */
    static ActivityController<CustomCamera> open(String shown) throws Exception {
        // Polls until all of the screen's texts, joined with "|", contain the wanted text. It then
        // idles 400 ms more so work posted after the overlay was filled has run.
        ActivityController<CustomCamera> controller = CustomCameraTest.openFromJs(0);
        View screen = controller.get().getWindow().getDecorView();
        CustomCameraTest.runUntil(() -> String.join("|", CustomCameraTest.texts(screen)).contains(shown));
        idle(400);
        return controller;
    }

    /**
     * Depth-first search that returns the first CustomWaterMarksView, or null if there is none.
     * The loop condition also stops at views that are not groups.
     */
    static CustomWaterMarksView watermark(View root) {
        if (root instanceof CustomWaterMarksView) return (CustomWaterMarksView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            CustomWaterMarksView found = watermark(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A finger tap on the live watermark's header opens the edit panel. */
    static View tapWatermark(CustomCamera camera) {
        // Aims at the overlay's horizontal centre, 30 px below its top in window coordinates,
        // which is the header. Dispatching at the decor view routes the touch the same way a real
        // finger would. The result is the newest popup's content, which is the edit panel only if
        // this tap opened one.
        View screen = camera.getWindow().getDecorView();
        CustomWaterMarksView wm = watermark(screen);
        int[] at = new int[2];
        wm.getLocationInWindow(at);
        float x = at[0] + wm.getWidth() / 2f, y = at[1] + 30;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        return shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Item index of a list, the whole list laid out as if scrolled through. */
    static View item(RecyclerView list, int index) {
        // Measures at exactly 1080 px wide with unbounded height, so the list is sized to hold
        // every item, then lays it out at that height. A negative index counts back from the end,
        // so -1 is the last row, which is the add row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(index < 0 ? list.getChildCount() + index : index);
    }

    /** Clicks the panel's row whose title starts with the given text. */
    static void clickRow(View panel, String title) {
        // item is called only for its layout, so that every row is a child before the search.
        // Titles are matched by prefix because they carry a trailing colon, such as "拍摄时间:".
        RecyclerView list = panel.findViewById(R.id.edit_recy);
        item(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.name_text_title);
            if (t != null && t.getText().toString().startsWith(title)) {
                list.getChildAt(i).findViewById(R.id.item_rela).performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The format popup the last row click opened: picks item index. */
    static void pickFormat(CustomCamera camera, int listId, int index, int clickId) {
        // Assumes the newest popup is the one the previous row click opened. The list is laid out
        // through item before the chosen entry is clicked.
        PopupWindow popup = shadowOf(camera.getApplication()).getLatestPopupWindow();
        item(popup.getContentView().findViewById(listId), index).findViewById(clickId).performClick();
        idle(50);
    }

    /** The full-screen name / row editor the panel opened. */
    static View dialog(CustomCamera camera) {
        idle(50);
        // The 50 ms idle lets the fragment transaction commit before the fragment is looked up by
        // its "editDialog" tag.
        DialogFragment editor = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("editDialog");
        return editor.getDialog().getWindow().getDecorView();
    }

    static void saveRow(CustomCamera camera, String title, String content) {
        View editor = dialog(camera);
        // A null title leaves the row's existing title and changes only its content.
        if (title != null) ((EditText) editor.findViewById(R.id.edit_title)).setText(title);
        ((EditText) editor.findViewById(R.id.edit_content)).setText(content);
        editor.findViewById(R.id.save_rela).performClick();
        idle(50);
    }

    @Test
    public void editsInThePanelShowOnTheWatermarkAndInTheReopenedCamera() throws Exception {
        // open waits for the weather text 多云 before the test starts.
        ActivityController<CustomCamera> controller = open("多云");
        CustomCamera camera = controller.get();
        View panel = tapWatermark(camera);
        RecyclerView rows = panel.findViewById(R.id.edit_recy);

        // Clicking row 1's name area opens the name editor dialog.
        item(rows, 1).findViewById(R.id.name_rela).performClick();
        View name = dialog(camera);
        ((EditText) name.findViewById(R.id.edit_name)).setText("滨江大桥三标段");
        name.findViewById(R.id.save_rela).performClick();
        idle(50);
        // The last row is the add row, and each add is followed by saving a title and content in
        // the dialog.
        item(rows, -1).findViewById(R.id.add_rela).performClick();
        saveRow(camera, "施工单位", "中建三局");
        item(rows, -1).findViewById(R.id.add_rela).performClick();
        saveRow(camera, "监理单位", "广州监理");
        clickRow(panel, "施工单位");
        saveRow(camera, null, "中建三局一公司");
        clickRow(panel, "监理单位");
        // Delete asks for confirmation in an AlertDialog, and its positive button removes the 监理单位
        // row.
        dialog(camera).findViewById(R.id.delete_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        clickRow(panel, "拍摄时间");
        // Picks the third time format and the second weather format from their popups.
        pickFormat(camera, R.id.time_recy, 2, R.id.time_rela);
        clickRow(panel, "天气");
        pickFormat(camera, R.id.weather_recy, 1, R.id.weather_rela);
        clickRow(panel, "拍摄地点");
        // The place popup searches for 广州塔, waits for the geocoder shadow to fill the result list,
        // and picks the first result.
        View places = shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView();
        places.findViewById(R.id.seach_rela).performClick();
        ((EditText) places.findViewById(R.id.edit_name)).setText("广州塔");
        RecyclerView found = places.findViewById(R.id.seach_recy);
        CustomCameraTest.runUntil(() -> found.getAdapter().getItemCount() > 0);
        item(found, 0).findViewById(R.id.location_rela).performClick();
        idle(50);

        String edited = String.join("|", CustomCameraTest.texts(rows));
        // The panel rows must appear in order: the name, the time with a yyyy.MM.dd date, a place
        // ending in 广州塔, the weather, the edited 施工单位, then the add row. The panel uses ASCII
        // colons.
        assertTrue(edited, edited.matches(".*水印名称\\|滨江大桥三标段\\|拍摄时间:\\|\\d{4}\\.\\d{2}\\.\\d{2}\\|拍摄地点:\\|[^|]*广州塔\\|"
                + "天气:\\|多云 24°C  东南风2级\\|施工单位:\\|中建三局一公司\\|添加条目.*"));
        // The overlay is found inside the panel's own view tree. Its labels use full-width colons,
        // and the deleted row must be absent.
        String live = String.join("|", CustomCameraTest.texts(watermark(panel)));
        assertTrue(live, live.contains("施工单位：|中建三局一公司") && !live.contains("监理单位"));

        // Done saves the edits. The controller is then destroyed, and a new camera is opened and
        // waits for the same weather text.
        panel.findViewById(R.id.done_rela).performClick();
        idle(500);
        controller.pause().stop().destroy();
        String reopened = String.join("|", CustomCameraTest.texts(watermark(open("多云").get().getWindow().getDecorView())));
        // The reopened overlay shows the name first and the weather text without its spaces, and
        // it keeps the edited row.
        assertTrue(reopened, reopened.matches("滨江大桥三标段\\|.*拍摄时间：\\|\\d{4}\\.\\d{2}\\.\\d{2}\\|.*天气：\\|多云24°C东南风2级\\|施工单位：\\|中建三局一公司\\|.*"));
    }

    @Test
    public void draggingTheWatermarkSidewaysMovesItWithoutOpeningThePanel() throws Exception {
        // The drag moves 50 px sideways and 2 px down before lifting.
        CustomCamera camera = open("多云").get();
        View screen = camera.getWindow().getDecorView();
        CustomWaterMarksView wm = watermark(screen);
        int[] from = new int[2];
        wm.getLocationInWindow(from);
        float x = from[0] + wm.getWidth() / 2f, y = from[1] + 30;
        // The popup captured before the drag is compared after it: the same instance means no new
        // popup was opened.
        PopupWindow latest = shadowOf(camera.getApplication()).getLatestPopupWindow();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 50, y + 2, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 50, y + 2, 0));
        idle(100);

        // No edit panel opened, and the watermark followed the finger.
        assertSame(latest, shadowOf(camera.getApplication()).getLatestPopupWindow());
        int[] to = new int[2];
        wm.getLocationInWindow(to);
        // The overlay's window x moved by the finger's 50 px, within 1 px.
        assertEquals(from[0] + 50, to[0], 1);
    }

    @Test
    public void logoAndAppearanceResultsKeepThePanelsFormats() throws Exception {
        // A previous session chose the platform template 巡查记录, which has a lat/long row.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_watermark", Context.MODE_PRIVATE).edit()
                .putInt("type", 0).putInt("index", 1).commit();
        // With type 0 and index 1 in "my_watermark", open waits for 巡查时间 from that template.
        CustomCamera camera = open("巡查时间").get();
        View panel = tapWatermark(camera);
        CustomWaterMarksView wm = watermark(panel);
        RecyclerView rows = panel.findViewById(R.id.edit_recy);
        clickRow(panel, "经纬度");
        // Picks the second latitude/longitude format. After the save it is stored as selectType 2
        // on content row 2, whose type is 4.
        pickFormat(camera, R.id.latlot_recy, 1, R.id.latlot_rela);

        // A gallery photo under the device's /storage.
        File logo = new File(Environment.getExternalStorageDirectory(), "storage/emulated/0/DCIM/logo.png");
        logo.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WaterMarkManagerActivityTest.Gallery.path = logo.getPath();
        Robolectric.setupContentProvider(WaterMarkManagerActivityTest.Gallery.class, "media");
        item(rows, 0).findViewById(R.id.logo_rela).performClick();
        // The logo row starts an ACTION_PICK for a result, and the image URI is handed straight
        // back with RESULT_OK.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle(100);
        assertEquals(View.VISIBLE, wm.getLogo_img().getVisibility());

        panel.findViewById(R.id.edit_size_color_rela).performClick();
        Intent look = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The appearance screen is built from the launch intent after it passes through parceled.
        // Choosing opaque and saving produces a result, which is delivered back to the camera the
        // same way.
        EditAppearanceActivity appearance = Robolectric.buildActivity(EditAppearanceActivity.class, WaterMarkManagerActivityTest.parceled(look)).setup().get();
        appearance.findViewById(R.id.opaque_rela).performClick();
        appearance.findViewById(R.id.save_rela).performClick();
        shadowOf(camera).receiveResult(look, shadowOf(appearance).getResultCode(), WaterMarkManagerActivityTest.parceled(shadowOf(appearance).getResultIntent()));
        idle(100);
        // After the appearance result, the bottom bar is #f6f6f6, and the logo and the chosen
        // latitude/longitude format are still shown.
        assertEquals(Color.parseColor("#f6f6f6"), ((ColorDrawable) wm.getBottom_lin().getBackground()).getColor());
        assertEquals(View.VISIBLE, wm.getLogo_img().getVisibility());
        assertTrue(String.join("|", CustomCameraTest.texts(wm)).contains("经纬度：|113°19'28.20\"E,23°6'23.04\"N"));

        panel.findViewById(R.id.done_rela).performClick();
        idle(500);
        // Done stores the model as JSON under "waterMarkData". After parsing it back, opacity is 2
        // and the icon's base64 field holds the logo's file path.
        StructureModel saved = new Gson().fromJson(camera.getSharedPreferences("my_watermark", Context.MODE_PRIVATE)
                .getString("waterMarkData", ""), StructureModel.class);
        assertEquals(2, saved.getOption().getOpacity());
        assertEquals(logo.getPath(), saved.getHeader().getIcon().getBase64());
        assertEquals(4, saved.getContent().get(2).getType());
        assertEquals(2, saved.getContent().get(2).getSelectType());
    }

    @Test
    public void broadcastsFromTheWatermarkEditorsReachTheCamera() throws Exception {
        CustomCamera camera = open("多云").get();
        View screen = camera.getWindow().getDecorView();
        // The editors are reached from the watermark picker, so it has been opened and closed.
        camera.findViewById(R.id.camera_watermark_rela).performClick();
        // Opening the picker shows a count of project templates. That count can differ between
        // runs, so it is read first.
        idle(300);
        View picker = shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView();
        // Other tests may have saved project templates on the shared server.
        String before = String.join("|", CustomCameraTest.texts(picker));
        // Keeps the text before 个项目水印 and strips everything up to its last non-digit, leaving the
        // trailing number. For example, "共12" becomes 12.
        int count = Integer.parseInt(before.substring(0, before.indexOf("个项目水印")).replaceAll(".*\\D", ""));
        picker.findViewById(R.id.close_img).performClick();
        idle(300);

        // WaterMarkManagerActivity / CreateWaterMarkActivity after the server saved template 9.
        StructureModel model = new Gson().fromJson(new JSONObject()
                .put("header", new JSONObject().put("cover", new JSONObject().put("cover", ""))
                        .put("icon", new JSONObject().put("base64", "").put("disabled", 1))
                        .put("text", new JSONObject().put("content", "滨江大桥二期").put("disabled", 1)))
                .put("content", new org.json.JSONArray().put(new JSONObject().put("configCode", "shotTime")
                        .put("title", "拍摄时间").put("content", "1").put("type", 1).put("disabled", 1)))
                .put("footer", new org.json.JSONArray())
                .put("option", new JSONObject().put("name", "二期日志").put("theme", "#1E6FD9").put("ratio", 50))
                .toString(), StructureModel.class);
        Intent intent = new Intent();
        intent.setAction("com.android.example.createWaterMark");
        Bundle bundle = new Bundle();
        model.getOption().setId(9);
        model.getOption().setProjectId("p1");
        bundle.putSerializable("model", model);
        intent.putExtra("bundle", bundle);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // After the createWaterMark broadcast, the picker lists one more project template, with
        // this template's header and name.
        idle(600);
        camera.findViewById(R.id.camera_watermark_rela).performClick();
        idle(300);
        String listed = String.join("|", CustomCameraTest.texts(picker));
        assertTrue(listed, listed.contains((count + 1) + "个项目水印|新建水印|滨江大桥二期|二期日志"));
        picker.findViewById(R.id.close_img).performClick();
        idle(300);

        // The update broadcast carries the changed header text, and the live overlay shows it
        // above the time row.
        model.getHeader().getText().setContent("滨江大桥二期（改）");
        intent = new Intent();
        intent.setAction("com.android.example.updateWaterMarkModel");
        bundle = new Bundle();
        bundle.putSerializable("model", model);
        intent.putExtra("bundle", bundle);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle(300);
        assertTrue(String.join("|", CustomCameraTest.texts(screen)).contains("滨江大桥二期（改）|拍摄时间："));

        // The appearance screen's result, as a broadcast.
        model.getOption().setOpacity(2);
        intent = new Intent();
        intent.setAction("com.android.example.updateWaterMarkSize");
        bundle = new Bundle();
        bundle.putSerializable("model", model);
        intent.putExtra("bundle", bundle);
        intent.putExtra("hasBase64", false);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle(100);
        assertEquals(Color.parseColor("#f6f6f6"), ((ColorDrawable) watermark(screen).getBottom_lin().getBackground()).getColor());

        intent = new Intent();
        intent.setAction("com.android.example.deleteWaterMarkModel");
        // Delete is sent by the template's id, and the picker then returns to the original count
        // without 二期日志.
        intent.putExtra("id", model.getOption().getId());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle(100);
        camera.findViewById(R.id.camera_watermark_rela).performClick();
        idle(300);
        listed = String.join("|", CustomCameraTest.texts(picker));
        assertTrue(listed, listed.contains(count + "个项目水印") && !listed.contains("二期日志"));
        picker.findViewById(R.id.close_img).performClick();
        idle(300);

        // The user turns location off and on again: the system sends MODE_CHANGED.
        LocationManager locationManager = (LocationManager) camera.getSystemService(Context.LOCATION_SERVICE);
        View gpsTip = camera.findViewById(R.id.location_tips_rela);
        assertEquals(View.GONE, gpsTip.getVisibility());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setLocationEnabled(false);
        idle(50);
        assertEquals(View.VISIBLE, gpsTip.getVisibility());
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle(50);
        assertEquals(View.GONE, gpsTip.getVisibility());
    }
}
