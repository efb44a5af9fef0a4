/*
 * Shows a two-page pager of watermark templates that the launching intent supplies: page 0 holds
 * the platform list ("ptlist") and page 1 the enterprise list ("qylist"). Tab clicks and swipes
 * both restyle the two headers, and the page last selected decides which list the search box
 * filters. Filtering is a name substring match, and the result is handed back to the adapter.
 * Tapping a template opens WaterMarkManagerActivity with the chosen model and forwards this
 * intent's location, weather, coordinates, time, token and project extras. The filtered lists are
 * shared by the search code and the click callback, so click positions index whatever list was
 * last filtered.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.AddWaterMarkLibraryAdapter;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模板库水印
 */
public class NewAddWaterMarkActivity extends BaseAppCompatActivity {
    public static NewAddWaterMarkActivity newAddWaterMarkActivity;
    private ImageView goback_img;
    private ViewPager watermark_library_viewpager;
    private LayoutInflater inflater;
    private View enterpriseWaterMarkView,platformWaterMarkView;
    /**
     * Holds the pages in this order: the platform view first, then the enterprise view. That order
     * fixes page indices 0 and 1, which the tab clicks, onPageSelected and the click-type switch
     * all rely on.
     */
    private List<View> recentlyViewList;
    private EditText seach_edit;
    private RelativeLayout qy_switch_item_rela,pt_switch_item_rela;
    private TextView pt_switch_item_text,qy_switch_item_text;
    //企业模板数据
    private List<StructureModel> structureModelList = new ArrayList<>();
    /**
     * Unfiltered platform templates; initView replaces this empty list with the "ptlist" extra,
     * and every platform search starts again from it.
     */
    private List<StructureModel> appAdminTemplateList = new ArrayList<>();

