package com.allenex.camera.engineeringcamera;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.callback.PhotoReturnCallBack;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.TimeModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.allenex.push.PushModule;
import com.allenex.util.DisplayUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class CustomCamera extends BaseAppCompatActivity {

    private int isEntranceFromMain;//是否是从主项目入口进入相机1是0否
    private int isFromAiFun;//是否是从智能AI入口进入相机1是
    private boolean isWaterMarkPhoto = false;
    private TextView watermark_text;
    private TextView team_text;
    private TextView local_text;
    private TextView switch_text;
    private ImageView watermark_img;
    private ImageView team_img;
    private ImageView local_img;
    private ImageView camera_switch_img;
    private RelativeLayout bottom_switch_rela;
    private TextView delayed_text;
    private CameraView mCamera;
    private boolean isFormXMMH;
    private ImageView first_picture_img;
    private int flashItem;//2：手电筒模式
    private ImageView captureImage;
    private boolean isPhotoConfirm;
    private RelativeLayout catptrue_photo_progress_rela;
    private RelativeLayout double_photo_progress_rela;
    private RelativeLayout sync_progress_rela;
    private RelativeLayout sync_rela;
    private TextView progress_text;
    private boolean isDoublePhoto;
    private RecyclerView bottom_switch_recy;
    private RelativeLayout top_rela_video;
    private TextView timerView;
    private Handler timeHandler;
    private long baseTimer;
    private SyncModel syncModel;
    private String syncProjectId;
    private boolean timerRunning;
    private int currentTimer;
    private Handler timerUpdateHandler;
    private Runnable timerUpdateTask;
    private boolean isHideWaterMark;//是否隐藏水印
    private RelativeLayout video_start_rela;
    private RelativeLayout video_time_rela;
    private RelativeLayout camera_switch_rela;
    private RelativeLayout camera_watermark_rela;
    private RelativeLayout local_picture_rela;
    private RelativeLayout team_rela;
    private RelativeLayout video_switch_rela;
    private RelativeLayout video_play_rela;
    private ImageView location_img;
    private boolean isStopVideo;
    private PopupWindow mPopupWindow;
    private ImageView frame_img;
    private View view;
    private LinearLayout function_lin;
    private LinearLayout flash_lin;
    private Point outSize;
    private RelativeLayout location_rela_main;
    private CameraViewController cameraViewController;
    private int frameType;//1:1:1   2:4:3   3:9:16
    private RelativeLayout rela_bottom;
    private boolean isFrameClick;
    private com.kyleduo.switchbutton.SwitchButton watermark_switchButton;
    private Gson gson;
    private EngineerController waterMarkViewController;
    private SharedPreferences.Editor mEditor;

    /**
     * 隐藏PopupWindow
     */
    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * 获取系统相册图片
     */
    private void getPictureFromPhoto() {
        // Open panels are collapsed before the gallery opens.
        if (function_lin.getVisibility() == View.VISIBLE || flash_lin.getVisibility() == View.VISIBLE) {
            function_lin.setVisibility(View.GONE);
            flash_lin.setVisibility(View.GONE);
        }
        //Get相册Photo
        Intent getIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back through onActivityResult with request code 3021.
        startActivityForResult(getIntent, 3021);
    }


    /**
     * Applies the 9:16 layout for video. It does not touch frameType and does not call setNewDpi
     * or setFrame_type, so the photo frame state is left as it was.
     */
    private void setVideoFrame() {
        local_img.setImageResource(R.drawable.local_picture_white);
        local_text.setTextColor(Color.parseColor("#ffffff"));
        watermark_img.setImageResource(R.drawable.watermark_icon_white);
        watermark_text.setTextColor(Color.parseColor("#ffffff"));
        camera_switch_img.setImageResource(R.drawable.camera_switch_white);
        switch_text.setTextColor(Color.parseColor("#ffffff"));
        team_img.setImageResource(R.drawable.team_icon_white);
        team_text.setTextColor(Color.parseColor("#ffffff"));
        team_text.setText("我的项目");
        ViewGroup.LayoutParams params = mCamera.getLayoutParams();
        RelativeLayout.LayoutParams params_location_rela = (RelativeLayout.LayoutParams) location_rela_main.getLayoutParams();
        params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 150));
        int width = outSize.x;
        int height = outSize.y;
        view.setVisibility(View.GONE);
        frame_img.setImageResource(R.mipmap.frame_916);
        rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent_bottom));
        params.height = height - DisplayUtils.dp2px(CustomCamera.this, 105);
        params.width = width;
        cameraViewController.setCameraHeight(height - DisplayUtils.dp2px(CustomCamera.this, 105));
        waterMarkViewController.setMyViewRotation(params);
        mCamera.setLayoutParams(params);
    }

    /**
     * Opens this app's system settings page and closes the camera. If the settings screen cannot
     * start, the error is logged and the camera stays open.
     */
    private void goCameraIntentSetting() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(localIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setFrame() {
        //获取CameraView布局参数
        ViewGroup.LayoutParams params = mCamera.getLayoutParams();
        team_text.setText("我的项目");
        team_img.setImageResource(R.mipmap.team_icon_black);
        //拍照模式下点击画幅时按 4:3 -> 9:16 -> 1:1 循环切换
        if (mCamera.getMode() == Mode.PICTURE) {
            if (isFrameClick) {
                if (frameType == 2) {
                    frameType = 3;
                } else if (frameType == 3) {
                    frameType = 1;
                } else if (frameType == 1) {
                    frameType = 2;
                }
            }
        }
        // White icons go with the translucent bottom bar used for 9:16. The other frames put dark
        // icons on the white bar.
        if (frameType == 3) {
            local_img.setImageResource(R.drawable.local_picture_white);
            local_text.setTextColor(Color.parseColor("#ffffff"));
            watermark_img.setImageResource(R.drawable.watermark_icon_white);
            watermark_text.setTextColor(Color.parseColor("#ffffff"));
            camera_switch_img.setImageResource(R.drawable.camera_switch_white);
            switch_text.setTextColor(Color.parseColor("#ffffff"));
            team_img.setImageResource(R.drawable.team_icon_white);
            team_text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            local_img.setImageResource(R.drawable.local_picture_black);
            local_text.setTextColor(Color.parseColor("#333333"));
            watermark_img.setImageResource(R.drawable.watermark_icon_black);
            watermark_text.setTextColor(Color.parseColor("#333333"));
            camera_switch_img.setImageResource(R.drawable.camera_switch_black);
            switch_text.setTextColor(Color.parseColor("#333333"));
            team_img.setImageResource(R.drawable.team_icon_black);
            team_text.setTextColor(Color.parseColor("#333333"));
        }
        int width = outSize.x;
        int height = outSize.y;
        RelativeLayout.LayoutParams params_location_rela = (RelativeLayout.LayoutParams) location_rela_main.getLayoutParams();
        //按画幅设置预览尺寸
        if (frameType == 2) {
            params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 10));
            view.setVisibility(View.GONE);
            frame_img.setImageResource(R.mipmap.frame_34);

            rela_bottom.setBackgroundColor(getResources().getColor(R.color.white));

            // 4:3 preview height is the screen height minus 190dp minus the controller's 4:3
            // offset. Example: 2340 px tall at density 3 with offset 0 gives 2340 - 570 = 1770 px.
            // The same value goes to setCameraHeight and setNewDpi, so all three must change
            // together.
            params.height = height - DensityUtil.dip2px(CustomCamera.this, 190) - cameraViewController.getDisplay_offset43();
            params.width = width;
            cameraViewController.setCameraHeight(height - DensityUtil.dip2px(CustomCamera.this, 190) - cameraViewController.getDisplay_offset43());
            cameraViewController.setNewDpi(width, height - DensityUtil.dip2px(CustomCamera.this, 190) - cameraViewController.getDisplay_offset43());
        } else if (frameType == 3) {
            params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 150));
            view.setVisibility(View.GONE);
            frame_img.setImageResource(R.mipmap.frame_916);
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent_bottom));

            // 9:16 preview height is the screen height minus 105dp, e.g. 2340 - 315 = 2025 px on a
            // density-3 screen, and the bottom bar turns translucent over it.
            params.height = height - DisplayUtils.dp2px(CustomCamera.this, 105);
            params.width = width;

            cameraViewController.setCameraHeight(height - DisplayUtils.dp2px(CustomCamera.this, 105));
            cameraViewController.setNewDpi(width, height - DisplayUtils.dp2px(CustomCamera.this, 105));
        } else {
            params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 10));
            view.setVisibility(View.VISIBLE);
            frame_img.setImageResource(R.mipmap.frame_11);
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.white));
            // 1:1 uses the screen width for both sides, e.g. 1080 x 1080, and shows the extra view
            // that the other two frames hide.
            params.height = width;
            params.width = width;
            cameraViewController.setCameraHeight(width);
            cameraViewController.setNewDpi(width, width);
        }
        // The controller is told the final frame type before the new size is applied to the
        // CameraView and the watermark.
        cameraViewController.setFrame_type(frameType);
        //设置CameraView大小
        mCamera.setLayoutParams(params);
        waterMarkViewController.setMyViewRotation(params);
    }

    /**
     * 拍照
     */
    private void capturePhoto() {
        // The current time is pushed to the watermark before the 250 ms delay, so the watermark
        // can show the capture time when the snapshot runs.
        TimeModel timeModel = new TimeModel();
        timeModel.setCode("200");
        timeModel.setMsg("");
        timeModel.setData(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
        Message msg = new Message();
        msg.obj = gson.toJson(timeModel);
        waterMarkViewController.getTimeHandler().sendMessage(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The AI and XMMH entrances always force double photo off and pass that to the
                // controller. Other entrances follow the controller's watermark flag.
                if (isFromAiFun == 1 || isFormXMMH) {
                    isDoublePhoto = false;
                    cameraViewController.setDoublePhoto(isDoublePhoto);
                } else {
                    isDoublePhoto = cameraViewController.getIsWaterMark();
                }
                // With a countdown running, no snapshot is taken here. The remaining seconds are
                // shown and timerUpdateTask starts one second later.
                if (!timerRunning) {
                    if (isDoublePhoto) {
                        if (isHideWaterMark) {
                            mCamera.takePictureSnapshot();
                        } else {
                            mCamera.takePictureSnapshot();
                        }
                    } else if (isWaterMarkPhoto) {
                        //将开闪光灯，拍照之后关闭
                        if (flashItem == 2) {
                            // A snapshot is taken from the preview stream, so in torch mode the
                            // light is switched on as a torch just before it. The 800 ms task
                            // below turns it off again.
                            mCamera.setFlash(Flash.TORCH);
                        }
                        if (isHideWaterMark) {
                            mCamera.takePictureSnapshot();
                        } else {
                            mCamera.takePictureSnapshot();
                        }
                    } else {

                        if (flashItem == 2) {
                            mCamera.setFlash(Flash.TORCH);
                        }
                        if (isHideWaterMark) {
                            mCamera.takePictureSnapshot();
                        } else {
                            mCamera.takePictureSnapshot();
                        }
                    }
                    // The preview flash and the shrinking shutter button start 400 ms after the
                    // snapshot call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                            alpha.setDuration(50);
                            mCamera.startAnimation(alpha);

                            ScaleAnimation scal = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scal.setDuration(100);

                            captureImage.startAnimation(scal);
                        }
                    }, 400);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (flashItem == 2) {
                                mCamera.setFlash(Flash.OFF);
                            }
                            // The progress overlay is shown only when isPhotoConfirm is set, and
                            // it is hidden otherwise.
                            catptrue_photo_progress_rela.setVisibility(isPhotoConfirm ? View.VISIBLE : View.GONE);
                        }
                    }, 800);
                } else {
                    delayed_text.setText(String.valueOf(currentTimer));
                    delayed_text.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timerUpdateHandler.post(timerUpdateTask);
                        }
                    }, 1000);
                }
            }
        }, 250);
    }


    /**
     * 拍视频
     */
    private void captureVideo() {
        TimeModel timeModel = new TimeModel();
        timeModel.setCode("200");
        timeModel.setMsg("");
        timeModel.setData(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
        Message msg = new Message();
        msg.obj = gson.toJson(timeModel);
        waterMarkViewController.getTimeHandler().sendMessage(msg);
        // The same button starts and stops recording, and isTakingVideo decides which. Both paths
        // first push the current time to the watermark.
        if (mCamera.isTakingVideo()) {
            sync_rela.setVisibility(View.VISIBLE);
            bottom_switch_rela.setVisibility(View.VISIBLE);
            watermark_switchButton.setVisibility(View.VISIBLE);
            // isStopVideo is set before stopVideo is called, so it is already true when the
            // recording ends.
            isStopVideo = true;
            mCamera.stopVideo();
            waterMarkViewController.setProhibit(false);
            top_rela_video.setVisibility(View.GONE);
            video_time_rela.setVisibility(View.GONE);
            timerView.setText("00:00");
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent_bottom));
            video_start_rela.setBackground(getDrawable(R.drawable.video_btn_hollow));
            camera_switch_rela.setVisibility(View.VISIBLE);
            local_picture_rela.setVisibility(View.VISIBLE);
            camera_watermark_rela.setVisibility(View.VISIBLE);
            team_rela.setVisibility(View.VISIBLE);
            video_switch_rela.setVisibility(View.GONE);
            video_play_rela.setVisibility(View.GONE);
            location_img.setVisibility(View.VISIBLE);
            bottom_switch_recy.setVisibility(View.VISIBLE);
            // Removing every callback and message stops the self-rescheduling timer handler
            // created when recording started.
            timeHandler.removeCallbacksAndMessages(null);
        } else {
            location_img.setVisibility(View.GONE);
            sync_rela.setVisibility(View.GONE);
            bottom_switch_rela.setVisibility(View.INVISIBLE);
            watermark_switchButton.setVisibility(View.GONE);
            isStopVideo = false;
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            camera_switch_rela.setVisibility(View.GONE);
            local_picture_rela.setVisibility(View.GONE);
            camera_watermark_rela.setVisibility(View.GONE);
            team_rela.setVisibility(View.GONE);
            video_switch_rela.setVisibility(View.GONE);
            video_play_rela.setVisibility(View.GONE);
            bottom_switch_recy.setVisibility(View.GONE);
            video_start_rela.setBackground(getDrawable(R.drawable.video_btn_pause));
            // The file is named after the current millisecond time. If createNewFile fails, the
            // error is only logged and recording still starts on that path.
            File file = new File(FileUtils.DCIMCamera_PATH, System.currentTimeMillis() + ".mp4");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 90000 ms is the maximum length, so the recording ends on its own after 90 seconds.
            mCamera.takeVideoSnapshot(file, 90000);

            // The watermark is locked while recording and unlocked again in the stop branch.
            waterMarkViewController.setProhibit(true);
            top_rela_video.setVisibility(View.VISIBLE);
            video_time_rela.setVisibility(View.VISIBLE);
            // elapsedRealtime is not changed by wall-clock adjustments, so the elapsed time stays
            // steady if the user changes the clock.
            baseTimer = SystemClock.elapsedRealtime();
            //每秒刷新一次录像计时
            timeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (baseTimer == 0) {
                        baseTimer = SystemClock.elapsedRealtime();
                    }
                    long time = SystemClock.elapsedRealtime() - baseTimer;
                    int second = (int) (time / 1000);
                    // Minutes are taken within the hour, so 90 s shows 01:30. Whole hours are
                    // dropped, which a 90-second limit never reaches.
                    String minutes = new DecimalFormat("00").format(second % 3600 / 60);
                    String seconds = new DecimalFormat("00").format(second % 60);
                    if (timerView != null) {
                        timerView.setText(minutes + ":" + seconds);
                    }
                    // Each tick schedules the next one a second later. The loop ends only through
                    // removeCallbacksAndMessages in the stop branch.
                    sendMessageDelayed(Message.obtain(this, 0), 1000);
                }
            };
            // The first tick comes one second after the start, so the display stays at its
            // previous text until then.
            timeHandler.sendMessageDelayed(Message.obtain(timeHandler, 0), 1000);
        }
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public boolean checkGPSIsOpen() {
        // Only the GPS provider is checked, so network-based location being on still returns
        // false.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = true;
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            isOpen = false;
        }
        return isOpen;
    }

    public void setFirstPhoto(final String path) {
        try {
            // The thumbnail update is posted to the UI thread, so this method can be called from
            // any thread. The try covers only the posting.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (local_img.getVisibility() == View.VISIBLE) {
                        local_img.setVisibility(View.GONE);
                    }
                    // This is true whenever the check above hid local_img. If local_img was
                    // INVISIBLE, the thumbnail stays hidden while Glide still loads it.
                    if (local_img.getVisibility() == View.GONE) {
                        first_picture_img.setVisibility(View.VISIBLE);
                    }
                    Glide.with(CustomCamera.this).load(new File(path)).into(first_picture_img);
                    // commit writes the path synchronously, so it is stored before the next screen
                    // reads it.
                    mEditor.putString("firstPhotoPath", path).commit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 照片回调接口
     */
    public void setPhotoData(final int resultCode, String path) {
        // The overlays are cleared before the null check, so they also disappear when no
        // controller exists.
        catptrue_photo_progress_rela.setVisibility(View.GONE);
        bottom_switch_rela.setVisibility(View.GONE);
        sync_progress_rela.setVisibility(View.GONE);
        if (cameraViewController == null) {
            return;
        }
        cameraViewController.photoReturnData(resultCode, path, new PhotoReturnCallBack() {
            @Override
            public void photoCallBack(final File file, String base64) {
                bottom_switch_rela.setVisibility(View.GONE);
                // The thumbnail and stored path are updated before the file's existence is
                // checked.
                setFirstPhoto(file.getPath());
                if (file.exists()) {
                    // From the main entrance, the base64 image goes to the React side as
                    // "SendBackHelper" and the activity closes. Without base64, the user only sees
                    // a toast and the activity still closes.
                    if (base64 != null && isEntranceFromMain == 1) {
                        saveSyncModelData(file, 0, 0, false);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("object", base64);
                        writableMap.putInt("type", 0);
                        writableMap.putString("path", file.getPath());
                        if (isFromAiFun == 1) {
                            writableMap.putInt("isFromAiFun", isFromAiFun);
                        }
                        // The POI name is preferred, and the plain location text is used only when
                        // the POI name is null.
                        if (waterMarkViewController.getPoiName() != null) {
                            writableMap.putString("address", StringUtil.isEmpty(waterMarkViewController.getPoiName()));
                        } else {
                            writableMap.putString("address", StringUtil.isEmpty(waterMarkViewController.getLocation_content()));
                        }
                        PushModule.sendEvent(MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext(), "SendBackHelper", writableMap);
                        finish();
                    } else if (isEntranceFromMain == 1) {
                        Toast.makeText(CustomCamera.this, "base64 is null", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    if (isEntranceFromMain == 0) {
                        if (isDoublePhoto && !isHideWaterMark) {
                            // A non-empty associated item gets its own message for the extra
                            // no-watermark copy. Both overlays hide after 2 seconds.
                            if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 0) {
                                progress_text.setText("正在生成无水印照片并同步到项目..");
                                sync_progress_rela.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sync_progress_rela.setVisibility(View.GONE);
                                    }
                                }, 2000);

                            } else {
                                // An empty syncProjectId means there is no project to sync to, so
                                // no overlay is shown. The hide task is still posted.
                                if (!syncProjectId.equals("")) {
                                    progress_text.setText("正在同步到项目..");
                                    double_photo_progress_rela.setVisibility(View.VISIBLE);
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        double_photo_progress_rela.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                        } else {
                            if (!syncProjectId.equals("")) {
                                progress_text.setText("正在同步到项目..");
                                sync_progress_rela.setVisibility(View.VISIBLE);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sync_progress_rela.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        //保存同步model
                        saveSyncModelData(file, 0, 0, false);
                    }
                } else {
                    Toast.makeText(CustomCamera.this, "照片生成异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
