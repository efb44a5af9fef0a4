/*
 * Lets the user restyle one watermark that arrives in the launching intent: its background
 * transparency mode, a theme colour taken from a palette or typed as hex, an overall size scale
 * and a base width, all shown live on a CustomWaterMarksView preview. initView wires the tabs and
 * seekbars, then addWaterMarkView flattens the model's content and footer into preview rows and
 * applies the saved theme and opacity. On the first window focus the pixel bases are set and the
 * saved width and size levels are pushed back onto the seekbars, whose listeners route through
 * updateWidth and updateSize. Every edit writes straight into the shared StructureModel, and
 * saving rebuilds its content and footer lists from the preview rows and returns the model. The
 * hex string in selectedColor, without its leading '#', is the colour state that setTransition and
 * updateColor both read.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.allenex.base.Constant;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opacity modes are the integers 0 (fully transparent gradient), 1 (translucent) and 2 (opaque).
 * They are stored in the model's option and read by setTransition and updateColor, and onClick
 * sets them from the three opacity rows.
 */
public class EditAppearanceActivity extends BaseAppCompatActivity implements View.OnClickListener {
    //编辑外观
    private SharedPreferences mPreferences;
    /**
     * Both flags stay false until addWaterMarkView has built the preview and applied the saved
     * opacity, so seekbar changes before then resize nothing; after that they stay true for the
     * life of the activity.
     */
    private boolean reloadSizeSeekBar = false;  //seekbar尺寸是否重载
    private boolean reloadWidthSeekBar = false;
    /**
     * Palette of 20 preset colours as six-digit hex without '#'. Each becomes one ThemeColorModel
     * in the same order, so a palette position is also an index into this array.
     */
    private String[] color_arr = {"015BFC","24B9B6","1E9D1A","FD6917","D00012","9C0DA0","11B5FD","2FE6AE","61D625","FFB736","FC444B","C345FC","41E3FC","61FDD3","72FB24","FFEA42","FD9F87","E77AFD","000000","FFFFFF"};
    private List<ThemeColorModel> themeColorModelList;
    private ThemeColorAdapter adapter;
    private RecyclerView color_recy;

    private TextView text_current;
    private RoundBackChange circle_img;
    private TextView theme_text,size_text;
    private RelativeLayout save_rela, size_rela, theme_rela;
    private RelativeLayout opaque_rela, translucent_rela, fully_transparent_rela, custom_color_rela;
    private RelativeLayout opaque_selected_rela, translucent_selected_rela, fully_transparent_selected_rela;
    private Gson gson;
    private RelativeLayout edit_layout;
    private WaterMarkAdapter waterMarkAdapter;
    private CustomWaterMarksView customWaterMarksView;
    private LinearLayout preview_lin;
    private RelativeLayout transition_rela;
    private TextView transition_text;
    /**
     * Base width in pixels for the current width level. updateSize multiplies it by the size
     * factor, so a width change must land here before the size is reapplied.
     */
    private int seek_width = 0;
    /**
     * Scaled width and height from the last updateSize call; only the width is used for the layout
     * and the model.
     */
    private float[] zoomSize = {1,1};
    /**
     * These bases are set on the first window focus, in pixels except startHeight, which is -2
     * (the WRAP_CONTENT value). updateSize multiplies them by the size factor.
     */
    private int startWidth = 0;
    private int startHeight = 0;
    private int startTextSize = 0;
    private int startImageWidth = 0;
    private int startImageHeight = 0;
    /**
     * Current colour as hex without '#': six digits for presets, six or eight for typed colours.
     * addWaterMarkView replaces it with the model's theme before it is first used.
     */
    private String selectedColor = "156cf9";
    /**
     * Makes onWindowFocusChanged apply the base sizes and saved levels once, not on every later
     * focus change.
     */
    private boolean isWindowFocusChanged = false;
    private boolean isSelectedColor = false;
    private SeekBar size_seekbar,width_seekbar;
    private View transition_layout, size_layout, theme_layout;
    /**
     * Reused for the fully transparent header: setTransition recolours this one each time, while
     * updateColor builds a fresh drawable.
     */
    private GradientDrawable gradientDrawable;

    private RelativeLayout create_rela;
    private RelativeLayout cancel_rela;
    private EditText color_edit;
    private View customColorView;

    private PopupWindow mPopupWindow;
    private TextView cancel_text;
    private ImageView custom_color_img;

