/*
 * Shows five resolution choices built from the first five entries of a size list passed in the
 * starting Intent, highlights one, and returns the chosen index to the caller. initView wires the
 * click listeners, reads the stored index from the CameraSetting preferences, and calls
 * setSelected before filling each row's subtitle. Every tap goes through setSelected, which keeps
 * the selected field and the row highlights in step. Both the back icon and the system back key
 * finish with result code 107 and the index in the selected extra. The activity only reads the
 * preference, so the caller must store the returned index for it to persist.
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

import java.util.List;

public class ResolutionSettingActivity extends BaseAppCompatActivity {
    private ImageView back;

    private RelativeLayout recommend_rela;//推荐
    private TextView recommend_text;
    private TextView recommend_sub;
    private ImageView recommend_selected;

    private RelativeLayout lower_rela;//低分辨率
    private TextView lower_text;
    private TextView lower_sub;
    private ImageView lower_selected;

    private RelativeLayout ordinary_rela;//普通分辨率
    private TextView ordinary_text;
    private TextView ordinary_sub;
    private ImageView ordinary_selected;

    private RelativeLayout standard_rela;//标准分辨率
    private TextView standard_text;
    private TextView standard_sub;
    private ImageView standard_selected;

    private RelativeLayout high_rela;//高分辨率
    private TextView high_text;
    private TextView high_sub;
    private ImageView high_selected;

    private MyOnClickListener myOnClickListener;

    /**
     * Sizes supplied by the caller under the sizelist extra; indexes 0 to 4 map in order to the
     * recommended, low, ordinary, standard and high rows, so the list needs at least five entries.
     */
    private List<SizeModel> resulutionSizeList;

    /**
     * Index of the highlighted row, read by both exit paths; initView replaces this initializer
     * with the stored preference.
     */
    private int selected = 0;//分辨率选择 0：推荐 1：低 2：普通 3：标准 4：高

    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resolution_setting_activity);
        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here looks up the layout set in
     * onCreate.
     */
    private void initView(){
        back = findViewById(R.id.back);
        recommend_rela = findViewById(R.id.recommend_rela);
        recommend_text = findViewById(R.id.recommend_text);
        recommend_sub = findViewById(R.id.recommend_sub);
        recommend_selected = findViewById(R.id.recommend_selected);
        lower_rela = findViewById(R.id.lower_rela);
        lower_text = findViewById(R.id.lower_text);
        lower_sub = findViewById(R.id.lower_sub);
        lower_selected = findViewById(R.id.lower_selected);
        ordinary_rela = findViewById(R.id.ordinary_rela);
        ordinary_text = findViewById(R.id.ordinary_text);
        ordinary_sub = findViewById(R.id.ordinary_sub);
        ordinary_selected = findViewById(R.id.ordinary_selected);
        standard_rela = findViewById(R.id.standard_rela);
        standard_text = findViewById(R.id.standard_text);
        standard_sub = findViewById(R.id.standard_sub);
        standard_selected = findViewById(R.id.standard_selected);
        high_rela = findViewById(R.id.high_rela);
        high_text = findViewById(R.id.high_text);
        high_sub = findViewById(R.id.high_sub);
        high_selected = findViewById(R.id.high_selected);

        myOnClickListener = new MyOnClickListener();
        back.setOnClickListener(myOnClickListener);
        recommend_rela.setOnClickListener(myOnClickListener);
        lower_rela.setOnClickListener(myOnClickListener);
        ordinary_rela.setOnClickListener(myOnClickListener);
        standard_rela.setOnClickListener(myOnClickListener);
        high_rela.setOnClickListener(myOnClickListener);
        Intent intent = getIntent();
        // Precondition: the starting Intent carries a List of SizeModel under sizelist with at
        // least five entries; without it the subtitle lines below throw.
        resulutionSizeList = (List<SizeModel>) intent.getSerializableExtra("sizelist");
        sp = getSharedPreferences("CameraSetting", MODE_PRIVATE);
        // SettingActivity writes this same key in the same file after this screen returns, so
        // reopening shows the last returned choice; the default is 0 (recommended) when nothing is
        // stored yet.
        selected = sp.getInt("resolution_selected",0);
        // Called before the subtitles are set; it only touches label colors and check icons, so
        // this order does not affect the subtitle text.
        setSelected(selected);

        // Each subtitle joins width and height with an x and a fixed size hint. For example, a
        // 1280x960 entry at index 0 shows 1280x960,约1.25M; the hints are constant text, not
        // computed from the size.
        recommend_sub.setText(resulutionSizeList.get(0).getWidth() + "x" + resulutionSizeList.get(0).getHeight() + ",约1.25M");
        lower_sub.setText(resulutionSizeList.get(1).getWidth() + "x" + resulutionSizeList.get(1).getHeight() + ",约100K");
        ordinary_sub.setText(resulutionSizeList.get(2).getWidth() + "x" + resulutionSizeList.get(2).getHeight() + ",约400K");
        standard_sub.setText(resulutionSizeList.get(3).getWidth() + "x" + resulutionSizeList.get(3).getHeight() + ",约1M");
        high_sub.setText(resulutionSizeList.get(4).getWidth() + "x"+resulutionSizeList.get(4).getHeight() + ",约3M");
    }

    /**
     * One listener serves the back icon and all five rows, branching on the clicked view's id; the
     * row branches only move the highlight and leave the screen open.
     */
    class MyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.back) {
                Intent intent = new Intent();
                // Carries the last row tapped, or the stored index if no row was tapped.
                intent.putExtra("selected",selected);
                // 107 matches the request code SettingActivity uses for this screen, but the
                // caller switches on the request code and never reads this result code.
                setResult(107,intent);
                ResolutionSettingActivity.this.finish();
            } else if(v.getId() == R.id.recommend_rela) {
                setSelected(0);
            } else if(v.getId() == R.id.lower_rela) {
                setSelected(1);
            } else if (v.getId() == R.id.ordinary_rela){
                setSelected(2);
            } else if(v.getId() == R.id.standard_rela) {
                setSelected(3);
            } else if(v.getId() == R.id.high_rela) {
                setSelected(4);
            }
        }
    }

    /**
     * Stores type first, then sets all five rows explicitly so exactly one label uses
     * selected_color with its check icon visible and the other four are black with icons GONE. A
     * type outside 0 to 4 matches no case, which leaves the views unchanged while still updating
     * selected.
     */
    private void setSelected(int type){
        selected = type;
        switch (type) {
            case 0: {//推荐
                recommend_text.setTextColor(getResources().getColor(R.color.selected_color));
                recommend_selected.setVisibility(View.VISIBLE);

                lower_text.setTextColor(getResources().getColor(R.color.black));
                lower_selected.setVisibility(View.GONE);

                ordinary_text.setTextColor(getResources().getColor(R.color.black));
                ordinary_selected.setVisibility(View.GONE);

                standard_text.setTextColor(getResources().getColor(R.color.black));
                standard_selected.setVisibility(View.GONE);

                high_text.setTextColor(getResources().getColor(R.color.black));
                high_selected.setVisibility(View.GONE);
                break;
            }
            case 1: {//低
                recommend_text.setTextColor(getResources().getColor(R.color.black));
                recommend_selected.setVisibility(View.GONE);

                lower_text.setTextColor(getResources().getColor(R.color.selected_color));
                lower_selected.setVisibility(View.VISIBLE);

                ordinary_text.setTextColor(getResources().getColor(R.color.black));
                ordinary_selected.setVisibility(View.GONE);

                standard_text.setTextColor(getResources().getColor(R.color.black));
                standard_selected.setVisibility(View.GONE);

                high_text.setTextColor(getResources().getColor(R.color.black));
                high_selected.setVisibility(View.GONE);
                break;
            }
            case 2: {//普通
                recommend_text.setTextColor(getResources().getColor(R.color.black));
                recommend_selected.setVisibility(View.GONE);

                lower_text.setTextColor(getResources().getColor(R.color.black));
                lower_selected.setVisibility(View.GONE);

                ordinary_text.setTextColor(getResources().getColor(R.color.selected_color));
                ordinary_selected.setVisibility(View.VISIBLE);

                standard_text.setTextColor(getResources().getColor(R.color.black));
                standard_selected.setVisibility(View.GONE);

                high_text.setTextColor(getResources().getColor(R.color.black));
                high_selected.setVisibility(View.GONE);
                break;
            }
            case 3: {//标准
                recommend_text.setTextColor(getResources().getColor(R.color.black));
                recommend_selected.setVisibility(View.GONE);

                lower_text.setTextColor(getResources().getColor(R.color.black));
                lower_selected.setVisibility(View.GONE);

                ordinary_text.setTextColor(getResources().getColor(R.color.black));
                ordinary_selected.setVisibility(View.GONE);

                standard_text.setTextColor(getResources().getColor(R.color.selected_color));
                standard_selected.setVisibility(View.VISIBLE);

                high_text.setTextColor(getResources().getColor(R.color.black));
                high_selected.setVisibility(View.GONE);
                break;
            }
            case 4: {//高
                recommend_text.setTextColor(getResources().getColor(R.color.black));
                recommend_selected.setVisibility(View.GONE);

                lower_text.setTextColor(getResources().getColor(R.color.black));
                lower_selected.setVisibility(View.GONE);

                ordinary_text.setTextColor(getResources().getColor(R.color.black));
                ordinary_selected.setVisibility(View.GONE);

                standard_text.setTextColor(getResources().getColor(R.color.black));
                standard_selected.setVisibility(View.GONE);

                high_text.setTextColor(getResources().getColor(R.color.selected_color));
                high_selected.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Mirrors the back icon branch so the system back key also returns the index with result code
     * 107; super.onBackPressed is not called, so finish here is what closes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selected",selected);
        setResult(107,intent);
        ResolutionSettingActivity.this.finish();
    }
}
