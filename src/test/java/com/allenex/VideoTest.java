/*
 * Acts as the caller of three video components: VideoActivity through its static start helper,
 * VideoListFragment inside the ListHost activity, and VideoDialogFragment shown over a view the
 * test assembles. Everything runs on a 360 by 780 dp screen. For the dialog, a clip is uploaded to
 * the backend and ShadowMediaPlayer is told its duration. The SurfaceHolder callbacks are then
 * invoked by hand and the main looper's clock is advanced to move playback, with the time labels
 * checked after each step.
 */
package com.allenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.bean.BaseDataBean;
import com.allenex.camera.engineeringcamera.util.NetWorkUtilTest;
import com.allenex.widget.VideoDialogFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** E2: the three video players/lists. No app screen starts or hosts them, so the test is their caller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void videoActivityPreparesThePlayerWithTheFile() throws Exception {
        File clip = new File(app.getFilesDir(), "clip.mp4");
        // 1024 zero bytes suffice: only the URI handed to the player and playWhenReady are
        // checked, not decoding.
        Files.write(clip.toPath(), new byte[1024]);

        VideoActivity.start(app, clip.getPath(), "滨江大桥 巡检");
        // The intent start sent is taken from the shadow application and replayed into
        // buildActivity, so the activity sees exactly the extras start put.
        Intent started = shadowOf(app).getNextStartedActivity();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, started).setup().get();

        Player player = ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        assertEquals(Uri.fromFile(clip), player.getCurrentMediaItem().playbackProperties.uri);
        assertFalse(player.getPlayWhenReady());
    }

    /** A host of the channel list, as the list's owner would be: it hears the list's clicks. */
    public static class ListHost extends FragmentActivity implements OnVideoListBackListener {
        /**
         * Callback names in call order; a click on an item adds "serial/channel", for example
         * "D100/2".
         */
        final List<String> heard = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Two channels of one device; the second has channelStatus 0 and is the one checked
            // and clicked below.
            BaseDataBean data = new Gson().fromJson("{\"xmmc\":\"滨江大桥工程\",\"data\":["
                    + "{\"deviceSerial\":\"D100\",\"channelNo\":1,\"channelStatus\":1,\"channelName\":\"东侧塔吊\"},"
                    + "{\"deviceSerial\":\"D100\",\"channelNo\":2,\"channelStatus\":0,\"channelName\":\"北门\"}]}", BaseDataBean.class);
            // commitNow adds the fragment synchronously, so its views exist once setup() returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, VideoListFragment.newInstance(data)).commitNow();
        }

        public void onStartBackPlay() { heard.add("backPlay"); }
        public void onCapturePic() { heard.add("capture"); }
        public void onOpenPTZ() { heard.add("ptz"); }
        public void onClickVideoItem(String deviceSerial, int channelNo) { heard.add(deviceSerial + "/" + channelNo); }
    }

    @Test
    public void channelListShowsTheChannelsAndReportsClicksToItsHost() {
        ListHost host = Robolectric.buildActivity(ListHost.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = host.findViewById(R.id.rvContent);

        assertEquals("滨江大桥工程", ((TextView) host.findViewById(R.id.tcXmmc)).getText().toString());
        assertEquals(2, grid.getChildCount());
        assertEquals("北门", ((TextView) grid.getChildAt(1).findViewById(R.id.tvVideoName)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.llLX).getVisibility());

        // The item click comes before the playback button, which fixes the expected order of
        // heard.
        grid.getChildAt(1).performClick();
        host.findViewById(R.id.btnPlayBack).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("D100/2", "backPlay"), host.heard);
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ivPlay).getVisibility());
    }

    @Test
    public void videoDialogPlaysTheUrl() throws Exception {
        File clip = new File(app.getCacheDir(), "inspection.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        // The URL is the assertion message, so a failure shows what came back.
        String url = NetWorkUtilTest.uploaded(BackendServer.TOKEN, clip);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // MediaInfo(83000, 100) gives an 83000 ms duration and a 100 ms preparation delay; 83
        // seconds shows as 01:23.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(83000, 100));

        // The caller's view: the app's video page inside the tap-to-close area.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The container gets the video_rela id and the page layout is inflated into it with
        // attachToRoot true, so the page's views are found from view.
        RelativeLayout view = new RelativeLayout(activity);
        view.setId(R.id.video_rela);
        LayoutInflater.from(activity).inflate(R.layout.preview_video_item_layout, view, true);
        new VideoDialogFragment(view, activity, url).show(activity.getSupportFragmentManager(), "video");
        ShadowLooper.idleMainLooper();
        // The window gives the dialog's SurfaceView its surface.
        SurfaceView surface = view.findViewById(R.id.surfaceView);
        // The callbacks are copied first because a callback may change the holder's list while it
        // is being walked.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        // 200 ms covers the 100 ms preparation delay, so the progress view is hidden and the
        // duration label set.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(View.GONE, view.findViewById(R.id.progress_rela).getVisibility());
        assertEquals("01:23", ((TextView) view.findViewById(R.id.tv_end_time)).getText().toString());

        view.findViewById(R.id.playOrPause).performClick();
        // 3200 ms of playback after the play click shows as 00:03.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        assertEquals("00:03", ((TextView) view.findViewById(R.id.tv_start_time)).getText().toString());

        // The app goes to the background and comes back: the window takes the surface away and
        // gives it again.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            // Each callback is told the surface went away and then came back, as a trip to the
            // background would do.
            callback.surfaceDestroyed(surface.getHolder());
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Once the surface returns, the position reads 00:00 while the duration stays 01:23. A
        // further play click runs from there: 2200 ms shows as 00:02.
        assertEquals("00:00", ((TextView) view.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("01:23", ((TextView) view.findViewById(R.id.tv_end_time)).getText().toString());

        view.findViewById(R.id.playOrPause).performClick();
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals("00:02", ((TextView) view.findViewById(R.id.tv_start_time)).getText().toString());
    }

    @Test
    public void videoDialogShownWhenTheScreenIsRecreatedCloses() {
        // The controller is kept so the same activity can be recreated.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        RelativeLayout view = new RelativeLayout(activity);
        view.setId(R.id.video_rela);
        LayoutInflater.from(activity).inflate(R.layout.preview_video_item_layout, view, true);
        // No media info is registered for this URL; the test never plays it.
        new VideoDialogFragment(view, activity, "http://127.0.0.1/inspection.mp4").show(activity.getSupportFragmentManager(), "video");
        ShadowLooper.idleMainLooper();

        // A rotation recreates the screen with the dialog still shown.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // Null means no fragment under the tag "video" survives into the recreated activity.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("video"));
    }
}
