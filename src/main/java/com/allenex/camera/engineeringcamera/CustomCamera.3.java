package com.allenex.camera.engineeringcamera;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.otaliastudios.cameraview.CameraView;

/**
 * 拍照主界面，包含视频、拍照
 */

public class CustomCamera extends BaseAppCompatActivity{

    private LinearLayout zoom_lin;
    private CameraView mCamera;
    private RelativeLayout layout_top_rela, top_rela_video;
    private RelativeLayout video_time_rela, double_photo_progress_rela, catptrue_photo_progress_rela,
            sync_progress_rela, rela_bottom;
    private LinearLayout function_lin, frame_lin, camera_delay_lin, filter_lin, setting_lin;
    private LinearLayout flash_lin, flash_off_lin, flash_auto_lin, flash_on_lin, flash_item_lin, flash_night_lin;
    private ImageView function_img, flash_img, frame_img, gaussian_img, local_img, camera_switch_img, team_img;
    private ImageView watermark_img, video_play_img, location_img;
    private ImageView first_picture_img, switch_picture_iv;
    private TextView timerView, progress_text, delay_text, delayed_text;
    private RelativeLayout location_rela_main, team_rela, camera_watermark_rela, bottom_switch_rela;
    private TextView local_text, watermark_text, switch_text, team_text;
    private TextView flash_off_text, flash_auto_text, flash_on_text, flash_night_text, flash_text;
    private RelativeLayout flash_off_select_rela, flash_auto_select_rela, flash_on_select_rela, flash_night_select_rela, sync_rela;
    private RelativeLayout flash_rela, camera_switch_rela, local_picture_rela, cameraview_rela;
    private ImageView back_img, captureImage;
    private View view;
    private RelativeLayout video_start_rela, picture_take_rela, video_play_rela, video_switch_rela;
    private RelativeLayout location_tips_rela, location_setting_rela, ignore_rela;
    private RelativeLayout camera_tips_rela, camera_setting_rela, camera_ignore_rela;
    private TextView sync_text;
    private com.kyleduo.switchbutton.SwitchButton watermark_switchButton;
    private RecyclerView bottom_switch_recy;
    private CameraViewController cameraViewController;
    private EngineerController waterMarkViewController;
    /**
     * Stays null unless the activity was started with a non-empty "xmmh_projectId".
     */
    private String xmmh_prijectId;
    public boolean isShowDialog;
    String SelectedTenantId;
    private StructureModel structureModel;

    private CustomOnClickListener customOnClickListener;

    private CustomWaterMarksView waterMarkView;

    /**
     * False by default, so the watermark counts as shown until the switch is turned off.
     */
    private boolean isHideWaterMark;
    /**
     * True only for a launch with a non-empty "xmmh_projectId" that did not come from AI review.
     */
    private boolean isFormXMMH;


