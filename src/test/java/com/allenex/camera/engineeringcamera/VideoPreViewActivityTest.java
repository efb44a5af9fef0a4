package com.allenex.camera.engineeringcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.allenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/** The recorded video's preview: confirming hands the path and duration back to the camera (request 3035). */
@RunWith(RobolectricTestRunner.class)
public class VideoPreViewActivityTest {

    @Test
    public void confirmReturnsPathAndDuration() throws Exception {
        File video = File.createTempFile("1700000000000", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3200");
        // The intent CameraViewController.onVideoTaken builds.
        Intent previewIntent = new Intent(RuntimeEnvironment.getApplication(), VideoPreViewActivity.class);
        previewIntent.putExtra("path", video.getPath());
        VideoPreViewActivity activity = Robolectric.buildActivity(VideoPreViewActivity.class, previewIntent).setup().get();

        activity.findViewById(R.id.confirm_text).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(video.getPath(), data.getStringExtra("path"));
        assertEquals(3200L, data.getLongExtra("videoDuration", 0));
    }
}
