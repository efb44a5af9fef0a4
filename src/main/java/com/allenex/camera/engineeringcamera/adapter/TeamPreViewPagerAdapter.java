/*
 * Feeds a ViewPager2 with photo and video pages built from a list of team attachments, and picks
 * the page kind by whether the attachment path contains "mp4". Photo pages load the server URL
 * plus the path into a zoomable image view that is handed the pager. Each video page owns a
 * MediaPlayer. The player is attached to its SurfaceView when the surface is created, prepared
 * asynchronously, and released when the surface is destroyed. The play button toggles it through
 * play(), and a per-holder Handler refreshes the elapsed time and seek bar every 200 ms while it
 * plays. changeVideoSize scales the surface to the video using the surface size captured at
 * creation.
 */
package com.allenex.camera.engineeringcamera.adapter;

import com.allenex.base.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.TeamPhotoModel;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;
import com.allenex.camera.engineeringcamera.view.TouchImageView;
import com.allenex.util.WaterMarkTextUtil;

import java.io.IOException;
import java.util.List;

public class TeamPreViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TeamPhotoModel> teamPhotoModelList;
    private WaterMarkTextUtil waterMarkTextUtil;
    private ViewPager2 viewPager2;
    private int index;

    public TeamPreViewPagerAdapter(Context context, List<TeamPhotoModel> teamPhotoModelList, ViewPager2 viewPager2) {
        this.context = context;
        this.teamPhotoModelList = teamPhotoModelList;
        this.viewPager2 = viewPager2;
        waterMarkTextUtil = new WaterMarkTextUtil(context);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Any path containing "mp4" anywhere gives type 1 (video) and every other path gives 0, so
        // "a/b.mp4" and "mp4dir/x.jpg" are both video. onCreateViewHolder handles only these two
        // values, and a null path throws NullPointerException.
        if (teamPhotoModelList.get(position).getAttachPath().contains("mp4"))
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // A type other than 0 or 1 would return a null holder, but getItemViewType produces only
        // these two.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.preview_photo_item_layout, parent, false);
            holder = new TeamPreViewPagerAdapter.PhotoHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.preview_video_item_layout, parent, false);
            holder = new TeamPreViewPagerAdapter.VideoHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoHolder) {
            // SERVER_URL and the attach path are joined with no separator added between them. The
            // pager is passed to the image view on every bind.
            Glide.with(context).load(Constant.SERVER_URL+teamPhotoModelList.get(position).getAttachPath()).into(((PhotoHolder) holder).img);
            ((PhotoHolder) holder).img.setViewPager2(viewPager2);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).position = position;
            ((VideoHolder) holder).playOrPauseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's fields are read when the button is clicked, not when it is
                    // bound, so a player rebuilt in surfaceCreated is the one toggled. After
                    // surfaceDestroyed mPlayer is null and play returns at once.
                    play(((VideoHolder) holder).mPlayer, ((VideoHolder) holder).mHandler, ((VideoHolder) holder).playOrPauseIv, ((VideoHolder) holder).preview_frame);
                }
            });
        }
    }

    /**
     * 改变播放界面的大小
     * */
    public void changeVideoSize(SurfaceView videoSuf, MediaPlayer mPlayer, int surfaceWidth, int surfaceHeight) {
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        float ratio = 1.0f;
        // The ratio is the larger of the two overflow factors, so the scaled video fits inside the
        // surface on both axes; a ratio below 1 enlarges a small video. Example in portrait: a
        // 1920x1080 video in a 1080x1920 surface gives max(1.78, 0.56) = 1.78, and the result is
        // 1080x608. In landscape, surfaceCreated already swapped the stored sizes, and dividing by
        // the opposite dimension here swaps them back.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        } else {
            //横屏模式下宽高互换后计算缩放倍数
            ratio = Math.max((float) videoWidth / (float) surfaceHeight, (float) videoHeight / (float) surfaceWidth);
        }
        // Math.ceil rounds up, so 607.5 becomes 608. A surface dimension of 0 makes the ratio
        // infinite or NaN, and the params then come out 0x0.
        videoWidth = (int) Math.ceil((float) videoWidth / ratio);
        videoHeight = (int) Math.ceil((float) videoHeight / ratio);
        //设置surfaceView的布局参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        videoSuf.setLayoutParams(layoutParams);
    }

    /**
     * The holder is both the MediaPlayer's listener and its surface's callback, so the player's
     * life follows the SurfaceView. It is created in the constructor, released and nulled in
     * surfaceDestroyed, and rebuilt in surfaceCreated.
     */
    class VideoHolder extends RecyclerView.ViewHolder implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
        SurfaceView videoSuf;
        MediaPlayer mPlayer;
        TextView startTime;
        TextView endTime;
        SeekBar mSeekBar;
        ImageView forwardButton;
        ImageView backwardButton;
        ImageView playOrPauseIv;
        RelativeLayout rootViewRl;
        RelativeLayout progress_rela;
        ImageView preview_frame;
        /**
         * Set by onBindViewHolder and read by surfaceCreated and onPrepared to build the media
         * URL.
         */
        int position;
        /**
         * Captured in surfaceCreated, swapped in landscape, and consumed by onVideoSizeChanged.
         */
        int surfaceWidth, surfaceHeight;

        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPDATE_TIME) {
                    updateTime(startTime, endTime, mPlayer, mSeekBar);
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 200);
                }
            }
        };

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            playOrPauseIv = itemView.findViewById(R.id.playOrPause);
            startTime = itemView.findViewById(R.id.tv_start_time);
            endTime = itemView.findViewById(R.id.tv_end_time);
            mSeekBar = itemView.findViewById(R.id.tv_progess);
            mSeekBar.setOnSeekBarChangeListener(this);
            rootViewRl = itemView.findViewById(R.id.root_rl);
            preview_frame = itemView.findViewById(R.id.preview_frame);
            videoSuf = itemView.findViewById(R.id.surfaceView);
            progress_rela = itemView.findViewById(R.id.progress_rela);

            // No data source is set until surfaceCreated. The same listeners are attached here and
            // there, so every player instance reports to this holder.
            mPlayer = new MediaPlayer();

            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnSeekCompleteListener(this);
            mPlayer.setOnVideoSizeChangedListener(this);

            videoSuf.setZOrderOnTop(false);//播放时内容在surfaceView上面，设置为true surfaceView挡住preview_frame
            videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Registering this callback starts loading, because surfaceCreated sets the data
            // source and prepares the player.
            videoSuf.getHolder().addCallback(this);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * 视频播放完成回调
         * */
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops the time-update loop and shows the button with the pause image, the same look
            // play() gives a paused player.
            mHandler.removeMessages(UPDATE_TIME);
            playOrPauseIv.setImageResource(R.mipmap.preview_pause);
            playOrPauseIv.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves the error unhandled, so MediaPlayer goes on to call
            // onCompletion, which stops the timer and shows the button.
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }


        /**
         * 监听准备完毕事件
         * @param mp
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The preview image is requested from the same URL as the video.
            preview_frame.setVisibility(View.VISIBLE);
            playOrPauseIv.setVisibility(View.VISIBLE);
            progress_rela.setVisibility(View.GONE);
            Glide.with(context).load(Constant.SERVER_URL+teamPhotoModelList.get(position).getAttachPath()).into(preview_frame);
            startTime.setText(FormatTimeUtil.formatLongToTimeStr(mp.getCurrentPosition()));
            endTime.setText(FormatTimeUtil.formatLongToTimeStr(mp.getDuration()));
            // The seek bar's range is the duration in milliseconds, so its progress maps straight
            // onto seekTo. Example: a 65000 ms clip gives max 65000.
            mSeekBar.setMax(mp.getDuration());
            mSeekBar.setProgress(mp.getCurrentPosition());
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Uses the surface size saved in surfaceCreated rather than the width and height
            // passed in, which are the video's own; changeVideoSize reads the video size from the
            // player.
            changeVideoSize(videoSuf, mPlayer, surfaceWidth, surfaceHeight);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // mPlayer is null only after surfaceDestroyed released it, so a new player is
                // built here.
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                    mPlayer.setOnCompletionListener(this);
                    mPlayer.setOnErrorListener(this);
                    mPlayer.setOnInfoListener(this);
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.setOnSeekCompleteListener(this);
                    mPlayer.setOnVideoSizeChangedListener(this);
                }
                String path = Constant.SERVER_URL+teamPhotoModelList.get(position).getAttachPath();
                // An IOException from here is printed, and the player stays unprepared with no
                // further UI change.
                mPlayer.setDataSource(path);
                mPlayer.setDisplay(holder);
                // prepareAsync returns immediately; onPrepared fills in the frame, the times and
                // the seek bar later.
                mPlayer.prepareAsync();
                // The view size is read after prepareAsync is queued. In landscape the values are
                // stored swapped, and changeVideoSize swaps them back.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    surfaceWidth = videoSuf.getWidth();
                    surfaceHeight = videoSuf.getHeight();
                } else {
                    //横屏模式下宽高互换
                    surfaceWidth = videoSuf.getHeight();
                    surfaceHeight = videoSuf.getWidth();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pending updates are dropped before the release. With mPlayer null, play() and
            // updateTime() return early until the next surfaceCreated.
            mHandler.removeMessages(UPDATE_TIME);
            mPlayer.release();
            mPlayer = null;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mPlayer != null) {
                // Only user drags seek. The setProgress calls from updateTime arrive with fromUser
                // false, so they do not feed back into seekTo.
                if (fromUser) {
                    mPlayer.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        TouchImageView img;

        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }

    @Override
    public int getItemCount() {
        return teamPhotoModelList.size();
    }

    public static final int UPDATE_TIME = 1;    // 更新当前播放时间
    /**
     * Posted 5 s after each start and cleared on pause.
     */
    public static final int HIDE_CONTROL = 2;   // 隐藏控制器

    /**
     * 播放|暂停
     */
    private void play(MediaPlayer mPlayer, Handler mHandler, ImageView playOrPauseIv, ImageView preview_frame) {
        if (mPlayer == null)
            return;

        // Toggles on isPlaying. A pause stops both timers and shows the button. A start hides the
        // preview frame and the button, and schedules the first time update after 500 ms, which
        // the Handler then repeats every 200 ms.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.mipmap.preview_pause);
        } else {
            preview_frame.setVisibility(View.GONE);
            mPlayer.start();
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5 * 1000);
            playOrPauseIv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 快进, 10s
     */
    private void forWard(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            // Adds 10000 ms with no clamp to the duration here. Example: at 58000 ms this requests
            // 68000.
            mPlayer.seekTo(mPlayer.getCurrentPosition() + 10 * 1000);
        }
    }

    /**
     * 快退, 10s
     */
    public void backWard(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            int next = mPlayer.getCurrentPosition();
            // Clamps at 0, so 25000 ms becomes 15000, and both 7000 and exactly 10000 become 0
            // because the test is strictly greater.
            if (next > 10 * 1000) {
                next = next - (10 * 1000);
            } else {
                next = 0;
            }

            mPlayer.seekTo(next);
        }
    }

    /**
     * 更新播放时间
     */
    private void updateTime(TextView startTime, TextView endTime, MediaPlayer mPlayer, SeekBar mSeekBar) {
        // Only the elapsed label and the seek bar change here; the end time was set once in
        // onPrepared.
        if (mPlayer == null)
            return;

        startTime.setText(FormatTimeUtil.formatLongToTimeStr(mPlayer.getCurrentPosition()));
        mSeekBar.setProgress(mPlayer.getCurrentPosition());
    }
}
