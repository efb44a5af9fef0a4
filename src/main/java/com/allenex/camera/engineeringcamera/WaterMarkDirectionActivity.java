/*
 * Lets the user choose the watermark orientation from auto, vertical or horizontal, marking the
 * chosen row with a visible check image. The starting choice comes from the "orientationSelected"
 * entry in the "CameraSetting" preferences, and setDirection keeps the field and the marks in
 * step. Nothing here writes the preference; the back arrow and the back key both hand the choice
 * to the caller in an "orientationSelected" extra under result code 108.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allenex.R;

public class WaterMarkDirectionActivity extends BaseAppCompatActivity{

    private RelativeLayout auto_rela;
    private RelativeLayout vertical_rela;
    private RelativeLayout horizontal_rela;
    private ImageView back;
    private ImageView auto_selected;
    private ImageView vertical_selected;
    private ImageView horizontal_selected;

    /**
     * The caller receives this value; the codes match the cases in setDirection.
     */
    private int orientationSelected =0; //0:auto 1:vertical 2:horizontal
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waternark_direction_activity);
        initView();
    }

    private void initView(){
        back = (ImageView)findViewById(R.id.back);
        auto_rela = (RelativeLayout)findViewById(R.id.auto_rela);
        auto_selected = (ImageView)findViewById(R.id.auto_selected);
        vertical_rela = (RelativeLayout)findViewById(R.id.vertical_rela);
        vertical_selected=(ImageView)findViewById(R.id.vertical_selected);
        horizontal_rela = (RelativeLayout)findViewById(R.id.horizontal_rela);
        horizontal_selected =(ImageView)findViewById(R.id.horizontal_selected);
        sp = getSharedPreferences("CameraSetting", MODE_PRIVATE);
        // With nothing stored yet, the default 0 starts the screen on auto.
        orientationSelected = sp.getInt("orientationSelected",0);
        setDirection(orientationSelected);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches onBackPressed, so both ways out report the same extra and result code.
                Intent intent =new Intent();
                intent.putExtra("orientationSelected" ,orientationSelected);
                setResult(108,intent);
                finish();
            }
        });
        auto_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDirection(0);
            }
        });
        vertical_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDirection(1);
            }
        });
        horizontal_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDirection(2);
            }
        });
    }

    /**
     * Stores any value, but only 0, 1 and 2 change the marks; other values leave the previous mark
     * showing.
     */
    private void setDirection(int direction){
        orientationSelected = direction;
        switch (direction){
            case 0 :
                auto_selected.setVisibility(View.VISIBLE);
                vertical_selected.setVisibility(View.GONE);
                horizontal_selected.setVisibility(View.GONE);
                break;

            case 1 :
                auto_selected.setVisibility(View.GONE);
                vertical_selected.setVisibility(View.VISIBLE);
                horizontal_selected.setVisibility(View.GONE);
                break;
            case 2 :
                auto_selected.setVisibility(View.GONE);
                vertical_selected.setVisibility(View.GONE);
                horizontal_selected.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // setResult is called before finish so the caller gets the choice; super is not called, so
        // this path alone closes the screen.
        Intent intent =new Intent();
        intent.putExtra("orientationSelected" ,orientationSelected);
        setResult(108,intent);
        finish();
    }

}
