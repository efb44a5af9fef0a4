/*
 * Plays one video named by the launching intent on a SurfaceView through a MediaPlayer, with a
 * seek bar, 10-second jumps and a play/pause toggle. It also offers delete (a cloud request or a
 * local file delete), download to the gallery, share, and upload to a project picked from a popup
 * list. Start-up runs in order: views are bound, intent extras are read, the surface callback is
 * registered, and the player gets its data source. Once the surface exists, surfaceCreated
 * prepares the player, and onPrepared fills the time labels and seek bar. A main-thread handler
 * then refreshes the progress while playback runs. Results go back to the caller through setResult
 * codes: 0 on back, 0XCA after a delete, and 1 from LoadingStart.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.util.CosServiceUtils;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预览页面
 */
public class ProjectVideoPreViewActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        View.OnClickListener, View.OnTouchListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Message id for the progress tick: the handler refreshes the elapsed-time label and seek bar,
     * then reposts itself, so one pending message keeps the loop alive.
     */
    public static final int UPDATE_TIME = 0x1;

    /**
     * Posted by play() five seconds after playback starts and removed again on pause.
     */
    public static final int HIDE_CONTROL = 0x2;
    private ImageView playOrPauseIv;
    private RelativeLayout rootViewRl;
    private boolean isShow = false;

    private MediaPlayer mPlayer;
    private SurfaceView videoSuf;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    private boolean mIsVideoSizeKnown = false;
    private TextView startTime;
    private TextView endTime;
    private SeekBar mSeekBar;
    private ImageView forwardButton;
    private ImageView backwardButton;
    private RelativeLayout progress_rela;
    private LinearLayout back_lin;
    private RelativeLayout delete_rela;
    private RelativeLayout download_rela;
    private LinearLayout bottom_lin;
    private String token;
    /**
     * Surface size captured in surfaceCreated, stored in portrait terms: in landscape the view's
     * width and height are swapped. changeVideoSize swaps them back to match the current
     * orientation.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private RelativeLayout share_rela;
    /**
     * Video source from the intent. It is used as a file path, as a Uri string for project videos,
     * as a Glide load source, and as the download URL.
     */
    private String path;
    private String downloadPath;
    private RelativeLayout upload_rela;
    private String syncWebPath;
    private PopupWindow mSyncPopwindow;
    private View popup_syncWindow;
    private RelativeLayout view_rela;
    private List<ProjectModel> projectModelList;
    private RecyclerView upload_project_recy;
    private UploadProjectAdapter uploadProjectAdapter;
    private List<SyncModel> uploadModelList;
    private String id;
    private ImageView preview_frame;
    private OkHttpClient okHttpClient;
    /**
     * Target file of a share download. It is set on the UI thread before the download thread
     * starts and read back on the UI thread once the file is written.
     */
    private String sharePath;
    /**
     * Becomes true only after setDataSource returns without throwing. surfaceCreated clears it
     * before prepareAsync, so preparation happens at most once, and never when the data source
     * failed.
     */
    private boolean mNeedPrepare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_video_preview_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Must run first, because initData changes the visibility of progress_rela and loads into
        // preview_frame, and both need bound views.
        initViews();
        initData();
        // Only the callback is registered here. surfaceCreated arrives after the activity's views
        // are laid out, so the player built by initPlayer exists by the time it is used.
        initSurfaceView();
        initPlayer();
        initEvent();
    }

    private void initData() {
        // Extras read here: path, downloadPath, syncWebPath, projectList (an unchecked cast to a
        // list of ProjectModel), token, and id. token and id feed the cloud delete request.
        path = getIntent().getStringExtra("path");
        downloadPath = getIntent().getStringExtra("downloadPath");
        syncWebPath = getIntent().getStringExtra("syncWebPath");
        projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
        token = getIntent().getStringExtra("token");
        id = getIntent().getStringExtra("id");
        // For project videos, a spinner shows while a path containing "mp4" prepares, and
        // onPrepared loads the preview frame and hides the spinner. For other sources, the frame
        // is loaded at once. With this flag set, path must be non-null, or contains throws.
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            if (path.contains("mp4")) {
                progress_rela.setVisibility(View.VISIBLE);
            }
        } else {
            Glide.with(this).load(path).into(preview_frame);
        }
        // This client serves only the delete request. The upload paths each build a fresh
        // OkHttpClient.
        okHttpClient = new OkHttpClient();
    }

    private void initEvent() {
        // Every listener is this activity: clicks are routed by view id in onClick, and seek bar
        // drags go to onProgressChanged.
        playOrPauseIv.setOnClickListener(this);
        rootViewRl.setOnClickListener(this);
        rootViewRl.setOnTouchListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        back_lin.setOnClickListener(this);
        delete_rela.setOnClickListener(this);
        download_rela.setOnClickListener(this);
        upload_rela.setOnClickListener(this);
        share_rela.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 设置SurfaceView相关属性
     */
    private void initSurfaceView() {
        videoSuf = (SurfaceView) this.findViewById(R.id.surfaceView);
        videoSuf.setZOrderOnTop(false);
        videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering the activity as the holder callback is what later triggers prepareAsync in
        // surfaceCreated.
        videoSuf.getHolder().addCallback(this);

    }

    /**
     * 设置mediaPlayer播放源
     */
    private void initPlayer() {
        mPlayer = new MediaPlayer();
        // The activity receives every player callback, including completion, error, info,
        // prepared, seek-complete and size-change.
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            // Project videos are given as a Uri string through the context overload, and any other
            // source as a plain path string. The same flag chooses the branch in initData,
            // onPrepared and the delete dialog.
            if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                Uri playUri = Uri.parse(getIntent().getStringExtra("path"));
                mPlayer.setDataSource(this, playUri);
            } else {
                mPlayer.setDataSource(path);
            }
            // If setDataSource threw, this line is skipped, and the catch below only prints the
            // trace.
            mNeedPrepare = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    /*初始化所有控件*/
    private void initViews() {
        playOrPauseIv = findViewById(R.id.playOrPause);
        startTime = findViewById(R.id.tv_start_time);
        endTime = findViewById(R.id.tv_end_time);
        mSeekBar = findViewById(R.id.tv_progess);
        rootViewRl = findViewById(R.id.root_rl);
        forwardButton = findViewById(R.id.tv_forward);
        backwardButton = findViewById(R.id.tv_backward);
        progress_rela = findViewById(R.id.progress_rela);
        back_lin = findViewById(R.id.back_lin);
        delete_rela = findViewById(R.id.delete_rela);
        download_rela = findViewById(R.id.download_rela);
        upload_rela = findViewById(R.id.upload_rela);
        share_rela = findViewById(R.id.share_rela);
        bottom_lin = findViewById(R.id.bottom_lin);
        view_rela = findViewById(R.id.view_rela);
        preview_frame = findViewById(R.id.preview_frame);
        // This extra is a different one from isFromProjectPhotoActivity. It shows either the
        // upload button or the download button, never both, and onClick also checks it to choose
        // how to share.
        if(getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
            upload_rela.setVisibility(View.VISIBLE);
            download_rela.setVisibility(View.GONE);
        } else {
            upload_rela.setVisibility(View.GONE);
            download_rela.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends this item's id as the ids field. Every branch of the callback hides the spinner that
     * the delete dialog showed. All UI work is posted with runOnUiThread, because the callback may
     * run off the main thread.
     */
    private void postDeleteProjectPhoto() {
        DeleteModel deleteModel = new DeleteModel();

        deleteModel.setIds(id);

        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // Reads the whole response body as one string, and it can be read only once.
                String result = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The JSON code field decides the outcome, not the HTTP status. Only 503, 500
                    // and 404 count as failure, so any other value, for example 200 or 401, takes
                    // the success path below.
                    int code = (int) jsonObject.get("code");

                    if (code == 503 || code == 500 || code == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(ProjectVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();

                            }
                        });

                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            // Result 0XCA carries the deleted id so the caller can drop the item.
                            // The local delete uses the same code, with needUpdate instead.
                            setResult(0XCA, intent);
                            finish();

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(ProjectVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(ProjectVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /*删除弹窗*/
    private void ShowDeleteDialog() {
        // The positive button chooses cloud or local deletion with the same flag that picked the
        // player source. Only the cloud path shows the spinner, because only it waits on the
        // network.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认删除？删除后将无法恢复")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                            progress_rela.setVisibility(View.VISIBLE);
                            //删除云端文件
                            postDeleteProjectPhoto();
                        } else {
                            //删除本地文件
                            deleteLocalData();
                        }
                    }
                })
                .create()
                .show();
    }


    private void UploadCos(String projectId) {
        // Exactly one file is uploaded, the current path.
        String[] paths = new String[]{path};
        List<SyncModel> syncModels = new ArrayList<>();
        try {
            // Watermark records are read from a JSON file and parsed with Gson into a list of
            // SyncModel. A missing, empty or null-parsing file leaves an empty list, so the later
            // matching loop runs zero times.
            String data = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            if (data == null || data.equals("")) {
                syncModels = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<SyncModel>>() {
                }.getType();
                syncModels = new Gson().fromJson(data, type);
            }


            if (syncModels == null) {
                syncModels = new ArrayList<>();
            }
            uploadModelList = new ArrayList<>();
            progress_rela.setVisibility(View.VISIBLE);
            // A final local copy, because the anonymous callback can only capture effectively
            // final variables.
            List<SyncModel> finalSyncModels = syncModels;
            // The spinner is shown before the call, and every outcome hides it: onFail directly,
            // and onSuccessResult through UploadSyncPhoto.
            CosServiceUtils.getInstance().callCosNetWork(this, token, paths, 0, new OkHttpClient(), new UpLoadCallBack() {


                @Override
                public void onSuccess(String result) {
                }


                @Override
                public void onSuccessResult(String accessPath, String localPath) {
                    for (int i = 0; i < finalSyncModels.size(); i++) {
                        if (finalSyncModels.get(i).getLocalPath() != null && finalSyncModels.get(i).getLocalPath().contains(localPath)) {
                            SyncModel syncModel = finalSyncModels.get(i);
                            syncModel.setAssociatedItem(projectId);
                            syncModel.setAttachPath(accessPath.substring(accessPath.indexOf("docFile"), accessPath.length()));
                            uploadModelList.add(syncModel);
                            break;
                        }
                    }
                    // This is called even when no record matched. UploadSyncPhoto then sees an
                    // empty list, hides the spinner and sends nothing.
                    UploadSyncPhoto();
                }

                @Override
                public void onFail() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(ProjectVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onProgress(long progress, long max) {
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> filePaths) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传APP水印照片
     */
    public void UploadSyncPhoto() {
        // With nothing to submit, no request is made, and only the spinner is cleared.
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_rela.setVisibility(View.GONE);
            return;
        }
        progress_rela.setVisibility(View.VISIBLE);
        // Success does not look at the response body, so any response that reaches this callback
        // shows the success toast. Only a transport failure shows the failure toast.
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(ProjectVideoPreViewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(ProjectVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /*上传弹窗*/
    private void ShowUploadTipsDialog(String projectName, String projectId) {
        // Cancel closes only this dialog and leaves the project popup open for another choice.
        // Confirm closes the popup before starting the upload.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认上传文件到" + projectName + "?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSyncPopwindow.dismiss();
                        UploadCos(projectId);
                    }
                })
                .create()
                .show();
    }


    /*同步弹窗*/
    private void ShowSyncPopWindow() {

        // The popup, its view and its adapter are built once, on first use, and reused afterward.
        // A missing project list is replaced by an empty one, so the adapter always has a list.
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(this).inflate(R.layout.upload_pop_layout, null);
            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            if (projectModelList == null) {
                projectModelList = new ArrayList<>();
            }
            uploadProjectAdapter = new UploadProjectAdapter(this, projectModelList, null, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnSyncClick(int position) {
                    // The tapped row is marked as selected, and that project's name and id go to
                    // the confirmation dialog.
                    uploadProjectAdapter.updateSelected(position);
                    ShowUploadTipsDialog(projectModelList.get(position).getProjectName(), projectModelList.get(position).getId());
                }

                @Override
                public void OnClick(int position, boolean isChecked) {

                }
            });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            upload_project_recy.setItemAnimator(null);
        }
        if (uploadProjectAdapter != null) {
            // Clears any selection left from an earlier opening, so each opening starts with no
            // row marked.
            uploadProjectAdapter.updateSelected(-1);
        }
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        // A transparent background paired with outside-touch and focus settings, so a tap outside
        // the popup dismisses it.
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);

        // Focus lets the popup's content view receive key events, which the back-key listener
        // below depends on.
        mSyncPopwindow.setFocusable(true);

        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (mSyncPopwindow.getContentView() != null) {
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes only the popup and consumes the event, so the activity does not
                    // finish.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mSyncPopwindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }


    }


    /**
     * Returns a frame the retriever picks from the file at path, or null if it cannot extract one.
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The display is attached before preparation, so frames have a target once the player is
        // ready.
        mPlayer.setDisplay(surfaceHolder);
        if (mNeedPrepare) {
            mNeedPrepare = false;
            mPlayer.prepareAsync();
        }
        // Example: a landscape surface of 1920x1080 is stored as surfaceWidth 1080 and
        // surfaceHeight 1920, the same values as in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            surfaceWidth = videoSuf.getWidth();
            surfaceHeight = videoSuf.getHeight();
        } else {
            surfaceWidth = videoSuf.getHeight();
            surfaceHeight = videoSuf.getWidth();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // For project videos this is where the spinner that initData showed is hidden.
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            Glide.with(this).load(path).into(preview_frame);
            progress_rela.setVisibility(View.GONE);
        }
        startTime.setText(FormatTimeUtil.formatLongToTimeStr(mediaPlayer.getCurrentPosition()));
        endTime.setText(FormatTimeUtil.formatLongToTimeStr(mediaPlayer.getDuration()));
        // The seek bar works in milliseconds. A 65,000 ms clip gives a maximum of 65000, so
        // progress values pass straight to seekTo.
        mSeekBar.setMax(mediaPlayer.getDuration());
        mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the progress tick, and shows the play button with the same icon used on pause so
        // the user can start again.
        mHandler.removeMessages(UPDATE_TIME);
        playOrPauseIv.setImageResource(R.mipmap.preview_pause);
        playOrPauseIv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false means the error is not handled here, so MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    private void play() {
        // After onDestroy the player is null, and this guard turns a late tap into a no-op.
        if (mPlayer == null) {
            return;
        }
        Log.i("playPath", path);
        if (mPlayer.isPlaying()) {
            // Pausing cancels both pending messages so no tick runs against a stopped clock, and
            // shows the button again.
            mPlayer.pause();
            //暂停后移除所有消息
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.mipmap.preview_pause);
        } else {
            // The still frame is hidden once playback starts, revealing the surface. The first
            // tick comes 500 ms later.
            preview_frame.setVisibility(View.GONE);
            mPlayer.start();
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5 * 1000);
            playOrPauseIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the surface size for the new orientation, using the portrait-normalized
        // surface size from surfaceCreated.
        changeVideoSize();

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Called when the decoder reports the video dimensions. changeVideoSize reads them back
        // from the player.
        changeVideoSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playOrPause:
                play();
                break;
            // A tap on the root layout does nothing.
            case R.id.root_rl:
                break;
            case R.id.tv_forward:
                forWard();
                break;
            case R.id.tv_backward:
                backWard();
                break;
            case R.id.back_lin:
                // Result 0 tells the caller nothing changed, the same as onBackPressed.
                setResult(0);
                finish();
                break;
            case R.id.delete_rela:
                ShowDeleteDialog();
                break;
            case R.id.download_rela:
                // Here path is a URL. The file is saved under DCIM with a timestamp name.
                download(path, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + "水印相机" + "/" + System.currentTimeMillis() + ".mp4"), false);

                break;
            case R.id.share_rela:
                // A local file is shared directly. Otherwise the video is first downloaded to a
                // timestamped file under ShareCache, and the share starts when the download
                // finishes.
                if(getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
                    ShareUtil.openFileThirdApp(this,  getIntent().getStringExtra("path"));
                } else {
                    sharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/" + System.currentTimeMillis() + ".mp4";
                    download(path, new File(sharePath), true);
                }
                break;
            case R.id.upload_rela:
                ShowSyncPopWindow();
                break;
        }
    }

    /**
     * Does nothing if the file is not there, and the activity then stays open. The return value of
     * delete is not checked.
     */
    private void deleteLocalData() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();

            // A media scan of the removed path lets the gallery drop its entry.
            updateGallery(ProjectVideoPreViewActivity.this, file.getPath());
            Intent intent = new Intent();
            intent.putExtra("needUpdate", true);
            setResult(0XCA, intent);
            finish();
        }
    }


    /**
     * Runs on a new thread so the network and file I/O stay off the main thread. Connect and read
     * time out after 8 s and 5 s.
     */
    private void download(final String urlStr, final File f, boolean isShare) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection conn = null;
                try {
                    url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(5000);
                    // Any other status writes nothing and gives the user no message. Exceptions
                    // are only printed, and the finally block disconnects.
                    if (conn.getResponseCode() == 200) {//如果返回码为200，则证明返回数据成功
                        InputStream inputStream = conn.getInputStream();
                        if (isShare) {
                            File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                        }

                        // DCIM/水印相机 exists only once the camera has saved a shot.
                        f.getParentFile().mkdirs();
                        // Copies the stream in 1 KB chunks. Both streams are closed in the finally
                        // block even if a write fails.
                        f.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(f);
                        try {
                            //用作缓存
                            byte[] bs = new byte[1024];
                            int len;

                            //开始读取
                            while ((len = inputStream.read(bs)) != -1) {
                                //把缓存中已读取到的数据写入文件
                                fileOutputStream.write(bs, 0, len);

                            }

                            //刷新
                            fileOutputStream.flush();
                        } finally {
                            //关闭输出流
                            fileOutputStream.close();
                            //关闭输入流
                            inputStream.close();
                        }
                        // The scan broadcast makes the new file visible in the gallery before the
                        // user is told or the share sheet opens.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath()))));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Share downloads open the share flow with sharePath, and plain
                                // downloads show a toast pointing to the album.
                                if (isShare) {
                                    if (sharePath == null) {
                                        return;
                                    }
                                    ShareUtil.openFileThirdApp(ProjectVideoPreViewActivity.this, sharePath);
                                } else {
                                    Toast.makeText(ProjectVideoPreViewActivity.this, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Shows the spinner and disables the play button. After 3000 ms it finishes with result 1 and
     * returns path to the caller. The Handler posts to the calling thread's looper.
     */
    private void LoadingStart(String path) {
        progress_rela.setVisibility(View.VISIBLE);
        playOrPauseIv.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress_rela.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(1, intent);
                finish();
            }
        }, 3000);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the root layout's click listener still
        // receives the event.
        return false;
    }

    /**
     * The handler is bound to the main thread's looper. UPDATE_TIME reschedules itself every 500
     * ms until play(), onCompletion or onDestroy removes it. HIDE_CONTROL has no action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:

                    updateTime();
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);

                    break;
                case HIDE_CONTROL:
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are cleared before release, so a queued UPDATE_TIME tick cannot call
        // updateTime on a released player.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field is what the null checks in play, forWard, backWard and
            // onProgressChanged rely on.
            mPlayer = null;
        }
    }

    /**
     * Asks the media scanner to rescan filePath, which covers both added and deleted files.
     */
    public void updateGallery(Context context, String filePath) {

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File file = new File(filePath);

        Uri uri = Uri.fromFile(file);

        intent.setData(uri);

        context.sendBroadcast(intent);

    }

    public void changeVideoSize() {
        // The video is scaled to fit inside the surface while keeping its aspect ratio, by
        // dividing by the larger of the two size ratios.
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        //根据视频的属性调整SurfaceView的大小
        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        } else {
            // In landscape the stored surface dimensions are swapped back. Portrait example: with
            // a surface of 1080x1920 and a video of 1920x1080, max is 1920/1080, about 1.778,
            // which gives ceil(1080.0) = 1080 wide by ceil(607.5) = 608 high.
            max = Math.max(((float) videoWidth / (float) surfaceHeight), (float) videoHeight / (float) surfaceWidth);
        }
        int vWidth = (int) Math.ceil((float) videoWidth / max);
        int vHeight = (int) Math.ceil((float) videoHeight / max);

        videoSuf.setLayoutParams(new RelativeLayout.LayoutParams(vWidth, vHeight));
    }

    private void updateTime() {
        // Both views receive the same millisecond position. The seek bar change reports fromUser
        // as false, so it does not trigger a seek.
        startTime.setText(FormatTimeUtil.formatLongToTimeStr(mPlayer.getCurrentPosition()));
        mSeekBar.setProgress(mPlayer.getCurrentPosition());

    }

    private void forWard() {
        if (mPlayer != null) {
            int currentTime = mPlayer.getCurrentPosition();
            // Adds 10,000 ms to the current position. For example, 12,300 ms seeks to 22,300 ms.
            mPlayer.seekTo(currentTime + (10 * 1000));
        }
    }

    public void backWard() {
        if (mPlayer != null) {
            int currentTime = mPlayer.getCurrentPosition();
            // Steps back 10 s without going below zero. For example, 25,000 becomes 15,000, while
            // 7,000 and exactly 10,000 both become 0.
            if (currentTime > (10 * 1000)) {
                currentTime = currentTime - (10 * 1000);
            } else {
                currentTime = 0;
            }
            mPlayer.seekTo(currentTime);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Progress set by updateTime and onPrepared is ignored here,
        // so no feedback loop forms.
        if (mPlayer != null && fromUser) {
            mPlayer.seekTo(progress);
        }
    }

    @Override
    public void onBackPressed() {
        new Intent().putExtra("path", path);
        // Result 0, the same as the back button, so the caller treats it as no change.
        setResult(0);
        finish();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
