/*
 * Drives the camera screen through whole captures under Robolectric, from opening it the way the
 * JS side does to checking what lands in the DCIM folder, in the watermark records file, in the
 * team album and in the event sent back to JS. Each test opens the camera with openSyncingToP1,
 * shoots or records with the helpers below, then plays the editor or video preview by building
 * that activity from the intent the camera started and handing its result back with receiveResult.
 * Saving and syncing run asynchronously, so assertions wait behind runUntil polls. Preferences,
 * the DCIM folder, the records file and the shadow broadcast list are shared state, so any
 * preference a test needs is written before the camera opens.
 */
package com.allenex.camera.engineeringcamera;

import static com.allenex.camera.engineeringcamera.CustomCameraTest.openFromJs;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.runUntil;
import static com.allenex.camera.engineeringcamera.CustomCameraTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.BackendServer;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.editimage.IMGEditActivity;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtilTest;
import com.allenex.location.LocationModuleTest;
import com.allenex.util.FileUtil;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.DeviceFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * B2-B4: a photo, a double photo and a video taken in the camera opened from JS, on a phone-sized
 * screen. The device's frames and recording come from DeviceFrames; from the CameraListener on,
 * everything is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class, qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCaptureTest {

    /** Opens the camera with p1 (滨江大桥工程) as the sync project, as the sync popup stores it. */
    private static CustomCamera openSyncingToP1(int isEntranceFromMain) throws Exception {
        // Both the storage pinning and the stored sync project are set before openFromJs, because
        // the test relies on the camera finding p1 already stored; commit() writes synchronously,
        // so nothing is still pending when the activity starts.
        CustomCameraTest.pinStorage();
        RuntimeEnvironment.getApplication().getSharedPreferences("my_watermark", Context.MODE_PRIVATE)
                .edit().putString("syncProjectId", "p1").commit();
        CustomCamera camera = openFromJs(isEntranceFromMain).get();
        TextView badge = camera.findViewById(R.id.sync_text);
        // The camera counts as ready only once the sync badge reads "1" and some view text
        // contains 工程记录. Shooting earlier could race the sync setup.
        runUntil(() -> "1".equals(badge.getText().toString())
                && String.join("|", texts(camera.getWindow().getDecorView())).contains("工程记录"));
        // Drains main-looper work still posted after the ready state, so the first click starts
        // from an idle screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return camera;
    }

    /** The capture button, then the frame the device hands over after the 250 ms capture delay. */
    private static void shoot(CustomCamera camera) {
        camera.findViewById(R.id.captureImage).performClick();
        // 300 ms covers the 250 ms capture delay with a 50 ms margin. The frame is handed over
        // only after that, matching the order in which the camera expects it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        DeviceFrames.pictureSnapshot(camera.findViewById(R.id.camera));
    }

    /**
     * In double photo the camera, once the first frame is saved (and scanned), hides the watermark
     * and asks for a second frame: the clean copy.
     */
    private static void shootTwice(CustomCamera camera) throws Exception {
        // The baseline is taken before shooting, so the wait below ends on a new scan broadcast,
        // that is, once the first frame has been saved. It does not end on scans from earlier
        // shots.
        long scans = scans();
        shoot(camera);
        runUntil(() -> scans() > scans);
        // The second frame is handed over only after that scan. Sent sooner, it would arrive
        // before the camera has asked for the clean copy.
        DeviceFrames.pictureSnapshot(camera.findViewById(R.id.camera));
    }

    private static long scans() {
        // The shadow keeps every broadcast sent since the application started, so this count only
        // grows and is useful only against a baseline.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())).count();
    }

    /** SettingActivity's 双拍 (isWaterMark) on. */
    private static void doublePhotoOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CameraSetting", Context.MODE_PRIVATE)
                .edit().putBoolean("isWaterMark", true).commit();
    }

    /** The next activity the camera starts for the given screen (the permission pages before it are passed over). */
    private static Intent started(CustomCamera camera, Class<? extends Activity> screen) throws Exception {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        runUntil(() -> {
            // Drains the queue of started activities. Intents for other screens are consumed and
            // dropped, and the loop stops at the first match, so a later call sees only activities
            // started after it.
            for (Intent next; found[0] == null && (next = shadowOf(camera).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(screen.getSimpleName() + " was not started", found[0]);
        return found[0];
    }

    /** The editor the camera opened, its done (or cancel) button, and its result back to the camera. */
    private static void edit(CustomCamera camera, int button) throws Exception {
        Intent edit = started(camera, IMGEditActivity.class);
        // Built from the exact intent the camera sent, so the editor gets the same extras, such as
        // IMAGE_URI.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        editor.findViewById(button).performClick();
        // Delivers the editor's result code and data to the camera as an activity result. Without
        // this step the camera never learns whether the edit was done or cancelled.
        shadowOf(camera).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The strip to 视频, the record button, a recording of 3.2 s, the button again. */
    private static File record(CustomCamera camera) throws Exception {
        File video = startRecording(camera);
        // Registers a 3200 ms duration for the video's path before the stop click, so anything
        // reading this file's metadata sees the same 3.2 s the looper is then advanced by.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3200");
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.video_start_rela).performClick();
        return video;
    }

    /** The strip to 视频 and the record button: the recording runs. */
    private static File startRecording(CustomCamera camera) throws Exception {
        CameraView cameraView = camera.findViewById(R.id.camera);
        RecyclerView strip = camera.findViewById(R.id.bottom_switch_recy);
        // Only children currently laid out are counted by getChildCount, so the 视频 entry must be
        // on screen for the mode switch to happen.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (texts(strip.getChildAt(i)).contains("视频")) {
                strip.getChildAt(i).findViewById(R.id.rela).performClick();
            }
        }
        // Lets the mode switch settle before the record button is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        camera.findViewById(R.id.video_start_rela).performClick();
        // Takes the first .mp4 in the DCIM folder right after the record click, so the test relies
        // on exactly one video file existing there at this point. With none, indexing [0] throws.
        File video = dcim(".mp4")[0];
        DeviceFrames.recording(cameraView, video);
        return video;
    }

    /** The preview the camera opened after the recording, its confirm (or retake) button, and its result back. */
    private static void preview(CustomCamera camera, int button) throws Exception {
        Intent preview = started(camera, VideoPreViewActivity.class);
        VideoPreViewActivity previewer = Robolectric.buildActivity(VideoPreViewActivity.class, preview).setup().get();
        previewer.findViewById(button).performClick();
        shadowOf(camera).receiveResult(preview, shadowOf(previewer).getResultCode(), shadowOf(previewer).getResultIntent());
    }

    /** The one event the JS side got: "SendBackHelper" and its data. */
    private static Map<String, Object> sentBack() {
        ReactContext js = MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
        // Exactly one event is required, so a duplicate send back fails the test. Each entry holds
        // the event name at [0] and its payload at [1].
        assertEquals(1, js.events.size());
        assertEquals("SendBackHelper", js.events.get(0)[0]);
        return ((WritableMap) js.events.get(0)[1]).toHashMap();
    }

    /** Pixels of the photo that are not the preview's scene: the watermark drawn in. */
    private static int watermarkPixels(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, about one sixteenth of the pixels, so counts are
        // of sampled pixels. A result over 100 means roughly 1600 or more full-size pixels.
        options.inSampleSize = 4;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        int count = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                int p = photo.getPixel(x, y);
                // A pixel counts when its red, green and blue distances from the scene colour sum
                // to more than 60. For example, 30 off in red plus 31 in green gives 61 and
                // counts; 20 off in each channel gives exactly 60 and does not.
                if (Math.abs(Color.red(p) - Color.red(DeviceFrames.SCENE)) + Math.abs(Color.green(p) - Color.green(DeviceFrames.SCENE))
                        + Math.abs(Color.blue(p) - Color.blue(DeviceFrames.SCENE)) > 60) {
                    count++;
                }
            }
        }
        return count;
    }

    private static String records() {
        String records = FileUtils.readFile("watermark_photo_json.txt");
        // A missing records file becomes "", so contains and split still work and the cancel test
        // can compare against "".
        return records == null ? "" : records;
    }

    private static String teamAlbum(String projectId) throws Exception {
        // Asks the backend for p1's team album with the same token and network utility the app
        // uses, and returns the response body as a string.
        return NetWorkUtilTest.body(cb -> NetWorkUtil.getTeamPhotograph(BackendServer.TOKEN, projectId, new OkHttpClient(), cb));
    }

    private static File[] dcim(String suffix) {
        // listFiles gives null when the folder does not exist, so callers get an empty array
        // instead.
        File[] files = new File(FileUtils.DCIMCamera_PATH).listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void photoIsConfirmedSavedAndSynced() throws Exception {
        CustomCamera camera = openSyncingToP1(0);

        shoot(camera);
        edit(camera, R.id.tv_done);
        // The test treats an attachPath key in the records file as the point where syncing has
        // finished.
        runUntil(() -> records().contains("attachPath"));

        File[] photos = dcim(".png");
        assertEquals(1, photos.length);
        assertTrue(watermarkPixels(photos[0].getPath()) > 100);
        assertTrue(records().contains("\"localPath\":\"" + photos[0].getPath() + "\""));
        // The album lists the file under docFile/t1/ plus its name. Its JSON has a space after the
        // colon, unlike the records file.
        assertTrue(teamAlbum("p1").contains("\"attachPath\": \"docFile/t1/" + photos[0].getName() + "\""));
        // With entrance 0 the camera stays open and its bottom controls come back.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.bottom_switch_rela).getVisibility());
    }

    @Test
    public void photoFromJsIsSentBackAndTheCameraCloses() throws Exception {
        CustomCamera camera = openSyncingToP1(1);

        shoot(camera);
        edit(camera, R.id.tv_done);

        File photo = dcim(".png")[0];
        Map<String, Object> sent = sentBack();
        // 0 marks a photo here, while the video test below expects 1.
        assertEquals(0, sent.get("type"));
        assertTrue(sent.containsKey("address"));
        assertEquals(photo.getPath(), sent.get("path"));
        assertEquals(FileUtil.fileToBase64(photo.getPath()), sent.get("object"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void doublePhotoSavesAndSyncsBothCopies() throws Exception {
        doublePhotoOn();
        CustomCamera camera = openSyncingToP1(0);

        shootTwice(camera);
        edit(camera, R.id.tv_done);
        // Two attachPath occurrences split the text into 3 pieces: "a attachPath b attachPath c"
        // gives ["a ", " b ", " c"].
        runUntil(() -> records().split("attachPath").length == 3);

        File[] photos = dcim(".png");
        assertEquals(2, photos.length);
        String team = teamAlbum("p1");
        for (File photo : photos) {
            assertTrue(records().contains("\"localPath\":\"" + photo.getPath() + "\""));
            assertTrue(team.contains("\"attachPath\": \"docFile/t1/" + photo.getName() + "\""));
        }
        // listFiles gives no order, so the checks only require that one copy carries the watermark
        // and the other has none, whichever is which.
        assertTrue(watermarkPixels(photos[0].getPath()) + watermarkPixels(photos[1].getPath()) > 100);
        assertTrue(watermarkPixels(photos[0].getPath()) == 0 || watermarkPixels(photos[1].getPath()) == 0);
    }

    @Test
    public void videoIsPreviewedSavedAndSynced() throws Exception {
        CustomCamera camera = openSyncingToP1(0);
        File video = record(camera);

        preview(camera, R.id.confirm_text);
        runUntil(() -> records().contains("attachPath"));

        assertTrue(records().contains("\"localPath\":\"" + video.getPath() + "\""));
        assertTrue(records().contains("\"fileType\":\"mp4\""));
        assertTrue(teamAlbum("p1").contains("\"attachPath\": \"docFile/t1/" + video.getName() + "\""));
    }

    @Test
    public void videoFromJsIsSentBack() throws Exception {
        CustomCamera camera = openSyncingToP1(1);
        File video = record(camera);

        preview(camera, R.id.confirm_text);

        Map<String, Object> sent = sentBack();
        assertEquals(1, sent.get("type"));
        assertTrue(sent.containsKey("address"));
        assertEquals(video.getPath(), sent.get("path"));
        assertEquals(FileUtil.fileToBase64(video.getPath()), sent.get("object"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void withoutConfirmThePhotoIsSyncedWithoutTheEditor() throws Exception {
        // SettingActivity's 拍照确认 off.
        RuntimeEnvironment.getApplication().getSharedPreferences("CameraSetting", Context.MODE_PRIVATE)
                .edit().putBoolean("isPhotoConfirm", false).commit();
        CustomCamera camera = openSyncingToP1(0);

        shoot(camera);
        runUntil(() -> records().contains("attachPath"));
        // Extra idle time lets the progress overlay's hiding run before the visibility checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(records().contains("\"localPath\":\"" + dcim(".png")[0].getPath() + "\""));
        assertEquals(View.GONE, camera.findViewById(R.id.catptrue_photo_progress_rela).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.bottom_switch_rela).getVisibility());
    }

    @Test
    public void cancellingTheEditorDiscardsBothCopies() throws Exception {
        doublePhotoOn();
        CustomCamera camera = openSyncingToP1(0);

        shootTwice(camera);
        // Waits until both PNGs exist before cancelling, so the later count of zero shows they
        // were deleted rather than never written.
        runUntil(() -> dcim(".png").length == 2);
        edit(camera, R.id.tv_cancel);
        // Three seconds of looper time let the deletion and control restore finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(0, dcim(".png").length);
        assertEquals("", records());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.bottom_switch_rela).getVisibility());
    }

    @Test
    public void doublePhotoWithTheWatermarkSwitchedOff() throws Exception {
        doublePhotoOn();
        CustomCamera camera = openSyncingToP1(0);
        View watermarkSwitch = camera.findViewById(R.id.watermark_switchButton);

        // Switched off before shooting. The helper still waits for the scan and sends a second
        // frame; the assertions then look only at the first PNG listed and expect it to carry no
        // watermark.
        watermarkSwitch.performClick();
        shootTwice(camera);
        edit(camera, R.id.tv_done);
        runUntil(() -> records().contains("attachPath"));
        File clean = dcim(".png")[0];
        assertEquals(0, watermarkPixels(clean.getPath()));
        assertTrue(records().contains("\"localPath\":\"" + clean.getPath() + "\""));

        // With the watermark back on, the next shot is a double photo again.
        watermarkSwitch.performClick();
        shootTwice(camera);
        Intent edit = started(camera, IMGEditActivity.class);
        // IMAGE_URI holds a decodable file path, which proves the photo headed for the editor
        // carries the watermark again.
        assertTrue(watermarkPixels(edit.getStringExtra("IMAGE_URI")) > 100);
    }

    @Test
    public void aRecordingEndedByItsTimeLimitGivesTheControlsBack() throws Exception {
        CustomCamera camera = openSyncingToP1(0);
        startRecording(camera);
        // Advances the same 3.2 s a normal recording would run before the device stops it on its
        // own.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);

        DeviceFrames.recordingReachesItsLimit(camera.findViewById(R.id.camera));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(View.GONE, camera.findViewById(R.id.top_rela_video).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.bottom_switch_rela).getVisibility());
        // The timer must read 00:00 after a limit stop, not the elapsed time.
        assertEquals("00:00", ((TextView) camera.findViewById(R.id.timerView)).getText().toString());
    }

    @Test
    public void retakingTheVideoDeletesIt() throws Exception {
        CustomCamera camera = openSyncingToP1(0);
        File video = record(camera);

        preview(camera, R.id.retake_text);

        // The retake button must remove the recorded file from disk.
        assertFalse(video.exists());
    }
}
