/*
 * Previews a watermark described by a StructureModel and lets the user change its opacity, size,
 * width and theme colour before saving it. The model comes from the launching intent's "bundle"
 * extra under "model". initView wires the views, builds the colour palette and reads the model,
 * then addWaterMarkView flattens the model's content and footer rows into a WmDataModel list shown
 * by WaterMarkAdapter inside a CustomWaterMarksView. Every edit mutates the shared structureModel
 * first and then repaints the custom view; the first window focus applies the stored size once
 * layout params exist. saveData rebuilds the content and footer lists from the flat list, stores
 * the model as JSON and returns it to the caller before finishing.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.ThemeColorAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkAdapter;
import com.allenex.camera.engineeringcamera.model.ThemeColorModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.view.RoundBackChange;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.util.DisplayUtils;
import com.allenex.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick method can dispatch every registered button by
 * its view id.
 */
public class PreViewWaterMarkActivity extends com.allenex.camera.engineeringcamera.BaseAppCompatActivity implements View.OnClickListener {

    private ImageView custom_color_img;
    private TextView transition_text, size_text, theme_text, cancel_text;
    private RelativeLayout save_rela, transition_rela, size_rela, theme_rela, opaque_rela, opaque_selected_rela,
            translucent_rela, translucent_selected_rela, fully_transparent_rela, fully_transparent_selected_rela,
            create_rela, top_rela, cancel_rela, edit_layout, back_rela, custom_color_rela;
    private View transition_layout, size_layout, theme_layout, customColorView;
    private RecyclerView color_recy;
    private RoundBackChange circle_img;
    private ImageView select_img;
    private EditText color_edit;

    private PopupWindow mPopupWindow;
    private ThemeColorAdapter adapter;
    private List<ThemeColorModel> themeColorModelList;
    private SeekBar size_seekbar, width_seekbar;
    private CustomWaterMarksView customWaterMarksView;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    private Gson gson;

