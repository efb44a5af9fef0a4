/*
 * Feeds a ViewPager2 with one page per PhotoModel: stills go into a TouchImageView with an
 * optional tiled text watermark, and videos play on a SurfaceView driven by a MediaPlayer that
 * each video page owns. getItemViewType picks the page kind from the path's extension,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either loads the image or
 * wires the video buttons. For a video page, the surface callbacks set the source and prepare the
 * player when the surface appears and release it when the surface goes, while a Handler tick keeps
 * the elapsed time and seek bar in step. Orientation changes leave through OrientationListener and
 * come back through reSetVideoSize, which re-fits the visible video. Static helpers draw a
 * rotated, repeating text watermark bitmap.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.PhotoVideoPreViewActivity;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.view.TiledWatermarkView;
import com.allenex.camera.engineeringcamera.view.TouchImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor swaps a null list for an empty one, so getItemCount and the bind code never
     * dereference null here.
     */
    private List<PhotoModel> photoModelList;   //数据源
    /**
     * Only setIndex and getIndex touch this value; nothing else in the adapter reads it.
     */
    private int index;
    private Context context;
    private ViewPager2 viewPager2;
    /**
     * Holds the position of the most recent bind, which need not be the page on screen, because
     * RecyclerView also binds pages that are off screen. The locals of the same name in forWard
     * and backWard are separate variables.
     */
    private int currentPosition;
    private OrientationListener orientationListener;
    /**
     * Only stored. The photo watermark is switched by isFileWatermarking instead.
     */
    private boolean isShowWaterMark;
    private String userName;
    private String tenant_abbr_name;
    /**
     * isFileWatermarking turns the photo watermark on when it is "1". fileWatermarkingContent is a
     * comma-separated list of codes, where "1" adds the tenant abbreviation and "2" adds the user
     * name. fileWatermarkingSize is handed to TiledWatermarkView unchanged.
     */
    private String isFileWatermarking, fileWatermarkingSize, fileWatermarkingContent;

    public void setIndex(int pos) {
        index = pos;
    }

    public int getIndex() {
        return index;
    }


    /**
     * The click handlers built in onBindViewHolder cast context to PhotoVideoPreViewActivity, so
     * any other Context fails with ClassCastException when the full-screen or exit button is
     * pressed.
     */
    public PreViewPagerAdapter(Context context, boolean isShowWaterMark, String userName, String tenant_abbr_name, String isFileWatermarking, String fileWatermarkingSize, String fileWatermarkingContent, List<PhotoModel> list, ViewPager2 viewPager2, OrientationListener orientationListener) {
        this.context = context;
        this.photoModelList = list;
        if (list == null) {
            photoModelList = new ArrayList<>();  //为空对象，避免空指针异常
        }
        this.viewPager2 = viewPager2;
        this.orientationListener = orientationListener;
        this.isShowWaterMark = isShowWaterMark;
        this.userName = userName;
        this.tenant_abbr_name = tenant_abbr_name;
        this.isFileWatermarking = isFileWatermarking;
        this.fileWatermarkingSize = fileWatermarkingSize;
        this.fileWatermarkingContent = fileWatermarkingContent;

        // The metrics of the default display are read once, here, and are not refreshed when the
        // device rotates.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        displayMetrics = metrics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder stays null only for a viewType other than 0 or 1, and getItemViewType returns
        // nothing else.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {//图片
            View inflate = LayoutInflater.from(context).inflate(R.layout.preview_photo_item_layout, parent, false);
            PhotoHolder photoHolder = new PhotoHolder(inflate);
            holder = photoHolder;
        } else if (viewType == 1) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.preview_video_item_layout, parent, false); //视频
            VideoHolder videoHolder = new VideoHolder(inflate);
            holder = videoHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With ViewPager2 prefetching, this records the most recently bound page, not necessarily
        // the visible one.
        currentPosition = position;
        if (holder instanceof PhotoHolder) { //图片
            PhotoHolder photoHolder = (PhotoHolder) holder;
            String path;
            // The extension is the text after the last dot, compared case-sensitively, so
            // "a/b.tif" becomes "a/b.tif?imageMogr2/format/png" before Glide loads it, while
            // "a/b.TIF" is loaded as is.
            if (photoModelList.get(position).getPath().substring(photoModelList.get(position).getPath().lastIndexOf(".") + 1).equals("tif")) {
                path = photoModelList.get(position).getPath() + "?imageMogr2/format/png";
            } else {

                path = photoModelList.get(position).getPath();
            }
            Glide.with(context).load(path).into(photoHolder.img);
            photoHolder.img.setViewPager2(viewPager2);
            //水印
            if (StringUtil.isEmpty(isFileWatermarking).equals("1")) {//开启水印
                String watermarkText = "";
                if (!StringUtil.isEmpty(fileWatermarkingContent).equals("")) {
                    String[] str = fileWatermarkingContent.split(",");
                    for (int i = 0; i < str.length; i++) {
                        if (str[i].equals("1")) {//企业
                            watermarkText = tenant_abbr_name;
                        } else if (str[i].equals("2")) {//用户
                            if (!watermarkText.equals("")) {
                                watermarkText = userName + "@" + watermarkText;
                            } else {
                                watermarkText = userName;
                            }
                        }
                    }
                }
                photoHolder.watermark_text_img.setVisibility(View.VISIBLE);
                photoHolder.watermark_text_img.setWaterMarkTextSize(fileWatermarkingSize);
                photoHolder.watermark_text_img.setWatermarkText(watermarkText);
            } else {//关闭
                photoHolder.watermark_text_img.setVisibility(View.GONE);
            }

        } else if (holder instanceof VideoHolder) {//视频
            VideoHolder videoHolder = (VideoHolder) holder;
            // surfaceCreated and onPrepared read photoModelList at this index. RecyclerView binds
            // a holder before attaching it, so the surface of this page loads the file bound here.
            videoHolder.position = position;
            // Each listener reads videoHolder.mPlayer when it is clicked, not when it is bound.
            // surfaceDestroyed nulls that field and surfaceCreated makes a new player, so a click
            // always reaches the current player.
            videoHolder.playOrPauseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //播放
                    play(videoHolder.mPlayer, videoHolder.mHandler, videoHolder.playOrPauseIv, videoHolder.preview_frame);
                    videoHolder.video_play_img.setVisibility(View.GONE);
                    videoHolder.video_pause_img.setVisibility(View.VISIBLE);
                }
            });
            //播放
            videoHolder.video_play_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing any pending UPDATE_TIME before posting a new one keeps exactly one
                    // tick loop running, however often play is pressed.
                    if (videoHolder.mPlayer != null) {
                        videoHolder.mPlayer.start();
                        videoHolder.mHandler.removeMessages(UPDATE_TIME);
                        videoHolder.mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                    }
                    videoHolder.preview_frame.setVisibility(View.GONE);

                    videoHolder.playOrPauseIv.setVisibility(View.GONE);
                    videoHolder.video_pause_img.setVisibility(View.VISIBLE);
                    videoHolder.video_play_img.setVisibility(View.GONE);
                }
            });
            //暂停
            videoHolder.video_pause_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoHolder.mPlayer != null) {
                        videoHolder.mPlayer.pause();
                    }
                    // The overlay button and the play icon come back so the user can resume. A
                    // pending UPDATE_TIME is left in the queue here.
                    videoHolder.playOrPauseIv.setVisibility(View.VISIBLE);
                    videoHolder.video_play_img.setVisibility(View.VISIBLE);
                    videoHolder.video_pause_img.setVisibility(View.GONE);
                }
            });
            //开启静音
            videoHolder.volume_middle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mute and unmute set both channels of the player and swap which of the two
                    // volume icons is visible.
                    videoHolder.mPlayer.setVolume(0f, 0f);
                    videoHolder.volume_disable.setVisibility(View.VISIBLE);
                    videoHolder.volume_middle.setVisibility(View.GONE);
                }
            });
            //关闭静音
            videoHolder.volume_disable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoHolder.mPlayer.setVolume(1f, 1f);
                    videoHolder.volume_middle.setVisibility(View.VISIBLE);
                    videoHolder.volume_disable.setVisibility(View.GONE);
                }
            });

            videoHolder.full_screen_img.setOnClickListener(new View.OnClickListener() {//全屏&取消全屏
                @Override
                public void onClick(View v) {
                    // Toggles between portrait and landscape using the orientation the activity
                    // has requested, and reports the new orientation to orientationListener so the
                    // host can call reSetVideoSize. The exit icon is visible only in landscape.
                    if (((PhotoVideoPreViewActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
                        ((PhotoVideoPreViewActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videoHolder.video_exit_img.setVisibility(View.VISIBLE);
                        orientationListener.ortListener(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        ((PhotoVideoPreViewActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        videoHolder.video_exit_img.setVisibility(View.INVISIBLE);
                        orientationListener.ortListener(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
            // Exiting restores portrait first and then closes the whole preview activity, not only
            // this page.
            videoHolder.video_exit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhotoVideoPreViewActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((PhotoVideoPreViewActivity) context).finish();
                }
            });

        }


    }

    @Override
    public int getItemViewType(int position) {
        try {
            // For "clip.MOV" the extension is "MOV", and the case-insensitive match makes it a
            // video page (1). A path with no dot gives lastIndexOf -1, so the whole path is
            // compared.
            String path = photoModelList.get(position).getPath().substring(photoModelList.get(position).getPath().lastIndexOf(".") + 1);
            if (path.equalsIgnoreCase("mp4") || path.equalsIgnoreCase("mov") || path.equalsIgnoreCase("wma")) {//视频或者语音
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any exception while reading the path, such as a null path, lands here, and the page
            // falls back to type 0, a photo page.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return photoModelList.size();
    }

    /**
     * Holds the image view and the watermark overlay of one photo page. The ViewPager2 is handed
     * to the image view both here and on every bind.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {

        TouchImageView img;
        TiledWatermarkView watermark_text_img;

        public PhotoHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            watermark_text_img = view.findViewById(R.id.watermark_text_img);
            img.setViewPager2(viewPager2);
        }
    }

    /**
     * Owns one MediaPlayer and acts as every listener for it, its surface and its seek bar. The
     * player is created in the constructor, released and nulled in surfaceDestroyed, and created
     * again in surfaceCreated, so a recycled holder gets a fresh player each time its surface
     * returns.
     */
    class VideoHolder extends RecyclerView.ViewHolder implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
            , View.OnClickListener, View.OnTouchListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
        MediaPlayer mPlayer;

        ImageView backwardButton;
        ImageView forwardButton;
        ImageView playOrPauseIv;

        TextView startTime;
        TextView endTime;

        SeekBar mSeekBar;

        RelativeLayout rootViewRl;
        ImageView preview_frame;
        SurfaceView videoSuf;

        RelativeLayout progress_rela;
        ImageView video_play_img;
        ImageView video_pause_img;
        /**
         * The adapter position bound to this holder. The player callbacks use it to look up the
         * file path.
         */
        int position;
        ImageView volume_middle;
        ImageView volume_disable;
        ImageView full_screen_img;
        ImageView video_exit_img;
        /**
         * Captured in surfaceCreated in portrait terms: in landscape the view's height is stored
         * as surfaceWidth and its width as surfaceHeight, and changeVideoSize swaps them back for
         * landscape.
         */
        int surfaceWidth;
        int surfaceHeight;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            playOrPauseIv = itemView.findViewById(R.id.playOrPause);
            startTime = itemView.findViewById(R.id.tv_start_time);
            endTime = itemView.findViewById(R.id.tv_end_time);
            mSeekBar = itemView.findViewById(R.id.tv_progess);
            rootViewRl = itemView.findViewById(R.id.root_rl);
            preview_frame = itemView.findViewById(R.id.preview_frame);
            videoSuf = itemView.findViewById(R.id.surfaceView);
            progress_rela = itemView.findViewById(R.id.progress_rela);
            video_play_img = itemView.findViewById(R.id.video_play_img);
            video_pause_img = itemView.findViewById(R.id.video_pause_img);
            video_play_img = itemView.findViewById(R.id.video_play_img);
            video_pause_img = itemView.findViewById(R.id.video_pause_img);
            volume_middle = itemView.findViewById(R.id.volume_middle);
            volume_disable = itemView.findViewById(R.id.volume_disable);
            full_screen_img = itemView.findViewById(R.id.full_screen_img);
            video_exit_img = itemView.findViewById(R.id.video_exit_img);

            // This first player gets its data source only in surfaceCreated, so nothing plays
            // until the surface exists.
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnSeekCompleteListener(this);
            mPlayer.setOnVideoSizeChangedListener(this);

            mSeekBar.setOnSeekBarChangeListener(this);

            // Leaving Z-order on top off keeps the surface below the window, so the controls drawn
            // in the layout above it stay visible.
            videoSuf.setZOrderOnTop(false);
            videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            videoSuf.getHolder().addCallback(this);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mHandler.removeMessages(UPDATE_TIME);
            playOrPauseIv.setImageResource(R.mipmap.preview_pause);
            playOrPauseIv.setVisibility(View.VISIBLE);
            video_play_img.setVisibility(View.VISIBLE);
            video_pause_img.setVisibility(View.GONE);

        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Glide.with(context).load(photoModelList.get(position).getPath()).into(preview_frame);
            progress_rela.setVisibility(View.GONE);
            startTime.setText(FormatTimeUtil.formatLongToTimeStr(mp.getCurrentPosition()));
            endTime.setText(FormatTimeUtil.formatLongToTimeStr(mp.getDuration()));
            mSeekBar.setMax(mp.getDuration());
            mSeekBar.setProgress(mp.getCurrentPosition());
        }


        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            changeVideoSize(videoSuf, mPlayer,surfaceWidth,surfaceHeight ,context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // surfaceDestroyed leaves mPlayer null, so a surface that comes back needs a new
                // player with all listeners attached again.
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                    mPlayer.setOnCompletionListener(this);
                    mPlayer.setOnErrorListener(this);
                    mPlayer.setOnInfoListener(this);
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.setOnSeekCompleteListener(this);
                    mPlayer.setOnVideoSizeChangedListener(this);
                }
                preview_frame.setVisibility(View.VISIBLE);
                Glide.with(context).load(photoModelList.get(position).getPath()).into(preview_frame);
                playOrPauseIv.setVisibility(View.VISIBLE);
                mPlayer.setDataSource(photoModelList.get(position).getPath());
                mPlayer.setDisplay(holder);
                mPlayer.prepareAsync();
                // The surface's size is read at creation time, in portrait terms, and reused by
                // every later changeVideoSize call for this holder.
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    surfaceWidth=videoSuf.getWidth();
                    surfaceHeight=videoSuf.getHeight();
                } else {
                    surfaceWidth=videoSuf.getHeight();
                    surfaceHeight=videoSuf.getWidth();
                }
            } catch (IOException e) {
                // The file could not be set as data source, so the play controls and loading
                // overlay are hidden and the page shows only the cover frame.
                e.printStackTrace();
                playOrPauseIv.setVisibility(View.GONE);
                video_play_img.setVisibility(View.GONE);
                progress_rela.setVisibility(View.GONE);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            mPlayer.release();
            mPlayer = null;
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mPlayer != null && fromUser) {
                mPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        /**
         * While UPDATE_TIME is pending, each tick reposts itself every 200 ms. play() removes it
         * on pause, onCompletion when the video ends and surfaceDestroyed when the page goes away,
         * which stops the loop.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_TIME:
                        updateTime(startTime, endTime, mPlayer, mSeekBar);
                        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 200);
                        break;
                }
            }
        };
    }

    /**
     * Resizes the holder of the page on screen. Only a video with a live player is resized; a
     * photo has nothing to resize.
     */
    public void reSetVideoSize(int orientation) {
        // Relies on child 0 of the ViewPager2 being its inner RecyclerView. The lookup yields null
        // when the current page has no laid-out holder, and then the instanceof check skips the
        // resize.
        RecyclerView.ViewHolder holder = ((RecyclerView) viewPager2.getChildAt(0)).findViewHolderForAdapterPosition(viewPager2.getCurrentItem());
        if (holder instanceof VideoHolder && ((VideoHolder) holder).mPlayer != null) {
            changeVideoSize(((VideoHolder) holder).videoSuf, ((VideoHolder) holder).mPlayer, ((VideoHolder) holder).surfaceWidth, ((VideoHolder) holder).surfaceHeight,orientation);
        }
    }

    /**
     * Scales the video to fit inside the surface box while keeping its aspect ratio, whether that
     * means growing or shrinking it. isPortrait 1 uses the stored sizes as they are, and any other
     * value swaps them. Example, portrait, surface 1080x1920, video 1920x1080: max = max(1.78,
     * 0.56) = 1.78, so the result is 1080x608. In landscape with the same stored sizes, max =
     * max(1920/1920, 1080/1080) = 1, giving 1920x1080.
     */
    public void changeVideoSize(SurfaceView videoSuf, MediaPlayer mPlayer,int surfaceWidth,int surfaceHeight, int isPortrait) {
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        float max;

        if (isPortrait == 1) {//竖着
            //根据视频尺寸去计算->视频可以在sufaceView中放大的最大倍数。
            max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        } else {//横着
            //根据视频尺寸去计算->视频可以在sufaceView中放大的最大倍数。
            max = Math.max((float) videoWidth / (float) surfaceHeight, (float) videoHeight / (float) surfaceWidth);
        }

        //视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        // Rounding up keeps the scaled size from falling a pixel short of the box on fractional
        // results, such as 607.5 becoming 608.
        videoHeight = (int) Math.ceil((float) videoHeight / max);

        //无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView 让视频自动填充。
        videoSuf.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));

    }


    /**
     * The full-screen button calls this with ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or
     * SCREEN_ORIENTATION_PORTRAIT, right after requesting that orientation.
     */
    public interface OrientationListener {
        void ortListener(int orientation);
    }

    /**
     * Message codes for each VideoHolder's mHandler. Only UPDATE_TIME has a case in handleMessage.
     */
    public static final int UPDATE_TIME = 1;
    public static final int HIDE_CONTROL = 2;
    /**
     * Filled once in the constructor from the default display.
     */
    DisplayMetrics displayMetrics;

    /**
     * Toggles the given player. A null player, as after surfaceDestroyed, does nothing. Pausing
     * clears both pending messages and shows the overlay button. Starting hides the cover frame,
     * begins the time tick after 500 ms and schedules HIDE_CONTROL after 5 s.
     */
    private void play(MediaPlayer mPlayer, Handler mHandler, ImageView playOrPauseIv, ImageView preview_frame) {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();  //暂停
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);

            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.mipmap.preview_pause);
        } else {//开始播放
            preview_frame.setVisibility(View.GONE);
            mPlayer.start();
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500); //延迟更新时间
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5 * 1000); //延迟隐藏控制条
            playOrPauseIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Jumps 10 s ahead of the current position, so a player at 3500 ms seeks to 13500 ms. The
     * target is not clamped to the duration.
     */
    private void forWard(MediaPlayer mPlayer) {
        if (mPlayer == null) {
            return;
        }
        int currentPosition = mPlayer.getCurrentPosition();
        currentPosition += 10 * 1000;
        mPlayer.seekTo(currentPosition);
    }

    /**
     * Jumps back 10 s but clamps at the start: 25000 ms goes to 15000 ms, and 7000 ms goes to 0.
     */
    public void backWard(MediaPlayer mPlayer) {
        if (mPlayer == null) {
            return;
        }
        int currentPosition = mPlayer.getCurrentPosition();
        if (currentPosition > 10000) {
            currentPosition -= 10 * 1000;
        } else {
            currentPosition = 0;
        }
        mPlayer.seekTo(currentPosition);
    }

    /**
     * Draws gText repeatedly onto a transparent square bitmap, rotated 45 degrees, and returns
     * null when memory runs out. is4Showing picks larger text (30) with tighter spacing (50) over
     * smaller text (13) with wider spacing (70). The DensityUtil.dip2px results are then passed to
     * applyDimension as sp and dp values.
     */
    public static Bitmap getMarkTextBitmap(Context gContext, String gText, int width, int height, boolean is4Showing) {
        float gfontSize = 0;
        float gfontPadding = 0;
        if (is4Showing) {
            gfontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DensityUtil.dip2px(gContext, 30), gContext.getResources().getDisplayMetrics());
            gfontPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dip2px(gContext, 50), gContext.getResources().getDisplayMetrics());
        } else {
            gfontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DensityUtil.dip2px(gContext, 13), gContext.getResources().getDisplayMetrics());
            gfontPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dip2px(gContext, 70), gContext.getResources().getDisplayMetrics());
        }
        // The side is the larger input side times √2, so the square still covers the area after
        // the -45 degree rotation. For 1000x800: √(1000·1000·2) ≈ 1414. The int product stays in
        // range only while the larger side is at most 32767.
        int length = 0;
        if (width > height) {
            length = (int) Math.sqrt(width * width * 2);
        } else {
            length = (int) Math.sqrt(height * height * 2);
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        mPaint.setTextSize(gfontSize);
        mPaint.getTextBounds(gText, 0, gText.length(), bounds);
        int markWidth = bounds.width();
        int markHeight = bounds.height();
        Bitmap gWaterMarkBitmap = null;
        try {
            // ARGB_4444 uses half the memory of ARGB_8888 per pixel. The text is white at alpha
            // 150 of 255.
            gWaterMarkBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(gWaterMarkBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(150);
            mPaint.setDither(true);
            mPaint.setFilterBitmap(true);
            if (width > height) {
                // Shifts the origin by the same amount on both axes, derived from length minus the
                // side and the padding, before rotating, so the rotated grid covers the square.
                canvas.translate(width - length - gfontPadding, length - width + gfontPadding);
            } else {
                canvas.translate(height - length - gfontPadding, length - height + gfontPadding);
            }
            canvas.rotate(-45);
            // Columns advance by text width plus padding and rows by text height plus padding. Odd
            // rows shift half a text width to the right, giving a staggered pattern. Because of
            // the compound assignment, each float step is truncated to int when it is added to h
            // and v.
            for (int h = 0; h <= length; h += markWidth + gfontPadding) {
                int g = 0;
                for (int v = 0; v <= length; v += markHeight + gfontPadding, g++) {
                    if (g % 2 == 0) {
                        canvas.drawText(gText, h, v, mPaint);
                    } else {
                        canvas.drawText(gText, h + markWidth / 2, v, mPaint);
                    }
                }
            }
            canvas.save();
        } catch (OutOfMemoryError e) {
            if (gWaterMarkBitmap != null && !gWaterMarkBitmap.isRecycled()) {
                gWaterMarkBitmap.recycle();
                return null;
            }
        }
        return gWaterMarkBitmap;
    }

    /**
     * Wraps the watermark bitmap in a drawable that repeats on both axes, and passes null through
     * when the bitmap could not be built.
     */
    public static Drawable getMarkTextBitmapDrawable(Context gContext, String gText, int width, int height, boolean is4Showing) {
        Bitmap markTextBitmap = getMarkTextBitmap(gContext, gText, width, height, is4Showing);
        if (markTextBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(gContext.getResources(), markTextBitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setDither(true);
            return drawable;
        }
        return null;
    }

    /**
     * Called by the Handler tick. It refreshes the elapsed time and the seek bar from the player,
     * does nothing once the player is null, and leaves endTime as onPrepared set it.
     */
    private void updateTime(TextView startTime, TextView endTime, MediaPlayer mPlayer, SeekBar mSeekBar) {
        if (mPlayer == null) {
            return;
        }
        startTime.setText(FormatTimeUtil.formatLongToTimeStr(mPlayer.getCurrentPosition()));
        mSeekBar.setProgress(mPlayer.getCurrentPosition());
    }


}
