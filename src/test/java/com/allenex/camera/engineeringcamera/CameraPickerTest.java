/*
 * Drives the camera's watermark picker, sync-project popup and location popup through Robolectric.
 * Each test first opens the camera the way the JS side does, using CustomCameraTest's helpers for
 * opening, polling and gathering shown text. open waits until the live watermark shows text. popup
 * then returns the content of the newest PopupWindow, and find, tile and row walk a view tree
 * depth-first to pick a view by its id and its shown text. Each test taps, idles the main looper
 * so the posted work runs, and then checks both the shown texts and the "my_watermark"
 * SharedPreferences. The tests about persistence destroy the first activity and open a new one, to
 * show that the stored choice comes back.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.openFromJs;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.allenex.R;
import com.allenex.location.LocationModuleTest;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The camera's popups, opened from the JS side against the replacement backend: the watermark
 * picker (B6), the sync project (B8) and the location (B9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPickerTest {

    /** Opened from JS, once the templates are in and the live watermark shows. */
    static ActivityController<CustomCamera> open() throws Exception {
        // The entrance flag 0 goes straight through to OpenCameraView as its isEntranceFromMain
        // argument.
        ActivityController<CustomCamera> camera = openFromJs(0);
        // Polls through runUntil, at most 300 rounds of 20 ms, until the watermark area named
        // camera holds at least one shown text, which happens only once a template has been
        // applied.
        runUntil(() -> !texts(camera.get().findViewById(R.id.camera)).isEmpty());
        // Half a second more of looper time lets work posted after the first watermark render run
        // before any test taps.
        idle(500);
        return camera;
    }

    /**
     * Runs every main-looper task that falls due within the given time and advances Robolectric's
     * clock by that much, so work posted by a tap or a toggle has finished before the next check.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the content view of the PopupWindow shown most recently in the app;
     * getLatestPopupWindow is null before any popup has opened, so calling this too early throws a
     * NullPointerException.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Searches depth-first in pre-order: the view is tested first, then each child subtree in
     * index order, so the first match in tree order wins, and null means nothing matched. The
     * instanceof check in the loop condition ends the loop at once for a leaf view.
     */
    static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The template tile named name in a picker grid. */
    static View tile(View root, String name) {
        // The tile is matched by its id, but its name is looked for among the shown texts of the
        // tile's parent rather than the tile's own subtree, so any text under that same parent
        // counts.
        return find(root, v -> v.getId() == R.id.engineering_rela_item && texts((View) v.getParent()).contains(name));
    }

    /**
     * Matches the first view that has the id and whose own subtree shows the text; texts keeps
     * only shown TextViews, so a hidden row never matches.
     */
    static View row(View root, int id, String text) {
        return find(root, v -> v.getId() == id && texts(v).contains(text));
    }

    static SwitchButton syncSwitch(View popup, String project) {
        // The switch is looked up inside the project's row; if no shown row names the project, row
        // returns null and this throws a NullPointerException.
        return row(popup, R.id.select_rela, project).findViewById(R.id.sync_project_switchbutton);
    }

    static String camera(CustomCamera camera) {
        // Joins the watermark's shown texts with "|", so a check such as "拍摄地点：|广州市 · 广州塔" proves
        // that the two texts are adjacent in tree order; a watermark with nothing shown gives "".
        return String.join("|", texts(camera.findViewById(R.id.camera)));
    }

    @Test
    public void enterpriseTemplatePickedIsKeptAndReopensOnItsTab() throws Exception {
        ActivityController<CustomCamera> first = open();
        // The watermark button opens the picker as a PopupWindow, which popup then reads.
        first.get().findViewById(R.id.camera_watermark_rela).performClick();
        idle(500);
        View picker = popup();
        // The platform item and then the qy switch item are tapped, so that the list holding the
        // 安全检查 tile is shown before tile looks for it.
        picker.findViewById(R.id.platform_item_rela).performClick();
        picker.findViewById(R.id.qy_switch_item_rela).performClick();
        idle(500);
        // Tapping the tile applies that template, and close_img then dismisses the picker.
        tile(picker, "安全检查").performClick();
        picker.findViewById(R.id.close_img).performClick();
        idle(500);
        // The template name directly followed by its "检查时间：" row shows that the template went onto
        // the live watermark; on failure, the message prints the whole joined string.
        assertTrue(camera(first.get()), camera(first.get()).contains("安全检查|检查时间："));
        SharedPreferences prefs = first.get().getSharedPreferences("my_watermark", 0);
        // The choice is stored as type, index and childPosition, all 1 here, together with the
        // template's JSON under waterMarkData.
        assertEquals(1, prefs.getInt("type", -1));
        assertEquals(1, prefs.getInt("index", -1));
        assertEquals(1, prefs.getInt("childPosition", -1));
        assertTrue(prefs.getString("waterMarkData", "").contains("\"name\":\"安全检查\""));
        // Destroying the activity drops everything it held in memory, so the second open can get
        // the template back only from the stored preferences.
        first.pause().stop().destroy();

        CustomCamera again = open().get();
        assertTrue(camera(again), camera(again).contains("安全检查"));
        again.findViewById(R.id.camera_watermark_rela).performClick();
        idle(500);
        View reopened = popup();
        // The reopened picker lands on the stored choice: platform_line is visible, the library
        // pager sits on page 1 (the same number as the stored index), and the chosen tile shows
        // its edit_rela.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.platform_line).getVisibility());
        assertEquals(1, ((ViewPager) reopened.findViewById(R.id.watermark_library_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, tile(reopened, "安全检查").findViewById(R.id.edit_rela).getVisibility());
    }

    @Test
    public void searchFindsATemplateByNameAndAppliesIt() throws Exception {
        CustomCamera camera = open().get();
        camera.findViewById(R.id.camera_watermark_rela).performClick();
        idle(500);
        View picker = popup();
        picker.findViewById(R.id.platform_item_rela).performClick();
        picker.findViewById(R.id.qy_switch_item_rela).performClick();
        ((View) picker.findViewById(R.id.watermark_library_viewpager).getParent()).findViewById(R.id.seach_lin).performClick();
        idle(500);
        // The search opens as a DialogFragment, and its window's decor view is the root for the
        // result checks; get(0) takes the first fragment of the camera's manager.
        View search = ((DialogFragment) camera.getSupportFragmentManager().getFragments().get(0)).requireDialog().getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.seach_edit)).setText("安全");
        // Setting the text triggers the filtering, and half a second of looper time lets it run.
        idle(500);
        assertTrue(texts(search).contains("安全检查"));
        // A template whose name lacks the keyword must not be shown.
        assertFalse(texts(search).contains("桥梁施工日志"));
        tile(search, "安全检查").performClick();
        idle(500);
        // Picking from the search fills the picker's top_rela_pop with the template's rows and
        // stores the template just as a tap in the grid does.
        assertTrue(texts(picker.findViewById(R.id.top_rela_pop)).contains("检查时间："));
        assertTrue(camera.getSharedPreferences("my_watermark", 0).getString("waterMarkData", "").contains("\"name\":\"安全检查\""));
    }

    @Test
    public void noWatermarkTakesItOffTheCamera() throws Exception {
        CustomCamera camera = open().get();
        // 工程记录 is the template the watermark shows right after opening.
        assertTrue(camera(camera).contains("工程记录"));
        camera.findViewById(R.id.camera_watermark_rela).performClick();
        idle(500);
        // delete_img is the picker's no-watermark choice; after it, the watermark area shows no
        // text at all, so the joined string is empty.
        popup().findViewById(R.id.delete_img).performClick();
        idle(500);
        assertEquals("", camera(camera));
    }

    @Test
    public void syncProjectChosenIsKeptAcrossOpens() throws Exception {
        ActivityController<CustomCamera> first = open();
        // sync_rela opens the sync popup, and tapping a project row turns its sync on with no
        // confirm step.
        first.get().findViewById(R.id.sync_rela).performClick();
        idle(500);
        row(popup(), R.id.select_rela, "城北污水处理厂").performClick();
        // sync_text shows how many projects are synced, here 1.
        assertEquals("1", ((TextView) first.get().findViewById(R.id.sync_text)).getText().toString());
        SharedPreferences prefs = first.get().getSharedPreferences("my_watermark", 0);
        // The chosen project's id p2 is stored under syncProjectId, while syncData holds the
        // switch state of each project as JSON.
        assertEquals("p2", prefs.getString("syncProjectId", ""));
        assertTrue(prefs.getString("syncData", "").contains("{\"project_id\":\"p2\",\"isChecked\":true}"));
        first.pause().stop().destroy();

        CustomCamera again = open().get();
        // On a new open, both the count and the switch of each row come back from the preferences.
        assertEquals("1", ((TextView) again.findViewById(R.id.sync_text)).getText().toString());
        again.findViewById(R.id.sync_rela).performClick();
        idle(500);
        View popup = popup();
        assertTrue(syncSwitch(popup, "城北污水处理厂").isChecked());
        assertFalse(syncSwitch(popup, "滨江大桥工程").isChecked());
    }

    @Test
    public void switchingTheSyncToAnotherProjectKeepsOnlyIt() throws Exception {
        CustomCamera camera = open().get();
        camera.findViewById(R.id.sync_rela).performClick();
        idle(500);
        View popup = popup();
        // What a tap on a row's switch calls.
        syncSwitch(popup, "城北污水处理厂").toggle();
        // A second of looper time lets the work the toggle posts finish before the next switch is
        // touched.
        idle(1000);
        // Turning on a second project turns the first one off, so the count stays at 1.
        syncSwitch(popup, "滨江大桥工程").toggle();
        idle(1000);

        assertEquals("1", ((TextView) camera.findViewById(R.id.sync_text)).getText().toString());
        assertTrue(syncSwitch(popup, "滨江大桥工程").isChecked());
        assertFalse(syncSwitch(popup, "城北污水处理厂").isChecked());
        String stored = camera.getSharedPreferences("my_watermark", 0).getString("syncData", "");
        // p1 is stored as checked; the message argument prints the stored JSON if the check fails.
        assertTrue(stored, stored.contains("{\"project_id\":\"p1\",\"isChecked\":true}"));
    }

    @Test
    public void syncTappedBeforeTheProjectListCameOpensOnceItHas() throws Exception {
        // A slow network: the camera's requests go out only once it is let through.
        CountDownLatch network = new CountDownLatch(1);
        // The default selector is kept so that finally can put it back.
        ProxySelector direct = ProxySelector.getDefault();
        // Any request that consults the default ProxySelector blocks in select until the latch
        // opens, or for at most 30 seconds, and then goes direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    network.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the interruption is not lost while the
                    // request still goes ahead.
                    Thread.currentThread().interrupt();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        CustomCamera camera;
        try {
            // openFromJs is used rather than open, because open would wait for the watermark, and
            // the watermark needs the network that is being held back.
            camera = openFromJs(0).get();
            camera.findViewById(R.id.sync_rela).performClick();
            idle(500);
            // With the project list not yet loaded, tapping sync opens no popup at all.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } finally {
            // Done in finally so that the network is let through and the default selector is
            // restored even when an assertion fails; otherwise later tests would stall on their
            // requests.
            network.countDown();
            ProxySelector.setDefault(direct);
        }

        // Once the requests go out, the camera finishes loading, and a second tap opens the popup
        // listing both projects.
        runUntil(() -> !texts(camera.findViewById(R.id.camera)).isEmpty());
        camera.findViewById(R.id.sync_rela).performClick();
        idle(500);
        assertTrue(texts(popup()).containsAll(Arrays.asList("滨江大桥工程", "城北污水处理厂")));
    }

    @Test
    public void nearbyPlacePickedGoesIntoTheLocationRow() throws Exception {
        CustomCamera camera = open().get();
        // The device's geocoder names the fix by its street number, as Android's often does.
        Address address = LocationModuleTest.DeviceGeocoder.ADDRESSES.get(0);
        address.setFeatureName("222号");
        // After 3.5 seconds of looper time, polling goes on until the location row shows the
        // street number as its place, proving the new geocoder answer was read.
        idle(3500);
        // The row joins the locality and the feature name with " · ", which gives 广州市 · 222号 here.
        runUntil(() -> camera(camera).contains("拍摄地点：|广州市 · 222号"));
        camera.findViewById(R.id.location_img).performClick();
        View popup = popup();
        // The popup's nearby list fills in from the network, so the test polls for 广州塔.
        runUntil(() -> texts(popup.findViewById(R.id.location_recy)).contains("广州塔"));
        // A name search also finds 广州塔 in seach_recy; cancel_text then leaves the search, and the
        // place is picked from the nearby list instead.
        popup.findViewById(R.id.seach_rela).performClick();
        ((EditText) popup.findViewById(R.id.edit_name)).setText("广州塔");
        runUntil(() -> texts(popup.findViewById(R.id.seach_recy)).contains("广州塔"));
        popup.findViewById(R.id.cancel_text).performClick();
        row(popup.findViewById(R.id.location_recy), R.id.location_rela, "广州塔").performClick();
        idle(500);
        // The picked place replaces the geocoded feature name in the location row.
        assertTrue(camera(camera), camera(camera).contains("拍摄地点：|广州市 · 广州塔"));
    }
}
