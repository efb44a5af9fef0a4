/*
 * Plays a video from a URL inside a full-screen dialog, using a caller-supplied player layout with
 * a SurfaceView, seek bar, time labels and play, pause, volume and full-screen buttons. The
 * constructor finds the child views, wires their click handlers and hooks the surface callbacks.
 * Creating the surface sets the data source and prepares asynchronously, and onPrepared fills in
 * the duration and seek bar range. While playing, a Handler loop copies the current position into
 * the start label and seek bar, and dragging the bar seeks the player. The full-screen button
 * rotates the activity, and the screenMode, surfaceWidth and surfaceHeight fields shared between
 * handlers drive the surface resizing in changeVideoSize.
 */
package com.allenex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;

import java.io.IOException;

public class VideoDialogFragment extends DialogFragment implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        View.OnClickListener,
        View.OnTouchListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener {
    /**
     * The caller's inflated player layout, used as the dialog's content; a null value marks a
     * framework-recreated instance, which onCreate closes.
     */
    private View videoView;
    /**
     * Host activity, used for runOnUiThread, orientation requests, Glide and Toasts.
     */
    private Activity ma;
    /**
     * Used both as the player's data source and as the Glide source for the preview image.
     */
    private String url;
    private SurfaceView videoSuf;
    private RelativeLayout progress_rela;
    private ImageView playOrPauseIv;
    private TextView startTime;
    private TextView endTime;
    private SeekBar mSeekBar;
    private ImageView forwardButton;
    private ImageView backwardButton;
    private RelativeLayout rootViewRl;
    private MediaPlayer mPlayer;
    private ImageView preview_frame;//预览图
    /**
     * Handler message that refreshes the position label and seek bar.
     */
    public static final int UPDATE_TIME = 1;
    /**
     * Posted 5 s after play starts and cleared on pause; the Handler's switch has no case for it.
     */
    public static final int HIDE_CONTROL = 2;

    private RelativeLayout video_rela;//视频播放布局
    private RelativeLayout window_rela;//自定义视频控件布局
    private RelativeLayout window_video_rela;//竖屏播放布局
    private RelativeLayout full_video_rela;//全屏播放布局

    private ImageView full_screen_img;//全屏图标
    private ImageView video_play_img;
    private ImageView video_pause_img;
    private ImageView volume_middle;//音量
    private ImageView volume_disable;//无音量
    private ImageView video_exit_img;//界面返回图标
    private int position;
    /**
     * Surface size handed to changeVideoSize, written by surfaceCreated and the full-screen
     * toggle; both start at 0 until one of them runs.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * 0 while the dialog is in its portrait window layout, 1 once the full-screen button has
     * requested landscape.
     */
    private int screenMode = 0;


    /**
     * The fragment manager recreates a shown dialog with this when its screen is recreated, as
     * the full-screen toggle's rotation does. The caller's player view did not come along, so that
     * copy closes at once.
     */
    public VideoDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the three-argument constructor sets videoView, so a null here means the framework
        // built this copy. Turning off showsDialog first stops onCreateDialog from running and
        // reaching setContentView(null).
        if (videoView == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Every id looked up below must exist in the given view, because each result is used without a
     * null check. The view becomes the dialog's content, and the player starts loading only once
     * its SurfaceView gets a surface.
     */
    public VideoDialogFragment(View view, Activity ma, String url) {
        this.videoView = view;
        this.ma = ma;
        this.url = url;
        this.playOrPauseIv = (ImageView) view.findViewById(R.id.playOrPause);
        this.startTime = (TextView) this.videoView.findViewById(R.id.tv_start_time);
        this.endTime = (TextView) this.videoView.findViewById(R.id.tv_end_time);
        this.mSeekBar = (SeekBar) this.videoView.findViewById(R.id.tv_progess);
        this.rootViewRl = (RelativeLayout) this.videoView.findViewById(R.id.root_rl);
        this.forwardButton = (ImageView) this.videoView.findViewById(R.id.tv_forward);
        this.backwardButton = (ImageView) this.videoView.findViewById(R.id.tv_backward);
        this.preview_frame = (ImageView) this.videoView.findViewById(R.id.preview_frame);
        this.videoSuf = (SurfaceView) this.videoView.findViewById(R.id.surfaceView);

        this.progress_rela = (RelativeLayout) this.videoView.findViewById(R.id.progress_rela);
        this.video_rela = (RelativeLayout) this.videoView.findViewById(R.id.video_rela);
        this.volume_middle = (ImageView) this.videoView.findViewById(R.id.volume_middle);
        this.volume_disable = (ImageView) this.videoView.findViewById(R.id.volume_disable);
        this.video_play_img = (ImageView) this.videoView.findViewById(R.id.video_play_img);
        this.video_pause_img = (ImageView) this.videoView.findViewById(R.id.video_pause_img);
        this.full_screen_img = (ImageView) this.videoView.findViewById(R.id.full_screen_img);
        this.window_rela = (RelativeLayout) this.videoView.findViewById(R.id.window_rela);
        this.window_video_rela = (RelativeLayout) this.videoView.findViewById(R.id.window_video_rela);
        this.full_video_rela = (RelativeLayout) this.videoView.findViewById(R.id.full_video_rela);
        this.video_exit_img = (ImageView) this.videoView.findViewById(R.id.video_exit_img);
        this.video_exit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialogFragment.this.dismiss();
                // Leaving full screen also puts the activity back into portrait; the portrait
                // dialog closes without touching orientation.
                if(screenMode == 1){
                    ma.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        this.full_screen_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currently requested orientation, not the measured one, decides the
                // direction. Any value other than LANDSCAPE, including the unspecified default, is
                // treated as portrait and goes full screen.
                if(ma.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    screenMode = 0;
                    //横屏转竖屏
                    ma.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) window_rela.getLayoutParams();
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    // Back in portrait the window becomes 300 dp tall, full display width, with 10
                    // dp side margins.
                    params.height = DensityUtil.dip2px(ma, 300);
                    params.width = screenWidth;
                    params.leftMargin = DensityUtil.dip2px(ma, 10);
                    params.rightMargin = DensityUtil.dip2px(ma, 10);
                    surfaceWidth = screenWidth;
                    surfaceHeight = screenHeight;
                } else {
                    screenMode = 1;
                    //竖屏转横屏
                    ma.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) window_rela.getLayoutParams();
                    // The display's width is used for the window height and its height for the
                    // window width. Metrics are read right after the orientation request, so the
                    // two are swapped by hand to fit the turned screen.
                    params.height = screenWidth;
                    params.width = screenHeight;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    surfaceWidth = screenWidth;
                    surfaceHeight = screenHeight;
                }
                // Mode 1 makes changeVideoSize match the video's width against surfaceHeight and
                // its height against surfaceWidth.
                changeVideoSize(videoSuf, mPlayer, surfaceWidth, surfaceHeight, 1);
            }
        });

        this.video_play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.start();
                    // Each UPDATE_TIME message reposts itself, so any pending one is removed
                    // first. Otherwise two refresh chains would run at once.
                    mHandler.removeMessages(UPDATE_TIME);
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                }
                // Hides the still preview and the centre button so the video surface shows
                // through.
                preview_frame.setVisibility(View.GONE);
                playOrPauseIv.setVisibility(View.GONE);

                video_pause_img.setVisibility(View.VISIBLE);
                video_play_img.setVisibility(View.GONE);
            }
        });

        this.video_pause_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                playOrPauseIv.setVisibility(View.VISIBLE);

                video_play_img.setVisibility(View.VISIBLE);
                video_pause_img.setVisibility(View.GONE);
            }
        });

        this.video_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //竖屏关闭对话框
                if(screenMode == 0){
                    VideoDialogFragment.this.dismiss();
                }
            }
        });

        this.playOrPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play() toggles on the player's own isPlaying state, so this button serves as
                // both play and pause.
                play(playOrPauseIv, preview_frame);

                video_play_img.setVisibility(View.GONE);
                video_pause_img.setVisibility(View.VISIBLE);
            }
        });

        this.volume_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A volume of 0 mutes both channels, and 1 restores full volume; only the icon
                // pair records which state is current.
                mPlayer.setVolume(0, 0);
                volume_disable.setVisibility(View.VISIBLE);
                volume_middle.setVisibility(View.GONE);
            }
        });

        this.volume_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.setVolume(1, 1);

                volume_middle.setVisibility(View.VISIBLE);
                volume_disable.setVisibility(View.GONE);
            }
        });

        // The player is created here, and again in surfaceCreated after a release, and all of its
        // callbacks come back to this class.
        createPlayer();
        mSeekBar.setOnSeekBarChangeListener(this);
        // Keeps the surface behind the window so the overlaid controls and preview image stay
        // visible. The callback added below is what starts loading.
        videoSuf.setZOrderOnTop(false);
        videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoSuf.getHolder().addCallback(this);
    }

    private void createPlayer() {
        // Each call makes a fresh player in the idle state, and the listeners are set again
        // because they belong to that instance.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * UPDATE_TIME reposts itself every 200 ms and keeps running until play() removes it on pause,
     * or playback completes, or the surface is destroyed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime(startTime, endTime, mPlayer, mSeekBar);
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 200);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Swaps only the content view that onCreateDialog will set. The child-view fields and
     * listeners found in the constructor still point to the first view.
     */
    public void UpdateParentView(View videoView) {
        this.videoView = videoView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //设置无标题
        final Dialog dialog = new Dialog(this.getActivity());
        // No title bar, a transparent background and MATCH_PARENT size let the player layout fill
        // the whole window. Touching outside the content cancels the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(videoView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        //设置全屏
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;

    }

    /**
     * Fits the video inside the box by dividing both sides by the larger of the two scale ratios,
     * then rounding up. Mode 0 pairs video width with swidth; for example, a 1920x1080 video in a
     * 1080x600 box gives ratios 1.78 and 1.8, so the surface becomes 1067x600. Mode 1 pairs width
     * with sheight instead, so a 1080x2340 box gives ratios 0.82 and 1.0, and the size stays
     * 1920x1080.
     */
    public void changeVideoSize(final SurfaceView videoSuf, final MediaPlayer mPlayer, final int swidth,
                                final int sheight, final int mode) {
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int videoWidth = mPlayer.getVideoWidth();
                    int videoHeight = mPlayer.getVideoHeight();
                    float wRatio = 1;
                    float hRatio = 1;
                    float ratio = 1;
                    if (mode == 0) {
                        wRatio = (float) videoWidth / (float) swidth;
                        hRatio = (float) videoHeight / (float) sheight;
                        ratio = Math.max(wRatio, hRatio);
                    } else {
                        wRatio = (float) videoWidth / (float) sheight;
                        hRatio = (float) videoHeight / (float) swidth;
                        ratio = Math.max(wRatio, hRatio);
                    }

                    // A video size of 0x0 gives ratio 0 and a 0/0 float division, and the cast of
                    // that NaN gives a 0x0 surface. Any exception, such as calling on a released
                    // player, is only printed.
                    int width = (int) Math.ceil((float) videoWidth / ratio);
                    int height = (int) Math.ceil((float) videoHeight / ratio);
                    //设置surfaceView的布局参数
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    videoSuf.setLayoutParams(layoutParams);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // **********************播放与暂停******************** //
    private void play(ImageView playOrPauseIv, ImageView preview_frame) {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            // 如果播放器正在播放--暂停
            mPlayer.pause();
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            // On pause the centre button reappears with the preview_pause image, and both the
            // refresh loop and the hide timer are cancelled.
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.mipmap.preview_pause);
        } else {
            // 如果播放器已暂停
            preview_frame.setVisibility(View.GONE);
            mPlayer.start();
            // The first refresh comes 500 ms after start, and after that the loop repeats every
            // 200 ms.
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);
            playOrPauseIv.setVisibility(View.INVISIBLE);
        }
    }

    // **********************快进******************** //
    private void forWard() {
        if (mPlayer == null) {
            return;
        }
        int currentPosition = mPlayer.getCurrentPosition();
        mPlayer.seekTo(currentPosition + 10000);
    }

    // **********************快退******************** //
    public void backWard() {
        if (mPlayer == null) {
            return;
        }
        int currentPosition = mPlayer.getCurrentPosition();
        // Steps back 10 s but never below zero: at 25000 ms it seeks to 15000, and at 7000 ms to
        // 0.
        if (currentPosition > 10000) {
            mPlayer.seekTo(currentPosition - 10000);
        } else {
            mPlayer.seekTo(0);
        }
    }

    private void updateTime(final TextView startTime, final TextView endTime, final MediaPlayer mPlayer, final SeekBar mSeekBar) {
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mPlayer == null){
                        return;
                    }
                    // Both values are in milliseconds, matching the seek bar maximum that
                    // onPrepared sets from getDuration. This setProgress call reaches
                    // onProgressChanged with fromUser false, so it does not seek.
                    startTime.setText(FormatTimeUtil.formatLongToTimeStr_ms((long) mPlayer.getCurrentPosition()));
                    mSeekBar.setProgress(mPlayer.getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the refresh loop so it no longer polls a finished player, and shows the centre
        // button again so the video can be replayed.
        mHandler.removeMessages(UPDATE_TIME);
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playOrPauseIv.setImageResource(R.mipmap.preview_pause);
                playOrPauseIv.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, which MediaPlayer follows with onCompletion.
        // So a failure resets the controls the same way the end of the video does.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Called once prepareAsync finishes; the video is prepared but not started, so playback
        // waits for a play tap.
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //网络图片形式:默认预览图
                Glide.with(ma).load(url).into(preview_frame);
                progress_rela.setVisibility(View.GONE);
                startTime.setText(FormatTimeUtil.formatLongToTimeStr_ms((long) mp.getCurrentPosition()));
                endTime.setText(FormatTimeUtil.formatLongToTimeStr_ms((long) mp.getDuration()));
                // The seek bar range is the duration in ms, so progress values passed to seekTo in
                // onProgressChanged are positions in ms.
                mSeekBar.setMax((int) mp.getDuration());
                mSeekBar.setProgress((int) mp.getCurrentPosition());
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses mode 0 with the saved surface size, so a size change after going full
                // screen is fitted with the unswapped pairing.
                changeVideoSize(videoSuf, mPlayer, surfaceWidth, surfaceHeight, 0);
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    preview_frame.setVisibility(View.VISIBLE);
                    Glide.with(ma).load(url).into(preview_frame);
                    playOrPauseIv.setVisibility(View.VISIBLE);
                    if (mPlayer == null) {
                        createPlayer();
                    }
                    // setDataSource needs the player in its idle state, which both the
                    // constructor's player and a newly created one are in. prepareAsync then leads
                    // to onPrepared.
                    mPlayer.setDataSource(url);
                    mPlayer.setDisplay(holder);
                    mPlayer.prepareAsync();

                    // In landscape the measured width and height are swapped, so surfaceWidth
                    // always holds the size along the portrait width.
                    if(ma.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        surfaceWidth = videoSuf.getWidth();
                        surfaceHeight = videoSuf.getHeight();
                    }else{
                        surfaceWidth = videoSuf.getHeight();
                        surfaceHeight = videoSuf.getWidth();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from setDataSource hides the loading indicator and shows a
                    // short failure Toast; the preview image and play button stay visible.
                    progress_rela.setVisibility(View.GONE);
                    Toast.makeText(ma, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops and releases the player. Setting mPlayer to null makes the null checks elsewhere
        // skip it until surfaceCreated makes a new one.
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(UPDATE_TIME);
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only drags by the user seek. Progress set by the refresh loop is ignored, so the
                // player is not sent back to where it already is.
                if (mPlayer != null && fromUser) {
                    mPlayer.seekTo(progress);
                }
            }
        });

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
