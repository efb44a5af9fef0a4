package com.allenex.camera.engineeringcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import java.io.Serializable;
import java.util.List;

public class CustomCamera extends BaseAppCompatActivity {

    /**
     * Becomes true the first time the frame button is clicked and is never reset in this class.
     */
    private boolean isFrameClick = false;

    private CameraView mCamera;
    private ImageView back_img;
    private ImageView captureImage;
    private ImageView function_img;
    private ImageView flash_img;
    private ImageView location_img;
    private LinearLayout function_lin;
    private LinearLayout filter_lin;
    private LinearLayout frame_lin;
    private LinearLayout flash_lin,flash_off_lin,flash_auto_lin,flash_on_lin,flash_item_lin,flash_night_lin;
    private LinearLayout setting_lin;
    /**
     * Tracks whether flash is forced on. Auto, torch and night modes all leave it false.
     */
    private boolean isFlashOn = false;
    private RelativeLayout camera_watermark_rela,local_picture_rela,team_rela;
    String SelectedTenantId;
    private String token,userName,tenantName;

    private int loginType;


    /**
     * 0：关闭延迟；1：5s；2：10s，默认为0；
     */
    private int delayedType = 0;
    private LinearLayout camera_delay_lin;
    private TextView delay_text,delayed_text;
    private boolean timerRunning = false;
    private int currentTimer;
    private ImageView gaussian_img;
    private RelativeLayout video_start_rela,video_play_rela,video_switch_rela;
    private boolean isHideWaterMark = false;



    private Gson gson;
    private List<StructureModel> appProjectTemplateList;
    private List<StructureModel> appProjectTemplateList_source; // 用做源数据集合
    private StructureModel structureModel;
    private CameraViewController cameraViewController;
    private boolean isFormXMMH;
    private SyncModel syncModel;
    private EngineerController waterMarkViewController;
    private List<ProjectModel> projectModelList;
    private RelativeLayout location_tips_rela,location_setting_rela,ignore_rela;
    private RelativeLayout camera_tips_rela,camera_setting_rela,camera_ignore_rela,camera_switch_rela;
    private CustomWaterMarksView waterMarkView;
    private String xmmh_prijectId;
    private RelativeLayout sync_rela;
    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;

