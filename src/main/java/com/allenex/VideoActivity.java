/*
 * Plays a video file from local storage whose path arrives in the "fileUrl" intent extra. start()
 * builds and launches the intent, onCreate inflates the layout and calls initExoPlayer, and
 * onDestroy tears the player down. The player field is only set when the file exists, so every
 * later use has to allow for it being null.
 */
package com.allenex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.allenex.camera.engineeringcamera.BaseAppCompatActivity;

import java.io.File;

public class VideoActivity extends BaseAppCompatActivity {
    private PlayerView video_view;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context, such as the application
     * context.
     */
    public static void start(Context context, String fileUrl, String title) {
        Intent starter = new Intent(context, VideoActivity.class);
        starter.putExtra("fileUrl", fileUrl);
        starter.putExtra("title", title);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        video_view = findViewById(R.id.video_view);
        initExoPlayer();
    }

    @Override
    protected void onDestroy() {
        // player stays null when initExoPlayer found no file, so there is nothing to release in
        // that case.
        if (player != null) {
            // The view is detached before release so it does not keep a reference to a released
            // player.
            video_view.setPlayer(null);
            player.release();
            player = null;
        }
        super.onDestroy();
    }


    private void initExoPlayer() {
        // The extra is treated as a filesystem path, not a URI string, and is turned into a file
        // URI only after the existence check.
        String fileUrl = getIntent().getStringExtra("fileUrl");
        File file = new File(fileUrl);
        if (file.exists()) {
            Uri videoUrl = Uri.fromFile(file);
            player = new SimpleExoPlayer.Builder(this).build();
            DataSource.Factory dataSourceFactory =
                    new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Application"));
            ProgressiveMediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUrl);
            //开启循环播放，设置播放次数
            LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource, 1);
            player.prepare(loopingSource);
            // The player prepares and buffers but waits for a separate play command instead of
            // starting on its own.
            player.setPlayWhenReady(false);
            // The listener only logs state changes; playback itself does not depend on it.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_ENDED:
                            Log.d("PLAY_STATE", "播放结束...");
                            break;
                        case Player.STATE_READY:
                            Log.d("PLAY_STATE", "加载就绪，可以播放");
                            break;
                        case Player.STATE_BUFFERING:
                            Log.d("PLAY_STATE", "缓冲中...");
                            break;
                    }
                }
            });
            video_view.setPlayer(player);
        } else {
            // No player is created on this path, and the view is left without one.
            Toast.makeText(this, "无法访问文件", Toast.LENGTH_SHORT).show();
        }
    }
}
