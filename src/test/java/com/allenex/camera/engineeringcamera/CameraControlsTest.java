/*
 * Robolectric tests open the camera through CustomCameraTest.openFromJs and use it as a user
 * would: they click the flash, function, zoom, frame, photo/video, facing, filter and watermark
 * controls and then check CameraView's state, view visibility and the icons shown. DeviceCamera
 * widens the shadow camera's parameters so that zoom and torch have values to act on. settle gives
 * CameraView's engine thread real time and then drains the main looper after each change. The
 * settings test walks SettingActivity and its sub-screens with started and returnTo, which pass
 * result intents between activities the way the system would. It then checks the "CameraSetting"
 * preferences and what a reopened camera reads back from them.
 */
package com.allenex.camera.engineeringcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.location.LocationModuleTest;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.filter.NoFilter;
import com.otaliastudios.cameraview.filters.BlackAndWhiteFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The camera's controls (B5) and its settings screens (B10), used as a user does in the camera
 * opened from JS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LocationModuleTest.DeviceGeocoder.class, CameraControlsTest.DeviceCamera.class}, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraControlsTest {
    /** The device's camera: besides Robolectric's defaults it can zoom and has a torch. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Starts from the default shadow parameters and adds zoom support with a maximum index of
         * 10, one ratio for each index 0 to 10 (eleven values from 100 to 1000), and a flash mode
         * list that includes torch; the Flash.TORCH and zoom assertions below depend on these
         * keys.
         */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "10");
            parameters.set("zoom-ratios", "100,120,140,160,180,200,250,300,400,600,1000");
            parameters.set("flash-mode-values", "off,auto,on,torch");
            return parameters;
        }
    }

    /** Lets CameraView's engine thread apply a change, then runs the camera's 1 s overlay timers. */
    private static void settle() throws InterruptedException {
        // Each of the ten rounds sleeps 30 ms of real time so the engine thread can work (about
        // 300 ms in all), then runs whatever it posted to the main thread. A single idle could run
        // before the engine has posted anything. The last step advances the looper clock 1100 ms,
        // which is past the 1 s timers.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /** A finger tap, for the views that listen to touches rather than clicks. */
    private static void tap(View view) {
        // The down and up events are 50 ms apart at (5, 5) in the view's own coordinates, so they
        // land inside any view that is at least 6 px wide and tall. The 1 s idle runs the handlers
        // the touch posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // Returns the resource id that the ImageView's current drawable was inflated from, as the
    // shadow recorded it, so assertions can compare it directly with R.mipmap ids.
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Depth-first, pre-order search that checks the root itself first. It returns the first view
    // of the given type and null when the tree has none.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The live watermark overlay, once the camera has put it over the preview. */
    private static CustomWaterMarksView liveWaterMark(Activity camera) throws InterruptedException {
        // Polls until an overlay exists and is VISIBLE, then searches the tree again. Because find
        // returns the first match, the result is the same view that passed the check.
        CustomCameraTest.runUntil(() -> {
            CustomWaterMarksView view = find(camera.getWindow().getDecorView(), CustomWaterMarksView.class);
            return view != null && view.getVisibility() == View.VISIBLE;
        });
        return find(camera.getWindow().getDecorView(), CustomWaterMarksView.class);
    }

    // Only children the strip has currently attached are searched, and only visible labels count.
    // contentEquals compares by content, so styled CharSequence text still matches. A missing
    // label fails the test with its text in the message.
    private static TextView label(RecyclerView strip, String text) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView label = strip.getChildAt(i).findViewById(R.id.text);
            if (label.getVisibility() == View.VISIBLE && text.contentEquals(label.getText())) {
                return label;
            }
        }
        throw new AssertionError("no label " + text);
    }

    @Test
    public void flashTimerZoomAndFunctionPanel() throws Exception {
        // openFromJs returns a controller, and get() gives the camera activity it set up.
        CustomCamera camera = CustomCameraTest.openFromJs(0).get();
        CameraView cameraView = camera.findViewById(R.id.camera);
        View flashPanel = camera.findViewById(R.id.flash_lin);
        View functionPanel = camera.findViewById(R.id.function_lin);

        camera.findViewById(R.id.flash_img).performClick();
        assertEquals(View.VISIBLE, flashPanel.getVisibility());
        // Each pair holds a row of the flash panel and the icon that flash_img should show after
        // that row is clicked. flashes gives the CameraView flash expected for the same row, in
        // the same order. For example, the third row, flash_item_lin, expects TORCH, which exists
        // only because DeviceCamera lists it, and the night row expects AUTO.
        int[][] rows = {{R.id.flash_on_lin, R.mipmap.flash_on}, {R.id.flash_auto_lin, R.mipmap.flash_auto},
                {R.id.flash_item_lin, R.mipmap.flash}, {R.id.flash_night_lin, R.mipmap.flash_night}, {R.id.flash_off_lin, R.mipmap.flash_off}};
        Flash[] flashes = {Flash.ON, Flash.AUTO, Flash.TORCH, Flash.AUTO, Flash.OFF};
        for (int i = 0; i < rows.length; i++) {
            camera.findViewById(rows[i][0]).performClick();
            settle();
            assertEquals(flashes[i], cameraView.getFlash());
            assertEquals(rows[i][1], icon(camera, R.id.flash_img));
        }
        // The loop ends on the "off" row, so the test expects that row's text to be white and the
        // "on" row's text to be black.
        assertEquals(Color.WHITE, ((TextView) camera.findViewById(R.id.flash_off_text)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) camera.findViewById(R.id.flash_on_text)).getCurrentTextColor());

        // The function panel replaces the flash panel; the delay button in it cycles 0, 5, 10 s.
        camera.findViewById(R.id.function_img).performClick();
        assertEquals(View.VISIBLE, functionPanel.getVisibility());
        assertEquals(View.GONE, flashPanel.getVisibility());
        TextView delay = camera.findViewById(R.id.delay_text);
        // Each click moves the label one step: 5秒, then 10秒, then back to 延迟拍照, the label for no
        // delay.
        for (String text : new String[]{"5秒", "10秒", "延迟拍照"}) {
            camera.findViewById(R.id.camera_delay_lin).performClick();
            assertEquals(text, delay.getText().toString());
        }
        camera.findViewById(R.id.function_img).performClick();
        assertEquals(View.GONE, functionPanel.getVisibility());

        tap(camera.findViewById(R.id.rela_2x));
        settle();
        // CameraView zoom runs from 0 to 1. The test expects 0.1 after the 2x button, 1 after 10x
        // and 0 after 1x, with a tolerance of 0.001. The 2x badge shows only while 2x is chosen.
        assertEquals(0.1f, cameraView.getZoom(), 0.001f);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rela_zoom_2x).getVisibility());
        tap(camera.findViewById(R.id.rela_10x));
        settle();
        assertEquals(1f, cameraView.getZoom(), 0.001f);
        assertEquals(View.GONE, camera.findViewById(R.id.rela_zoom_2x).getVisibility());
        tap(camera.findViewById(R.id.rela_1x));
        settle();
        assertEquals(0f, cameraView.getZoom(), 0.001f);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rela_zoom_1x).getVisibility());
    }

    @Test
    public void frameRatioAndPhotoVideoStrip() throws Exception {
        CustomCamera camera = CustomCameraTest.openFromJs(0).get();
        settle();
        CameraView cameraView = camera.findViewById(R.id.camera);
        Point screen = new Point();
        camera.getWindowManager().getDefaultDisplay().getSize(screen);
        // The preview opens in 4:3, so its initial height is kept as the 4:3 height. The 9:16
        // height is the screen height minus 105 dp converted to pixels with the display density.
        int height43 = cameraView.getLayoutParams().height;
        int height916 = screen.y - Math.round(105 * camera.getResources().getDisplayMetrics().density);
        View square = camera.findViewById(R.id.view);

        // 画幅 cycles 4:3 -> 9:16 -> 1:1 -> 4:3 and resizes the preview.
        int[][] frames = {{height916, R.mipmap.frame_916, View.GONE}, {screen.x, R.mipmap.frame_11, View.VISIBLE}, {height43, R.mipmap.frame_34, View.GONE}};
        for (int[] frame : frames) {
            camera.findViewById(R.id.frame_lin).performClick();
            settle();
            assertEquals(frame[0], cameraView.getLayoutParams().height);
            assertEquals(screen.x, cameraView.getLayoutParams().width);
            assertEquals(frame[1], icon(camera, R.id.frame_img));
            assertEquals(frame[2], square.getVisibility());
        }

        // The strip opens on 照片; 视频 turns the camera to video, 照片 back to the photo frame.
        RecyclerView strip = camera.findViewById(R.id.bottom_switch_recy);
        // The selected label is black, and the camera starts in picture mode.
        assertEquals(Color.BLACK, label(strip, "照片").getCurrentTextColor());
        assertEquals(Mode.PICTURE, cameraView.getMode());
        ((View) label(strip, "视频").getParent()).performClick();
        settle();
        assertEquals(Mode.VIDEO, cameraView.getMode());
        assertEquals(Color.BLACK, label(strip, "视频").getCurrentTextColor());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.video_start_rela).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.picture_take_rela).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.flash_img).getVisibility());
        // In video mode the preview takes the 9:16 height, even though the frame cycle above ended
        // on 4:3. Returning to photo restores the 4:3 height.
        assertEquals(height916, cameraView.getLayoutParams().height);
        ((View) label(strip, "照片").getParent()).performClick();
        settle();
        assertEquals(Mode.PICTURE, cameraView.getMode());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.picture_take_rela).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.video_start_rela).getVisibility());
        assertEquals(height43, cameraView.getLayoutParams().height);
    }

    @Test
    public void facingFilterAndWatermarkSwitch() throws Exception {
        // Registers a front camera as id 1, with 1280x720 H.264 profiles for the high, 720p and
        // low qualities. Switching facing then has a second camera to open, along with recording
        // profiles for it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int quality : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_LOW}) {
            ShadowCamcorderProfile.addProfile(1, quality, ShadowCamcorderProfile.createProfile(0, quality, MediaRecorder.OutputFormat.MPEG_4,
                    MediaRecorder.VideoEncoder.H264, 2000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        CustomCamera camera = CustomCameraTest.openFromJs(0).get();
        CameraView cameraView = camera.findViewById(R.id.camera);
        // The overlay is captured once, and the same instance is checked at the end after the
        // facing switches.
        CustomWaterMarksView waterMark = liveWaterMark(camera);

        camera.findViewById(R.id.camera_switch_rela).performClick();
        settle();
        assertEquals(Facing.FRONT, cameraView.getFacing());
        assertTrue(cameraView.isOpened());
        // Besides CameraView's facing, the id of the device camera actually opened is checked: 1
        // for front and 0 for back.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.camera_switch_rela).performClick();
        settle();
        assertEquals(Facing.BACK, cameraView.getFacing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // 滤镜 opens the filter strip in place of the bottom bar; 对比 shows the unfiltered preview while held.
        camera.findViewById(R.id.function_img).performClick();
        // The function panel is opened first, then its 滤镜 entry. One idle is enough here because
        // filters are not applied on the engine thread.
        camera.findViewById(R.id.filter_lin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.bottom_filter_rela).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.rela_bottom).getVisibility());
        RecyclerView filters = camera.findViewById(R.id.filter_recy);
        // The fourth child of the filter strip (index 3) is labelled 推荐3, and choosing it sets a
        // BlackAndWhiteFilter.
        assertEquals("推荐3", ((TextView) filters.getChildAt(3).findViewById(R.id.filter_name_text)).getText().toString());
        filters.getChildAt(3).findViewById(R.id.filter_item_rela).performClick();
        assertTrue(cameraView.getFilter() instanceof BlackAndWhiteFilter);
        View compare = camera.findViewById(R.id.compared_lin);
        // No looper idle runs between these events, so the swap to NoFilter on down and back on up
        // happens within the touch dispatch itself.
        long now = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(cameraView.getFilter() instanceof NoFilter);
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(cameraView.getFilter() instanceof BlackAndWhiteFilter);
        camera.findViewById(R.id.close_bottom_filter_img).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.bottom_filter_rela).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rela_bottom).getVisibility());

        CompoundButton waterMarkSwitch = camera.findViewById(R.id.watermark_switchButton);
        // The switch starts checked: the first click unchecks it and hides the overlay, and the
        // second shows the overlay again.
        waterMarkSwitch.performClick();
        assertFalse(waterMarkSwitch.isChecked());
        assertEquals(View.GONE, waterMark.getVisibility());
        waterMarkSwitch.performClick();
        assertEquals(View.VISIBLE, waterMark.getVisibility());
    }

    /** Builds the screen the caller started for a result and checks which one it is. */
    private static <T extends Activity> T started(Activity caller, Class<T> type, int requestCode) {
        // Each call takes the next queued start-for-result from the caller, so calls must follow
        // the order in which screens were launched. The target is then built with its launch
        // intent and taken through setup, which creates, starts and resumes it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnTo(Activity caller, Activity finished) {
        // The finished screen must already be finishing. Its result code and intent are then
        // delivered to the caller's onActivityResult with the launch intent used as the request.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void settingsAreStoredAndReadBackByTheCamera() throws Exception {
        // The device has an accelerometer, so CameraView reports how the phone is held.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        CustomCamera camera = CustomCameraTest.openFromJs(0).get();
        CustomWaterMarksView waterMark = liveWaterMark(camera);

        camera.findViewById(R.id.function_img).performClick();
        camera.findViewById(R.id.setting_lin).performClick();
        // Each started call checks the request code the screen was launched with: 103 for
        // settings, 107 for resolution and 108 for watermark direction.
        SettingActivity setting = started(camera, SettingActivity.class, 103);

        setting.findViewById(R.id.resolving_rela).performClick();
        ResolutionSettingActivity resolution = started(setting, ResolutionSettingActivity.class, 107);
        // Picks the lower resolution and leaves with back. The size text is read later from this
        // finished screen's lower_sub view.
        resolution.findViewById(R.id.lower_rela).performClick();
        resolution.findViewById(R.id.back).performClick();
        returnTo(setting, resolution);

        setting.findViewById(R.id.waterMark_direction_rela).performClick();
        WaterMarkDirectionActivity direction = started(setting, WaterMarkDirectionActivity.class, 108);
        direction.findViewById(R.id.horizontal_rela).performClick();
        direction.findViewById(R.id.back).performClick();
        returnTo(setting, direction);

        String lowSize = ((TextView) resolution.findViewById(R.id.lower_sub)).getText().toString();
        // After both results come back, the settings screen shows the chosen size and 横向水印.
        assertTrue(CustomCameraTest.texts(setting.getWindow().getDecorView()).containsAll(Arrays.asList(lowSize, "横向水印")));
        // The three taps turn photo confirmation off, the watermark switch on and the reference
        // grid on. The grid setting is read back below as Grid.DRAW_3X3.
        tap(setting.findViewById(R.id.photo_comfig_button));
        tap(setting.findViewById(R.id.watermark_switch_button));
        tap(setting.findViewById(R.id.reference_switch_button));
        setting.findViewById(R.id.close_img).performClick();
        returnTo(camera, setting);

        SharedPreferences stored = camera.getSharedPreferences("CameraSetting", Context.MODE_PRIVATE);
        // Each default is the opposite of the expected value, so a key that was never written
        // fails its assertion. Here resolution_selected is 1, orientationSelected is 2,
        // isPhotoConfirm is false and isWaterMark is true.
        assertEquals(1, stored.getInt("resolution_selected", -1));
        assertEquals(2, stored.getInt("orientationSelected", -1));
        assertFalse(stored.getBoolean("isPhotoConfirm", true));
        assertTrue(stored.getBoolean("isWaterMark", false));

        // Read back: the grid, the horizontal watermark, and no "正在生成照片" overlay after the
        // shutter once photo confirmation is off.
        CameraView cameraView = camera.findViewById(R.id.camera);
        assertEquals(Grid.DRAW_3X3, cameraView.getGrid());
        // The horizontal watermark choice shows as a rotation of 90 degrees.
        assertEquals(90f, waterMark.getRotation(), 0f);
        camera.findViewById(R.id.captureImage).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the shutter's 250 ms + 800 ms steps
        assertEquals(View.GONE, camera.findViewById(R.id.catptrue_photo_progress_rela).getVisibility());

        // Reopened, the camera turns the watermark as soon as it learns how the phone is held.
        camera.onBackPressed();
        CustomCamera again = CustomCameraTest.openFromJs(0).get();
        CustomWaterMarksView againMark = liveWaterMark(again);
        // A single reading of 9.8 on the y axis is enough for the reopened camera to rotate its
        // overlay to 90 degrees, and the grid also comes back from preferences.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        ShadowLooper.idleMainLooper();
        assertEquals(90f, againMark.getRotation(), 0f);
        assertEquals(Grid.DRAW_3X3, ((CameraView) again.findViewById(R.id.camera)).getGrid());
    }
}