    private List<WmDataModel> wmDataModelList;
    private StructureModel structureModel;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_appearance_activity);
        // initView does all setup, including reading the model and building the preview, so every
        // other method can assume structureModel and customWaterMarksView exist.
        initView();
    }

    /**
     * Order matters here. The palette adapter and gradientDrawable must exist before
     * addWaterMarkView runs last, because that call applies the saved opacity through
     * setTransition, and mode 0 recolours gradientDrawable.
     */
    private void initView() {

        edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
        save_rela = (RelativeLayout) findViewById(R.id.save_rela);
        transition_rela = (RelativeLayout) findViewById(R.id.transition_rela);
        size_rela = (RelativeLayout) findViewById(R.id.size_rela);
        theme_rela = (RelativeLayout) findViewById(R.id.theme_rela);
        preview_lin = (LinearLayout) findViewById(R.id.preview_lin);
        cancel_text = (TextView) findViewById(R.id.cancel_text);
        transition_text = (TextView) findViewById(R.id.transition_text);
        size_text = (TextView) findViewById(R.id.size_text);
        theme_text = (TextView) findViewById(R.id.theme_text);
        text_current = (TextView) findViewById(R.id.text_current);
        opaque_rela = (RelativeLayout) findViewById(R.id.opaque_rela);
        opaque_selected_rela = (RelativeLayout) findViewById(R.id.opaque_selected_rela);
        translucent_rela = (RelativeLayout) findViewById(R.id.translucent_rela);
        translucent_selected_rela = (RelativeLayout) findViewById(R.id.translucent_selected_rela);
        fully_transparent_rela = (RelativeLayout) findViewById(R.id.fully_transparent_rela);
        fully_transparent_selected_rela = (RelativeLayout) findViewById(R.id.fully_transparent_selected_rela);
        color_recy = (RecyclerView) findViewById(R.id.color_recy);
        circle_img = (RoundBackChange) findViewById(R.id.circle_img);
        select_img = (ImageView) findViewById(R.id.select_img);
        transition_layout = findViewById(R.id.transition_layout);
        size_layout = findViewById(R.id.size_layout);
        theme_layout = findViewById(R.id.theme_layout);
        size_seekbar = (SeekBar) findViewById(R.id.size_seekbar);
        width_seekbar = (SeekBar) findViewById(R.id.width_seekbar);
        custom_color_img = (ImageView) findViewById(R.id.custom_color_img);
        custom_color_rela = (RelativeLayout) findViewById(R.id.custom_color_rela);
        // Opaque is marked by default; setTransition later moves the mark to the model's saved
        // opacity.
        opaque_selected_rela.setVisibility(View.VISIBLE);
        translucent_selected_rela.setVisibility(View.GONE);
        fully_transparent_selected_rela.setVisibility(View.GONE);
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
        size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                // Progress is shown on text_current and resizes the preview only once the preview
                // exists and the reload flag is raised.
                if(customWaterMarksView.getWatermark_lin() != null && reloadSizeSeekBar){
                    text_current.setText("当前:"+progress);
                    updateSize( progress );
                }
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar ) {

            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar ) {

            }
        });
        width_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                // Same guard as the size bar; the width change also reapplies the saved size level
                // inside updateWidth.
                if(customWaterMarksView.getWatermark_lin() != null && reloadWidthSeekBar){
                    updateWidth( progress );
                }
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar ) {

            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar ) {

            }
        });

        // One unselected entry per color_arr value. The adapter shares this list, so the selection
        // flags set on it are what the adapter draws.
        themeColorModelList = new ArrayList<>();
        for(int i = 0; i< color_arr.length; i++){
            ThemeColorModel themeColorModel = new ThemeColorModel();
            themeColorModel.setColor(color_arr[i]);
            themeColorModel.setSelected(false);
            themeColorModelList.add(themeColorModel);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        adapter = new ThemeColorAdapter(this,themeColorModelList);
        color_recy.setLayoutManager(layoutManager);
        color_recy.setAdapter(adapter);
        // Selecting a preset marks only the clicked entry and writes its theme. It shows
        // custom_color_img and hides custom_color_rela, the reverse of what a typed colour does,
        // then repaints through updateColor with isCustom 0, which reads the colour from the
        // clicked entry.
        adapter.setOnItemClickListener(new ThemeColorAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick( int viewId ) {
                for(int i = 0; i< themeColorModelList.size(); i++){
                    isSelectedColor = false;
                    if(i == viewId){
                        themeColorModelList.get(i).setSelected(true);
                        custom_color_img.setVisibility(View.VISIBLE);
                        custom_color_rela.setVisibility(View.GONE);
                        structureModel.getOption().setTheme("#" + themeColorModelList.get(i).getColor());
                    }else{
                        themeColorModelList.get(i).setSelected(false);
                    }
                }
                updateColor(viewId,0);
                adapter.notifyDataSetChanged();
            }
        });

        mPreferences = getSharedPreferences("my_watermark", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        gson = new Gson();
        // The caller must pass a Bundle extra named "bundle" holding a serialized StructureModel
        // under "model"; saveData returns the edited model in the same shape.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        structureModel = (StructureModel) bundle.getSerializable("model");
        // Created before addWaterMarkView, because a saved opacity of 0 makes setTransition
        // recolour this drawable during that call.
        gradientDrawable = new GradientDrawable();
        addWaterMarkView();

    }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus); //这里首先调用父类的onWindowFocusChanged方法
            //获取Linear的layout
            if(!isWindowFocusChanged){
                // The cast relies on the preview having been added to preview_lin, a LinearLayout,
                // in addWaterMarkView. Null params mean it is not attached yet; the flag then
                // stays false, so the next focus change tries again.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customWaterMarksView.getLayoutParams();
                if(layoutParams != null){
                    layoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
                    // Default bases: a 215 dp width, which matches the 31 to 40 band in
                    // updateWidth, a 50 dp logo, a 30 dp spot and a text base of 50 that
                    // updateSize scales and converts.
                    startWidth = DisplayUtils.dp2px(EditAppearanceActivity.this,215);
                    seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,215);
                    startImageWidth = DisplayUtils.dp2px(EditAppearanceActivity.this,50);
                    startImageHeight = DisplayUtils.dp2px(EditAppearanceActivity.this,50);
                    spotwidth = DisplayUtils.dp2px(EditAppearanceActivity.this,30);
                    spotheight = DisplayUtils.dp2px(EditAppearanceActivity.this,30);
                    // -2 is WRAP_CONTENT, so the height follows the content rather than a fixed
                    // size.
                    startHeight = -2;
                    startTextSize = new Integer(50);
                    // A saved width level goes back on its seekbar first, which sets the base
                    // width the size below scales (see updateWidth). Level 0 is also the value of
                    // a watermark whose width was never set, so that one keeps the default.
                    if (structureModel.getWidth_level() > 0) {
                        width_seekbar.setProgress(structureModel.getWidth_level());
                    }
                    // The option ratio holds the size seekbar position, since updateSize stores
                    // progress there, not the scale factor, so it goes straight back onto the
                    // seekbar.
                    size_seekbar.setProgress((int) structureModel.getOption().getRatio());
                    isWindowFocusChanged = true;
                }
            }
        }

    @Override
    public void onClick( View v ) {
        switch (v.getId()){
            // Leaving without setResult means the caller receives no edited model.
            case R.id.cancel_text:
                finish();
                break;
            // Both the custom colour image and its placeholder row open the same hex input popup.
            case R.id.custom_color_img:
                ShowPopupWindow();
                break;
            case R.id.custom_color_rela:
                ShowPopupWindow();
                break;
            // The three opacity rows map to modes 0 (this one), 2 (opaque_rela) and 1
            // (translucent_rela).
            case R.id.fully_transparent_rela:
                setTransition(0);
                break;
            case R.id.opaque_rela:
                setTransition(2);
                break;
            case R.id.save_rela:
                saveData();
                break;
            // The three tabs work as a group: the chosen tab gets a white background and a bold
            // label, the other two revert, and only the chosen panel stays visible.
            case R.id.size_rela:
                transition_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                transition_text.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                size_rela.setBackgroundColor(getResources().getColor(R.color.white));
                size_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                theme_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                theme_text.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                theme_layout.setVisibility(View.GONE);
                transition_layout.setVisibility(View.GONE);
                size_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.theme_rela:
                transition_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                transition_text.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                size_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                size_text.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                theme_rela.setBackgroundColor(getResources().getColor(R.color.white));
                theme_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                transition_layout.setVisibility(View.GONE);
                size_layout.setVisibility(View.GONE);
                theme_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.transition_rela:
                transition_rela.setBackgroundColor(getResources().getColor(R.color.white));
                transition_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                size_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                size_text.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                theme_rela.setBackgroundColor(getResources().getColor(R.color.appearance_unclick_bg));
                theme_text.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
                size_layout.setVisibility(View.GONE);
                theme_layout.setVisibility(View.GONE);
                transition_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.translucent_rela:
                setTransition(1);
                break;
        }
    }

    /**
     * Applies an opacity mode to the model and the preview. Each case writes the mode, the theme
     * as '#' plus selectedColor and a bottom colour, paints the header, moves the selection mark,
     * sets the top and bottom strips to match and rebinds the rows.
     */
    private void setTransition(int position){
        switch (position){
            case 0:// 全透明
                structureModel.getOption().setOpacity(0);
                structureModel.getOption().setTheme("#"+selectedColor);
                structureModel.setBottom_color("#00f6f6f6");
                // backHex is the leading '#' of the theme just written; opacityHex is every hex
                // digit after it.
                String backHex = structureModel.getOption().getTheme().substring(0,1);
                String opacityHex = structureModel.getOption().getTheme().substring(1,structureModel.getOption().getTheme().length());
                // The trailing two digits are dropped when the value is longer than six digits.
                // 0x33 (about 20% alpha) is then put in front. For example, 015BFC becomes
                // #33015BFC, 11223344 becomes #33112233 and 0000FF becomes #330000ff.
                if(opacityHex.substring(opacityHex.length() - 2, opacityHex.length()).contains("FF")){
                    if(opacityHex.equals("0000FF")){
                        gradientDrawable.setColors(new int[]{Color.parseColor(backHex+"330000ff"),
                                Color.parseColor("#00000000")});
                    }else{
                        gradientDrawable.setColors(new int[]{Color.parseColor(backHex+"33"+
                                opacityHex.substring(0,6)),
                                Color.parseColor("#00000000")});
                    }
                }else{
                    if(opacityHex.length() > 6 ){
                        gradientDrawable.setColors(new int[]{Color.parseColor(backHex+"33"+opacityHex.substring(0,opacityHex.length() - 2)),
                                Color.parseColor("#00000000")});

                    }else{
                        gradientDrawable.setColors(new int[]{Color.parseColor(backHex+"33"+opacityHex),
                                Color.parseColor("#00000000")});
                    }
                }
                // The header fades from the tinted colour on the left to fully clear ("#00000000")
                // on the right.
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);    //颜色从左到右渐变
                customWaterMarksView.setHeaderBg(gradientDrawable);
                opaque_selected_rela.setVisibility(View.GONE);
                translucent_selected_rela.setVisibility(View.GONE);
                fully_transparent_selected_rela.setVisibility(View.VISIBLE);
                // In this mode both strips are fully clear, matching the alpha 00 of the stored
                // bottom colour #00f6f6f6.
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#00000000"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#00000000"));
                customWaterMarksView.getAdapter().notifyDataSetChanged();
                break;
            case 1:// 半透明
                structureModel.getOption().setOpacity(1);
                structureModel.getOption().setTheme("#"+selectedColor);
                // The stored bottom colour uses alpha 80, while the preview strips below are
                // painted with alpha BF.
                structureModel.setBottom_color("#80f6f6f6");
                String selectColor = selectedColor;
                String opactityColor = "";
                // For an eight-digit colour the trailing pair picks the alpha, FF giving BF and
                // anything else 73, and only the first six digits are kept. A six-digit colour
                // just gets bf in front. Example: 015BFC becomes #bf015BFC, 112233FF becomes
                // #BF112233 and 11223344 becomes #73112233.
                if(selectColor.length() > 7){
                    if(selectColor.substring(selectColor.length() - 2, selectColor.length()).contains("FF")){
                        opactityColor = "#BF"+selectedColor.substring(0,6);
                    }else{
                        opactityColor = "#73"+selectedColor.substring(0,6);
                    }
                }else{
                    opactityColor = "#bf"+selectedColor;
                }
                customWaterMarksView.setHeaderBg(Color.parseColor(opactityColor));
                opaque_selected_rela.setVisibility(View.GONE);
                translucent_selected_rela.setVisibility(View.VISIBLE);
                fully_transparent_selected_rela.setVisibility(View.GONE);
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                customWaterMarksView.getAdapter().notifyDataSetChanged();
                break;
            case 2: // 不透明
                structureModel.getOption().setOpacity(2);
                structureModel.getOption().setTheme("#"+selectedColor);
                structureModel.setBottom_color("#f6f6f6");
                // An eight-digit colour loses its trailing pair, so 11223344 paints the header as
                // #112233; a six-digit colour is used as it is.
                String opacityColorStr = new String(selectedColor);
                if(opacityColorStr.length() > 7){
                    opacityColorStr = selectedColor.substring(0,6);
                }
                customWaterMarksView.setHeaderBg(Color.parseColor("#"+opacityColorStr));
                opaque_selected_rela.setVisibility(View.VISIBLE);
                translucent_selected_rela.setVisibility(View.GONE);
                fully_transparent_selected_rela.setVisibility(View.GONE);
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#f6f6f6"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#f6f6f6"));
                customWaterMarksView.getAdapter().notifyDataSetChanged();
                break;
        }
        // Written again after the switch, so the model holds the requested position even for a
        // value outside 0 to 2, which changes nothing else.
        structureModel.getOption().setOpacity(position);
    }

    /**
     * The popup and its inflated view are created once and reused. The child views are looked up
     * and their click listeners attached again on every call, each replacing the listener from the
     * previous call.
     */
    private void ShowPopupWindow() {
        if( mPopupWindow == null){
            mPopupWindow = new PopupWindow(this);
            if(customColorView == null){
                customColorView = LayoutInflater.from(this).inflate(R.layout.custom_color_window_layout,null);
            }
            mPopupWindow.setContentView(customColorView);
        }
        color_edit = (EditText) customColorView.findViewById(R.id.color_edit);
        create_rela = (RelativeLayout) customColorView.findViewById(R.id.create_rela);
        cancel_rela = (RelativeLayout) customColorView.findViewById(R.id.cancel_rela);
        cancel_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                mPopupWindow.dismiss();
            }
        });
        create_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The entry is trimmed and must be 6 or 8 hex digits without '#'. Empty or invalid
                // input shows a toast and returns before the dismiss, so the popup stays open for
                // another try.
                selectedColor = color_edit.getText().toString().trim();
                if(TextUtils.isEmpty(selectedColor)){
                    Toast.makeText(EditAppearanceActivity.this,"颜色码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }else if(!isValidColor(selectedColor)){
                    Toast.makeText(EditAppearanceActivity.this,"请输入正确的颜色码",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    custom_color_img.setVisibility(View.GONE);
                    custom_color_rela.setVisibility(View.VISIBLE);
                    // The swatch shows the typed colour. updateColor is called with isCustom 1,
                    // which keeps the typed selectedColor, so the index 0 passed here is never
                    // used. All palette entries are then deselected.
                    circle_img.setBackColor(Color.parseColor("#"+selectedColor),0);
                    isSelectedColor = true;
                    updateColor(0,1);
                    for(int i = 0; i< themeColorModelList.size(); i++){
                        themeColorModelList.get(i).setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                mPopupWindow.dismiss();
            }
        });

        // A full-screen, focusable popup lets the EditText take the keyboard. ADJUST_RESIZE
        // shrinks the window above the soft keyboard, and the popup is anchored at the bottom of
        // edit_layout.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(edit_layout, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        //返回键关闭弹窗
        if(mPopupWindow.getContentView() != null){
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event ) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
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
     * Repaints the header for the current opacity mode from selectedColor. With isCustom 0 it
     * first loads the colour of palette entry viewId; any other value keeps a typed colour.
     * Translucent uses alpha BF over the first six digits, and transparent uses a gradient from
     * alpha 33 to clear. For palette colour FD6917 that gives #BFFD6917 or #33FD6917 on the left.
     */
    private void updateColor(int viewId, int isCustom) {
        if(isCustom == 0){
            selectedColor = themeColorModelList.get(viewId).getColor();
        }
        if(structureModel.getOption().getOpacity() == 2){
            structureModel.getOption().setTheme("#"+selectedColor);
            customWaterMarksView.setHeaderBg(Color.parseColor("#"+selectedColor));
        }else if(structureModel.getOption().getOpacity() == 1){
            structureModel.getOption().setTheme("#"+selectedColor);
            customWaterMarksView.setHeaderBg(Color.parseColor("#BF"+selectedColor.substring(0,6)));
        }else if(structureModel.getOption().getOpacity() == 0){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);    //颜色从左到右渐变
            drawable.setColors(new int[]{Color.parseColor("#33"+selectedColor.substring(0,6)),
                    Color.parseColor("#00000000")});
            customWaterMarksView.setHeaderBg(drawable);
            structureModel.getOption().setTheme("#"+selectedColor);
        }else{
            // A mode outside 0 to 2 is painted like opaque.
            structureModel.getOption().setTheme("#"+selectedColor);
            customWaterMarksView.setHeaderBg(Color.parseColor("#"+selectedColor));
        }
        customWaterMarksView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Maps the width seekbar to a base width in steps of 10 dp. 0 to 10 gives 185 dp, each further
     * band of 10 adds 10 dp, and anything above 80 gives 265 dp; for example 35 gives 215 dp, the
     * default. The level is stored in the model first.
     */
    private void updateWidth( int progress ) {
        if(customWaterMarksView.getWatermark_lin() != null){
            structureModel.setWidth_level(progress);
            if(progress >= 0 && progress <= 10){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,185);
            }else if(progress > 10 && progress <= 20){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,195);
            }else if(progress > 20 && progress <= 30){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,205);
            }else if(progress > 30 && progress <= 40){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,215);
            }else if(progress > 40 && progress <= 50){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,225);
            }else if(progress > 50 && progress <= 60){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,235);
            }else if(progress > 60 && progress <= 70){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,245);
            }else if(progress > 70 && progress <= 80){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,255);
            }else if(progress > 80){
                seek_width = DisplayUtils.dp2px(EditAppearanceActivity.this,265);
            }

            // startWidth follows the new base, though updateSize scales seek_width itself.
            startWidth = seek_width;

            // With a saved size level, the new base goes through updateSize, which also writes the
            // model width. Level 0 uses the base unscaled instead of the 0.5 factor updateSize
            // would give for 0.
            if(structureModel.getOption().getRatio() != 0){
                updateSize((int) structureModel.getOption().getRatio());
            }else{
                structureModel.setWidth(seek_width);
                customWaterMarksView.getWatermark_lin().getLayoutParams().width = (int) seek_width ;
                customWaterMarksView.getLayoutParams().width = (int) seek_width;
            }
            // The header is rebuilt with the scale that DensityUtil derives from the size level,
            // then the rows are rebound at the new width.
            customWaterMarksView.updateHeader(structureModel, DensityUtil.getScale((int)structureModel.getOption().getRatio()));
            customWaterMarksView.getAdapter().notifyDataSetChanged();

            // The logo is redrawn only when an icon string exists and isDisabled() is non-zero. A
            // value containing "http" is loaded by Glide, and any other non-empty value is decoded
            // as base64.
            if(structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().isDisabled() != 0){
                if(structureModel.getHeader().getIcon().getBase64().contains("http")){
                    setLogoPicture();
                }else if(!structureModel.getHeader().getIcon().getBase64().equals("")){
                    setLogoPicture(structureModel.getHeader().getIcon().getBase64());
                }
            }
        }
    }

    /**
     * Maps the size seekbar to a scale factor in bands of 10. 0 to 10 gives 0.5, each band adds
     * 0.1, 51 to 60 gives 1.0 and 91 to 100 gives 1.4; a value above 100 matches no band and
     * leaves 0. With the default 215 dp base, progress 75 (factor 1.2) makes the preview 258 dp
     * wide.
     */
    private void updateSize( int progress ) {

        float ratio = 0;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) customWaterMarksView.getLayoutParams();
        // The raw progress is stored as the size level here and as the option ratio at the end.
        structureModel.setSize_level(progress);

        if(progress >= 0 && progress <= 10){
            ratio = (float) 0.5;  //最小宽度
        }else if(progress > 10 && progress <= 20){
            ratio = (float) 0.6;
        }else if(progress > 20 && progress <= 30){
            ratio = (float) 0.7;
        }else if(progress > 30 && progress <= 40){
            ratio = (float) 0.8;
        }else if(progress > 40 && progress <= 50){
            ratio = (float) 0.9;
        }else if(progress > 50 && progress <= 60){
            ratio = 1;      //默认宽度
        }else if(progress > 60 && progress <= 70){
            ratio = (float) 1.1;
        }else if(progress > 70 && progress <= 80){
            ratio = (float) 1.2;
        }else if(progress > 80 && progress <= 90){
            ratio = (float) 1.3;
        }else if(progress > 90 && progress <= 100){
            ratio = (float) 1.4;
        }

        zoomSize[0] = seek_width * ratio;
        zoomSize[1] = startHeight * ratio;

        // The logo scales from its 50 dp base, so factor 0.5 gives 25 dp.
        float zoomImageHeight = startImageHeight * ratio;
        float zoomImageWidth = startImageWidth * ratio;

        float zoomTextSize = startTextSize * ratio;
        // The text base is scaled, converted with DisplayUtils.px2dp and passed to setTextSize,
        // which reads it as sp. The same value is stored as the model's text size.
        int textSize = DisplayUtils.px2dp(EditAppearanceActivity.this,(int) zoomTextSize);
        ViewGroup.LayoutParams logoParams = customWaterMarksView.getLogo_img().getLayoutParams();
        logoParams.width = (int) zoomImageWidth;
        logoParams.height = (int) zoomImageHeight;
        customWaterMarksView.getName_text().setTextSize(textSize);


        linearParams.width = (int) zoomSize[0];
        customWaterMarksView.getWatermark_lin().getLayoutParams().width = (int) zoomSize[0];
        // -2 is WRAP_CONTENT, so the preview height follows its rows at the new width.
        customWaterMarksView.getWatermark_lin().getLayoutParams().height = -2;

        // The spot is scaled from its 30 dp base only while it is visible.
        if(customWaterMarksView.spot_img.getVisibility() == View.VISIBLE){
            customWaterMarksView.spot_img.getLayoutParams().width = (int)(spotwidth * ratio);
            customWaterMarksView.spot_img.getLayoutParams().height = (int)(spotheight * ratio);
        }

        // This is the same logo refresh as in updateWidth, except that an empty icon string shows
        // the spot and hides the logo.
        if(structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().isDisabled() != 0){
            if(structureModel.getHeader().getIcon().getBase64().contains("http")){
                setLogoPicture();
            }else {
                if(structureModel.getHeader().getIcon().getBase64() != null && !structureModel.getHeader().getIcon().getBase64().equals("")){
                    setLogoPicture(structureModel.getHeader().getIcon().getBase64());
                }else{
                    customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
                    customWaterMarksView.getLogo_img().setVisibility(View.GONE);
                }
            }
        }

        structureModel.setLogo_img_width((int) zoomImageWidth);
        structureModel.setLogo_img_height((int) zoomImageHeight);
        structureModel.setWidth((int) zoomSize[0]);
        // getHeight returns the height from the last layout pass, taken before the new widths are
        // laid out.
        structureModel.setHeight(customWaterMarksView.getWatermark_lin().getHeight());
        // The option ratio keeps the seekbar position and zoomValue keeps the factor;
        // onWindowFocusChanged and DensityUtil.getScale read the position.
        structureModel.getOption().setRatio(progress);
        structureModel.getOption().setZoomValue(ratio);
        structureModel.setTextSize(textSize);

        // Rebinding the rows redraws them at the new logo, text and width sizes.
        waterMarkAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the preview rows in a fixed order: a logo row (type 2), a line row (type 3), one type
     * 0 row per content entry, a spot row (type 6) and one type 1 row per footer entry. saveData
     * relies on types 0 and 1 to rebuild content and footer, and skips the other types.
     */
    public void addWaterMarkView(){
        // The preview view is created once and kept for the life of the activity.
        if(customWaterMarksView == null){
            customWaterMarksView = new CustomWaterMarksView(this);
        }
        WmDataModel logo = new WmDataModel();
        logo.setDataType(2);
        WmDataModel footer_line = new WmDataModel();
        footer_line.setDataType(3);
        wmDataModelList = new ArrayList<>();
        wmDataModelList.add(logo);
        wmDataModelList.add(footer_line);
        // A non-empty logo path is read from disk, and its base64 replaces the icon string.
        if(structureModel.getLogoPath() != null && !structureModel.getLogoPath().equals("")){
            File file = new File(structureModel.getLogoPath());
            structureModel.getHeader().getIcon().setBase64(FileUtil.fileToBase64(file));
        }



        for( int i = 0; i < structureModel.getContent().size(); i++){
            ContentModel contentModel = structureModel.getContent().get(i);
            WmDataModel wmDataModel = new WmDataModel();
            // The first and last rows of each group are flagged, so a group with a single row gets
            // both flags.
            if( i == 0 ){
                wmDataModel.setTopItem(true);
            }
            if( i == structureModel.getContent().size() - 1){
                wmDataModel.setBottomItem(true);
            }
            wmDataModel.setDataType(0);
            wmDataModel.setContent(contentModel.getContent());
            wmDataModel.setDisabled(contentModel.isDisabled());
            wmDataModel.setEdiable(contentModel.isEdiable());
            wmDataModel.setTitle(contentModel.getTitle());
            wmDataModel.setHightlight(contentModel.isHightlight());
            wmDataModel.setType(contentModel.getType());
            wmDataModel.setConfigCode(contentModel.getConfigCode());
            // Only content rows carry the select type; footer rows are built without it.
            wmDataModel.setSelectedType(contentModel.getSelectType());
            wmDataModelList.add(wmDataModel);
        }

        WmDataModel spot = new WmDataModel();
        spot.setDataType(6);
        wmDataModelList.add(spot);

        for( int i = 0; i < structureModel.getFooter().size(); i++){
            FooterModel footerModel = structureModel.getFooter().get(i);
            WmDataModel wmDataModel = new WmDataModel();
            if( i == 0 ){
                wmDataModel.setTopItem(true);
            }
            if( i == structureModel.getFooter().size() - 1){
                wmDataModel.setBottomItem(true);
            }
            wmDataModel.setDataType(1);
            wmDataModel.setContent(footerModel.getContent());
            wmDataModel.setDisabled(footerModel.isDisabled());
            wmDataModel.setEdiable(footerModel.isEdiable());
            wmDataModel.setTitle(footerModel.getTitle());
            wmDataModel.setHightlight(footerModel.isHightlight());
            wmDataModel.setType(footerModel.getType());
            wmDataModel.setConfigCode(footerModel.getConfigCode());
            wmDataModelList.add(wmDataModel);
        }

        waterMarkAdapter = new WaterMarkAdapter(this, structureModel,1, wmDataModelList);
        // Vertical scrolling is turned off, so the rows cannot be scrolled inside the preview.
        customWaterMarksView.getWm_recy().setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adding the view to preview_lin gives it LinearLayout.LayoutParams, the type
        // onWindowFocusChanged and updateSize cast to.
        preview_lin.addView(customWaterMarksView);
        customWaterMarksView.setAdapter(waterMarkAdapter);
        customWaterMarksView.setVisibility(View.VISIBLE);
        customWaterMarksView.getWm_recy().setAdapter(waterMarkAdapter);
        customWaterMarksView.updateHeader(structureModel, DensityUtil.getScale((int)structureModel.getOption().getRatio()));
        // A theme containing "blue" becomes #156cf9. The theme must be non-null and start with '#'
        // on the next line, since selectedColor drops its first character.
        if(structureModel.getOption().getTheme() != null && structureModel.getOption().getTheme().contains("blue")){
            structureModel.getOption().setTheme("#156cf9");
        }
        selectedColor = structureModel.getOption().getTheme().substring(1, structureModel.getOption().getTheme().length());

        // The saved opacity is painted before the reload flags are raised, so later seekbar moves
        // act on a styled preview.
        setTransition(structureModel.getOption().getOpacity());
        reloadWidthSeekBar = true;
        reloadSizeSeekBar = true;
    }

    private ImageView select_img;
    private int spotwidth;
    private int spotheight;

    /**
     * Stores the string as the icon, marks it enabled with 1 and shows the decoded bitmap in place
     * of the spot. The same bitmap is handed to the view through setLogo_img.
     */
    public void setLogoPicture( String imgPath ){
        structureModel.getHeader().getIcon().setBase64(imgPath);
        structureModel.getHeader().getIcon().setDisabled(1);
        if(structureModel.getOption().getRatio() > 0){
            customWaterMarksView.getLogo_img().getLayoutParams().width = customWaterMarksView.getLogo_img().getLayoutParams().width;
            customWaterMarksView.getLogo_img().getLayoutParams().height = customWaterMarksView.getLogo_img().getLayoutParams().height;
        }
        if(structureModel.getHeader().getIcon().isDisabled() == 1){
            customWaterMarksView.getLogo_img().setVisibility(View.VISIBLE);
            customWaterMarksView.getSpot_img().setVisibility(View.GONE);
            customWaterMarksView.getLogo_img().setImageBitmap(FileUtil.stringToBitmap(imgPath));
            customWaterMarksView.setLogo_img(FileUtil.stringToBitmap(imgPath));
        }else{
            customWaterMarksView.getLogo_img().setVisibility(View.GONE);
            customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
        }
    }
    /**
     * Variant for an icon string holding a URL: it marks the icon enabled and lets Glide load the
     * stored string into the logo image.
     */
    public void setLogoPicture(){
        structureModel.getHeader().getIcon().setDisabled(1);
        if(structureModel.getOption().getRatio() > 0){
            customWaterMarksView.getLogo_img().getLayoutParams().width = customWaterMarksView.getLogo_img().getLayoutParams().width;
            customWaterMarksView.getLogo_img().getLayoutParams().height = customWaterMarksView.getLogo_img().getLayoutParams().height;
        }
        if(structureModel.getHeader().getIcon().isDisabled() == 1){
            customWaterMarksView.getLogo_img().setVisibility(View.VISIBLE);
            customWaterMarksView.getSpot_img().setVisibility(View.GONE);
            String imgPath = structureModel.getHeader().getIcon().getBase64();
            Glide.with(this).load(imgPath).into(customWaterMarksView.logo_img);
        }else{
            customWaterMarksView.getLogo_img().setVisibility(View.GONE);
            customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result code passed to setResult; the caller receives 3034 as the resultCode in
     * onActivityResult.
     */
    private final int EDIT_COLOR_SIZE_RESULT = 3034;
    /**
     * Copies the row fields back into new content and footer lists in row order, so the returned
     * model matches the preview rows; logo, line and spot rows are skipped.
     */
    private void saveData(){
        List<ContentModel> contentModelList = new ArrayList<>();
        List<FooterModel> footerModelList = new ArrayList<>();
        boolean hasBase64 = false; //是否有base64
        for (int i = 0; i < wmDataModelList.size(); i++){
            if(wmDataModelList.get(i).getDataType() == 0){
                ContentModel contentModel = new ContentModel();
                contentModel.setContent(wmDataModelList.get(i).getContent());
                contentModel.setTitle(wmDataModelList.get(i).getTitle());
                contentModel.setDisabled(wmDataModelList.get(i).isDisabled());
                contentModel.setType(wmDataModelList.get(i).getType());
                contentModel.setHightlight(wmDataModelList.get(i).isHightlight());
                contentModel.setEdiable(wmDataModelList.get(i).isEdiable());
                contentModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                contentModelList.add(contentModel);
            }else if(wmDataModelList.get(i).getDataType() == 1){
                FooterModel footerModel = new FooterModel();
                footerModel.setContent(wmDataModelList.get(i).getContent());
                footerModel.setTitle(wmDataModelList.get(i).getTitle());
                footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                footerModel.setType(wmDataModelList.get(i).getType());
                footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                footerModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                footerModelList.add(footerModel);
            }
        }
        structureModel.setContent(contentModelList);
        structureModel.setFooter(footerModelList);
        // A non-empty icon value is kept only if it is on the file host (Constant.SERVER_URL, where
        // uploads are written), and is cleared otherwise. hasBase64 is set whenever a non-empty
        // value was present, even one that was cleared.
        if(structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().getBase64().length() > 0){
            if(!structureModel.getHeader().getIcon().getBase64().contains(Constant.SERVER_URL)){
                structureModel.getHeader().getIcon().setBase64("");
            }
            hasBase64 = true;
        }
        // The model and the flag go back under "bundle" and "model", the same shape this activity
        // reads on start.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", structureModel);
        intent.putExtra("bundle", bundle);
        intent.putExtra("hasBase64", hasBase64);
        setResult(EDIT_COLOR_SIZE_RESULT, intent);
        finish();
    }

    /**
     * Accepts exactly 6 or 8 hex digits with no '#': ff00aa and 11223344 pass, while #ff00aa and
     * fff fail.
     */
    private boolean isValidColor(String hexColor) {
        final String HEX_COLOR_PATTERN = "^([a-fA-F0-9]{6}|[a-fA-F0-9]{8})$";
        Pattern pattern = Pattern.compile(HEX_COLOR_PATTERN);
        Matcher matcher = pattern.matcher(hexColor);
        return matcher.matches();
    }
}