    /**
     * Looks up every view, reads the launch extras, wires the listeners and shows the permission
     * and GPS tips. It must run after the layout has been set, or findViewById returns null and
     * the listener calls below throw.
     */
    private void initView() {
        zoom_lin = findViewById(R.id.zoom_lin);
        mCamera = findViewById(R.id.camera);
        function_lin = findViewById(R.id.function_lin);
        frame_lin = findViewById(R.id.frame_lin);
        camera_delay_lin = findViewById(R.id.camera_delay_lin);
        filter_lin = findViewById(R.id.filter_lin);
        setting_lin = findViewById(R.id.setting_lin);
        function_img = findViewById(R.id.function_img);
        flash_img = findViewById(R.id.flash_img);
        frame_img = findViewById(R.id.frame_img);
        back_img = findViewById(R.id.back_img);
        gaussian_img = findViewById(R.id.gaussian_img);
        local_img = findViewById(R.id.local_img);
        watermark_img = findViewById(R.id.watermark_img);
        camera_switch_img = findViewById(R.id.camera_switch_img);
        team_img = findViewById(R.id.team_img);
        video_play_img = findViewById(R.id.video_play_img);
        location_img = findViewById(R.id.location_img);
        first_picture_img = findViewById(R.id.first_picture_img);
        switch_picture_iv = findViewById(R.id.switch_picture_iv);
        local_text = findViewById(R.id.local_text);
        watermark_text = findViewById(R.id.watermark_text);
        switch_text = findViewById(R.id.switch_text);
        team_text = findViewById(R.id.team_text);
        timerView = findViewById(R.id.timerView);
        flash_lin = findViewById(R.id.flash_lin);
        flash_off_lin = findViewById(R.id.flash_off_lin);
        flash_auto_lin = findViewById(R.id.flash_auto_lin);
        flash_on_lin = findViewById(R.id.flash_on_lin);
        flash_item_lin = findViewById(R.id.flash_item_lin);
        flash_night_lin = findViewById(R.id.flash_night_lin);
        location_rela_main = findViewById(R.id.location_rela_main);
        flash_off_text = findViewById(R.id.flash_off_text);
        flash_auto_text = findViewById(R.id.flash_auto_text);
        flash_on_text = findViewById(R.id.flash_on_text);
        flash_night_text = findViewById(R.id.flash_night_text);
        flash_text = findViewById(R.id.flash_text);
        flash_off_select_rela = findViewById(R.id.flash_off_select_rela);
        flash_auto_select_rela = findViewById(R.id.flash_auto_select_rela);
        flash_on_select_rela = findViewById(R.id.flash_on_select_rela);
        flash_rela = findViewById(R.id.flash_rela);
        flash_night_select_rela = findViewById(R.id.flash_night_select_rela);
        layout_top_rela = findViewById(R.id.top_rela);
        top_rela_video = findViewById(R.id.top_rela_video);
        video_time_rela = findViewById(R.id.video_time_rela);
        double_photo_progress_rela = findViewById(R.id.double_photo_progress_rela);
        catptrue_photo_progress_rela = findViewById(R.id.catptrue_photo_progress_rela);
        sync_progress_rela = findViewById(R.id.sync_progress_rela);
        bottom_switch_rela = findViewById(R.id.bottom_switch_rela);
        progress_text = findViewById(R.id.progress_text);
        rela_bottom = findViewById(R.id.rela_bottom);
        camera_switch_rela = findViewById(R.id.camera_switch_rela);
        camera_watermark_rela = findViewById(R.id.camera_watermark_rela);
        local_picture_rela = findViewById(R.id.local_picture_rela);
        team_rela = findViewById(R.id.team_rela);
        cameraview_rela = findViewById(R.id.cameraview_rela);
        delayed_text = findViewById(R.id.delayed_text);
        delay_text = findViewById(R.id.delay_text);
        view = findViewById(R.id.view);
        captureImage = findViewById(R.id.captureImage);
        video_start_rela = findViewById(R.id.video_start_rela);
        picture_take_rela = findViewById(R.id.picture_take_rela);
        video_play_rela = findViewById(R.id.video_play_rela);
        video_switch_rela = findViewById(R.id.video_switch_rela);
        location_tips_rela = findViewById(R.id.location_tips_rela);
        location_setting_rela = findViewById(R.id.location_setting_rela);
        ignore_rela = findViewById(R.id.ignore_rela);
        camera_tips_rela = findViewById(R.id.camera_tips_rela);
        camera_setting_rela = findViewById(R.id.camera_setting_rela);
        camera_ignore_rela = findViewById(R.id.camera_ignore_rela);
        sync_rela = findViewById(R.id.sync_rela);
        sync_text = findViewById(R.id.sync_text);
        watermark_switchButton = findViewById(R.id.watermark_switchButton);
        bottom_switch_recy = findViewById(R.id.bottom_switch_recy);

        // Attachment entry hides the sync, local picture and team entries. INVISIBLE rather than
        // GONE keeps their space, so the remaining bottom controls do not shift.
        if (getIntent().getIntExtra("isAttachmentEntry", 0) == 1) {
            sync_rela.setVisibility(View.INVISIBLE);
            local_picture_rela.setVisibility(View.INVISIBLE);
            team_rela.setVisibility(View.INVISIBLE);
        }

        // The flag is set only when "xmmh_projectId" is present and non-empty. An entry from AI
        // review (isFromAiFun == 1) clears the flag again, but the project id is still stored
        // below.
        if(getIntent() != null && getIntent().getStringExtra("xmmh_projectId")!=null && !getIntent().getStringExtra("xmmh_projectId").equals("")){
            isFormXMMH = true;
            if(getIntent().getIntExtra("isFromAiFun",0) == 1){//是否来至AI审图
                isFormXMMH = false;
            }

            xmmh_prijectId = getIntent().getStringExtra("xmmh_projectId");
        }
        // One listener instance is shared by every clickable view below.
        customOnClickListener = new CustomOnClickListener();
        captureImage.setOnClickListener(customOnClickListener);
        camera_switch_rela.setOnClickListener(customOnClickListener);
        local_picture_rela.setOnClickListener(customOnClickListener);
        camera_watermark_rela.setOnClickListener(customOnClickListener);
        team_rela.setOnClickListener(customOnClickListener);
        flash_img.setOnClickListener(customOnClickListener);
        function_img.setOnClickListener(customOnClickListener);
        location_img.setOnClickListener(customOnClickListener);
        back_img.setOnClickListener(customOnClickListener);
        function_lin.setOnClickListener(customOnClickListener);
        frame_lin.setOnClickListener(customOnClickListener);
        camera_delay_lin.setOnClickListener(customOnClickListener);
        filter_lin.setOnClickListener(customOnClickListener);
        setting_lin.setOnClickListener(customOnClickListener);
        picture_take_rela.setOnClickListener(customOnClickListener);
        location_setting_rela.setOnClickListener(customOnClickListener);
        ignore_rela.setOnClickListener(customOnClickListener);
        camera_setting_rela.setOnClickListener(customOnClickListener);
        camera_ignore_rela.setOnClickListener(customOnClickListener);
        flash_off_lin.setOnClickListener(customOnClickListener);
        flash_auto_lin.setOnClickListener(customOnClickListener);
        flash_on_lin.setOnClickListener(customOnClickListener);
        flash_item_lin.setOnClickListener(customOnClickListener);
        flash_night_lin.setOnClickListener(customOnClickListener);
        flash_night_select_rela.setOnClickListener(customOnClickListener);
        flash_on_select_rela.setOnClickListener(customOnClickListener);
        flash_auto_select_rela.setOnClickListener(customOnClickListener);
        flash_off_select_rela.setOnClickListener(customOnClickListener);
        video_start_rela.setOnClickListener(customOnClickListener);
        video_play_rela.setOnClickListener(customOnClickListener);
        video_switch_rela.setOnClickListener(customOnClickListener);
        flash_rela.setOnClickListener(customOnClickListener);
        sync_rela.setOnClickListener(customOnClickListener);
        // A checked switch means the watermark is shown, so isHideWaterMark is always the inverse
        // of isChecked. Both controllers receive the new flag even when waterMarkView has not been
        // created yet, so later watermark work follows the switch state.
        watermark_switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isHideWaterMark = false;
                    if (waterMarkView != null){
                        waterMarkView.setVisibility(View.VISIBLE);
                        waterMarkView.setEnabled(true);
                        // The controller's own view may not exist yet, so it is shown only when
                        // present.
                        if(waterMarkViewController.getMyView() != null){
                            waterMarkViewController.getMyView().setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    isHideWaterMark = true;
                    if (waterMarkView != null){
                        // GONE also removes the watermark from layout, and disabling it stops it
                        // from taking input while hidden.
                        waterMarkView.setVisibility(View.GONE);
                        waterMarkView.setEnabled(false);
                        if(waterMarkViewController.getMyView() != null){
                            waterMarkViewController.getMyView().setVisibility(View.GONE);
                        }
                    }
                }
                waterMarkViewController.setHideWaterMark(isHideWaterMark);
                cameraViewController.setHideWaterMark(isHideWaterMark);
            }
        });
        // These tips are only ever made visible here. When GPS is on or permissions are granted,
        // they keep their layout default.
        if (!checkGPSIsOpen()) {
            location_tips_rela.setVisibility(View.VISIBLE);
        }
        if (!checkCameraOrAudioPermission()){
            camera_tips_rela.setVisibility(View.VISIBLE);
        }
        // Runs last, after every view above has been looked up.
        bottomRecycleSetting();
    }

    public String getSelectedTenantId() {
        return SelectedTenantId;
    }

    public StructureModel getStructureModel() {
        return structureModel;
    }

    /**
     * Also reachable directly, since isShowDialog is public.
     */
    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public void setStructureModel(StructureModel structureModel) {
        this.structureModel = structureModel;
    }


}
