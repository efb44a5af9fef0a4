/*
 * The path is read once in onCreate and shared by playback and the confirm handler. Playback
 * starts only after the VideoView reports it is prepared. The duration is read only when confirm
 * is tapped, so a file that fails to play can still be returned, with a duration of 0.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.allenex.R;

/**
 * 视频预览页面: plays the video just recorded (extra "path", started by CameraViewController for
 * request 3035). Confirm returns RESULT_OK with "path" and "videoDuration" (ms), which
 * CustomCamera.onActivityResult saves; retake or back returns RESULT_CANCELED.
 */
public class VideoPreViewActivity extends BaseAppCompatActivity {
    private String path;
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_activity);
        path = getIntent().getStringExtra("path");
        video_view = findViewById(R.id.video_view);
        TextView retake_text = findViewById(R.id.retake_text);
        TextView confirm_text = findViewById(R.id.confirm_text);

        // Registered before setVideoPath, so the listener is already in place when preparation
        // completes.
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //循环播放
                mp.setLooping(true);
                // Started here rather than right after setVideoPath because the player can play
                // only once it is prepared.
                video_view.start();
            }
        });
        // With no path nothing is loaded and the view stays blank; both buttons still work.
        if (path != null) {
            video_view.setVideoPath(path);
        }

        retake_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        confirm_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("path", path);
                // Measured on tap; a file the retriever cannot read is still returned, with 0.
                data.putExtra("videoDuration", getVideoDuration(path));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 视频时长（毫秒）, read from the file's metadata; 0 when it cannot be read.
     */
    private long getVideoDuration(String videoPath) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The duration metadata is a millisecond count as a string, e.g. "12345" gives 12345.
            // A null or non-numeric value, or a null or unreadable path, throws, and the catch
            // leaves 0.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally on both paths so the retriever's resources are freed; a failing
                // release is only logged and leaves the result unchanged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }
}