    private LinearLayout preview_lin, custom_color_lin;
    /**
     * Both flags stay false until addWaterMarkView has finished, so seek bar changes that arrive
     * before the watermark view and its adapter exist are ignored.
     */
    private boolean reloadSizeSeekBar = false, reloadWidthSeekBar = false;
    /**
     * Palette hex strings without a leading '#'; each one becomes a ThemeColorModel in this order,
     * so a palette list position also indexes this array.
     */
    private String[] color_arr = new String[]{"015BFC", "24B9B6", "1E9D1A", "FD6917", "D00012",
            "9C0DA0", "11B5FD", "2FE6AE", "61D625", "FFB736", "FC444B", "C345FC", "41E3FC",
            "61FDD3", "72FB24", "FFEA42", "FD9F87", "E77AFD","000000","FFFFFF"};
    private int selectType = 0;
    private int translucentType = 0;
    /**
     * Base watermark width in pixels before zoom; it starts at 215dp in onWindowFocusChanged, is
     * replaced by the width band chosen in updateWidth, and updateSize multiplies it by the zoom
     * factor.
     */
    private int seek_width = 0;
    /**
     * Holds the scaled width at index 0 and the scaled height at index 1, recomputed on every
     * updateSize call.
     */
    private float[] zoomSize = new float[]{1, 1};
    /**
     * Unscaled base values from which updateSize derives the logo size and text size; they are
     * filled in once, in onWindowFocusChanged.
     */
    private int startWidth = 0, startHeight = 0, startTextSize = 0, startImageWidth = 0, startImageHeight = 0;
    /**
     * Current theme colour as 6 or 8 hex digits without '#'; addWaterMarkView overwrites it from
     * the model's theme, and setTransition and updateColor prepend '#' before parsing it.
     */
    private String selectedColor = "156cf9";
    private StructureModel structureModel;
    private List<WmDataModel> wmDataModelList;
    private WaterMarkAdapter waterMarkAdapter;
    private GradientDrawable gradientDrawable;
    /**
     * isWindowFocusChanged makes the initial sizing in onWindowFocusChanged run only once;
     * isSelectedColor is true after a custom colour is created and false after a palette tap.
     */
    private boolean isWindowFocusChanged = false, isSelectedColor = false;
    /**
     * Result code handed to setResult in saveData; the caller has to compare against this value
     * rather than RESULT_OK.
     */
    private final int EDIT_COLOR_SIZE_RESULT = 3034;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_watermark_activity);
        initView();
    }

    /**
     * The steps run in a fixed order: the model and gradientDrawable must be ready before
     * addWaterMarkView, because that call ends in setTransition, which reads both.
     */
    private void initView(){
        //底部编辑布局
        edit_layout = (RelativeLayout)findViewById(R.id.edit_layout);
        //保存按钮
        save_rela = (RelativeLayout)findViewById(R.id.save_rela);
        //透明度
        transition_rela = (RelativeLayout)findViewById(R.id.transition_rela);
        //尺寸
        size_rela = (RelativeLayout)findViewById(R.id.size_rela);
        //主题
        theme_rela = (RelativeLayout)findViewById(R.id.theme_rela);
        back_rela = (RelativeLayout)findViewById(R.id.back_rela);
        //预览布局
        preview_lin = (LinearLayout)findViewById(R.id.preview_lin);
        //底部标题
        cancel_text = (TextView)findViewById(R.id.cancel_text) ;
        transition_text = (TextView)findViewById(R.id.transition_text);
        size_text = (TextView)findViewById(R.id.size_text);
        theme_text = (TextView)findViewById(R.id.theme_text);
        //不透明
        opaque_rela = (RelativeLayout)findViewById(R.id.opaque_rela);
        opaque_selected_rela = (RelativeLayout)findViewById(R.id.opaque_selected_rela);
        //半透明
        translucent_rela = (RelativeLayout)findViewById(R.id.translucent_rela);
        //半透明
        translucent_selected_rela = (RelativeLayout)findViewById(R.id.translucent_selected_rela);
        //完全透明
        fully_transparent_rela = (RelativeLayout)findViewById(R.id.fully_transparent_rela);
        //完全透明
        fully_transparent_selected_rela = (RelativeLayout)findViewById(R.id.fully_transparent_selected_rela);
        //颜色列表
        color_recy = (RecyclerView)findViewById(R.id.color_recy);
        //自定义颜色
        circle_img = (RoundBackChange)findViewById(R.id.circle_img);
        select_img = (ImageView)findViewById(R.id.select_img);
        //底部透明度布局
        transition_layout = findViewById(R.id.transition_layout);
        //底部尺寸布局
        size_layout = findViewById(R.id.size_layout);
        //底部主题布局
        theme_layout = findViewById(R.id.theme_layout);
        //滑动水印尺寸
        size_seekbar = (SeekBar) findViewById(R.id.size_seekbar);
        //滑动水印宽度
        width_seekbar = (SeekBar) findViewById(R.id.width_seekbar);
        //自定义颜色按钮
        custom_color_img = (ImageView)findViewById(R.id.custom_color_img);
        custom_color_rela = (RelativeLayout)findViewById(R.id.custom_color_rela);

        //设置默认选中不透明
        opaque_selected_rela.setVisibility(View.VISIBLE);
        translucent_selected_rela.setVisibility(View.GONE);
        fully_transparent_selected_rela.setVisibility(View.GONE);

        // Every view registered here is routed to onClick; the three *_selected_rela views have no
        // case there, so their clicks fall through the switch without effect.
        save_rela.setOnClickListener(this);
        custom_color_rela.setOnClickListener(this);
        transition_rela.setOnClickListener(this);
        size_rela.setOnClickListener(this);
        theme_rela.setOnClickListener(this);
        cancel_text.setOnClickListener(this);
        custom_color_img.setOnClickListener(this);
        opaque_rela.setOnClickListener(this);
        opaque_selected_rela.setOnClickListener(this);
        translucent_rela.setOnClickListener(this);
        translucent_selected_rela.setOnClickListener(this);
        fully_transparent_rela.setOnClickListener(this);
        fully_transparent_selected_rela.setOnClickListener(this);
        back_rela.setOnClickListener(this);

        size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is applied live on each change, but only after the watermark layout
                // exists and addWaterMarkView has set the reload flag.
                if (customWaterMarksView.getWatermark_lin() != null && reloadSizeSeekBar) {
                    updateSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //滑动开始

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动停止
            }
        });

        width_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The width bar follows the same guard as the size bar, and it forwards the raw
                // progress to updateWidth, which maps it to a width band.
                if (customWaterMarksView.getWatermark_lin() != null && reloadWidthSeekBar) {
                    updateWidth(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //滑动开始

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动停止
            }
        });

        // One unselected ThemeColorModel is built per palette entry, so the list length always
        // equals color_arr.length.
        themeColorModelList = new ArrayList<>();
        for (int i = 0;i<color_arr.length;i++){
            ThemeColorModel themeColorModel = new ThemeColorModel();
            themeColorModel.setColor(color_arr[i]);
            themeColorModel.setSelected(false);
            themeColorModelList.add(themeColorModel);
        }

        adapter = new ThemeColorAdapter(PreViewWaterMarkActivity.this,themeColorModelList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreViewWaterMarkActivity.this);
        // A horizontal layout manager shows the palette as a single scrolling row of swatches.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        color_recy.setLayoutManager(linearLayoutManager);
        color_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new ThemeColorAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Palette selection is exclusive: only the tapped position is marked selected. The
                // custom colour button is shown again and the custom swatch hidden, which undoes
                // the swap made when a custom colour is created.
                for (int i = 0 ;i<themeColorModelList.size();i++){
                    isSelectedColor = false;
                    if (i==position){
                        themeColorModelList.get(i).setSelected(true);
                        custom_color_img.setVisibility(View.VISIBLE);
                        custom_color_rela.setVisibility(View.GONE);
                    }else {
                        themeColorModelList.get(i).setSelected(false);
                    }
                }
                // selectType 0 tells updateColor to take the colour from this palette position and
                // store it in selectedColor.
                updateColor(position,0);
                adapter.notifyDataSetChanged();
            }
        });

        // The preferences file "my_watermark" is private to the app; the editor is kept in a field
        // so saveData can write the model under "data".
        mPreferences = getSharedPreferences("my_watermark", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        gson = new Gson();
        // The launching intent must carry a Bundle extra "bundle" holding a Serializable "model";
        // getBundleExtra returns null when the extra is absent, and the chained call then throws.
        structureModel = (StructureModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        // This shared drawable is reused by setTransition(0) for the fully transparent gradient,
        // so it must exist before addWaterMarkView calls setTransition.
        gradientDrawable = new GradientDrawable();
        addWaterMarkView(0);

    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity; no result is set and nothing is written to preferences.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isWindowFocusChanged==false){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customWaterMarksView.getLayoutParams();

            if (lp != null) {
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                // 215dp matches the width band for levels 31..40 in updateWidth, so the start
                // width equals that band's width.
                startWidth = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,215);
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,215);
                startImageWidth = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,40);
                startImageHeight = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,40);
                startHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Base text size in pixels; updateSize scales it by the zoom factor and converts
                // it before applying it.
                startTextSize = new Integer(50);
                // The option's ratio holds the last size level written by updateSize, so feeding
                // it back restores the saved size; for example, ratio 55 maps to zoom 1.0 and
                // keeps 215dp.
                updateSize((int) structureModel.getOption().getRatio());//水印尺寸偏移
                isWindowFocusChanged = true;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The three tab cases paint the chosen tab white with bold text, grey out the other two,
        // and show only the chosen panel. The opacity rows map opaque, translucent and fully
        // transparent to setTransition(2), (1) and (0).
        switch (v.getId()){
            case R.id.save_rela:
                //保存
                saveData();
                break;
            case R.id.transition_rela:
                //透明度
                transition_rela.setBackgroundColor(getResources().getColor(R.color.white));
                transition_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                size_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                size_text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                theme_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                theme_text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                size_layout.setVisibility(View.GONE);
                theme_layout.setVisibility(View.GONE);
                transition_layout.setVisibility(View.VISIBLE);

                break;
            case R.id.size_rela:
                //尺寸
                transition_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                transition_text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                size_rela.setBackgroundColor(getResources().getColor(R.color.white));
                size_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                theme_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                theme_text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                theme_layout.setVisibility(View.GONE);
                transition_layout.setVisibility(View.GONE);
                size_layout.setVisibility(View.VISIBLE);


                break;
            case R.id.theme_rela:
                //主题
                transition_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                transition_text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                size_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                size_text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                theme_rela.setBackgroundColor(getResources().getColor(R.color.white));
                theme_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                transition_layout.setVisibility(View.GONE);
                size_layout.setVisibility(View.GONE);
                theme_layout.setVisibility(View.VISIBLE);

                break;
            case R.id.custom_color_rela:
                ShowPopupWindow();
                break;
            case R.id.custom_color_img:
                ShowPopupWindow();
                break;
            case R.id.opaque_rela:
                setTransition(2);
                break;
            case R.id.translucent_rela:
                setTransition(1);

                break;
            case R.id.fully_transparent_rela:
                setTransition(0);
                break;
            case R.id.cancel_text://底部取消
                // Cancel and back both finish without a result, so any edits made to
                // structureModel are dropped.
                finish();
                break;
            case R.id.back_rela:
                finish();
                break;
        }
    }


    /**
     * 修改透明
     * 0:完全透明 1:半透明  2：不透明
     */
    private void setTransition(int opacityType){
        // Each case writes the opacity, sets the theme to "#" + selectedColor and sets a matching
        // bottom colour, then repaints the header and shows only the matching indicator.
        switch (opacityType){
            case 0:
                //完全透明：主题色渐变
                structureModel.getOption().setOpacity(0);
                structureModel.getOption().setTheme("#" + selectedColor);
                structureModel.setBottom_color("#00f6f6f6");
                // The theme is split into its '#' and its digits; 8 digits lose their last two.
                // The start colour becomes alpha 33 plus six digits and fades left to right to
                // fully transparent. For example, "015BFC" gives "#33015BFC" to "#00000000".
                String typeStr = structureModel.getOption().getTheme().substring(0,1);
                String themeColor = structureModel.getOption().getTheme().substring(1,structureModel.getOption().getTheme().length());
                if (themeColor.length() > 6){
                    gradientDrawable.setColors(new int[]{Color.parseColor(typeStr+"33"+themeColor.substring(0,themeColor.length()-2)), Color.parseColor("#00000000")});
                }else {
                    gradientDrawable.setColors(new int[]{Color.parseColor(typeStr+"33"+themeColor), Color.parseColor("#00000000")});
                }

                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                customWaterMarksView.setHeaderBg(gradientDrawable);
                opaque_selected_rela.setVisibility(View.GONE);
                translucent_selected_rela.setVisibility(View.GONE);
                fully_transparent_selected_rela.setVisibility(View.VISIBLE);

                customWaterMarksView.getAdapter().notifyDataSetChanged();
                break;
            case 1:
                //半透明：主题色（固定色）
                structureModel.getOption().setOpacity(1);
                structureModel.getOption().setTheme("#" + selectedColor);
                structureModel.setBottom_color("#80f6f6f6");
                // A 6-digit colour is given the alpha prefix BF; an 8-digit colour already carries
                // its own alpha and is used unchanged.
                if (selectedColor.length() > 6){
                    customWaterMarksView.setHeaderBg(Color.parseColor("#" + selectedColor));
                }else {
                    customWaterMarksView.setHeaderBg(Color.parseColor("#BF" + selectedColor));
                }
                // The top bar's background alpha is set to 160 out of 255 on top of the header
                // colour.
                customWaterMarksView.getTop_rela().getBackground().setAlpha(160);
                opaque_selected_rela.setVisibility(View.GONE);
                translucent_selected_rela.setVisibility(View.VISIBLE);
                fully_transparent_selected_rela.setVisibility(View.GONE);

                customWaterMarksView.getAdapter().notifyDataSetChanged();
                break;
            case 2:
                //不透明：主题色（固定色）
                structureModel.getOption().setOpacity(2);
                structureModel.getOption().setTheme("#" + selectedColor);
                // The bottom colour has no alpha digits, so the bottom is fully opaque in this
                // mode.
                structureModel.setBottom_color("#f6f6f6");
                customWaterMarksView.setHeaderBg(Color.parseColor("#" + selectedColor));
                opaque_selected_rela.setVisibility(View.VISIBLE);
                translucent_selected_rela.setVisibility(View.GONE);
                fully_transparent_selected_rela.setVisibility(View.GONE);
                customWaterMarksView.getAdapter().notifyDataSetChanged();

                break;
        }
        // The opacity is written again after the switch, so a value outside 0..2 is still recorded
        // even though no case repaints anything.
        structureModel.getOption().setOpacity(opacityType);
    }



    private void ShowPopupWindow() {
        // The popup and its inflated content view are created once and then reused. The lookups
        // and listeners below are redone on each call, and the EditText keeps whatever text it
        // held from the last time it was shown.
        if(mPopupWindow == null){
            mPopupWindow = new PopupWindow(PreViewWaterMarkActivity.this);
            if (customColorView == null) {
                customColorView = LayoutInflater.from(PreViewWaterMarkActivity.this).inflate(R.layout.custom_color_window_layout, null);
            }

            mPopupWindow.setContentView(customColorView);
        }
        color_edit = (EditText) customColorView.findViewById(R.id.color_edit);
        create_rela = (RelativeLayout)customColorView.findViewById(R.id.create_rela);
        cancel_rela = (RelativeLayout)customColorView.findViewById(R.id.cancel_rela);
        cancel_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
            }
        });

        create_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建颜色
                String inputColor = color_edit.getText().toString().trim();
                int customColor;
                try {
                    // With a leading '#', Color.parseColor accepts only 6 or 8 hex digits and
                    // throws IllegalArgumentException otherwise; on bad input the popup stays open
                    // and nothing changes.
                    customColor = Color.parseColor("#" + inputColor);
                } catch (IllegalArgumentException e) {
                    return;
                }
                // This is the reverse of the palette tap: the custom swatch is shown and the
                // custom colour button hidden.
                custom_color_img.setVisibility(View.GONE);
                custom_color_rela.setVisibility(View.VISIBLE);
                // Must be 6 or 8 hex digits without "#", because it is parsed as "#" + text above
                // and later by setTransition.
                selectedColor = inputColor;
                circle_img.setBackColor(customColor,0);
                isSelectedColor = true;
                // selectType 1 makes updateColor use selectedColor, so the index 0 passed here is
                // not read.
                updateColor(0,1);
                // Every palette entry is cleared so that no swatch appears selected while a custom
                // colour is in use.
                for (int i = 0 ;i<themeColorModelList.size();i++){
                        themeColorModelList.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                hidePopupWindow();

            }
        });

        // The popup fills the screen with a transparent background, so only the inflated layout is
        // visible. Making it focusable lets the EditText take the keyboard, and the resize input
        // mode keeps the dialog above the keyboard.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置弹窗外部可点击
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置显示位置
        mPopupWindow.showAtLocation(edit_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mPopupWindow.getContentView()!=null){
            // The back key on the content view is consumed here and closes the popup rather than
            // reaching the activity.
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        hidePopupWindow();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * i is a palette index and is read only when selectType is 0; with selectType 1, selectedColor
     * is used as-is. The parameter hides the field of the same name. Unlike setTransition(1), the
     * translucent branch here sets the plain colour without the BF prefix.
     */
    private void updateColor(int i,int selectType) {
        if (selectType == 0){
            // The palette colour is stored in the field first, so later setTransition calls and a
            // save reuse the same colour.
            this.selectedColor = themeColorModelList.get(i).getColor();
        }
        if (structureModel.getOption().getOpacity() == 2) {
            structureModel.getOption().setTheme("#" + (selectType == 0?themeColorModelList.get(i).getColor():selectedColor));

            customWaterMarksView.setHeaderBg(Color.parseColor("#" + (selectType == 0?themeColorModelList.get(i).getColor():selectedColor)));

        } else if (structureModel.getOption().getOpacity() == 1){
            structureModel.getOption().setTheme("#" + (selectType == 0?themeColorModelList.get(i).getColor():selectedColor));

            customWaterMarksView.setHeaderBg(Color.parseColor("#" + (selectType == 0?themeColorModelList.get(i).getColor():selectedColor)));

        } else if (structureModel.getOption().getOpacity() == 0){
            // The new colour is written to the theme first, so the gradient below is built from
            // it.
            structureModel.getOption().setTheme("#" + (selectType == 0?themeColorModelList.get(i).getColor():this.selectedColor));
            String typeStr = structureModel.getOption().getTheme().substring(0,1);
            // This local shadows the field of the same name.
            String selectedColor = structureModel.getOption().getTheme().substring(1,structureModel.getOption().getTheme().length());
            // A fresh drawable is built here rather than reusing the shared gradientDrawable
            // field; the colour arithmetic matches setTransition(0).
            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            if (selectedColor.length() > 6){
                drawable.setColors(new int[]{Color.parseColor(typeStr+"33"+selectedColor.substring(0,selectedColor.length()-2)), Color.parseColor("#00000000")});
            }else {
                drawable.setColors(new int[]{Color.parseColor(typeStr+"33"+selectedColor), Color.parseColor("#00000000")});
            }
            customWaterMarksView.setHeaderBg(drawable);
        }else {
            // Opacity values outside 0..2 fall back to a solid header colour.
            structureModel.getOption().setTheme("#" + (selectType == 0?themeColorModelList.get(i).getColor():selectedColor));
            customWaterMarksView.setHeaderBg(Color.parseColor("#" + (selectType == 0?themeColorModelList.get(i).getColor():selectedColor)));
        }
        // The adapter is refreshed so its rows redraw from the theme just written into
        // structureModel.
        customWaterMarksView.getAdapter().notifyDataSetChanged();
    }


    private void updateWidth(int i) {
        // The level is stored, mapped to a base width and scaled by the last zoomValue. For
        // example, level 35 with zoom 1.2 gives 215dp × 1.2, about 258dp in pixels, applied to the
        // inner layout, the outer view and the model.
        if (customWaterMarksView.getWatermark_lin() != null) {
            structureModel.setWidth_level(i);
            // Each band of 10 levels adds 10dp: 0..10 gives 185dp, 31..40 gives 215dp, 71..79
            // gives 255dp, and 80 or above gives 265dp.
            if (i >= 0 && i <= 10){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,185);
            }else if (i > 10 && i <= 20){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,195);
            }else if (i > 20 && i <= 30){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,205);
            }else if (i > 30 && i <= 40){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,215);
            }else if (i > 40 && i <= 50){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,225);
            }else if (i > 50 && i <= 60){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,235);
            }else if (i > 60 && i <= 70){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,245);
            }else if (i > 70 && i < 80){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,255);
            }else if (i >= 80){
                seek_width = DisplayUtils.dp2px(PreViewWaterMarkActivity.this,265);
            }
            // startWidth mirrors seek_width, but updateSize reads seek_width for its scaling.
            startWidth = seek_width;
            //设置宽度，按尺寸比例缩放
            if (structureModel.getOption().getZoomValue()!=0){
                structureModel.setWidth((int)(seek_width * structureModel.getOption().getZoomValue()));
                customWaterMarksView.getWatermark_lin().getLayoutParams().width = (int)(seek_width * structureModel.getOption().getZoomValue());
                customWaterMarksView.getLayoutParams().width =(int)(seek_width * structureModel.getOption().getZoomValue());
            }else {
                structureModel.setWidth(seek_width);
                customWaterMarksView.getWatermark_lin().getLayoutParams().width = seek_width;
                customWaterMarksView.getLayoutParams().width =seek_width;
            }
            // The header is redrawn with the new width and a scale that DensityUtil derives from
            // the stored size level.
            customWaterMarksView.updateHeader(structureModel, DensityUtil.getScale((int)structureModel.getOption().getRatio()));
            customWaterMarksView.getAdapter().notifyDataSetChanged();
            // An icon string containing "http" is treated as a URL and goes to the no-argument
            // overload, which loads it with Glide; anything else is passed on as an image string.
            if (structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().getBase64().contains("http")) {
                setLogoPicture();
            } else {
                setLogoPicture(structureModel.getHeader().getIcon().getBase64());
            }
        }
    }

    /**
     * 修改水印尺寸
     */
    private void updateSize(int i) {
        // The level maps to zoom in steps of 0.1: 0..10 gives 0.5, 51..60 gives 1.0 and 90..100
        // gives 1.4, while a level above 100 leaves zoom at 0. For example, level 75 gives 1.2: a
        // 215dp width becomes 258dp, the 40dp logo becomes 48dp and the 50px text becomes 60px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customWaterMarksView.getLayoutParams();
        float zoomValue = 0;
        structureModel.setSize_level(i);
        if (i >= 0 && i <= 10){
            zoomValue =  (float) 0.5;
        }else if (i > 10 && i <= 20){
            zoomValue =  (float) 0.6;
        }else if (i > 20 && i <= 30){
            zoomValue =  (float) 0.7;
        }else if (i > 30 && i <= 40){
            zoomValue =  (float) 0.8;
        }else if (i > 40 && i <= 50){
            zoomValue =  (float) 0.9;
        }else if (i > 50 && i <= 60){
            zoomValue = (float) 1.0;
        }else if (i > 60 && i <= 70){
            zoomValue = (float) 1.1;
        }else if (i > 70 && i <= 79){
            zoomValue =  (float) 1.2;
        }else if (i >= 80 && i <= 89){
            zoomValue =  (float) 1.3;
        }else if (i >= 90 && i <= 100){
            zoomValue =  (float) 1.4;
        }

        // Only index 0 is applied to layouts; index 1 is computed from startHeight but not read
        // afterwards.
        zoomSize[0] =  (seek_width * zoomValue) ;
        zoomSize[1] =  (startHeight * zoomValue) ;
        // The base image width and height are both 40dp, so crossing them produces equal values.
        float imageWidth = startImageHeight * zoomValue;
        float imageHeight = startImageWidth * zoomValue;
        float textSize = startTextSize * zoomValue;
        // TextView.setTextSize(float) takes scaled-pixel units, so the pixel size is converted
        // with px2dp before it is applied.
        textSize = DisplayUtils.px2dp(PreViewWaterMarkActivity.this,(int)textSize);
        ViewGroup.LayoutParams props = customWaterMarksView.getLogo_img().getLayoutParams();
        props.width = (int) imageHeight;
        props.height = (int) imageWidth;
        customWaterMarksView.getName_text().setTextSize((int)textSize);

        // The same scaled width is set on the outer view's params and on the inner layout; the
        // height is left to wrap its content.
        lp.width =  (int)zoomSize[0];
        customWaterMarksView.getWatermark_lin().getLayoutParams().width =  (int)zoomSize[0];
        customWaterMarksView.getWatermark_lin().getLayoutParams().height =  LinearLayout.LayoutParams.WRAP_CONTENT;

        customWaterMarksView.getLogo_img().requestLayout();

        //设置宽度以及logo大小
        structureModel.setLogo_img_width((int) imageHeight);
        structureModel.setLogo_img_height((int) imageWidth);
        structureModel.setWidth( (int) zoomSize[0]);
        // getHeight reports the height from the last layout pass, because the requestLayout above
        // only takes effect on a later pass.
        structureModel.setHeight(customWaterMarksView.getWatermark_lin().getHeight());
        // Ratio stores the size level, not the zoom, which is why onWindowFocusChanged can pass it
        // straight back into updateSize.
        structureModel.getOption().setRatio(i);
        structureModel.getOption().setZoomValue(zoomValue);
        structureModel.setTextSize((int) textSize);
        waterMarkAdapter.notifyDataSetChanged();

    }

    /**
     * The flat list is built in this order: header (2), field (3), content rows (0), footer marker
     * (6), footer rows (1). The first and last row of each group are flagged top and bottom, and a
     * group of one gets both flags. The type argument is not read.
     */
    public void addWaterMarkView(int type){
        if (customWaterMarksView == null) {
            customWaterMarksView = new CustomWaterMarksView(PreViewWaterMarkActivity.this);
        }
        WmDataModel header = new WmDataModel();
        header.setDataType(2);
        WmDataModel field = new WmDataModel();
        field.setDataType(3);
        wmDataModelList = new ArrayList<>();
        wmDataModelList.add(header);
        wmDataModelList.add(field);
        // Each content element is cast to ContentModel and its fields copied, so saveData can
        // rebuild the list from these copies in the same order.
        for (int i = 0 ;i<structureModel.getContent().size();i++){
            ContentModel item = (ContentModel) structureModel.getContent().get(i);
            WmDataModel dataModel = new WmDataModel();
            if (i == 0 ){
                dataModel.setTopItem(true);
            }
            if (i == structureModel.getContent().size() - 1 ){
                dataModel.setBottomItem(true);
            }
            dataModel.setDataType(0);
            dataModel.setContent(item.getContent());
            dataModel.setDisabled(item.isDisabled());
            dataModel.setEdiable(item.isEdiable());
            dataModel.setTitle(item.getTitle());
            dataModel.setHightlight(item.isHightlight());
            dataModel.setType(item.getType());
            dataModel.setConfigCode(item.getConfigCode());
            dataModel.setContentType(item.getContentType());
            wmDataModelList.add(dataModel);
        }
        WmDataModel footer = new WmDataModel();
        footer.setDataType(6);
        wmDataModelList.add(footer);

        for (int i = 0 ;i<structureModel.getFooter().size();i++){
            FooterModel item = (FooterModel) structureModel.getFooter().get(i);
            WmDataModel dataModel = new WmDataModel();
            if (i == 0 ){
                dataModel.setTopItem(true);
            }
            if (i == structureModel.getFooter().size() - 1 ){
                dataModel.setBottomItem(true);
            }
            dataModel.setDataType(1);
            dataModel.setContent(item.getContent());
            dataModel.setDisabled(item.isDisabled());
            dataModel.setEdiable(item.isEdiable());
            dataModel.setTitle(item.getTitle());
            dataModel.setHightlight(item.isHightlight());
            dataModel.setType(item.getType());
            dataModel.setConfigCode(item.getConfigCode());
            dataModel.setContentType(item.getContentType());

            wmDataModelList.add(dataModel);
        }

        waterMarkAdapter = new WaterMarkAdapter(PreViewWaterMarkActivity.this,structureModel,1,wmDataModelList);
        // Vertical scrolling is disabled so the list does not scroll inside the preview.
        customWaterMarksView.getWm_recy().setLayoutManager(new LinearLayoutManager(PreViewWaterMarkActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Opaque uses a solid light background, translucent uses the same colour with alpha BF,
        // and any other value is fully transparent.
        if (structureModel.getOption().getOpacity() == 2){
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#f6f6f6"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#f6f6f6"));
        }else if (structureModel.getOption().getOpacity() == 1){
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
        }else {
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#00000000"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Called only from initView; a second call would add a view that already has a parent, and
        // ViewGroup rejects that.
        preview_lin.addView(customWaterMarksView);
        customWaterMarksView.setAdapter(waterMarkAdapter);
        customWaterMarksView.setVisibility(View.VISIBLE);
        customWaterMarksView.getWm_recy().setAdapter(waterMarkAdapter);
        customWaterMarksView.updateHeader(structureModel,DensityUtil.getScale((int)structureModel.getOption().getRatio()));
        // The theme is stored with a leading '#', which is stripped here so setTransition can
        // rebuild the same theme string.
        selectedColor = structureModel.getOption().getTheme().substring(1,structureModel.getOption().getTheme().length());
        setLogoPicture(structureModel.getHeader().getIcon().getBase64());
        // setTransition calls getAdapter().notifyDataSetChanged(), so it has to run after
        // setAdapter above.
        setTransition(structureModel.getOption().getOpacity());
        // The flags are set last, so seek bar callbacks only start applying once the whole preview
        // is built.
        reloadWidthSeekBar = true;
        reloadSizeSeekBar = true;
    }
    /**
     * 设置水印logo
     */
    public void setLogoPicture(String imgPath) {
        if (structureModel.getOption().getRatio()>0){
            customWaterMarksView.getLogo_img().getLayoutParams().width = customWaterMarksView.getLogo_img().getLayoutParams().width;
            customWaterMarksView.getLogo_img().getLayoutParams().height = customWaterMarksView.getLogo_img().getLayoutParams().height;
        }

        // The logo shows only when the icon's disabled flag is 1. A URL or absolute path is loaded
        // by Glide, and a string longer than 2 characters is decoded by FileUtil.stringToBitmap; a
        // null or shorter string shows the spot image instead.
        if (structureModel.getHeader().getIcon().isDisabled() == 1){
            if (imgPath == null){
                customWaterMarksView.getLogo_img().setVisibility(View.GONE);
                customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
            }else {
                customWaterMarksView.getLogo_img().setVisibility(View.VISIBLE);
                customWaterMarksView.getSpot_img().setVisibility(View.GONE);

                if (imgPath.contains("http")||imgPath.startsWith("/")) {
                    Glide.with(this).load(imgPath).into(customWaterMarksView.getLogo_img());
                } else {
                    if (imgPath.length()>2){
                        customWaterMarksView.setLogo_img(FileUtil.stringToBitmap(imgPath));
                    }else {
                        customWaterMarksView.getLogo_img().setVisibility(View.GONE);
                        customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
                    }
                }
            }
        }else {
            customWaterMarksView.getLogo_img().setVisibility(View.GONE);
            customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
        }


    }
    /**
     * 设置水印logo（网络图片）
     */
    public void setLogoPicture() {
        // The icon's flag is forced to 1 before the check, so the logo is made visible and the URL
        // stored in the icon's base64 field is loaded by Glide.
        structureModel.getHeader().getIcon().setDisabled(1);

        if (structureModel.getOption().getRatio()>0){
            customWaterMarksView.getLogo_img().getLayoutParams().width = customWaterMarksView.getLogo_img().getLayoutParams().width;
            customWaterMarksView.getLogo_img().getLayoutParams().height = customWaterMarksView.getLogo_img().getLayoutParams().height;
        }
        if (structureModel.getHeader().getIcon().isDisabled() == 1){
            customWaterMarksView.getLogo_img().setVisibility(View.VISIBLE);
            customWaterMarksView.getSpot_img().setVisibility(View.GONE);
            Glide.with(this).load(structureModel.getHeader().getIcon().getBase64()).into(customWaterMarksView.getLogo_img());

        }else {
            customWaterMarksView.getLogo_img().setVisibility(View.GONE);
            customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
        }


    }


    private void saveData() {
        // Only rows of type 0 and 1 are copied back, in list order. The header, field and footer
        // marker rows exist only for display and are skipped.
        List<ContentModel> contentModelList = new ArrayList<>();
        List<FooterModel> footerModelList = new ArrayList<>();

        for (int i = 0 ;i<wmDataModelList.size();i++){
            if (wmDataModelList.get(i).getDataType() == 0){
                ContentModel item = new ContentModel();
                item.setContent(wmDataModelList.get(i).getContent());
                item.setTitle(wmDataModelList.get(i).getTitle());
                item.setDisabled(wmDataModelList.get(i).isDisabled());
                item.setType(wmDataModelList.get(i).getType());
                item.setHightlight(wmDataModelList.get(i).isHightlight());
                item.setEdiable(wmDataModelList.get(i).isEdiable());
                item.setConfigCode(wmDataModelList.get(i).getConfigCode());
                item.setContentType(wmDataModelList.get(i).getContentType());
                contentModelList.add(item);
            }else if (wmDataModelList.get(i).getDataType() == 1){
                FooterModel item1 = new FooterModel();
                item1.setContent(wmDataModelList.get(i).getContent());
                item1.setTitle(wmDataModelList.get(i).getTitle());
                item1.setDisabled(wmDataModelList.get(i).isDisabled());
                item1.setType(wmDataModelList.get(i).getType());
                item1.setHightlight(wmDataModelList.get(i).isHightlight());
                item1.setEdiable(wmDataModelList.get(i).isEdiable());
                item1.setConfigCode(wmDataModelList.get(i).getConfigCode());
                item1.setContentType(wmDataModelList.get(i).getContentType());
                footerModelList.add(item1);
            }
        }
        structureModel.setContent(contentModelList);
        structureModel.setFooter(footerModelList);
        // The whole model is serialised to JSON and committed synchronously under "data", so it is
        // on disk before the activity finishes.
        String model = gson.toJson(structureModel);
        mEditor.putString("data",model);
        mEditor.commit();

        Intent intent = new Intent();
        // The result uses the same "bundle" and "model" keys that initView reads, so the caller
        // can read it back the same way it passed the model in.
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("model",structureModel);
        intent.putExtra("bundle",bundle1);
        setResult(EDIT_COLOR_SIZE_RESULT,intent);
        finish();
    }
}
