/*
 * Drives a watermark-editing panel for a camera screen. It wires the switches and rows of a
 * supplied panel view, keeps a live preview of the watermark (a name, a logo and a stack of
 * title/content rows) inside that panel, and reports each change to a host through OptionListener.
 * setOptionListener must be called first, because it runs initView, which looks up the views,
 * inflates the preview once and, on the first run only, adds the weather and location rows as
 * switched on. A list of CustomItemModel entries is kept in the same order as the row views in the
 * preview's bottom_lin, so a row is removed by the index of its model in that list. Name editing
 * and free-form item editing share one reused PopupWindow whose content ShowPopWindow swaps.
 */
package com.allenex.camera.engineeringcamera.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.CustomItemModel;
import com.allenex.camera.engineeringcamera.view.CustomWaterMarksView;
import com.suke.widget.SwitchButton;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EngineeringOptionController {

    //顶部水印视图
    private View top_WatermarkView;
    //logo
    private ImageView logo_img_watermark;
    //logo为空时的标识
    private ImageView spot_img;
    //操作弹窗
    private PopupWindow mPopupWindow;
    //名称开关
    private SwitchButton name_switch_button;
    //天气开关
    private SwitchButton weather_switch_button;
    //位置开关
    private SwitchButton location_switch_button;
    //logo开关
    private SwitchButton logo_switch_button;
    //加号布局
    private RelativeLayout add_rela;
    //名称布局
    private RelativeLayout name_rela;
    //logo图片
    private ImageView logo_img;
    //下面天气布局
    private View weather_view1;
    //下面天气逐条布局
    private View weather_view2;
    // 底部布局
    private LinearLayout bottom_lin;

    //顶部布局
    private LinearLayout top_lin;
    //工程水印布局
    private View edit_watermarkView;
    //名称布局
    private TextView name_text;
    //顶部名字布局
    private TextView edit_topView_name_text;
    //添加logo布局
    private RelativeLayout logo_rela;
    //自定义内容布局
    private LinearLayout option_lin;
    //logo
    private TextView addlogo_text;
    //加号布局
    private RelativeLayout watermark_rela;
    /**
     * Last bitmap decoded by setLogoPicture. It stays null until then and is passed to SetLogo
     * when the logo switch is turned on.
     */
    private Bitmap logoBitmap;
    private CustomWaterMarksView waterMarkView;
    //天气时间
    private TextView weather_text_title;
    //天气内容
    private TextView weather_text;
    //天气标题
    private TextView title_text;
    //天气内容条目
    private TextView content_text;
    //天气标题逐条1
    private TextView title_text1;
    //天气内容条目逐条1
    private TextView content_text1;
    //位置布局
    private View location_view1;
    //位置逐条布局
    private View location_view2;
    //位置时间
    private TextView location_text_title;
    //位置内容
    private TextView location_text;
    //位置标题
    private TextView location_title_text;
    //位置内容条目
    private TextView location_content_text;
    //位置标题逐条1
    private TextView location_title_text1;
    //位置内容逐条1
    private TextView location_content_text1;
    //编辑名字布局
    private View edit_name_view;

    /**
     * Stays null until the name popup is first opened, and the name switch uses that null to fall
     * back to the default name string.
     */
    private EditText edit_name;
    private ImageView close_edit_img;
    private ImageView back_img;
    private ImageView clean_img;
    private RelativeLayout save_rela;
    /**
     * Used to inflate every row and popup and to read string resources.
     */
    private Context context;
    //条目布局
    private View edit_item_view;
    private ImageView item_back_img;
    private EditText item_edit_title;
    private EditText item_edit_content;
    private ImageView item_clean_img;
    private RelativeLayout item_save_rela;


    /**
     * Models of the rows shown in bottom_lin, in the same order as its children. Each add appends
     * to both, and each removal drops the same index from both.
     */
    private List<CustomItemModel> customItemModelList;
    /**
     * Mirrors the name switch, so the name popup's save knows whether to show the new name on the
     * preview.
     */
    private boolean isNameSwitchOpen =false;
    private OptionListener optionListener;
    //天气
    private CustomItemModel weatherModel;
    //位置
    private CustomItemModel locationModel;

    /**
     * Set after the first initView run, so later runs do not reset the switches, rebuild the list
     * or add the default rows a second time.
     */
    private boolean isInitializationItem =false;

    /**
     * The view passed as topWaterMarkView is the editing panel itself, stored as
     * edit_watermarkView. Nothing is looked up until initView runs.
     */
    public EngineeringOptionController(Context context, View topWaterMarkView, CustomItemModel weatherModel, CustomItemModel locationModel){
        this.edit_watermarkView =topWaterMarkView;
        this.context =context;
        this.weatherModel =weatherModel;
        this.locationModel =locationModel;
    }

    /**
     * Stores the listener and then builds the panel, because every click and switch handler set up
     * in initView calls the listener.
     */
    public void setOptionListener(OptionListener optionListener){
        this.optionListener =optionListener;
        initView();
    }


    /**
     * Can run more than once. Each run looks up the panel views again, inflates fresh weather and
     * location rows and re-attaches all handlers, while the preview and the default rows are
     * created only on the first run. Does nothing if the panel view is null.
     */
    public void initView(){
        if(edit_watermarkView !=null){
            top_lin = edit_watermarkView.findViewById(R.id.top_lin);
            close_edit_img = edit_watermarkView.findViewById(R.id.close_edit_img);
            name_switch_button = edit_watermarkView.findViewById(R.id.name_switch_button);
            name_rela = edit_watermarkView.findViewById(R.id.name_rela);
            name_text = edit_watermarkView.findViewById(R.id.name_text);
            weather_switch_button = edit_watermarkView.findViewById(R.id.weather_switch_button);
            location_switch_button = edit_watermarkView.findViewById(R.id.location_switch_button);
            add_rela = edit_watermarkView.findViewById(R.id.add_rela);
            watermark_rela = edit_watermarkView.findViewById(R.id.watermark_rela);
            option_lin = edit_watermarkView.findViewById(R.id.option_lin);
            logo_rela = edit_watermarkView.findViewById(R.id.logo_rela);
            logo_img = edit_watermarkView.findViewById(R.id.logo_img_item);
            logo_switch_button =edit_watermarkView.findViewById(R.id.logo_switch_button);
            addlogo_text = edit_watermarkView.findViewById(R.id.addlogo_text);
            // Each kind gets two copies of the same row layout, both tagged with its model. Only
            // the second copy of each is added to the preview below, and the first copy only holds
            // text.
            weather_view1 =LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item,null,false);
            weather_view2 =LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item,null,false);
            weather_view1.setTag(weatherModel);
            weather_view2.setTag(weatherModel);
            weather_text_title = edit_watermarkView.findViewById(R.id.weather_text_title);
            weather_text =edit_watermarkView.findViewById(R.id.weather_text);
            title_text = weather_view1.findViewById(R.id.title_text);
            content_text = weather_view1.findViewById(R.id.content_text);
            title_text1 = weather_view2.findViewById(R.id.title_text);
            content_text1 = weather_view2.findViewById(R.id.content_text);

            location_view1 =LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item,null,false);
            location_view2 =LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item,null,false);
            location_view1.setTag(locationModel);
            location_view2.setTag(locationModel);
            location_text_title = edit_watermarkView.findViewById(R.id.location_text_title);
            location_text =edit_watermarkView.findViewById(R.id.location_text);
            location_title_text = location_view1.findViewById(R.id.title_text);
            location_content_text = location_view1.findViewById(R.id.content_text);
            location_title_text1 = location_view2.findViewById(R.id.title_text);
            location_content_text1 = location_view2.findViewById(R.id.content_text);

            // The preview is inflated once and added under top_lin, so repeated initView calls
            // reuse it and its bottom_lin.
            if(top_WatermarkView ==null) {
                top_WatermarkView = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout, null, false);
                spot_img = top_WatermarkView.findViewById(R.id.spot_img);
                logo_img_watermark = top_WatermarkView.findViewById(R.id.logo_img);
                edit_topView_name_text = top_WatermarkView.findViewById(R.id.name_text);
                top_lin.addView(top_WatermarkView);
            }
            bottom_lin = top_WatermarkView.findViewById(R.id.bottom_lin);
            // Default state for the first run. The name, weather and location switches are turned
            // on before their change listeners are attached further down, so these setChecked
            // calls are not reported to the host.
            if(!isInitializationItem){


            // The panel's weather and location texts are copied from the models once. Later switch
            // flips read these TextViews, not the models.
            weather_text_title.setText(weatherModel.getTitle());
            weather_text.setText(weatherModel.getContent());
            location_text_title.setText(locationModel.getTitle());
            location_text.setText(locationModel.getContent());
            // The list starts with weather at index 0 and location at index 1, matching the order
            // in which their rows are added to bottom_lin.
            customItemModelList = new ArrayList<>();
            //名称默认打开

            name_switch_button.setChecked(true);
            isNameSwitchOpen =true;
            //天气默认打开
            weather_switch_button.setChecked(true);
            title_text.setText(weatherModel.getTitle());
            content_text.setText(weatherModel.getContent());
            title_text1.setText(weatherModel.getTitle());
            content_text1.setText(weatherModel.getContent());
            bottom_lin.addView(weather_view2);
            // The off branch of this switch's listener uses the switch's tag to find the list
            // entry to remove.
            weather_switch_button.setTag(weatherModel);
            customItemModelList.add(weatherModel);
            //位置默认打开
            location_switch_button.setChecked(true);
            location_title_text.setText(locationModel.getTitle());
            location_content_text.setText(locationModel.getContent());
            location_title_text1.setText(locationModel.getTitle());
            location_content_text1.setText(locationModel.getContent());
            bottom_lin.addView(location_view2);
            location_switch_button.setTag(locationModel);
            customItemModelList.add(locationModel);
                isInitializationItem =true;
            }

            // Taps on the area around the panel, on its close icon and on watermark_rela all ask
            // the host to dismiss.
            top_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.OnDismissListener();
                }
            });

            close_edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.OnDismissListener();
                }
            });

            // Code 2 is the code ShowPopWindow uses for the item editor, and name_rela below sends
            // 1, its code for the name editor.
            add_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.OnClickListener(2);
                }
            });

            watermark_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.OnDismissListener();
                }
            });

            name_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.OnClickListener(1);
                }
            });

            logo_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionListener.GetPictureListener();
                }
            });

            // logo_img stays GONE until setLogoPicture has shown a picture. Before that, any flip
            // of this switch only asks for a picture and leaves the preview alone. Afterwards the
            // switch swaps the preview between the logo and the spot_img placeholder.
            logo_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if(logo_img.getVisibility() ==View.GONE) {
                        optionListener.GetPictureListener();
                    }else{
                        if(isChecked){
                            spot_img.setVisibility(View.GONE);
                            logo_img_watermark.setVisibility(View.VISIBLE);
                            optionListener.SetLogo(logoBitmap);
                        }else{
                            spot_img.setVisibility(View.VISIBLE);
                            logo_img_watermark.setVisibility(View.GONE);
                            optionListener.HideLogo();
                        }
                    }
                }
            });

            // When on, the name comes from the popup's field if the popup has ever been opened,
            // otherwise from the default string. When off, the host gets an empty name and only
            // the preview is cleared, while name_text in the panel keeps its text.
            name_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    isNameSwitchOpen =isChecked;
                    if(isChecked){
                        if(edit_name ==null){
                            optionListener.SwitchNameListener(context.getString(R.string.watermark_name_content),isChecked);
                            name_text.setText(context.getString(R.string.watermark_name_content));
                            edit_topView_name_text.setText(context.getString(R.string.watermark_name_content));
                        }else{
                            optionListener.SwitchNameListener(edit_name.getText().toString(),isChecked);
                            name_text.setText(edit_name.getText().toString());
                            edit_topView_name_text.setText(edit_name.getText().toString());
                        }
                    }else{
                        optionListener.SwitchNameListener("",isChecked);
                        edit_topView_name_text.setText("");
                    }
                }
            });

            // Each flip inflates a fresh pair of rows and a new model, tagged with the current
            // time in milliseconds and filled from the panel's weather texts.
            weather_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    View custom_View1 = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item, null, false);
                    View custom_View2 = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item, null, false);
                    long tag = System.currentTimeMillis();
                    final CustomItemModel model =new CustomItemModel();
                    model.setTag(tag);
                    model.setTitle(weather_text_title.getText().toString());
                    model.setContent(weather_text.getText().toString());
                    // The first flip after initView tags the rows with the original weather model
                    // and then drops it. From then on the freshly built model is used.
                    if(weatherModel !=null){
                        custom_View2.setTag(weatherModel);
                        custom_View1.setTag(weatherModel);
                        weatherModel =null;
                    }else{
                        custom_View2.setTag(model);
                        custom_View1.setTag(model);
                    }
                    // position tells the host which list index was removed. On the add branch, or
                    // when no entry matches, it keeps 0 even though an added model goes to the end
                    // of the list.
                    int position =0;
                    if(!isChecked){
                        // The switch's own tag identifies the shown row's model. Its list index is
                        // also its child index in bottom_lin, which is why one i serves both
                        // removals. Example: with list [weather, location], turning weather off
                        // removes index 0 from both and reports position 0.
                        for(int i = 0; i< customItemModelList.size(); i++){
                            CustomItemModel customItemModel = (CustomItemModel) view.getTag();
                            if(customItemModelList.get(i).getTag()==customItemModel.getTag()){
                                //条目删除
                                bottom_lin.removeViewAt(i);
                                customItemModelList.remove(i);
                                position =i;
                                break;
                            }
                        }
                    }else{
                        // Adding fills both copies, appends the second copy and the new model at
                        // the end, and retags the switch so the next off finds this model.
                        TextView title_text = custom_View1.findViewById(R.id.title_text);
                        TextView content_text = custom_View1.findViewById(R.id.content_text);
                        TextView title_text1 = custom_View2.findViewById(R.id.title_text);
                        TextView content_text1 = custom_View2.findViewById(R.id.content_text);
                        title_text.setText(weather_text_title.getText());
                        content_text.setText(weather_text.getText());
                        title_text1.setText(weather_text_title.getText());
                        content_text1.setText(weather_text.getText());
                        bottom_lin.addView(custom_View2);
                        weather_switch_button.setTag(model);
                        customItemModelList.add(model);
                    }
                    // The host receives the first copy, which is never attached here, along with
                    // the index and the updated list.
                    optionListener.SwitchWeatherListener(custom_View1,position,isChecked, customItemModelList);
                }
            });

            // Follows the same flow as the weather switch, except that position starts at 1 and
            // the two copies swap roles: custom_View1 goes into bottom_lin and custom_View2 goes
            // to the host.
            location_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    View custom_View1 = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item, null, false);
                    View custom_View2 = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item, null, false);
                    long tag = System.currentTimeMillis();
                    final CustomItemModel model =new CustomItemModel();
                    model.setTag(tag);
                    model.setTitle(location_text_title.getText().toString());
                    model.setContent(location_text.getText().toString());
                    int position =1;
                    if(locationModel !=null){
                        custom_View1.setTag(locationModel);
                        custom_View2.setTag(locationModel);
                        locationModel =null;
                    }else{
                        custom_View1.setTag(model);
                        custom_View2.setTag(model);
                    }
                    // Example: with list [weather, location] and weather already removed, location
                    // sits at index 0, so turning it off removes index 0 and reports position 0
                    // rather than 1.
                    if(!isChecked){
                        for(int i = 0; i< customItemModelList.size(); i++){
                            CustomItemModel customItemModel = (CustomItemModel) view.getTag();
                            if(customItemModelList.get(i).getTag()==customItemModel.getTag()){
                                //条目删除
                                bottom_lin.removeViewAt(i);
                                customItemModelList.remove(i);
                                position =i;
                                break;
                            }
                        }
                    }else{
                        TextView title_text = custom_View2.findViewById(R.id.title_text);
                        TextView content_text = custom_View2.findViewById(R.id.content_text);
                        TextView title_text1 = custom_View1.findViewById(R.id.title_text);
                        TextView content_text1 = custom_View1.findViewById(R.id.content_text);
                        title_text.setText(location_text_title.getText());
                        content_text.setText(location_text.getText());
                        title_text1.setText(location_text_title.getText());
                        content_text1.setText(location_text.getText());
                        bottom_lin.addView(custom_View1);
                        location_switch_button.setTag(model);
                        customItemModelList.add(model);
                    }
                    optionListener.SwitchLocationListener(custom_View2,position,isChecked, customItemModelList);
                }
            });

        }

    }



    /**
     * Returns the panel view given to the constructor, not the preview inside it.
     */
    public View getView(){
        return edit_watermarkView;
    }

    /**
     * Acts only when switch_status is true. Decodes the file at filePath, shows it in the panel
     * and in the preview, turns the logo switch on and hands the bitmap to the host.
     */
    public void setLogoPicture(String filePath,boolean switch_status) {
        if(switch_status){
            FileInputStream fis = null;
            try {
                // A failure such as a missing file is printed and leaves the logo as it was, and
                // the stream is closed in finally either way. If the data cannot be decoded,
                // BitmapFactory returns null rather than throwing, and that null is what gets
                // shown and passed on.
                fis = new FileInputStream(filePath);
                logoBitmap = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options());
                logo_img.setVisibility(View.VISIBLE);
                addlogo_text.setVisibility(View.GONE);
                logo_img.setImageBitmap(logoBitmap);

                logo_img_watermark.setVisibility(View.VISIBLE);
                spot_img.setVisibility(View.GONE);
                logo_img_watermark.setImageBitmap(logoBitmap);
                logo_switch_button.setChecked(true);
                optionListener.SetLogo(logoBitmap);
            } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        }

    }

    /**
     * type 1 shows the name editor and type 2 the item editor. Any other value keeps whatever
     * content the popup last had. The single PopupWindow is created on first use and reconfigured
     * on every call.
     */
    public void ShowPopWindow(View view,int type){
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
        }
        switch (type){
            //名称编辑
            case 1:
                CustomNamePopupSetting();
                break;
            //条目编辑
            case 2:
                CustomItemPopupSetting();
                break;
        }

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Together with setOutsideTouchable, the transparent non-null background lets a touch
        // outside close the popup while the content view draws its own look. Focusable lets the
        // EditText fields take keyboard input, and ADJUST_RESIZE keeps them above the keyboard.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the top-left of the window that holds view. The sizes set above make it full
        // width and as tall as its content.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        // The key listener is attached after showing and is replaced on each call. BACK closes the
        // popup and is consumed, and other keys pass through.
        if(mPopupWindow.getContentView()!=null) {
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    //按下的如果是BACK
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hidePopupWindow();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Called only from the back-key handler, once ShowPopWindow has created the popup.
     */
    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * The editor view is inflated once and kept, so the typed name survives between openings. The
     * watcher shows the clear icon only while there is text.
     */
    private void CustomNamePopupSetting(){
        if(edit_name_view ==null) {
            edit_name_view = LayoutInflater.from(context).inflate(R.layout.custom_edit_name_pop_layout, null);
            edit_name = edit_name_view.findViewById(R.id.edit_name);
            back_img = edit_name_view.findViewById(R.id.back_img);
            clean_img = edit_name_view.findViewById(R.id.clean_img);
            save_rela = edit_name_view.findViewById(R.id.save_rela);
            edit_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(charSequence.toString().length()>0){
                        clean_img.setVisibility(View.VISIBLE);
                    }else{
                        clean_img.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        mPopupWindow.setContentView(edit_name_view);
        // Recomputed on each opening, because the field may already hold text from last time and
        // the watcher only fires on changes.
        if(edit_name.getText().toString().length()>0){
            clean_img.setVisibility(View.VISIBLE);
        }else{
            clean_img.setVisibility(View.GONE);
        }

        // These handlers are set again on each opening, replacing the previous ones.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setText("");
            }
        });

        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is accepted. The host always gets the new name with the current
                // switch state and the panel row always shows it, but the preview only changes
                // while the name switch is on.
                optionListener.SwitchNameListener(edit_name.getText().toString(),isNameSwitchOpen);
                name_text.setText(edit_name.getText().toString());
                if(isNameSwitchOpen){
                    edit_topView_name_text.setText(edit_name.getText().toString());
                }
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Follows the same pattern as the name editor, with title and content fields. The clear icon
     * follows only the content field and clears only that field.
     */
    private void CustomItemPopupSetting(){
        if(edit_item_view == null){
           edit_item_view = LayoutInflater.from(context).inflate(R.layout.custom_edit_item_popwindow_layout,null);
           item_edit_title = edit_item_view.findViewById(R.id.edit_title);
           item_edit_content = edit_item_view.findViewById(R.id.edit_content);
           item_clean_img = edit_item_view.findViewById(R.id.clean_img);
           item_save_rela = edit_item_view.findViewById(R.id.save_rela);
           item_back_img = edit_item_view.findViewById(R.id.back_img);
            item_edit_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(charSequence.toString().length()>0){
                        item_clean_img.setVisibility(View.VISIBLE);
                    }else{
                        item_clean_img.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        mPopupWindow.setContentView(edit_item_view);
        if(item_edit_content.getText().toString().length()>0){
            item_clean_img.setVisibility(View.VISIBLE);
        }else{
            item_clean_img.setVisibility(View.GONE);
        }

        item_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        item_clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_edit_content.setText("");
            }
        });

        item_save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save with both fields blank after trimming only shows a toast and leaves the
                // popup open, and one non-blank field is enough. Example: title "  " with content
                // "A" passes.
                if(item_edit_title.getText().toString().trim().length()<=0&&item_edit_content.getText().toString().trim().length()<=0){
                    Toast.makeText(context,context.getString(R.string.toast_content),Toast.LENGTH_SHORT).show();
                }else{
                    mPopupWindow.dismiss();
                    // A saved item becomes a switch row in the panel's option_lin plus a pair of
                    // preview rows showing "title:" and the content. It is backed by a new model
                    // tagged with the current time in milliseconds and appended to the list. The
                    // editor fields are not cleared, so the next opening starts with these texts.
                    View view = LayoutInflater.from(context).inflate(R.layout.option_item_layout,null);
                    RelativeLayout custom_rela = view.findViewById(R.id.custom_rela);
                    final SwitchButton custom_switch_button =view.findViewById(R.id.custom_switch_button);
                    TextView custom_text_title = view.findViewById(R.id.custom_text_title);
                    TextView custom_content = view.findViewById(R.id.custom_content);
                    custom_text_title.setText(item_edit_title.getText().toString());
                    custom_content.setText(item_edit_content.getText().toString());
                    custom_switch_button.setChecked(true);

                    final View custom_View1 =LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item,null,false);
                    final View custom_View2 =LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item,null,false);
                    final CustomItemModel customItemModel =new CustomItemModel();
                    customItemModel.setTag(System.currentTimeMillis());
                    customItemModel.setTitle(item_edit_title.getText().toString());
                    customItemModel.setContent(item_edit_content.getText().toString());
                    customItemModelList.add(customItemModel);
                    custom_switch_button.setTag(customItemModel);
                    final TextView title_text = custom_View1.findViewById(R.id.title_text);
                    final TextView content_text = custom_View1.findViewById(R.id.content_text);
                    final TextView title_text1 = custom_View2.findViewById(R.id.title_text);
                    final TextView content_text1 = custom_View2.findViewById(R.id.content_text);
                    title_text.setText(item_edit_title.getText().toString()+":");
                    content_text.setText(item_edit_content.getText().toString());
                    title_text1.setText(item_edit_title.getText().toString()+":");
                    content_text1.setText(item_edit_content.getText().toString());

                    // Tapping the row sends code 2, the same code the add row sends.
                    custom_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            optionListener.OnClickListener(2);
                        }
                    });


                    custom_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                            // Turning off removes the model's entry from the list and the row at
                            // the same index from bottom_lin, then tells the host with the
                            // unattached first copy.
                            if(!isChecked){
                                for(int i = 0; i< customItemModelList.size(); i++){
                                    CustomItemModel customItemModel = (CustomItemModel) view.getTag();
                                    if(customItemModelList.get(i).getTag()==customItemModel.getTag()){
                                        //条目删除
                                        bottom_lin.removeViewAt(i);
                                        //数据删除
                                        customItemModelList.remove(i);
                                        break;
                                    }
                                }
                                optionListener.AddOrDeleteItemListener(custom_View1,false, customItemModelList);
                            }else{
                                // Turning on re-appends the same model, with its tag unchanged, at
                                // the end of both the list and bottom_lin, so a re-enabled item
                                // moves to the bottom of the preview.
                                CustomItemModel itemModel = (CustomItemModel) view.getTag();
                                customItemModelList.add(itemModel);
                                view.setTag(itemModel);
                                title_text.setText(itemModel.getTitle()+":");
                                content_text.setText(itemModel.getContent());
                                title_text1.setText(itemModel.getTitle()+":");
                                content_text1.setText(itemModel.getContent());
                                bottom_lin.addView(custom_View2);
                                optionListener.AddOrDeleteItemListener(custom_View1,true, customItemModelList);
                            }


                        }
                    });


                    // On creation the switch row joins the panel and the second copy joins the
                    // preview, matching the model just appended to the list, and the host receives
                    // the first copy.
                    option_lin.addView(view);
                    bottom_lin.addView(custom_View2);
                    optionListener.AddOrDeleteItemListener(custom_View1,true, customItemModelList);
                }

            }
        });

    }


    /**
     * Callbacks to the host. OnClickListener receives 1 from the name row and 2 from the add row
     * and the custom rows. The Switch and AddOrDelete callbacks receive an unattached copy of the
     * row, and the list they receive is the controller's own live list, not a copy.
     */
    public interface OptionListener{
        void OnClickListener(int position);

        void OnDismissListener();

        void GetPictureListener();

        void HideLogo();

        void SetLogo(Bitmap logoBitmap);

        void SwitchNameListener(String content, boolean isChecked);

        /**
         * position is the removed index when the switch turns off, otherwise the branch's starting
         * value.
         */
        void SwitchWeatherListener(View custom_View1,int position,boolean isChecked, List<CustomItemModel> customItemModelList);

        void SwitchLocationListener(View custom_View1, int position,boolean isChecked, List<CustomItemModel> customItemModelList);

        /**
         * isAddOrDelete is true when a row was added and false when it was removed.
         */
        void AddOrDeleteItemListener(View view, boolean isAddOrDelete, List<CustomItemModel> customItemModelList);
    }

}