    /**
     * Keeps the watermark templates, the watermark view and the GPS tip in step with broadcasts.
     * The actions handled are create, update, resize and delete of a watermark model, plus
     * location mode changes.
     */
    public class MyCustomBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent updateIntent) {
            if (updateIntent.getAction().equals("com.android.example.createWaterMark")) {
                try{
                    Bundle bundle = updateIntent.getBundleExtra("bundle");
                    // If the "bundle" extra or its model is missing, the resulting exception is
                    // only logged and no template is added.
                    final StructureModel structureModel = (StructureModel) bundle.getSerializable("model");
                    if(structureModel!=null){
                        CustomCamera.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A no-argument Handler binds to the Looper of the thread it is
                                // created on. Inside runOnUiThread that is the main thread, so the
                                // delayed update also runs there.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            if(structureModel!=null){
                                                // The adapter is updated before the model is put at
                                                // the front of the source list. A failure in either
                                                // step is caught and printed, and the next step is
                                                // skipped.
                                                waterMarkViewPagerAdapter.UpdatePorjectWaterMarkList(structureModel);
                                                appProjectTemplateList_source.add(0,structureModel);

                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                },500);
                            }
                        });
                    }
                }catch(Exception e) {
                    Log.e("MyCustomBroadcast",e.getMessage());
                }
            } else if (updateIntent.getAction().equals("com.android.example.updateWaterMarkModel")) {
                try{
                    Bundle bundle = updateIntent.getBundleExtra("bundle");
                    StructureModel structureModel = (StructureModel) bundle.getSerializable("model");
                    // The match is found by option id in appProjectTemplateList, but the copy is
                    // written into appProjectTemplateList_source at the same index. Both lists
                    // must therefore keep the same order and length.
                    for(int i = 0;i<appProjectTemplateList.size();i++){
                        long index = appProjectTemplateList.get(i).getOption().getId();
                        long index2 = structureModel.getOption().getId();
                        if(index == index2){

                            // The Gson round trip stores a separate copy in the source list, so
                            // later edits to the live structureModel do not change the stored
                            // entry.
                            String json = gson.toJson(structureModel, StructureModel.class);
                            StructureModel structureModel2 = gson.fromJson(json, StructureModel.class);

                            appProjectTemplateList_source.set(i,structureModel2);

                            if(waterMarkViewPagerAdapter!=null){
                                waterMarkViewPagerAdapter.UpdateWaterMarkTemplate(structureModel);
                            }

                            waterMarkViewController.uploadStructureModel(structureModel);
                            waterMarkView.setStructureModel(structureModel);
                            // The ratio is cast to int before scaling, so a fractional ratio is
                            // truncated, for example 1.5 becomes 1.
                            waterMarkView.updateHeader(structureModel, DensityUtil.getScale((int) structureModel.getOption().getRatio()));
                            waterMarkView.getAdapter().setStructureModel(structureModel);
                            waterMarkViewController.reSetDataFormat();
                            // Only the first template with a matching option id is updated.
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if(updateIntent.getAction().equals("com.android.example.updateWaterMarkSize")){
                waterMarkViewController.updateView(updateIntent);
            } else if (updateIntent.getAction().equals("com.android.example.deleteWaterMarkModel")){
                if(updateIntent!=null){
                    try{
                        long id = updateIntent.getLongExtra("id",0);
                        // Only the first template whose option id matches is removed. If the
                        // intent has no "id" extra, the id defaults to 0 and only a template with
                        // id 0 would match.
                        for(int i = 0;i<appProjectTemplateList.size();i++){
                            long index = appProjectTemplateList.get(i).getOption().getId();
                            if(index == id){
                                // The same index is removed from the source list and from the
                                // pager adapter, which keeps the two in step with
                                // appProjectTemplateList.
                                appProjectTemplateList_source.remove(i);
                                waterMarkViewPagerAdapter.removeAndUpdateWatermark(i);
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if(updateIntent.getAction().equals(LocationManager.MODE_CHANGED_ACTION)){
                // The location tip is shown whenever GPS is off and hidden when it is back on.
                if(!checkGPSIsOpen()){
                    location_tips_rela.setVisibility(View.VISIBLE);
                }else{
                    location_tips_rela.setVisibility(View.GONE);
                }
            } else if(updateIntent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)){
            }
        }
    }

    /**
     * Handles every clickable control of the camera screen. Panels, flash mode, delay timer,
     * watermark selection and the capture buttons are all routed through a single switch on the
     * view id.
     */
    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.captureImage:
                    // Any exception thrown while checking the watermark project falls back to
                    // capturePhoto, so a failure in these checks never blocks taking a photo.
                    try{
                        if(isFormXMMH){
                            if(xmmh_prijectId!=null){
                                if (waterMarkView.getVisibility() == View.GONE) {
                                    capturePhoto();
                                }else{
                                    // When started from XMMH with a project id and the watermark
                                    // is visible, the tip dialog appears only when the watermark
                                    // belongs to another project. A watermark whose project id is
                                    // null captures directly.
                                    if(!xmmh_prijectId.equals(StringUtil.isEmpty(structureModel.getOption().getProjectId())) && isFormXMMH){
                                        if(structureModel.getOption().getProjectId() == null){
                                            capturePhoto();
                                        }else{
                                            showWatermarkTipsDialog();
                                        }
                                    }else{
                                        capturePhoto();
                                    }
                                }
                            }else{
                                capturePhoto();
                            }
                        }else{
                            if(waterMarkViewController.getStructureModel()!=null&&waterMarkViewController.getStructureModel().getOption()!=null){
                                int isAttachmentEntry = getIntent().getIntExtra("isAttachmentEntry",0);
                                // When the screen is opened with isAttachmentEntry == 1, the photo
                                // is taken without any watermark check.
                                if(isAttachmentEntry == 1){//判断是否是外部添加，如果是直接直接拍照
                                    capturePhoto();
                                }else{
                                    // Without a sync model, or when it has no associated item,
                                    // capture goes ahead. The dialog appears only when the
                                    // associated item differs from the watermark's project and the
                                    // watermark is not hidden.
                                    if(syncModel!=null){
                                        if(syncModel.getAssociatedItem().equals("")){
                                            capturePhoto();
                                        }else if(!isFormXMMH){
                                            capturePhoto();
                                        }else if(syncModel.getAssociatedItem().equals(StringUtil.isEmpty(structureModel.getOption().getProjectId()))){
                                            capturePhoto();
                                        }else{
                                            if(isHideWaterMark){//判断是否隐藏水印
                                                capturePhoto();
                                            }else{
                                                showWatermarkTipsDialog();
                                            }
                                        }
                                    }else{
                                        capturePhoto();
                                    }
                                }
                            }else{
                                capturePhoto();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        capturePhoto();
                    }
                    break;
                case R.id.camera_switch_rela:
                    // The overlay covers the preview for one second while the camera switches
                    // between front and back.
                    gaussian_img.setVisibility(View.VISIBLE);
                    if (mCamera.getFacing() == Facing.BACK) {
                        mCamera.setFacing(Facing.FRONT);
                    }else {
                        mCamera.setFacing(Facing.BACK);
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gaussian_img.setVisibility(View.GONE);
                        }
                    },1000);
                    break;
                case R.id.function_img:
                    // The function panel and the flash panel are mutually exclusive. Opening one
                    // always closes the other.
                    if(function_lin.getVisibility() == View.VISIBLE){
                        function_lin.setVisibility(View.GONE);
                    }else{
                        flash_lin.setVisibility(View.GONE);
                        function_lin.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.flash_img:
                    if(flash_lin.getVisibility() == View.VISIBLE){
                        flash_lin.setVisibility(View.GONE);
                    }else{
                        function_lin.setVisibility(View.GONE);
                        flash_lin.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.function_lin:

                    break;
                case R.id.frame_lin:
                    gaussian_img.setVisibility(View.VISIBLE);
                    // isFrameClick is set before setFrame runs, so that setFrame can tell a user
                    // click apart from other calls.
                    isFrameClick = true;
                    setFrame();
                    Handler frameHandler = new Handler();
                    frameHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gaussian_img.setVisibility(View.GONE);
                        }
                    },1000);
                    break;
                case R.id.camera_delay_lin:
                    // Each tap cycles the delay 0 → 5 s → 10 s → 0. currentTimer holds the
                    // seconds, and timerRunning is true only while a delay is chosen.
                    if(delayedType == 0){
                        delayedType = 1 ;
                        currentTimer = 5;
                        delay_text.setText("5秒");
                        timerRunning = true;
                    }else if(delayedType == 1){
                        delayedType = 2;
                        currentTimer = 10;
                        delay_text.setText("10秒");
                        timerRunning = true;
                    }else{
                        delayedType = 0;
                        currentTimer = 0;
                        delay_text.setText("延迟拍照");
                        timerRunning = false;
                        delayed_text.setVisibility(View.GONE);
                    }
                    break;
                case R.id.filter_lin:
                    function_lin.setVisibility(View.GONE);
                    ShowBottomFilterView();
                    break;
                case R.id.setting_lin:
                    if(function_lin.getVisibility() == View.VISIBLE || flash_lin.getVisibility() == View.VISIBLE){
                        function_lin.setVisibility(View.GONE);
                        flash_lin.setVisibility(View.GONE);
                    }

                    Intent setting_intent = new Intent(CustomCamera.this, SettingActivity.class);
                    setting_intent.putExtra("sizelist", (Serializable) cameraViewController.getResulutionSizeList());
                    // Request code 103 tags the result returned from SettingActivity. The
                    // supported resolution list is passed along as a Serializable extra.
                    startActivityForResult(setting_intent, 103);
                    break;
                case R.id.flash_off_lin:
                    // Each selectFlashItem index matches one flash row: 0 off, 1 auto, 2 on, 3
                    // torch, 4 night. isFlashOn is true only for Flash.ON.
                    selectFlashItem(0);
                     mCamera.setFlash(Flash.OFF);
                     isFlashOn = false;
                     flash_img.setImageResource(R.mipmap.flash_off);
                    break;
                case R.id.flash_on_lin:
                    selectFlashItem(2);
                    mCamera.setFlash(Flash.ON);
                    isFlashOn = true;
                    flash_img.setImageResource(R.mipmap.flash_on);
                    break;
                case R.id.flash_auto_lin:
                    selectFlashItem(1);
                    mCamera.setFlash(Flash.AUTO);
                    isFlashOn = false;
                    flash_img.setImageResource(R.mipmap.flash_auto);
                    break;
                case R.id.flash_item_lin:
                    selectFlashItem(3);
                    mCamera.setFlash(Flash.TORCH);
                    isFlashOn = false;
                    flash_img.setImageResource(R.mipmap.flash);
                    break;
                case R.id.flash_night_lin:
                    selectFlashItem(4);
                    // Night mode sets the same Flash.AUTO as the auto row. It differs only in its
                    // selected index and its icon.
                    mCamera.setFlash(Flash.AUTO);
                    isFlashOn = false;
                    flash_img.setImageResource(R.mipmap.flash_night);
                    break;
                case R.id.camera_watermark_rela:
                    ShowSelectPopWindow();
                    break;
                case R.id.local_picture_rela:
                    Intent localToIntent = new Intent(CustomCamera.this, MyPhotoActivity.class);
                    localToIntent.putExtra("token",token);
                    localToIntent.putExtra("userName", userName);
                    localToIntent.putExtra("SelectedTenantId",SelectedTenantId);
                    localToIntent.putExtra("tenantName",tenantName);
                    localToIntent.putExtra("loginType", loginType);
                    startActivity(localToIntent);
                    break;
                case R.id.back_img:
                    finish();
                    break;
                case R.id.team_rela:
                    Intent teamIntent = new Intent(CustomCamera.this, ProjectPhotoActivity.class);
                    teamIntent.putExtra("projectList", (Serializable) projectModelList);
                    teamIntent.putExtra("token",token);
                    teamIntent.putExtra("tenantName",tenantName);
                    teamIntent.putExtra("loginType", loginType);
                    startActivity(teamIntent);
                    break;
                case R.id.video_start_rela:
                    // While a recording is in progress, captureVideo is called without the
                    // watermark checks, so stopping is never held up by the tip dialog.
                    if(mCamera.isTakingVideo()){//正在录制
                        captureVideo();
                    }else{
                        if(isFormXMMH){
                            if(xmmh_prijectId!=null){
                                if (waterMarkView.getVisibility() == View.GONE) {
                                    captureVideo();
                                }else{
                                    if(isFormXMMH && xmmh_prijectId.equals(StringUtil.isEmpty(structureModel.getOption().getProjectId()))){
                                        captureVideo();
                                    }else{
                                        if(structureModel.getOption().getProjectId() == null){
                                            captureVideo();
                                        }else{
                                            showWatermarkTipsDialog();
                                        }
                                    }
                                }
                            }else{
                                captureVideo();
                            }
                        }else{
                            if(waterMarkViewController.getStructureModel()!=null&&waterMarkViewController.getStructureModel().getOption()!=null){
                                int isAttachmentEntry = getIntent().getIntExtra("isAttachmentEntry",0);
                                if(isAttachmentEntry == 1){//判断是否是外部添加，如果是直接直接拍照
                                    captureVideo();
                                }else{
                                    if(syncModel!=null){
                                        // Here the associated item goes through StringUtil.isEmpty
                                        // before the comparison with "". The photo path at the
                                        // capture button compares it directly.
                                        if(StringUtil.isEmpty(syncModel.getAssociatedItem()).equals("")){
                                            captureVideo();
                                        }else if(structureModel!=null&&structureModel.getOption()!=null&&structureModel.getOption().getProjectId()==null){
                                            captureVideo();
                                        }else if(!isFormXMMH){
                                            captureVideo();
                                        }else if(syncModel.getAssociatedItem().equals(StringUtil.isEmpty(structureModel.getOption().getProjectId()))){
                                            captureVideo();
                                        }else{
                                            if(isHideWaterMark){//判断是否隐藏水印
                                                captureVideo();
                                            }else{
                                                showWatermarkTipsDialog();
                                            }
                                        }
                                    }else{
                                        captureVideo();
                                    }
                                }
                            }else{
                                captureVideo();
                            }
                        }
                    }
                    break;
                case R.id.video_play_rela:

                    break;
                case R.id.video_switch_rela:

                    break;
                case R.id.sync_rela:
                    ShowSyncPopWindow();
                    break;
                case R.id.location_img:
                    if(waterMarkViewController.getStructureModel()!=null&&waterMarkViewController.getStructureModel().getContent()!=null){
                        // The index stays -1 when no content item has type 2. ShowLocationPop is
                        // still called with -1 in that case.
                        int index = -1;
                        for(int i = 0;i<waterMarkViewController.getStructureModel().getContent().size();i++){
                            if(waterMarkViewController.getStructureModel().getContent().get(i).getType() == 2){
                                index = i;
                                break;
                            }
                        }

                        // The location popup is opened only when the controller has a structure
                        // model with content.
                        waterMarkViewController.ShowLocationPop(waterMarkViewController.getLatitude(),waterMarkViewController.getLongitude(),index,true);
                    }
                    break;
                case R.id.location_setting_rela:
                    goToGpsSetting();
                    break;
                case R.id.ignore_rela:
                    // Ignoring only hides the location tip. It reappears on the next location mode
                    // change while GPS is still off.
                    location_tips_rela.setVisibility(View.GONE);
                    break;
                case R.id.camera_setting_rela:
                    goCameraIntentSetting();
                    break;
                case R.id.camera_ignore_rela:
                    // Ignoring only hides the camera tip. No permission or setting is changed.
                    camera_tips_rela.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
