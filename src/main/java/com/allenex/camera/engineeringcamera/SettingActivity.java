/*
 * Loads six switch states and two chosen indexes from the CameraSetting preferences, shows them in
 * the UI, and writes the switches back when the user leaves. Switch changes only update the
 * boolean fields through MyOnCheckedChangeListener and reach storage only through the close icon
 * or the back key. The resolution and watermark-direction rows open child screens for a result.
 * onActivityResult stores the returned index at once and refreshes both summary texts through
 * UpdateSetting. The list received under sizelist goes unchanged to the resolution screen and is
 * also indexed by UpdateSetting, so it must be present at start.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.SizeModel;
import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.List;

public class SettingActivity extends BaseAppCompatActivity {

    private ImageView close_img;
    private RelativeLayout resolving_rela;
    private RelativeLayout waterMark_direction_rela;//水印方向
    private RelativeLayout location_setting_rela;
    private RelativeLayout save_rela;

    private SwitchButton watermark_switch_button;
    private SwitchButton selfie_switch_button;
    private SwitchButton location_switch_button;
    private SwitchButton reference_switch_button;
    private SwitchButton sound_switch_button;
    private SwitchButton photo_comfig_button;//是否拍照确认


    private TextView direction_type_text;
    private TextView resolving_type_text;

    private MyOnClickListener myOnClickListener;
    private MyOnCheckedChangeListener myOnCheckedChangeListener;

    /**
     * Working copies of the switch states. initView replaces these initializers with stored
     * values: isLocation defaults to false despite the true here, and isPhotoConfirm defaults to
     * true.
     */
    private boolean isWaterMark = false;//是否有水印
    private boolean isSelfie = false;//是否是自拍
    private boolean isLocation = true;
    private boolean isReference = false;//是否有参照物
    private boolean isOpenSound = false;//是否开启声音
    private boolean isPhotoConfirm = false;//是否拍照确认

    /**
     * Index into resulutionSizeList from 0 to 4, in the row order used by
     * ResolutionSettingActivity.
     */
    private int resolutionSelected = 0;
    /**
     * UpdateSetting shows 0 as auto, 1 as vertical, and any other value as horizontal.
     */
    private int orientationSelected = 0;

    private List<SizeModel> resulutionSizeList;

    private SharedPreferences sp;
    /**
     * Request codes that tell the two child results apart in onActivityResult; the child's result
     * code is not consulted.
     */
    private final int RETURN_RESOLUTION_REQUEST = 107;
    private final int RETURN_DIRECTION_REQUEST = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initView();
    }

    private void initView() {
        close_img = findViewById(R.id.close_img);
        resolving_rela = findViewById(R.id.resolving_rela);
        waterMark_direction_rela = findViewById(R.id.waterMark_direction_rela);
        location_setting_rela = findViewById(R.id.location_setting_rela);
        save_rela = findViewById(R.id.save_rela);
        watermark_switch_button = findViewById(R.id.watermark_switch_button);
        selfie_switch_button = findViewById(R.id.selfie_switch_button);
        location_switch_button = findViewById(R.id.location_switch_button);
        reference_switch_button = findViewById(R.id.reference_switch_button);
        sound_switch_button = findViewById(R.id.sound_switch_button);
        photo_comfig_button = findViewById(R.id.photo_comfig_button);
        direction_type_text = findViewById(R.id.direction_type_text);
        resolving_type_text = findViewById(R.id.resolving_type_text);

        myOnClickListener = new MyOnClickListener();
        myOnCheckedChangeListener = new MyOnCheckedChangeListener();

        resolving_rela.setOnClickListener(myOnClickListener);
        waterMark_direction_rela.setOnClickListener(myOnClickListener);
        location_setting_rela.setOnClickListener(myOnClickListener);
        save_rela.setOnClickListener(myOnClickListener);
        close_img.setOnClickListener(myOnClickListener);

        // Listeners are attached before the setChecked calls below, so any callback those calls
        // trigger just stores the value that was loaded.
        watermark_switch_button.setOnCheckedChangeListener(myOnCheckedChangeListener);
        selfie_switch_button.setOnCheckedChangeListener(myOnCheckedChangeListener);
        location_switch_button.setOnCheckedChangeListener(myOnCheckedChangeListener);
        reference_switch_button.setOnCheckedChangeListener(myOnCheckedChangeListener);
        sound_switch_button.setOnCheckedChangeListener(myOnCheckedChangeListener);
        photo_comfig_button.setOnCheckedChangeListener(myOnCheckedChangeListener);

        sp = getSharedPreferences("CameraSetting", MODE_PRIVATE);
        isWaterMark = sp.getBoolean("isWaterMark",false);
        isSelfie = sp.getBoolean("isSelfie",false);
        isLocation = sp.getBoolean("isLocation",false);
        isReference = sp.getBoolean("isReference",false);
        isOpenSound = sp.getBoolean("isOpenSound",false);
        isPhotoConfirm = sp.getBoolean("isPhotoConfirm",true);
        resolutionSelected = sp.getInt("resolution_selected",0);
        orientationSelected = sp.getInt("orientationSelected",0);

        watermark_switch_button.setChecked(isWaterMark);
        selfie_switch_button.setChecked(isSelfie);
        location_switch_button.setChecked(isLocation);
        reference_switch_button.setChecked(isReference);
        sound_switch_button.setChecked(isOpenSound);
        photo_comfig_button.setChecked(isPhotoConfirm);

        Intent intent = getIntent();
        // Needed non-null here because UpdateSetting at the end of initView indexes it with the
        // stored resolution index.
        resulutionSizeList = (List<SizeModel>) intent.getSerializableExtra("sizelist");

        UpdateSetting();
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.resolving_rela) {//分辨率设置界面
                Intent intent = new Intent(SettingActivity.this, ResolutionSettingActivity.class);
                // The cast holds because the object arrived as a serializable extra.
                intent.putExtra("sizelist", (Serializable) resulutionSizeList);
                startActivityForResult(intent, RETURN_RESOLUTION_REQUEST);
            } else if (v.getId() == R.id.waterMark_direction_rela) {//水印方向
                Intent intent = new Intent(SettingActivity.this, WaterMarkDirectionActivity.class);
                startActivityForResult(intent, RETURN_DIRECTION_REQUEST);
            } else if (v.getId() == R.id.location_setting_rela) {

            } else if(v.getId() == R.id.save_rela) {

            } else if (v.getId() == R.id.close_img) {
                // Writes every switch and stores isSelfie a second time under isMirror, so both
                // keys hold the same value after a save. commit finishes writing before the 106
                // result is set.
                sp.edit().putBoolean("isWaterMark", isWaterMark)
                        .putBoolean("isSelfie", isSelfie)
                        .putBoolean("isLocation", isLocation)
                        .putBoolean("isReference", isReference)
                        .putBoolean("isOpenSound",isOpenSound)
                        .putBoolean("isMirror",isSelfie)
                        .putBoolean("isPhotoConfirm",isPhotoConfirm)
                        .commit();
                // 106 is what the caller receives from this exit; the back key path sets no
                // result.
                setResult(106);
                SettingActivity.this.finish();
            }
        }
    }

    class MyOnCheckedChangeListener implements SwitchButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(view.getId() == R.id.watermark_switch_button){
                isWaterMark = isChecked;
            } else if (view.getId() == R.id.selfie_switch_button){
                isSelfie = isChecked;
            } else if(view.getId() == R.id.location_switch_button){
                isLocation = isChecked;
            } else if (view.getId() == R.id.reference_switch_button){
                isReference = isChecked;
            } else if(view.getId() == R.id.sound_switch_button){
                isOpenSound = isChecked;
            } else if (view.getId() == R.id.photo_comfig_button){
                isPhotoConfirm = isChecked;
            }
        }
    }

    /**
     * 更新设置展示
     */
    private void UpdateSetting() {
        // Builds the resolution summary. For example, index 2 with a 640x480 entry gives
        // 640x480,约400K. An index outside 0 to 4 gets no hint, but the list lookup still needs
        // that index to exist.
        String feng;
        feng = resolutionSelected == 0 ? ",约1.25M" : resolutionSelected == 1 ? ",约100K" :
                resolutionSelected == 2 ? ",约400K" : resolutionSelected == 3 ? ",约1M" :
                resolutionSelected == 4 ? ",约4M" : "";

        resolving_type_text.setText(resulutionSizeList.get(resolutionSelected).getWidth() +
                "x" + resulutionSizeList.get(resolutionSelected).getHeight() + feng);
        if(orientationSelected == 0) {
            direction_type_text.setText(getString(R.string.auto));
        } else if (orientationSelected == 1) {
            direction_type_text.setText(getString(R.string.vertical_watermark));
        } else {
            direction_type_text.setText(getString(R.string.horizontal_watermark));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity without setResult, so the caller gets the
        // default result. The preferences are then committed synchronously with the same keys as
        // the close icon.
        super.onBackPressed();
        sp.edit().putBoolean("isWaterMark", isWaterMark)
                .putBoolean("isSelfie", isSelfie)
                .putBoolean("isLocation", isLocation)
                .putBoolean("isReference", isReference)
                .putBoolean("isOpenSound",isOpenSound)
                .putBoolean("isMirror",isSelfie)
                .putBoolean("isPhotoConfirm",isPhotoConfirm)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads an extra from data for both request codes, so each child must finish with an
        // Intent; ResolutionSettingActivity does so on both of its exits.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RETURN_RESOLUTION_REQUEST: {//分辨率选择返回
                resolutionSelected = data.getIntExtra("selected", 0);
                // Persists the index immediately, while the switch values still wait for an exit
                // path.
                sp.edit().putInt("resolution_selected", resolutionSelected).commit();
                break;
            }
            case RETURN_DIRECTION_REQUEST: {
                orientationSelected = data.getIntExtra("orientationSelected", 0);
                sp.edit().putInt("orientationSelected",orientationSelected).commit();
                break;
            }
        }
        // Runs for every result, including unhandled request codes, so the summary texts reflect
        // the current fields.
        UpdateSetting();
    }

}
