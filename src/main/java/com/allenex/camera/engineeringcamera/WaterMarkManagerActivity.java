/*
 * Lets the user edit one watermark template, then save, preview or delete it. initView reads a
 * serialized StructureModel from the launching intent and flattens its content and footer entries
 * into wmDataModelList, a single row list framed by filler rows that CreateWaterMarkAdapter
 * displays. The adapter's callbacks open dialogs and popups that change rows in place. After each
 * change the rows are folded back into structureModel and the adapter gets four summary strings
 * for time, location, weather and coordinates. Saving may first upload a picked logo, then posts a
 * SaveModel built from the rows; on code 200 it broadcasts the model and finishes.
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.mapapi.search.weather.WeatherSearchRealTime;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.adapter.CreateWaterMarkAdapter;
import com.allenex.camera.engineeringcamera.adapter.EdItTimeAdapter;
import com.allenex.camera.engineeringcamera.adapter.FormatAdapter;
import com.allenex.camera.engineeringcamera.controller.LocationController;
import com.allenex.camera.engineeringcamera.controller.WeatherController;
import com.allenex.camera.engineeringcamera.model.ConfigModel;
import com.allenex.camera.engineeringcamera.model.FormatModel;
import com.allenex.camera.engineeringcamera.model.LocationModel;
import com.allenex.camera.engineeringcamera.model.LogoModel;
import com.allenex.camera.engineeringcamera.model.SaveModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.view.CustomRecycle.helper.SimpleItemTouchHelperCallback;
import com.allenex.camera.engineeringcamera.view.MyDialogFragment;
import com.allenex.util.DisplayUtils;
import com.allenex.widget.FlowLayout;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//创建水印管理类 编辑水印详情
public class WaterMarkManagerActivity extends BaseAppCompatActivity {

    private ImageView goback_img;
    private CreateWaterMarkAdapter adapter;
    private RecyclerView edit_recy;
    /**
     * Template being edited. It comes from the intent, can be replaced by the appearance or
     * preview screen result, and is rewritten from wmDataModelList by saveModel, saveData and
     * SaveDataSetting. Its content and footer lists therefore always follow the rows, not the
     * other way round.
     */
    private StructureModel structureModel;
    /**
     * Flat row list shown by the adapter, built in this order: filler rows of dataType 2 and 3,
     * content rows (dataType 0), one dataType 6 separator, footer rows (dataType 1), then filler
     * rows of dataType 5 and 4. Only content and footer rows get a configCode and contentType, and
     * the save methods rely on that to tell them apart from fillers.
     */
    private List<WmDataModel> wmDataModelList;
    private RelativeLayout view_rela;
    private TextView size_text;
    private EditText template_name_edit;
    private View edit_name_view;
    /**
     * mPopupWindow is one instance reused by all four format popups and the time popup. Each setup
     * method swaps in its own content view before showPopWindow displays it.
     */
    private PopupWindow mPopupWindow, parentWindow;
    private ImageView clean_img;
    private EditText edit_name;
    /**
     * Holds whichever dialog EditTextPopupSetting or CustomItemPopupSetting built last. showDialog
     * only shows it, so one of those builders must run first.
     */
    private MyDialogFragment mDialog;
    /**
     * Local image file resolved by setLogoPicture from the gallery result; saveData hands it to
     * savePhotoCall for upload.
     */
    private File file;
    private TextView name_text;
    private RelativeLayout preview_rela, save_rela;
    private RelativeLayout release_rela;
    private RelativeLayout progress_rela;
    /**
     * Sample strings for each format choice, filled by formatDataInit. A row's selectedType is a
     * 1-based index into the list for its type.
     */
    private List<FormatModel> time_formatlList, location_formatlList, weather_formatlList, latlot_formatlList;
    private FormatAdapter formatAdapter;
    /**
     * 0-based index highlighted when each format popup opens; set during initView and by the
     * popups. type_scene comes from the intent, defaults to 1, and is only passed on to the
     * adapter.
     */
    private int time_format_position, location_format_position, weather_format_position, latlot_format_position, type_scene;
    private View edit_item_view;
    private EditText item_edit_title, item_edit_content;
    private ImageView item_back_img, item_clean_img, delete_black_icon;
    private RelativeLayout item_save_rela;
    private FlowLayout flowLayout;
    /**
     * Current summary text for each special field. initView and the format popups set them, and
     * UpdateAndSave and UpdateAndSaveItem push all four into the adapter.
     */
    private String time = "", location_content, weather_content, time_content, latlong_content;
    /**
     * mPreferences is the "my_watermark" store that supplies SelectedTenantId;
     * mPreferences_contents is the "wmContentHistory" store whose "contents" key holds the
     * comma-separated input history.
     */
    private SharedPreferences mPreferences, mPreferences_contents;
    private SharedPreferences.Editor mEditor;
    /**
     * Becomes true once a gallery image comes back, and tells saveData to upload the file before
     * submitting.
     */
    private boolean needUpdateLogo;
    private RelativeLayout delete_rela;
    private TextView delete_text;
    private ImageView back_img;
    private SwitchButton highlight_switch_button;
    /**
     * SelectedTenantId is read from preferences in initView, "" when absent, and copied into the
     * SaveModel and every ConfigModel.
     */
    private String SelectedTenantId, projectName;
    private WeatherSearchRealTime weatherSearchRealTime;
    private PopupWindow cityLevelWindow;
    private LocationModel seachModel;
    private double latitude;
    private double longitude;
    private LocationController locationController;
    private String location_str;
    private WeatherController weatherController;

    /**
     * Request code for the gallery pick started in getPictureFromPhoto.
     */
    private final int LOGO_PICKED_WITH_DATA = 3033;
    /**
     * Request code shared by EditAppearanceActivity and PreViewWaterMarkActivity. Both hand the
     * model back under bundle/model, and onActivityResult handles them alike.
     */
    private final int EDIT_COLOR_SIZE_RESULT = 3034;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_watermark_activity);
        // Setup needs the layout in place first, because initView looks every view up with
        // findViewById.
        initView();
    }

    /**
     * Binds the views, reads the intent extras (type_scene, projectName, isCreate, token,
     * bundle/model), wires the buttons, and turns the model into rows for the adapter.
     */
    private void initView() {

        getIntent().getStringExtra("project_id");
        type_scene = getIntent().getIntExtra("type_scene", 1);
        // A non-empty projectName extra later replaces the header text of the model, so the
        // template shows the current project name.
        projectName = getIntent().getStringExtra("projectName");
        mPreferences = getSharedPreferences("my_watermark", Context.MODE_PRIVATE);
        mPopupWindow = new PopupWindow(this);
        parentWindow = new PopupWindow(this);
        goback_img = findViewById(R.id.goback_img);
        edit_recy = findViewById(R.id.edit_recy);
        view_rela = findViewById(R.id.view_rela);
        size_text = findViewById(R.id.size_text);
        template_name_edit = findViewById(R.id.template_name_edit);
        preview_rela = findViewById(R.id.preview_rela);
        release_rela = findViewById(R.id.release_rela);
        progress_rela = findViewById(R.id.progress_rela);
        delete_rela = findViewById(R.id.delete_rela);
        delete_rela.setVisibility(View.VISIBLE);
        // The delete button shows only for an existing template, whose option id is what delete
        // sends. When isCreate is true it is hidden.
        if (getIntent().getBooleanExtra("isCreate", false)) {
            delete_rela.setVisibility(View.GONE);
        } else {
            delete_rela.setVisibility(View.VISIBLE);
        }
        // The watcher is registered before structureModel is read below. Its first call comes from
        // the setText on the template name once the model exists, and after that every keystroke
        // writes the name into the model's option.
        template_name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                structureModel.getOption().setName(s.toString());
            }
        });
        goback_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the appearance editor with the current model; the edited model returns under
        // EDIT_COLOR_SIZE_RESULT.
        size_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterMarkManagerActivity.this, EditAppearanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", structureModel);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, EDIT_COLOR_SIZE_RESULT);
            }
        });
        preview_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPreView();
            }
        });
        // The release button runs the full save: rebuild the model from the rows, upload the logo
        // if needed, then submit.
        release_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog cannot be cancelled by back or outside touch. Only the
                // positive button calls delete, with the option id turned into text.
                AlertDialog.Builder builder = new AlertDialog.Builder(WaterMarkManagerActivity.this);
                builder.setTitle("提示");
                builder.setMessage("删除后无法恢复,确认删除?");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(structureModel.getOption().getId() + "");
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // Everything from here to the end of the method is in one try. An exception, such as a
        // missing bundle or model extra, is printed and leaves edit_recy without an adapter.
        try {
            location_content = "";
            weather_content = "";
            latlong_content = "";
            time_content = "";
            SelectedTenantId = mPreferences.getString("SelectedTenantId", "");
            structureModel = (StructureModel) getIntent().getBundleExtra("bundle").getSerializable("model");
            if (projectName != null && projectName.length() > 0){
                structureModel.getHeader().getText().setContent(projectName);
            }
            template_name_edit.setText(structureModel.getOption().getName()!=null? structureModel.getOption().getName():"");
            // The two leading fillers come first, so the first content row always sits at index 2.
            wmDataModelList = new ArrayList<>();
            //打底数据
            WmDataModel wmDataModel = new WmDataModel();
            wmDataModel.setDataType(2);
            WmDataModel wmDataModel2 = new WmDataModel();
            wmDataModel2.setDataType(3);
            //第1个打底
            wmDataModelList.add(wmDataModel);
            //第2个打底
            wmDataModelList.add(wmDataModel2);
            // Must run before the loops below, which read the format lists to fill time, location,
            // weather and coordinate rows.
            formatDataInit();

            for (int i = 0; i < structureModel.getContent().size(); i++) {
                ContentModel contentModel = structureModel.getContent().get(i);
                WmDataModel wmDataModel1 = new WmDataModel();
                wmDataModel1.setDataType(0);//第3-n个
                wmDataModel1.setContent(contentModel.getContent());
                wmDataModel1.setDisabled(contentModel.isDisabled());
                wmDataModel1.setEdiable(contentModel.isEdiable());
                wmDataModel1.setTitle(contentModel.getTitle());
                wmDataModel1.setHightlight(contentModel.isHightlight());
                wmDataModel1.setType(contentModel.getType());
                wmDataModel1.setContentType("content");
                // Provisional value in which a stored selectType of 0 becomes 1. The parse on the
                // next line replaces it.
                wmDataModel1.setSelectedType(contentModel.getSelectType() == 0 ? 1 : contentModel.getSelectType());
                try {
                    // Null content, or empty content with selectType 0, yields 1; otherwise the
                    // text from StringUtil.checkContent is parsed. Any exception, such as text
                    // that is not a number, also falls back to 1.
                    wmDataModel1.setSelectedType(Integer.parseInt(contentModel.getContent() != null?(contentModel.getContent().equals("") && contentModel.getSelectType() == 0 ? "1" : StringUtil.checkContent(contentModel)):"1"));
                } catch (Exception e) {
                    wmDataModel1.setSelectedType(1);
                }
                wmDataModel1.setConfigCode(contentModel.getConfigCode());
                // Types 1 to 4 map to the time, location, weather and coordinate format lists.
                // Example: a type 1 row with selectedType 3 gets content "2019.12.11",
                // time_format_position 2 and the same time_content. A selectedType of 0 takes the
                // first sample and sets the position to 1. A value past the list size, such as 7,
                // leaves content and position unchanged.
                if (wmDataModel1.getType() == 1) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(time_formatlList.get(0).getFormat_str());
                        time_format_position = 1;
                        time_content = time_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < time_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(time_formatlList.get(j).getFormat_str());
                            time_format_position = j;
                            time_content = time_formatlList.get(j).getFormat_str();
                        }
                    }
                } else if (wmDataModel1.getType() == 2) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(location_formatlList.get(0).getFormat_str());
                        location_format_position = 1;
                        location_content = location_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < location_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(location_formatlList.get(j).getFormat_str());
                            location_format_position = j;
                            location_content = location_formatlList.get(j).getFormat_str();
                        }
                    }
                } else if (wmDataModel1.getType() == 3) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(weather_formatlList.get(0).getFormat_str());
                        weather_format_position = 1;
                        weather_content = weather_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < weather_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(weather_formatlList.get(j).getFormat_str());
                            weather_format_position = j;
                            weather_content = weather_formatlList.get(j).getFormat_str();
                        }
                    }
                } else if (wmDataModel1.getType() == 4) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(latlot_formatlList.get(0).getFormat_str());
                        latlot_format_position = 1;
                        latlong_content = latlot_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < latlot_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(latlot_formatlList.get(j).getFormat_str());
                            latlot_format_position = j;
                            latlong_content = latlot_formatlList.get(j).getFormat_str();
                        }
                    }
                }
                // Rows are appended in model order, so content order on screen and in later saves
                // matches the stored order.
                wmDataModelList.add(wmDataModel1);
            }

            //添加适配器打底数据
            WmDataModel wmDataModel3 = new WmDataModel();
            // The dataType 6 row splits content from footer. gotoPreView uses its index as the
            // boundary, and a new custom item is inserted just before it.
            wmDataModel3.setDataType(6);
            wmDataModelList.add(wmDataModel3);
            // Footer rows go through the same format mapping with dataType 1 and contentType
            // "footer". The position and summary fields are shared with content rows, so the last
            // processed row of a type decides them.
            for (int i = 0; i < structureModel.getFooter().size(); i++) {
                FooterModel footerModel = structureModel.getFooter().get(i);
                WmDataModel wmDataModel1 = new WmDataModel();
                wmDataModel1.setDataType(1);
                wmDataModel1.setContent(footerModel.getContent());
                wmDataModel1.setDisabled(footerModel.isDisabled());
                wmDataModel1.setEdiable(footerModel.isEdiable());
                wmDataModel1.setTitle(footerModel.getTitle());
                wmDataModel1.setHightlight(footerModel.isHightlight());
                wmDataModel1.setType(footerModel.getType());
                wmDataModel1.setContentType("footer");
                wmDataModel1.setSelectedType(footerModel.getSelectType() == 0 ? 1 : footerModel.getSelectType());
                try {
                    wmDataModel1.setSelectedType(Integer.parseInt(footerModel.getContent() != null?(footerModel.getContent().equals("") && footerModel.getSelectType() == 0 ? "1" : StringUtil.checkFooter(footerModel)):"1"));
                } catch (Exception e) {
                    wmDataModel1.setSelectedType(1);
                }
                wmDataModel1.setConfigCode(footerModel.getConfigCode());
                if (wmDataModel1.getType() == 1) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(time_formatlList.get(0).getFormat_str());
                        time_format_position = 1;
                        time_content = time_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < time_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(time_formatlList.get(j).getFormat_str());
                            time_format_position = j;
                            time_content = time_formatlList.get(j).getFormat_str();
                        }
                    }
                } else if (wmDataModel1.getType() == 2) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(location_formatlList.get(0).getFormat_str());
                        location_format_position = 1;
                        location_content = location_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < location_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(location_formatlList.get(j).getFormat_str());
                            location_format_position = j;
                            location_content = location_formatlList.get(j).getFormat_str();
                        }
                    }
                } else if (wmDataModel1.getType() == 3) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(weather_formatlList.get(0).getFormat_str());
                        weather_format_position = 1;
                        weather_content = weather_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < weather_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(weather_formatlList.get(j).getFormat_str());
                            weather_format_position = j;
                            weather_content = weather_formatlList.get(j).getFormat_str();
                        }
                    }
                } else if (wmDataModel1.getType() == 4) {
                    if (wmDataModel1.getSelectedType() == 0) {
                        wmDataModel1.setContent(latlot_formatlList.get(0).getFormat_str());
                        latlot_format_position = 1;
                        latlong_content = latlot_formatlList.get(0).getFormat_str();
                    }
                    for (int j = 0; j < latlot_formatlList.size(); j++) {
                        if (wmDataModel1.getSelectedType() == j + 1) {
                            wmDataModel1.setContent(latlot_formatlList.get(j).getFormat_str());
                            latlot_format_position = j;
                            latlong_content = latlot_formatlList.get(j).getFormat_str();
                        }
                    }
                }
                wmDataModelList.add(wmDataModel1);
            }

            //添加适配器打底数据
            WmDataModel wmDataModel4 = new WmDataModel();
            // Trailing fillers. The dataType 5 row is the fallback insertion point for new items
            // when no separator exists.
            wmDataModel4.setDataType(5);
            wmDataModelList.add(wmDataModel4);
            WmDataModel wmDataModel5 = new WmDataModel();
            wmDataModel5.setDataType(4);
            wmDataModelList.add(wmDataModel5);

            // The adapter receives the same row list object, so edits made here to wmDataModelList
            // are what it draws after a notify call.
            adapter = new CreateWaterMarkAdapter(this,structureModel, wmDataModelList, location_content
                    , weather_content, time_content, latlong_content, type_scene, new CreateWaterMarkAdapter.EditOnitemListener() {
                @Override
                public void updateList() {

                }

                @Override
                public void GoToCover() {
                    // SaveDataSetting runs first for its side effect of rebuilding
                    // structureModel's content and footer from the rows, so the album screen gets
                    // the current state. Request 3051 returns the chosen cover path.
                    Intent intent = new Intent(WaterMarkManagerActivity.this,WaterMarkManagerAlbumActivity.class);
                    SaveDataSetting();
                    intent.putExtra("model", structureModel);
                    intent.putExtra("token",getIntent().getStringExtra("token"));
                    startActivityForResult(intent,3051);
                }

                @Override
                public void hideName() {

                }

                @Override
                public void showName() {

                }

                @Override
                public void hideLogo() {

                }

                @Override
                public void showLogo() {

                }

                @Override
                public void onItemClick(int type, int position) {
                    // type is the field kind reported by the adapter. Kind 0 opens the custom item
                    // editor, and kinds 1 to 4 open the matching format popup over view_rela.
                    switch (type) {
                        case 0:
                            // Rows whose config code, as returned by StringUtil.isEmpty, equals
                            // "shootMan" open no editor.
                            if(!StringUtil.isEmpty(wmDataModelList.get(position).getConfigCode()).equals("shootMan")) {
                                CustomItemPopupSetting(false, view_rela, position);
                                showDialog();
                            }
                            break;
                        case 1:
                            //自定义时间格式
                            TimeFormatPopupSetting();
                            showPopWindow(1);
                            break;
                        case 2:
                            //自定义位置格式
                            LocationFormatPopupSetting();
                            showPopWindow(1);
                            break;
                        case 3:
                            //自定义天气格式
                            WeatherFormatPopupSetting();
                            showPopWindow(1);
                            break;
                        case 4:
                            //自定义经纬度格式
                            LatlotFormatPopupSetting();
                            showPopWindow(1);

                            break;

                    }
                }

                @Override
                public void updateDisableStatus(int position, int disable) {
                    // Stores the flag and rebuilds structureModel. No notify is sent because the
                    // adapter reported the change itself.
                    wmDataModelList.get(position).setDisabled(disable);
                    saveModel();
                }

                @Override
                public void GotoPhotoManager() {
                    getPictureFromPhoto();
                }

                @Override
                public void editName(int editPosition) {
                    // The header text of the model is the starting value. editPosition is the
                    // adapter row that mirrors it, and saving writes to both.
                    EditTextPopupSetting("工程名称", structureModel.getHeader().getText().getContent(), editPosition);
                    showDialog();
                }

                @Override
                public void addItem() {
                    // Position -1 tells CustomItemPopupSetting to start empty and to append a new
                    // row on save.
                    CustomItemPopupSetting(true, view_rela, -1);
                    showDialog();
                }


            });
            edit_recy.setLayoutManager(new LinearLayoutManager(this));
            edit_recy.setAdapter(adapter);
            // With change animations off and the animator then removed, notifyItemChanged from the
            // edit dialogs redraws a row in place without an animation.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) edit_recy.getItemAnimator();
            if (null != itemAnimator) {
                itemAnimator.setSupportsChangeAnimations(false);
                edit_recy.setItemAnimator(null);
            }
            // Hooks SimpleItemTouchHelperCallback, built on the adapter, into the list's touch
            // handling.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(edit_recy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //经纬度 天气 位置 时间格式数据初始化
    private void formatDataInit() {
//        经纬度用的数据--------------------Start
        latlot_formatlList = new ArrayList<>();
        // Each entry pairs a display sample with a label. List order fixes the meaning of
        // selectedType: value 1 is the first entry, and SaveDataSetting sends that number as the
        // row content.
        latlot_formatlList.add(new FormatModel("116.271612°E,39.561234°N", "度"));
        latlot_formatlList.add(new FormatModel("116°27′16″E,39°56′4″N", "度分秒"));
        latlot_formatlList.add(new FormatModel("北纬116°27′,东经39°56′", "度分"));
//        经纬度用的数据--------------------End
//        天气用的数据--------------------Start
        weather_formatlList = new ArrayList<>();
        weather_formatlList.add(new FormatModel("晴 22℃", "天气+温度"));
        weather_formatlList.add(new FormatModel("晴 22℃ 东风≤3级", "天气+温度+风速"));
//        天气用的数据--------------------End
//        位置用的数据--------------------Start
        location_formatlList = new ArrayList<>();
        location_formatlList.add(new FormatModel("安阳市·创业大厦", "城市+地点"));
        location_formatlList.add(new FormatModel("龙安区·创业大厦", "区+地点"));
        location_formatlList.add(new FormatModel("河南省安阳市·创业大厦", "省+城市+地点"));
        location_formatlList.add(new FormatModel("安阳市龙安区·创业大厦", "城市+区+地点"));
//        位置用的数据--------------------End
//        时间用的数据--------------------Start
        time_formatlList = new ArrayList<>();
        // The four time samples follow the same order as the list CustomTimePopupSetting builds
        // from a real timestamp, so the two agree on what each selectedType means.
        time_formatlList.add(new FormatModel("2019.12.11 09:00", "日期+时刻"));
        time_formatlList.add(new FormatModel("2019.12.11 星期三", "日期+星期"));
        time_formatlList.add(new FormatModel("2019.12.11", "日期"));
        time_formatlList.add(new FormatModel("2019.12.11 星期三 09:00", "日期+星期+时刻"));
//        时间用的数据--------------------End
    }

    //删除水印
    private void delete(String id) {
        // The token extra authorizes the call, and a new OkHttpClient is created per request.
        String token = getIntent().getStringExtra("token");
        NetWorkUtil.postDeleteWaterMark(token, id, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // Success needs both an HTTP success status and, when the body is JSON with a
                // "code" field, a code of "200". Example: status 200 with body {"code":500} counts
                // as failed and shows a toast. A body that is not JSON is printed and the HTTP
                // status alone decides.
                String result = response.body().string();
                boolean deleted = response.isSuccessful();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code") && !jsonObject.get("code").toString().equals("200")) {
                        deleted = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!deleted) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WaterMarkManagerActivity.this, "删除失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Other screens learn of the deletion through this broadcast, which carries the
                // template id, and then this screen closes.
                Intent intent = new Intent();
                intent.setAction("com.android.example.deleteWaterMarkModel");
                intent.putExtra("id", structureModel.getOption().getId());
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WaterMarkManagerActivity.this, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Opens the system gallery for an image; the result arrives in onActivityResult under
     * LOGO_PICKED_WITH_DATA.
     */
    private void getPictureFromPhoto() {
        //实例化Intent
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //获取图片
        startActivityForResult(intent, LOGO_PICKED_WITH_DATA);

    }

    /**
     * Builds, but does not show, a single-line text editor dialog for the header name. The caller
     * must follow with showDialog. The clear icon tracks whether the field has text.
     */
    private void EditTextPopupSetting(String title, String content, int editPosition) {
        View customize_view = LayoutInflater.from(this).inflate(R.layout.custom_edit_name_pop_layout, null);
        EditText edit_name = customize_view.findViewById(R.id.edit_name);
        ImageView back_img = customize_view.findViewById(R.id.back_img);
        ImageView clean_img = customize_view.findViewById(R.id.clean_img);
        RelativeLayout customize_save_rela = customize_view.findViewById(R.id.save_rela);
        TextView titleText = customize_view.findViewById(R.id.content);
        edit_name.setText(content);
        titleText.setText(title);
        // Sets the clear icon's first state from the starting text, because the watcher below only
        // runs on later changes.
        if (edit_name.getText().toString().length() > 0) {
            clean_img.setVisibility(View.VISIBLE);
        } else {
            clean_img.setVisibility(View.GONE);
        }
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setText("");
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    clean_img.setVisibility(View.VISIBLE);
                } else {
                    clean_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        customize_save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text that is empty after trimming is stored as "". Otherwise the untrimmed text
                // goes to both the row and the model header, so "  a " keeps its spaces.
                if (edit_name.getText().toString().trim().length() > 0) {
                    wmDataModelList.get(editPosition).setContent(edit_name.getText().toString());
                    structureModel.getHeader().getText().setContent(edit_name.getText().toString());
                } else {
                    wmDataModelList.get(editPosition).setContent("");
                    structureModel.getHeader().getText().setContent("");
                }
                UpdateAndSaveItem(editPosition);
                mDialog.dismiss();
            }
        });
        // Replaces any earlier dialog in mDialog, so showDialog opens this one.
        mDialog = new MyDialogFragment(customize_view);
    }

    /**
     * Fills mPopupWindow with four time renderings of the given timestamp, in the same order as
     * the time samples. Picking one writes that text and its 1-based index into the row at
     * editPosition.
     */
    private void CustomTimePopupSetting(int editPosition, long timestamps) {
        View contentView = LayoutInflater.from(WaterMarkManagerActivity.this).inflate(
                R.layout.edit_time_pop_layout, null);
        mPopupWindow.setContentView(contentView);
        RecyclerView edit_time_recy = contentView.findViewById(R.id.time_recy);
        edit_time_recy.setLayoutManager(new LinearLayoutManager(WaterMarkManagerActivity.this));
        RelativeLayout save_rela = contentView.findViewById(R.id.time_pop_rela);

        List<String> timeList = new ArrayList<>();
        timeList.add(DateUtil.longToYMDHM(timestamps));
        timeList.add(DateUtil.longToYMD(timestamps) + " " + DateUtil.longToDayStr(timestamps));
        timeList.add(DateUtil.longToYMD(timestamps));
        timeList.add(DateUtil.longToYMD(timestamps) + " " + DateUtil.longToDayStr(timestamps) + " " + DateUtil.longToSF(timestamps));
        EdItTimeAdapter edItTimeAdapter = new EdItTimeAdapter(this, timeList);
        edit_time_recy.setAdapter(edItTimeAdapter);
        // The initial highlight comes from the first type 1 row in the list, converted from
        // 1-based selectedType to a 0-based index.
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getType() == 1) {
                edItTimeAdapter.setTimeListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1);
                break;
            }
        }
        edItTimeAdapter.setOnItemClickListener(new EdItTimeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Example: picking the third entry stores the plain date text with selectedType 3,
                // the same code SaveDataSetting later sends.
                wmDataModelList.get(editPosition).setContent(timeList.get(position));
                wmDataModelList.get(editPosition).setSelectedType(position + 1);
                time_content = wmDataModelList.get(editPosition).getContent();
                edItTimeAdapter.setTimeListSelectIndex(position);
                edItTimeAdapter.notifyDataSetChanged();
                UpdateAndSaveItem(editPosition);
                mPopupWindow.dismiss();
            }
        });
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the already-filled mPopupWindow across the full width at the top-left of view_rela.
     * The transparent background and focusable flag let an outside touch dismiss it and let it
     * receive key events.
     */
    private void showPopWindow(int type) {
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Back is handled on the content view, so the popup closes itself instead of the activity.
        // Because of this null check, content must be set before this call.
        if (mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hidePopupWindow();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

    }

    /**
     * Does nothing when no dialog has been built yet. The tag is fixed, so every dialog shows
     * under "managerDialog".
     */
    private void showDialog() {
        if (mDialog != null) {
            mDialog.show(getSupportFragmentManager(), "managerDialog");
        }
    }

    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * Builds, but does not show, the dialog for adding (isAdd, position -1) or editing a custom
     * row. It holds title and content fields, a highlight switch, a tag cloud from input history,
     * and a delete action for rows created here.
     */
    private void CustomItemPopupSetting(boolean isAdd, View view, int position) {
        mPreferences_contents = getSharedPreferences("wmContentHistory", Context.MODE_PRIVATE);
        mEditor = mPreferences_contents.edit();
        edit_item_view = LayoutInflater.from(this).inflate(R.layout.custom_edit_item_popwindow_layout, null);
        flowLayout = edit_item_view.findViewById(R.id.flowLayout);
        delete_black_icon = edit_item_view.findViewById(R.id.delete_black_icon);
        item_edit_title = edit_item_view.findViewById(R.id.edit_title);
        item_edit_content = edit_item_view.findViewById(R.id.edit_content);
        item_clean_img = edit_item_view.findViewById(R.id.clean_img);
        item_save_rela = edit_item_view.findViewById(R.id.save_rela);
        item_back_img = edit_item_view.findViewById(R.id.back_img);
        delete_text = edit_item_view.findViewById(R.id.delete_text);
        highlight_switch_button = edit_item_view.findViewById(R.id.highlight_switch_button);
        // When editing, the fields start from the row and the switch is on for highlight value 1.
        // When adding, they keep the layout's defaults.
        if (position != -1) {
            item_edit_title.setText(wmDataModelList.get(position).getTitle());
            item_edit_content.setText(wmDataModelList.get(position).getContent());
            highlight_switch_button.setChecked(wmDataModelList.get(position).isHightlight() == 1 ? true : false);
        }
        // Must run after mPreferences_contents and flowLayout are assigned above, since it reads
        // the first and fills the second.
        addTagsToFlowLayout();
        WmDataModel wmDataModel2 = new WmDataModel();
        if (item_edit_content.getText().toString().length() > 0) {
            item_clean_img.setVisibility(View.VISIBLE);
        } else {
            item_clean_img.setVisibility(View.GONE);
        }

        // Delete is offered only when editing a row whose configCode contains "xm". New rows get
        // "xm" plus a timestamp on save, so only rows made through this dialog can be removed
        // here.
        if (isAdd) {
            delete_text.setVisibility(View.GONE);
        } else {
            if (wmDataModelList.get(position).getConfigCode() != null && wmDataModelList.get(position).getConfigCode().contains("xm")) {
                delete_text.setVisibility(View.VISIBLE);
            } else {
                delete_text.setVisibility(View.GONE);
            }
        }
        item_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WaterMarkManagerActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认删除?");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Removes the row by the position captured when the dialog was built.
                        // UpdateAndSave only refreshes the adapter, so structureModel picks up the
                        // removal at the next saveModel or save.
                        wmDataModelList.remove(position);
                        UpdateAndSave();
                        mDialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        item_clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_edit_content.setText("");
            }
        });
        item_edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    item_clean_img.setVisibility(View.VISIBLE);
                } else {
                    item_clean_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // For an existing row, the switch writes the highlight at once, so it sticks even if the
        // dialog is then closed without saving. For a new row, the save handler reads the switch
        // state.
        highlight_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isAdd) {
                    if (isChecked) {
                        wmDataModel2.setHightlight(1);
                    } else {
                        wmDataModel2.setHightlight(0);
                    }
                } else {
                    if (isChecked) {
                        wmDataModelList.get(position).setHightlight(1);
                    } else {
                        wmDataModelList.get(position).setHightlight(0);
                    }
                }
            }
        });
        delete_black_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(WaterMarkManagerActivity.this)
                        .setTitle("提示")
                        .setMessage("确认删除记录？删除后将无法恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clears the stored history and the visible tags, but not the text
                                // in the fields.
                                mEditor.putString("contents", "");
                                mEditor.commit();
                                flowLayout.removeAllViews();
                            }
                        })
                        .create()
                        .show();
            }
        });
        item_save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history is a comma-separated list, and missing entries go to the front:
                // content first, then title. Example: history "A,B" with content "C" and title "T"
                // becomes "T,C,A,B". From empty history it becomes "T,C,". This runs before the
                // empty-input check below, so it is stored even when the save is rejected.
                boolean contentIsExist = false;
                boolean titleIsExist = false;
                String historyStr = mPreferences_contents.getString("contents", "");
                String[] historys = new String[0];
                if (historyStr.length() > 0) {
                    historys = historyStr.split(",");
                }
                for (String item : historys) {
                    if (item_edit_content.getText().toString().equals(item) && item.length() > 0) {
                        contentIsExist = true;
                    }
                    if (item_edit_title.getText().toString().equals(item) && item.length() > 0) {
                        titleIsExist = true;
                    }
                }
                if (contentIsExist != true) {
                    historyStr = item_edit_content.getText().toString() + "," + historyStr;
                }
                if (titleIsExist != true) {
                    historyStr = item_edit_title.getText().toString() + "," + historyStr;
                }
                mEditor.putString("contents", historyStr);
                mEditor.commit();

                for (int i = 0; i < wmDataModelList.size(); i++) {
                    int datatype = wmDataModelList.get(i).getDataType();
                }
                // At least one of title or content must be non-blank; otherwise a toast asks for
                // content and the dialog stays open.
                if (item_edit_title.getText().toString().trim().length() > 0 || item_edit_content.getText().toString().trim().length() > 0) {

                    if (isAdd) {
                        WmDataModel wmDataModel = new WmDataModel();
                        wmDataModel.setHightlight(highlight_switch_button.isChecked() ? 1 : 0);
                        // A new row starts with disabled value 1, type 0 (plain text) and a unique
                        // "xm" config code, which SaveDataSetting needs in order to include it.
                        wmDataModel.setDisabled(1);
                        wmDataModel.setType(0);
                        wmDataModel.setDataType(0);
                        wmDataModel.setConfigCode("xm" + System.currentTimeMillis());
                        wmDataModel.setTitle(item_edit_title.getText().toString());
                        wmDataModel.setContent(item_edit_content.getText().toString());
                        wmDataModel.setContentType("content");
                        boolean b = false;
                        int p = 0;
                        // 插入到内容区末尾（页脚分隔项之前），没有分隔项时插入到底部项之前
                        for (int i = 0; i < wmDataModelList.size(); i++) {
                            if (i > 0 && wmDataModelList.get(i).getDataType() == 6) {
                                p = i;
                                b = true;
                                wmDataModelList.add(p, wmDataModel);
                                break;
                            }
                        }
                        // When neither a separator nor a dataType 5 row exists, the new row is not
                        // added and p stays 0, so only row 0 is refreshed.
                        if (b == false) {
                            for (int i = 0; i < wmDataModelList.size(); i++) {
                                if (i > 0 && wmDataModelList.get(i).getDataType() == 5) {
                                    p = i;
                                    b = true;
                                    wmDataModelList.add(p, wmDataModel);
                                    break;
                                }
                            }
                        }
                        UpdateAndSaveItem(p);
                    } else {
                        wmDataModelList.get(position).setTitle(item_edit_title.getText().toString());
                        wmDataModelList.get(position).setContent(item_edit_content.getText().toString());
                        UpdateAndSaveItem(position);
                    }
                    mDialog.dismiss();
                } else {
                    Toast.makeText(WaterMarkManagerActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mDialog = new MyDialogFragment(edit_item_view);
    }

    /**
     * Turns each non-empty history entry into a padded tag. Empty entries, such as the one left by
     * a trailing comma, are skipped.
     */
    private void addTagsToFlowLayout() {
        String historyStr = mPreferences_contents.getString("contents", "");
        String[] historys = historyStr.split(",");
        for (String item : historys) {
            if (!item.equals("")) {
                TextView tv = new TextView(WaterMarkManagerActivity.this);
                tv.setText(item);
                tv.setTextSize(14f);
                tv.setPadding(DisplayUtils.dp2px(WaterMarkManagerActivity.this, 12), DisplayUtils.dp2px(WaterMarkManagerActivity.this, 6), DisplayUtils.dp2px(WaterMarkManagerActivity.this, 12), DisplayUtils.dp2px(WaterMarkManagerActivity.this, 6));
                tv.setBackgroundResource(R.drawable.tag_bg);
                tv.setTextColor(Color.parseColor("#333333"));
                // A tag fills the title when that field has focus, and the content field in every
                // other case.
                tv.setOnClickListener(v -> {
                    if (item_edit_title.hasFocus()) {
                        item_edit_title.setText(tv.getText().toString());
                    } else {
                        item_edit_content.setText(tv.getText().toString());
                    }
                });
                flowLayout.addView(tv);
            }
        }
    }

    /**
     * Fills mPopupWindow with the coordinate samples in a two-column grid. Picking one updates the
     * first type 4 row and closes the popup. The highlighted entry starts from
     * latlot_format_position.
     */
    private void LatlotFormatPopupSetting() {
        View contentView = LayoutInflater.from(WaterMarkManagerActivity.this).inflate(
                R.layout.latlot_fromat_popup_layout, null);
        mPopupWindow.setContentView(contentView);
        RecyclerView format_recy = contentView.findViewById(R.id.latlot_format_recy);
        format_recy.setLayoutManager(new GridLayoutManager(WaterMarkManagerActivity.this, 2));
        RelativeLayout save_rela = contentView.findViewById(R.id.latlot_pop_rela);
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        formatAdapter = new FormatAdapter(this, latlot_formatlList);
        formatAdapter.setOnItemClick(new FormatAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(int position) {
                latlot_format_position = position;
                formatAdapter.setSelected_index(position);
                // 未找到对应项时刷新最后一项
                int j = 0;
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 4) {
                        j = i;
                        // Example: position 1 stores the degree-minute-second sample as content
                        // and selectedType 2.
                        wmDataModelList.get(j).setContent(latlot_formatlList.get(position).getFormat_str());
                        wmDataModelList.get(j).setSelectedType(position + 1);
                        latlong_content = latlot_formatlList.get(position).getFormat_str();
                        break;
                    }
                    j = i;
                }
                mPopupWindow.dismiss();
                UpdateAndSaveItem(j);
            }
        });
        format_recy.setAdapter(formatAdapter);
        formatAdapter.setSelected_index(latlot_format_position);

    }

    /**
     * Same flow as the coordinate popup for type 3 rows. Example: position 1 gives the
     * weather-plus-wind sample and selectedType 2.
     */
    private void WeatherFormatPopupSetting() {
        View contentView = LayoutInflater.from(WaterMarkManagerActivity.this).inflate(
                R.layout.weather_format_popup_layout, null);
        mPopupWindow.setContentView(contentView);
        RecyclerView format_recy = contentView.findViewById(R.id.weather_format_recy);
        RelativeLayout save_rela = contentView.findViewById(R.id.weather_pop_rela);
        format_recy.setLayoutManager(new GridLayoutManager(WaterMarkManagerActivity.this, 2));
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        formatAdapter = new FormatAdapter(this, weather_formatlList);
        formatAdapter.setOnItemClick(new FormatAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(int position) {
                weather_format_position = position;
                formatAdapter.setSelected_index(position);
                int j = 0;
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 3) {
                        j = i;
                        wmDataModelList.get(j).setContent(weather_formatlList.get(position).getFormat_str());
                        wmDataModelList.get(j).setSelectedType(position + 1);
                        weather_content = weather_formatlList.get(position).getFormat_str();
                        break;
                    }
                    j = i;
                }
                mPopupWindow.dismiss();
                UpdateAndSaveItem(j);
            }
        });
        format_recy.setAdapter(formatAdapter);
        formatAdapter.setSelected_index(weather_format_position);

    }

    /**
     * Same flow for type 2 rows, using the four location samples. Example: position 2 gives the
     * province, city and place sample and selectedType 3.
     */
    private void LocationFormatPopupSetting() {
        View contentView = LayoutInflater.from(WaterMarkManagerActivity.this).inflate(
                R.layout.location_format_popup_layout, null);
        mPopupWindow.setContentView(contentView);
        RecyclerView format_recy = contentView.findViewById(R.id.location_format_recy);
        format_recy.setLayoutManager(new GridLayoutManager(WaterMarkManagerActivity.this, 2));
        RelativeLayout save_rela = contentView.findViewById(R.id.location_pop_rela);
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        formatAdapter = new FormatAdapter(this, location_formatlList);
        formatAdapter.setOnItemClick(new FormatAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(int position) {
                location_format_position = position;
                formatAdapter.setSelected_index(position);
                int j = 0;
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 2) {
                        j = i;
                        wmDataModelList.get(j).setContent(location_formatlList.get(position).getFormat_str());
                        wmDataModelList.get(j).setSelectedType(position + 1);
                        location_content = location_formatlList.get(position).getFormat_str();
                        break;
                    }
                    j = i;
                }
                mPopupWindow.dismiss();
                UpdateAndSaveItem(j);
            }
        });
        format_recy.setAdapter(formatAdapter);
        formatAdapter.setSelected_index(location_format_position);
    }

    /**
     * Same flow for type 1 rows, using the four time samples. Example: position 3 gives the date,
     * weekday and time sample and selectedType 4.
     */
    private void TimeFormatPopupSetting() {

        View contentView = LayoutInflater.from(WaterMarkManagerActivity.this).inflate(
                R.layout.time_format_popup_layout, null);
        mPopupWindow.setContentView(contentView);
        RecyclerView format_recy = contentView.findViewById(R.id.time_format_recy);
        format_recy.setLayoutManager(new GridLayoutManager(WaterMarkManagerActivity.this, 2));
        RelativeLayout save_rela = contentView.findViewById(R.id.time_pop_rela);
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        formatAdapter = new FormatAdapter(this, time_formatlList);
        formatAdapter.setOnItemClick(new FormatAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(int position) {
                time_format_position = position;
                formatAdapter.setSelected_index(position);
                int j = 0;
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 1) {
                        j = i;
                        wmDataModelList.get(j).setContent(time_formatlList.get(position).getFormat_str());
                        wmDataModelList.get(j).setSelectedType(position + 1);
                        time_content = time_formatlList.get(position).getFormat_str();
                        break;
                    }
                    j = i;
                }
                mPopupWindow.dismiss();
                UpdateAndSaveItem(j);
            }
        });
        format_recy.setAdapter(formatAdapter);
        formatAdapter.setSelected_index(time_format_position);

    }

    //进入预览界面
    private void gotoPreView() {
        // Rebuilds the model from the rows for the preview screen by position rather than by row
        // kind: every row before the first dataType 6 row becomes a ContentModel, and every row
        // from that one on becomes a FooterModel.
        List<ContentModel> contentModelList = new ArrayList<>();
        List<FooterModel> footerModelList = new ArrayList<>();
        // If no dataType 6 row exists, footerPos stays 0 and every row is sent as footer.
        int footerPos = 0;
        if (wmDataModelList == null) {
            wmDataModelList = new ArrayList<>();
        }
        if (wmDataModelList.size() > 0) {
            for (int i = 0; i < wmDataModelList.size(); i++) {
                if (wmDataModelList.get(i).getDataType() == 6) {
                    footerPos = i;
                    break;
                }
            }
        }
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (i < footerPos) {
                ContentModel contentModel = new ContentModel();
                contentModel.setContent(wmDataModelList.get(i).getContent());
                contentModel.setTitle(wmDataModelList.get(i).getTitle());
                contentModel.setDisabled(wmDataModelList.get(i).isDisabled());
                contentModel.setType(wmDataModelList.get(i).getType());
                contentModel.setHightlight(wmDataModelList.get(i).isHightlight());
                contentModel.setEdiable(wmDataModelList.get(i).isEdiable());
                // Only the content side copies the select type and no config code is copied, so
                // this model differs from the one built by saveModel.
                contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                contentModel.setContentType("content");
                contentModelList.add(contentModel);
            } else {
                FooterModel footerModel = new FooterModel();
                footerModel.setContent(wmDataModelList.get(i).getContent());
                footerModel.setTitle(wmDataModelList.get(i).getTitle());
                footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                footerModel.setType(wmDataModelList.get(i).getType());
                footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                footerModel.setContentType("footer");
                footerModelList.add(footerModel);
            }
        }
        structureModel.setContent(contentModelList);
        structureModel.setFooter(footerModelList);
        Intent intent = new Intent(WaterMarkManagerActivity.this, PreViewWaterMarkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", structureModel);
        intent.putExtra("bundle", bundle);
        // The preview's save returns the model with EDIT_COLOR_SIZE_RESULT, as the appearance
        // screen does.
        startActivityForResult(intent, EDIT_COLOR_SIZE_RESULT);
    }

    /**
     * Pushes the four summary strings and redraws every row without rebuilding structureModel. It
     * is used after a row removal and after a logo pick.
     */
    public void UpdateAndSave() {
        adapter.updateContent(location_content, weather_content, time_content, latlong_content);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds structureModel from the rows first, then redraws only editPosition. A change that
     * shifts other rows, like an insert, still redraws just that one position.
     */
    public void UpdateAndSaveItem(int editPosition) {
        saveModel();
        adapter.updateContent(location_content, weather_content, time_content, latlong_content);
        adapter.notifyItemChanged(editPosition);
    }

    /**
     * Rebuilds the model's content and footer from the rows, choosing by dataType 0 or 1, so
     * fillers are left out. Footer entries get no select type here.
     */
    private void saveModel() {
        List<ContentModel> contentModelList = new ArrayList<>();
        List<FooterModel> footerModelList = new ArrayList<>();
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getDataType() == 0) {
                ContentModel contentModel = new ContentModel();
                contentModel.setContent(wmDataModelList.get(i).getContent());
                contentModel.setTitle(wmDataModelList.get(i).getTitle());
                contentModel.setDisabled(wmDataModelList.get(i).isDisabled());
                contentModel.setType(wmDataModelList.get(i).getType());
                contentModel.setHightlight(wmDataModelList.get(i).isHightlight());
                contentModel.setEdiable(wmDataModelList.get(i).isEdiable());
                contentModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                contentModel.setContentType(wmDataModelList.get(i).getContentType());
                contentModelList.add(contentModel);

            } else if (wmDataModelList.get(i).getDataType() == 1) {
                FooterModel footerModel = new FooterModel();
                footerModel.setContent(wmDataModelList.get(i).getContent());
                footerModel.setTitle(wmDataModelList.get(i).getTitle());
                footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                footerModel.setType(wmDataModelList.get(i).getType());
                footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                footerModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                footerModel.setContentType(wmDataModelList.get(i).getContentType());
                footerModelList.add(footerModel);
            }
        }
        structureModel.setContent(contentModelList);
        structureModel.setFooter(footerModelList);
    }

    /**
     * Rebuilds content and footer by contentType, which fillers lack, then decides whether a logo
     * upload must come before the submit. SaveDataSetting rebuilds the lists once more as part of
     * submitting.
     */
    private void saveData() {
        List<ContentModel> contentModelList = new ArrayList<>();
        List<FooterModel> footerModelList = new ArrayList<>();
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getContentType() != null && wmDataModelList.get(i).getContentType().equals("content")) {
                ContentModel contentModel = new ContentModel();
                contentModel.setContent(wmDataModelList.get(i).getContent());
                contentModel.setTitle(wmDataModelList.get(i).getTitle());
                contentModel.setDisabled(wmDataModelList.get(i).isDisabled());
                contentModel.setType(wmDataModelList.get(i).getType());
                contentModel.setHightlight(wmDataModelList.get(i).isHightlight());
                contentModel.setEdiable(wmDataModelList.get(i).isEdiable());
                contentModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                contentModel.setContentType(wmDataModelList.get(i).getContentType() != null ? wmDataModelList.get(i).getContentType() : "content");
                contentModelList.add(contentModel);
            } else if (wmDataModelList.get(i).getContentType() != null && wmDataModelList.get(i).getContentType().equals("footer")) {
                FooterModel footerModel = new FooterModel();
                footerModel.setContent(wmDataModelList.get(i).getContent());
                footerModel.setTitle(wmDataModelList.get(i).getTitle());
                footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                footerModel.setType(wmDataModelList.get(i).getType());
                footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                footerModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                footerModel.setContentType(wmDataModelList.get(i).getContentType() != null ? wmDataModelList.get(i).getContentType() : "footer");
                footerModelList.add(footerModel);
            }
        }
        structureModel.setContent(contentModelList);
        structureModel.setFooter(footerModelList);
        // How the logo is handled depends on its value. A value containing "http" is already a
        // remote address and is submitted as it is. A freshly picked image (needUpdateLogo) is
        // uploaded first. Otherwise, a value longer than 300 characters is also uploaded when a
        // picked file exists, and anything else goes straight to submit.
        if (structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().getBase64().length() > 2 && structureModel.getHeader().getIcon().getBase64().contains("http")) {
            SubmitData(getIntent().getStringExtra("token"), SaveDataSetting(), new OkHttpClient());
        } else {
            if (needUpdateLogo == true) {
                savePhotoCall(file);
            } else {
                if (structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().getBase64().length() > 300 && file != null) {
                    savePhotoCall(file);
                } else {
                    SubmitData(getIntent().getStringExtra("token"), SaveDataSetting(), new OkHttpClient());
                }
            }
        }
    }

    /**
     * Uploads the logo file, then on success stores the returned address in the header icon and
     * submits. Any failure, including an unusable reply, hides the progress overlay with no
     * message.
     */
    private void savePhotoCall(File file) {
        ShowProgressView(true);
        NetWorkUtil.updateHeadImg(getIntent().getStringExtra("token"), file, new OkHttpClient(), new NetWorkCallBack() {

            @Override
            public void Success(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogoModel model = null;
                try {
                    model = new Gson().fromJson(result, LogoModel.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // An error reply has no data object; it is handled like a failed upload.
                if (model == null || model.getData() == null) {
                    Fail(call, new IOException(result));
                    return;
                }
                // The icon value becomes the server prefix plus the returned file path, replacing
                // the local path that setLogoPicture stored.
                structureModel.getHeader().getIcon().setBase64(Constant.SERVER_URL + model.getData().getFilePathO());
                SubmitData(getIntent().getStringExtra("token"), SaveDataSetting(), new OkHttpClient());

            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowProgressView(false);
                    }
                });

            }
        });
    }

    /**
     * Posts the SaveModel and reacts on the UI thread. Code "200" broadcasts the model and closes
     * the screen, any other code shows a save-failed toast, and a network failure shows a network
     * toast.
     */
    private void SubmitData(String token, SaveModel model, OkHttpClient httpClient) {
        ShowProgressView(true);
        NetWorkUtil.saveWaterMarkSubmit(token, model, httpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowProgressView(false);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A body that is not JSON, or has no "code", raises JSONException,
                            // which is only printed; the overlay is already hidden, so the screen
                            // stays open with no message.
                            String code = jsonObject.get("code").toString();
                            if (code.equals("200")) {
                                if (getIntent().getBooleanExtra("isCreate", false)) {
                                    String id = jsonObject.get("data").toString();
                                    // This finishes NewAddWaterMarkActivity through its static
                                    // instance, when it was opened, so both screens close
                                    // together after creation.
                                    if (NewAddWaterMarkActivity.newAddWaterMarkActivity != null) {
                                        NewAddWaterMarkActivity.newAddWaterMarkActivity.finish();
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("com.android.example.createWaterMark");
                                    Bundle bundle = new Bundle();
                                    // On creation the "data" field is the new numeric id. It and
                                    // the project id go into the model before it is broadcast, so
                                    // receivers get a template they can later update or delete.
                                    structureModel.getOption().setId(Long.parseLong(id));
                                    structureModel.getOption().setProjectId(model.getProjectId());
                                    bundle.putSerializable("model", structureModel);
                                    intent.putExtra("bundle", bundle);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    String id = jsonObject.get("data").toString();
                                    Intent intent = new Intent();
                                    intent.setAction("com.android.example.updateWaterMarkModel");
                                    Bundle bundle = new Bundle();
                                    structureModel.getOption().setProjectId(model.getProjectId());
                                    bundle.putSerializable("model", structureModel);
                                    intent.putExtra("bundle", bundle);
                                    sendBroadcast(intent);
                                    finish();
                                }

                            } else {
                                Toast.makeText(WaterMarkManagerActivity.this, "保存失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowProgressView(false);
                        Toast.makeText(WaterMarkManagerActivity.this, "创建水印失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Builds the request body and, as a side effect, rebuilds structureModel's content and footer
     * from the rows. The id is set only when editing. Config entries are the logo, the cover when
     * set, the project name when the template name is non-empty, then one entry per row that has a
     * configCode.
     */
    public SaveModel SaveDataSetting() {
        String project_id = getIntent().getStringExtra("project_id");
        SaveModel saveModel = new SaveModel();
        saveModel.setEnableState(1);
        saveModel.setInstructions("");
        saveModel.setProjectId(project_id);
        saveModel.setTenantId(SelectedTenantId.equals("") == true ? "" : SelectedTenantId);
        if (!getIntent().getBooleanExtra("isCreate", false)) {
            saveModel.setId(structureModel.getOption().getId() + "");
        }
        saveModel.setTemplateName(structureModel.getOption().getName());
        saveModel.setThemeColor(structureModel.getOption().getTheme());
        saveModel.setTransparent(structureModel.getOption().getOpacity());
        saveModel.setVersionNumber("1");
        saveModel.setWatermarkSize(structureModel.getOption().getRatio());
        List<ConfigModel> configModelList = new ArrayList<>();
        ConfigModel configModel1 = new ConfigModel();
        configModel1.setConfigCode("logo");
        configModel1.setTitle("企业Logo");
        configModel1.setContentType("header");
        // An icon value of two characters or fewer is sent as an empty logo.
        if (structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().getBase64().length() > 2) {
            configModel1.setLogo(structureModel.getHeader().getIcon().getBase64());
        } else {
            configModel1.setLogo("");
        }
        configModel1.setDisabled(structureModel.getHeader().getIcon().isDisabled());
        configModel1.setProjectId(project_id);
        configModel1.setTenantId(SelectedTenantId.equals("") == true ? "" : SelectedTenantId);
        configModelList.add(configModel1);
        if (structureModel.getHeader().getCover() != null && structureModel.getHeader().getCover().getCover()!= null && !structureModel.getHeader().getCover().getCover().equals("") ){

            ConfigModel configModel10 = new ConfigModel();
            configModel10.setConfigCode("cover");
            configModel10.setContentType("header");
            configModel10.setCover(structureModel.getHeader().getCover().getCover());
            configModel10.setProjectId(project_id);
            configModel10.setTitle("水印封面");
            configModel10.setTenantId(SelectedTenantId.equals("") == true ? "" : SelectedTenantId);
            configModelList.add(configModel10);
        }
        // The entry depends on the template name being non-empty, yet carries the header text as
        // its content.
        if (structureModel.getOption().getName() != null && structureModel.getOption().getName().length() > 0) {
            ConfigModel configModel2 = new ConfigModel();
            configModel2.setConfigCode("projectName");
            configModel2.setTitle("工程名称");
            configModel2.setContent(structureModel.getHeader().getText().getContent());
            configModel2.setType(0);
            configModel2.setProjectId(project_id);
            configModel2.setDisabled(structureModel.getHeader().getText().isDisabled());
            configModel2.setContentType("header");
            configModel2.setTenantId(SelectedTenantId.equals("") == true ? "" : SelectedTenantId);
            configModelList.add(configModel2);
        }
        List<ContentModel> contentModelList = new ArrayList<>();
        List<FooterModel> footerModelList = new ArrayList<>();
        // Sort numbers follow list order and count only rows with a configCode, so fillers take
        // none. Example: time, custom, footer location rows get "1", "2", "3".
        int temp = 1;
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getConfigCode() != null) {
                ConfigModel configModel3 = new ConfigModel();
                configModel3.setType(wmDataModelList.get(i).getType());
                configModel3.setConfigCode(wmDataModelList.get(i).getConfigCode());
                configModel3.setDisabled(wmDataModelList.get(i).getDisabled());
                configModel3.setHightlight(wmDataModelList.get(i).isHightlight());
                configModel3.setProjectId(project_id);
                configModel3.setContentType(wmDataModelList.get(i).getContentType());
                configModel3.setTitle(wmDataModelList.get(i).getTitle());
                configModel3.setTenantId(SelectedTenantId.equals("") == true ? "" : SelectedTenantId);
                configModel3.setCustomSort("" + temp);
                temp++;
                // Types 1 to 4 send the selectedType number, not the display text. Example: a time
                // row on its third sample sends "3", while a plain row sends its text.
                if (wmDataModelList.get(i).getType() == 1 || wmDataModelList.get(i).getType() == 2 || wmDataModelList.get(i).getType() == 3 || wmDataModelList.get(i).getType() == 4) {
                    configModel3.setContent("" + wmDataModelList.get(i).getSelectedType());
                } else {
                    configModel3.setContent(wmDataModelList.get(i).getContent());
                }
                // This writes back into the row, so a row with no contentType is treated as
                // content from now on.
                if (wmDataModelList.get(i).getContentType() == null) {
                    wmDataModelList.get(i).setContentType("content");
                }

                if (wmDataModelList.get(i).getContentType().equals("content")) {
                    ContentModel contentModel = new ContentModel();
                    contentModel.setContent(wmDataModelList.get(i).getContent());
                    contentModel.setTitle(wmDataModelList.get(i).getTitle());
                    contentModel.setDisabled(wmDataModelList.get(i).isDisabled());
                    contentModel.setType(wmDataModelList.get(i).getType());
                    contentModel.setHightlight(wmDataModelList.get(i).isHightlight());
                    contentModel.setEdiable(wmDataModelList.get(i).isEdiable());
                    contentModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                    contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                    contentModel.setContentType(wmDataModelList.get(i).getContentType() != null ? wmDataModelList.get(i).getContentType() : "content");
                    contentModelList.add(contentModel);
                } else if (wmDataModelList.get(i).getContentType().equals("footer")) {
                    FooterModel footerModel = new FooterModel();
                    footerModel.setContent(wmDataModelList.get(i).getContent());
                    footerModel.setTitle(wmDataModelList.get(i).getTitle());
                    footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                    footerModel.setType(wmDataModelList.get(i).getType());
                    footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                    footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                    footerModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                    footerModel.setContentType(wmDataModelList.get(i).getContentType() != null ? wmDataModelList.get(i).getContentType() : "footer");
                    footerModelList.add(footerModel);
                }
                configModelList.add(configModel3);
            }
        }
        structureModel.setContent(contentModelList);
        structureModel.setFooter(footerModelList);
        saveModel.setConfigList(configModelList);
        return saveModel;

    }

    /**
     * Resolves the picked image to a file path through the MediaStore DATA column. If the file
     * exists, it stores that path as the header icon, enables the icon (value 1) and redraws the
     * list. When the file is missing nothing in the model changes.
     */
    public void setLogoPicture(Intent data) {
        if (null != data) {
            //        拿到图片的URI
            Uri uri = data.getData();
            //        下面代码为通过URI拿到文件的绝对路径
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, filePathColumns, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            String imgPath = cursor.getString(columnIndex);
            cursor.close();
            file = new File(imgPath);
            if (!file.exists()) {
                return;
            }
            // A local path contains no "http", so saveData takes its upload branch for it.
            structureModel.getHeader().getIcon().setBase64(file.getPath());
            structureModel.getHeader().getIcon().setDisabled(1);
            UpdateAndSave();
        }
    }

    /**
     * Posts to the UI thread so the network callbacks can call it directly.
     */
    private void ShowProgressView(boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    progress_rela.setVisibility(View.VISIBLE);
                } else {
                    progress_rela.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes results by request code: appearance or preview model, gallery image, or album cover
     * (3051).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_COLOR_SIZE_RESULT:
                if (data != null) {
                    // Replaces the whole model. The rows are not rebuilt from it, so the next save
                    // overwrites its content and footer from wmDataModelList.
                    structureModel = (StructureModel) data.getBundleExtra("bundle").getSerializable("model");
                }
                break;
            case LOGO_PICKED_WITH_DATA:
                if (data == null) {
                    return;
                }
                if (data.getData() == null) {
                    return;
                }
                // Set before setLogoPicture, so it stays true even if the picked file turns out to
                // be missing.
                needUpdateLogo = true;
                setLogoPicture(data);
                break;
            // The returned cover path is stored only when the header already has a cover object;
            // otherwise it is dropped.
            case 3051:
                if (data != null){
                    if (data.getStringExtra("coverPath")!=null){
                        String coverPath = data.getStringExtra("coverPath");
                        if (structureModel.getHeader().getCover() != null){
                            structureModel.getHeader().getCover().setCover(coverPath);
                        }
                    }
                }
                break;

        }
    }

}
