/*
 * Opens the watermark camera through the same React Native native-module call the app makes, on a
 * Robolectric device set up with permissions, a back camera, camcorder profiles and a geocoded GPS
 * fix, and checks what the live watermark shows. deviceWithAFix runs on each open because it
 * resets the process-wide LocationHelper and the static address list of the shadow geocoder.
 * openFromJs then starts MainActivity, calls EngineerCamera.OpenCameraView and builds CustomCamera
 * from the Intent that call started. runUntil and texts are the polling and text-gathering helpers
 * that the other camera tests import, and pinStorage keeps external storage at the folder
 * FileUtils resolved. The tests cover the normal watermark, a server template whose time row holds
 * text, and a login the backend refuses.
 */
package com.allenex.camera.engineeringcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.AppStartTest;
import com.allenex.BackendServer;
import com.allenex.MainActivity;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.ConfigModel;
import com.allenex.camera.engineeringcamera.model.SaveModel;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtilTest;
import com.allenex.location.LocationHelper;
import com.allenex.location.LocationModuleTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * The watermark camera, opened from the JS side as the app opens it, against the replacement
 * backend, with the device's location fix near 广州塔.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomCameraTest {
    /**
     * The device: permissions granted, a back camera, and a GPS fix whose geocoded address is
     * 广州塔 (adcode 440105, the server's 海珠 weather).
     */
    static void deviceWithAFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants camera, audio, fine location and storage-write permissions up front, so the app's
        // permission checks pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // LocationHelper is process-wide: start it on this test's Application, as MainApplication does.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        // The private static instance field is cleared by reflection, so getInstance builds a new
        // helper and init binds it to this test's Application instead of an earlier test's.
        instance.setAccessible(true);
        instance.set(null, null);
        LocationHelper.getInstance().init(app);
        // Registers camera id 0 as back-facing; it is the only camera this device reports.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // CameraView's Camera1 engine reads the camcorder profiles when it starts.
        for (int quality : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_LOW}) {
            // Each quality gets the same profile for camera 0: MPEG-4 container, H.264 video at
            // 1280x720 and 30 fps, and AAC audio.
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(
                    0, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    4000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        // This is the address the shadow geocoder gives back for the fix; its locality and feature
        // name make the watermark's "广州市 · 广州塔".
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "广东省广州市海珠区阅江西路222号");
        address.setFeatureName("广州塔");
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        address.setSubLocality("海珠区");
        address.setThoroughfare("阅江西路");
        address.setSubThoroughfare("222号");
        address.setPostalCode("440105");
        // The list is static and can be changed by a test (CameraPickerTest renames the feature),
        // so it is cleared before the fresh address goes in.
        LocationModuleTest.DeviceGeocoder.ADDRESSES.clear();
        LocationModuleTest.DeviceGeocoder.ADDRESSES.add(address);
        // A GPS fix with 5 m accuracy, stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1064);
        fix.setLongitude(113.3245);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the shadow LocationManager before the fix is simulated, so the fix is
        // reported through the GPS provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** NativeModules.EngineerCamera.OpenCameraView(login, tenant, entrance), then the camera's first focus. */
    static ActivityController<CustomCamera> openFromJs(int isEntranceFromMain) throws Exception {
        // Uses the backend's valid token.
        return openFromJs(isEntranceFromMain, BackendServer.TOKEN);
    }

    static ActivityController<CustomCamera> openFromJs(int isEntranceFromMain, String token) throws Exception {
        // The device is set up first, so the camera already has its permissions and fix when it
        // starts.
        deviceWithAFix();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login JSON as the JS side passes it: token, user id u1, tenant name, user name and
        // loginType 1.
        String login = new JSONObject().put("access_token", token).put("user_id", "u1")
                .put("tenant_name", "示例建设集团").put("user_name", "张工").put("loginType", 1).toString();
        // The native call passes the login JSON, the tenant id "t1" and the entrance flag.
        MainApplication.getInstance().mReactNativeHost.getReactInstanceManager()
                .callNativeMethod("EngineerCamera", "OpenCameraView", login, "t1", isEntranceFromMain);
        // The native module starts the camera from MainActivity; that Intent is read from
        // MainActivity's shadow and built into CustomCamera through setup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<CustomCamera> camera = Robolectric.buildActivity(CustomCamera.class, intent).setup();
        // Delivers the window focus the camera gets when it is first shown.
        camera.windowFocusChanged(true);
        return camera;
    }

    /**
     * A device's external storage stays put for the process, while Robolectric gives each test its
     * own: the storage is pinned where FileUtils.DCIMCamera_PATH was resolved, and emptied. Returns
     * that DCIM folder.
     */
    static File pinStorage() {
        // The storage root is taken to be two folders up from the DCIM camera path that FileUtils
        // resolved.
        File dcim = new File(FileUtils.DCIMCamera_PATH);
        File storage = dcim.getParentFile().getParentFile();
        // Robolectric's external storage is pointed at that root, so the app and the test read the
        // same files.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // deleteAll removes the whole tree, the root included, so the test starts with no files
        // left by earlier tests.
        deleteAll(storage);
        return dcim;
    }

    /**
     * Deletes children before their parent, so each folder is already empty when it is deleted;
     * listFiles gives null for plain files and missing paths, which counts as having no children,
     * and failed deletes are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteAll(child);
        }
        file.delete();
    }

    /**
     * Polls up to 300 times; each round advances the main looper by 20 ms and sleeps 20 ms of real
     * time, so background threads such as network calls can progress, which comes to about six
     * seconds of each at most. runUntil never fails on its own, so a condition that never holds
     * shows up only in the caller's next assertion. The last idle runs work posted by whatever met
     * the condition.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * Collects, depth-first in child order, the text of every TextView that isShown (the view and
     * all its ancestors visible and attached); EditText and Button are TextViews too, so their
     * text is included.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Turns the view's screen position and its size into a Rect in screen coordinates.
     */
    static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void openShowsTheLiveWatermark() throws Exception {
        CustomCamera camera = openFromJs(0).get();
        View screen = camera.getWindow().getDecorView();
        // The weather and the place come later than the template, after the network and geocoding,
        // so the test waits for both.
        runUntil(() -> texts(screen).contains("多云24°C") && texts(screen).contains("广州市 · 广州塔"));

        // The first template from the server, with the time, the fix's place and its weather.
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("工程记录", "拍摄时间：", "拍摄地点：", "广州市 · 广州塔", "天气：", "多云24°C")));
        // The text right after the "拍摄时间：" label is the time value, which starts with today's date
        // in yyyy.MM.dd form.
        assertTrue(shown.get(shown.indexOf("拍摄时间：") + 1).startsWith(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date())));
        AppStartTest.saveScreen(camera, "camera");
        // The title shows whole, and no two controls of the top bar overlap.
        TextView title = camera.findViewById(R.id.camera).findViewById(R.id.name_text);
        // The title's height must be at least its laid-out text height plus its padding, so no
        // line of the title is cut off.
        assertTrue(title.getHeight() >= title.getLayout().getHeight() + title.getTotalPaddingTop() + title.getTotalPaddingBottom());
        int[] bar = {R.id.back_img, R.id.flash_img, R.id.function_img, R.id.sync_rela, R.id.watermark_switchButton};
        // Checks each pair of the five bar controls once, ten pairs in all, for overlapping screen
        // rectangles.
        for (int i = 0; i < bar.length; i++) {
            for (int j = i + 1; j < bar.length; j++) {
                assertFalse(Rect.intersects(onScreen(camera.findViewById(bar[i])), onScreen(camera.findViewById(bar[j]))));
            }
        }

        // The album button opens the local album.
        camera.findViewById(R.id.local_picture_rela).performClick();
        // The Intent started by the album button is built into MyPhotoActivity and set up.
        MyPhotoActivity album = Robolectric.buildActivity(MyPhotoActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The album's watermark tab label must be among the shown texts.
        assertTrue(texts(album.getWindow().getDecorView()).contains(album.getString(R.string.album_tab_watermark)));
        AppStartTest.saveScreen(album, "album");
    }

    @Test
    public void aTemplateWithAnUnreadableOptionStillLetsTheWatermarkShow() throws Exception {
        // An enterprise template made elsewhere, with text where its time row's format number goes.
        ConfigModel row = new ConfigModel();
        row.setConfigCode("shotTime");
        row.setTitle("拍摄时间");
        row.setType(1);
        row.setContent("yyyy.MM.dd");
        row.setContentType("content");
        SaveModel model = new SaveModel();
        model.setTemplateName("外部水印");
        model.setConfigList(Collections.singletonList(row));
        OkHttpClient client = new OkHttpClient();
        // The template is saved on the backend before the camera opens, so it is part of the list
        // the camera loads; the id returned under data is used to delete it afterwards.
        String id = NetWorkUtilTest.call(cb -> NetWorkUtil.saveWaterMarkSubmit(BackendServer.TOKEN, model, client, cb)).getString("data");
        try {
            View screen = openFromJs(0).get().getWindow().getDecorView();
            // Waits for the time label, then checks that the other rows of 工程记录 still show.
            runUntil(() -> texts(screen).contains("拍摄时间："));
            assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("工程记录", "拍摄时间：", "拍摄地点：", "天气：")));
        } finally {
            // Deleted in finally, so later tests see the usual template list even when this one
            // fails.
            NetWorkUtilTest.call(cb -> NetWorkUtil.postDeleteWaterMark(BackendServer.TOKEN, id, client, cb));
        }
    }

    @Test
    public void anExpiredLoginShowsTheNetErrorDialogAndNoWatermark() throws Exception {
        // "expired-token" is a token the backend refuses.
        CustomCamera camera = openFromJs(0, "expired-token").get();
        // Polls until some dialog has been created.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The server answers 600 to every list, so the watermark is never set up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请检查网络后重试",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // With no template set up, the time row never appears.
        assertFalse(texts(camera.getWindow().getDecorView()).contains("拍摄时间："));
    }
}
