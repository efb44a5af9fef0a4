/* Test stand-in for a camera device (Robolectric has none): the frames CameraView would be given. */
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraBaseEngine;
import com.otaliastudios.cameraview.overlay.Overlay;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.video.DeviceRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

/**
 * What a device's camera would hand the CameraView after takePictureSnapshot / takeVideoSnapshot,
 * which Robolectric's Camera1 (no GL) cannot produce: a preview frame with the snapshot overlays
 * drawn in, as the library's snapshot recorder draws them, and a recorded file. Both go out
 * through the view's own engine callbacks, so the app's CameraListener receives them as on a device.
 */
public final class DeviceFrames {
    /** The preview's colour in the stand-in frame. */
    public static final int SCENE = Color.rgb(90, 140, 200);

    private DeviceFrames() {
    }

    public static void pictureSnapshot(CameraView view) {
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(SCENE);
        view.mOverlayLayout.drawOn(Overlay.Target.PICTURE_SNAPSHOT, canvas);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.isSnapshot = true;
        stub.facing = Facing.BACK;
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(frame.getWidth(), frame.getHeight());
        stub.data = jpeg.toByteArray();
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }

    /**
     * The recording that takeVideoSnapshot(file, ...) started: from now on the view reports that it
     * is taking a video, and its stopVideo() ends it with the file written and onVideoTaken.
     */
    public static void recording(CameraView view, File file) throws Exception {
        CameraBaseEngine engine = engine(view);
        VideoResult.Stub stub = new VideoResult.Stub();
        stub.isSnapshot = true;
        stub.facing = Facing.BACK;
        stub.size = new Size(view.getWidth(), view.getHeight());
        stub.file = file;
        stub.endReason = VideoResult.REASON_USER;
        DeviceRecorder recorder = new DeviceRecorder(engine);
        recorder.start(stub);
        recorderField().set(engine, recorder);
    }

    /** The recording reaching its maximum duration: it ends by itself, with the file written and onVideoTaken. */
    public static void recordingReachesItsLimit(CameraView view) throws Exception {
        ((DeviceRecorder) recorderField().get(engine(view))).reachMaxDuration();
    }

    private static CameraBaseEngine engine(CameraView view) throws Exception {
        Field engineField = CameraView.class.getDeclaredField("mCameraEngine");
        engineField.setAccessible(true);
        return (CameraBaseEngine) engineField.get(view);
    }

    private static Field recorderField() throws Exception {
        Field recorderField = CameraBaseEngine.class.getDeclaredField("mVideoRecorder");
        recorderField.setAccessible(true);
        return recorderField;
    }
}
