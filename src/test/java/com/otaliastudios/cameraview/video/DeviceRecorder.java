/* Test stand-in for a camera device (Robolectric has none): the recorder behind takeVideoSnapshot. */
package com.otaliastudios.cameraview.video;

import com.otaliastudios.cameraview.VideoResult;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the library's snapshot recorder, which needs GL and an encoder that Robolectric
 * lacks: while started the engine reports a recording, and on stop it writes the recorded bytes
 * into the result's file and hands the result back through the engine, as the real recorder does.
 */
public class DeviceRecorder extends VideoRecorder {
    public DeviceRecorder(VideoResultListener engine) {
        super(engine);
    }

    @Override
    protected void onStart() {
        dispatchVideoRecordingStart();
    }

    @Override
    protected void onStop(boolean isCameraShutdown) {
        try (FileOutputStream out = new FileOutputStream(mResult.file)) {
            out.write(new byte[4096]);
        } catch (IOException e) {
            mError = e;
            mResult = null;
        }
        dispatchVideoRecordingEnd();
        dispatchResult();
    }

    /** Ends the recording without a stopVideo(), as the library's recorder does at the maximum duration. */
    public void reachMaxDuration() {
        mResult.endReason = VideoResult.REASON_MAX_DURATION_REACHED;
        stop(false);
    }
}