    private AddWaterMarkLibraryAdapter adapter;
    /**
     * Filtered copies that the adapter displays. The click callback looks up models by position in
     * these fields, so each field must hold the same list object the adapter was last given.
     */
    private List<StructureModel> seachQYList = new ArrayList<>();
    private List<StructureModel> seachPTList = new ArrayList<>();
    /**
     * Starts at 0, which matches the platform page shown first. It changes only in onPageSelected,
     * which ViewPager also fires when a tab click's setCurrentItem changes the page.
     */
    private int PagerIndex;//viewPage位置
    private String projectName;//项目名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_add_watermark_activity);
        // Static reference to the most recently created instance. It stays null until the first
        // onCreate, and is cleared again when that instance is destroyed.
        newAddWaterMarkActivity=this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clear the static reference only if it still points to this instance, so a newer instance
        // created before this one is destroyed keeps its own reference.
        if (newAddWaterMarkActivity == this) {
            newAddWaterMarkActivity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        goback_img = (ImageView)findViewById(R.id.goback_img);
        watermark_library_viewpager = (ViewPager)findViewById(R.id.watermark_library_viewpager);
        qy_switch_item_rela = (RelativeLayout)findViewById(R.id.qy_switch_item_rela);
        pt_switch_item_rela = (RelativeLayout)findViewById(R.id.pt_switch_item_rela);
        pt_switch_item_text = (TextView)findViewById(R.id.pt_switch_item_text);
        qy_switch_item_text = (TextView)findViewById(R.id.qy_switch_item_text);
        seach_edit = (EditText)findViewById(R.id.seach_edit);
        seach_edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        // The initial styling marks the platform tab, which matches page 0, the first page the
        // pager shows.
        pt_switch_item_rela.setBackground(getDrawable(R.drawable.page_switch_bg_selected));
        pt_switch_item_text.setTextColor(getResources().getColor(R.color.selected_color));
        qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
        qy_switch_item_text.setTextColor(getResources().getColor(R.color.black));
        // Both list extras must be present, because the addAll calls below need non-null lists.
        structureModelList = (List<StructureModel>)getIntent().getSerializableExtra("qylist");
        appAdminTemplateList = (List<StructureModel>)getIntent().getSerializableExtra("ptlist");
        projectName = getIntent().getStringExtra("projectName");
        inflater = getLayoutInflater();
        enterpriseWaterMarkView = inflater.inflate(R.layout.my_watermark_page_item_layout, null);
        platformWaterMarkView = inflater.inflate(R.layout.platform_watermark_page_item_layout, null);
        recentlyViewList = new ArrayList<>();
        // Adding platformWaterMarkView first makes it page 0 and enterpriseWaterMarkView page 1.
        recentlyViewList.add(platformWaterMarkView);
        recentlyViewList.add(enterpriseWaterMarkView);
        // The filtered lists start as full copies, so the pages show every template until
        // something is typed.
        seachQYList.addAll(structureModelList);
        seachPTList.addAll(appAdminTemplateList);
        adapter = new AddWaterMarkLibraryAdapter(NewAddWaterMarkActivity.this,recentlyViewList,seachQYList,seachPTList,false,0,false,-1,-1, new AddWaterMarkLibraryAdapter.OnPagerListener() {
            @Override
            public void waterMarkClickListener(int type, int position) {
                Intent intent = new Intent(NewAddWaterMarkActivity.this, WaterMarkManagerActivity.class);
                Bundle bundle = new Bundle();
                // Type 0 picks from the platform list, and any other value picks from the
                // enterprise list. The position refers to the filtered list. For example, if a
                // search leaves two platform matches, position 1 is the second match, not the
                // second entry of appAdminTemplateList.
                switch (type){
                    case 0: //平台模板
                        bundle.putSerializable("model",seachPTList.get(position));
                        break;
                    default://企业模板
                        bundle.putSerializable("model",seachQYList.get(position));
                        break;
                }
                // These extras are copied from this activity's intent unchanged. Any extra that is
                // absent is passed on as null.
                String location = getIntent().getStringExtra("location");
                String weather = getIntent().getStringExtra("weather");
                String latlong = getIntent().getStringExtra("latlong");
                String time = getIntent().getStringExtra("time");
                intent.putExtra("location",location);
                intent.putExtra("weather",weather);
                intent.putExtra("latlong",latlong);
                intent.putExtra("time",time);
                // The model travels inside a Bundle stored under "bundle". isCreate and type_scene
                // are always sent with the fixed values true and 2.
                intent.putExtra("bundle", bundle);
                intent.putExtra("token", getIntent().getStringExtra("token"));
                intent.putExtra("project_id", getIntent().getStringExtra("project_id"));
                intent.putExtra("isCreate",true);
                intent.putExtra("projectName",projectName);
                intent.putExtra("type_scene",2);
                startActivity(intent);
            }

            @Override
            public void editPopListener(int type, int position) {

            }

            @Override
            public void initSelect(int type, int position) {
            }
        });
        watermark_library_viewpager.setAdapter(adapter);
        watermark_library_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Applies the same styling as the tab click handlers, so the headers stay correct
                // when the user swipes instead of tapping.
                if (position == 0) {
                    pt_switch_item_rela.setBackground(getDrawable(R.drawable.page_switch_bg_selected));
                    pt_switch_item_text.setTextColor(getResources().getColor(R.color.selected_color));
                    qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                    qy_switch_item_text.setTextColor(getResources().getColor(R.color.black));
                } else if (position == 1) {
                    qy_switch_item_rela.setBackground(getDrawable(R.drawable.page_switch_bg_selected));
                    pt_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                    qy_switch_item_text.setTextColor(getResources().getColor(R.color.selected_color));
                    pt_switch_item_text.setTextColor(getResources().getColor(R.color.black));
                }
                // Records the visible page so that the search filter works on the list the user is
                // looking at.
                PagerIndex=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        qy_switch_item_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qy_switch_item_rela.setBackground(getDrawable(R.drawable.page_switch_bg_selected));
                pt_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                qy_switch_item_text.setTextColor(getResources().getColor(R.color.selected_color));
                pt_switch_item_text.setTextColor(getResources().getColor(R.color.black));
                // Page 1 is the enterprise page, following the order in recentlyViewList.
                watermark_library_viewpager.setCurrentItem(1);
            }
        });
        pt_switch_item_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pt_switch_item_rela.setBackground(getDrawable(R.drawable.page_switch_bg_selected));
                qy_switch_item_rela.setBackgroundColor(Color.parseColor("#00000000"));
                pt_switch_item_text.setTextColor(getResources().getColor(R.color.selected_color));
                qy_switch_item_text.setTextColor(getResources().getColor(R.color.black));
                // Page 0 is the platform page.
                watermark_library_viewpager.setCurrentItem(0);
            }
        });
        goback_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only the selected page's list is filtered. The other page keeps whatever filter
                // it had when it was last searched, and switching pages does not run the filter
                // again with the current text.
                if (PagerIndex==0){
                    // Empty text restores a full copy of the source list instead of filtering.
                    if (s.toString().length()==0){
                        // A new list is built and assigned to the field, then passed to the
                        // adapter, so the click callback and the adapter go on sharing the same
                        // list object.
                        seachPTList=new ArrayList<>();
                        seachPTList.addAll(appAdminTemplateList);
                        adapter.setAppAdminTemplateList(seachPTList);
                    }else {
                        seachPTList=new ArrayList<>();
                        for (int i=0;i<appAdminTemplateList.size();i++){
                            // Entries with a null name are skipped. Matching uses String.contains,
                            // which is case-sensitive: "Road" matches "Main Road" but not "main
                            // road".
                            if (appAdminTemplateList.get(i).getOption().getName()!=null){
                                if (appAdminTemplateList.get(i).getOption().getName().contains(s.toString())){
                                    seachPTList.add(appAdminTemplateList.get(i));
                                }
                            }
                        }
                        // The filtered list replaces the adapter's platform data, even when
                        // nothing matched.
                        adapter.setAppAdminTemplateList(seachPTList);
                    }
                }else {
                    if (s.toString().length()==0){
                        seachQYList=new ArrayList<>();
                        seachQYList.addAll(structureModelList);
                        adapter.setEnterpriseModelList(seachQYList);
                    }else {
                        seachQYList=new ArrayList<>();
                        for (int i=0;i<structureModelList.size();i++){
                            // This branch applies the same null check and case-sensitive substring
                            // rule to the enterprise list.
                            if (structureModelList.get(i).getOption().getName()!=null){
                                if (structureModelList.get(i).getOption().getName().contains(s.toString())){
                                    seachQYList.add(structureModelList.get(i));
                                }
                            }
                        }
                        // The filtered enterprise list replaces the adapter's enterprise data,
                        // even when it is empty.
                        adapter.setEnterpriseModelList(seachQYList);
                    }
                }
            }
         });
    }
}
