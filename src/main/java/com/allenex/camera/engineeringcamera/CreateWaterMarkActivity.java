/*
 * Edits one watermark template that arrives as a serialized StructureModel in the intent's
 * "bundle" extra, together with preformatted location, weather, time and lat/long strings.
 * initView flattens the model's content and footer lists into one ordered row list,
 * wmDataModelList, with marker rows around them, and a CreateWaterMarkAdapter renders and reorders
 * those rows. Row edits go through one shared PopupWindow whose content view each popup builder
 * swaps, and they end in UpdateAndSave or UpdateAndSaveItem, which push the four display strings
 * back into the adapter. Preview and release rebuild the model's content and footer from the
 * current row order. Release may upload a local logo before posting a SaveModel; on success it
 * broadcasts the saved model and finishes.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.adapter.CreateWaterMarkAdapter;
import com.allenex.camera.engineeringcamera.adapter.EdItTimeAdapter;
import com.allenex.camera.engineeringcamera.adapter.LatLotAdapter;
import com.allenex.camera.engineeringcamera.adapter.LocationAdapter;
import com.allenex.camera.engineeringcamera.adapter.SeachAdapter;
import com.allenex.camera.engineeringcamera.adapter.WeatherAdapter;
import com.allenex.camera.engineeringcamera.controller.LocationController;
import com.allenex.camera.engineeringcamera.controller.WeatherController;
import com.allenex.camera.engineeringcamera.model.BaseWeatherModel;
import com.allenex.camera.engineeringcamera.model.ConfigModel;
import com.allenex.camera.engineeringcamera.model.LocationModel;
import com.allenex.camera.engineeringcamera.model.LogoModel;
import com.allenex.camera.engineeringcamera.model.SaveModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.model.WeatherModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.LatlotUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.view.CustomRecycle.helper.SimpleItemTouchHelperCallback;
import com.allenex.util.DisplayUtils;
import com.allenex.widget.FlowLayout;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWaterMarkActivity extends BaseAppCompatActivity {
    /**
     * Shared by every popup builder below: each one sets a freshly inflated content view on it,
     * and showPopWindow then configures and shows it, so only one editing popup is visible at a
     * time.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow parentWindow;
    private RelativeLayout release_rela;
    private RelativeLayout preview_rela;
    private RecyclerView edit_recy;
    private RelativeLayout view_rela;
    private ImageView goback_img;
    /**
     * Row list behind the adapter, built in initView in this order: a dataType 2 row, a dataType 3
     * row, one dataType 0 row per content item, a dataType 6 row, one dataType 1 row per footer
     * item, a dataType 5 row and a dataType 4 row. Only the 0 and 1 rows are written back to the
     * model by gotoPreView and saveData.
     */
    private List<WmDataModel> wmDataModelList;
    private TextView name_text;
    private EditText edit_name;
    private TextView size_text;
    private TextView format_text;
    private LocationController mLocationController;
    private LocationModel seachModel;
    private View edit_name_view;
    private View edit_item_view;
    private ImageView back_img;
    private CreateWaterMarkAdapter adapter;
    private WeatherController weatherController;
    private EditText template_name_edit;
    private RelativeLayout progress_rela;
    private RelativeLayout delete_rela;
    private TextView delete_text;
    /**
     * These four display strings start from the intent extras and are rewritten by the popups and
     * the weather callback; UpdateAndSave and UpdateAndSaveItem hand all four to the adapter on
     * every refresh.
     */
    private String location_content;
    private String weather_content;
    private String time_content;
    private String latlong_content;
    private PopupWindow cityLevelWindow;
    /**
     * When this holds a "yyyy-MM-dd HH:mm:ss" string, the time popup formats that moment; while it
     * is empty, the current time is used.
     */
    private String time = "";
    /**
     * The template being edited. initView reads it from the intent, the appearance screen's result
     * replaces it, and preview, save and the weather callback write into it.
     */
    private StructureModel structureModel;
    /**
     * Set by setLogoPicture to the picked image file; saveData compares the icon's stored value
     * with this path to decide whether an upload is needed.
     */
    private File file;
    /**
     * Request codes that onActivityResult uses to tell the gallery pick apart from the appearance
     * editor's result.
     */
    private final int LOGO_PICKED_WITH_DATA = 3033;
    private final int EDIT_COLOR_SIZE_RESULT = 3034;
    private LocationController locationController;
    /**
     * Backs the tag history of the custom item popup: the "contents" key of the "wmContentHistory"
     * file holds a comma-joined list of earlier titles and contents.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private EditText item_edit_content;
    private FlowLayout flowLayout;
    private ImageView delete_black_icon;
    private EditText item_edit_title;
    private ImageView item_clean_img;
    private RelativeLayout item_save_rela;
    private ImageView item_back_img;
    private SwitchButton highlight_switch_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_watermark_activity);
        initView();
    }

    /**
     * Reads the intent, builds the row list and adapter, wires the header buttons, then starts the
     * two location controllers. structureModel must be assigned before any text change reaches
     * template_name_edit, because its watcher writes straight into the model's option.
     */
    private void initView() {

        String project_id = getIntent().getStringExtra("project_id");
        mPopupWindow = new PopupWindow(CreateWaterMarkActivity.this);
        parentWindow = new PopupWindow(CreateWaterMarkActivity.this);
        goback_img = findViewById(R.id.goback_img);
        edit_recy = findViewById(R.id.edit_recy);
        view_rela = findViewById(R.id.view_rela);
        size_text = findViewById(R.id.size_text);
        template_name_edit = findViewById(R.id.template_name_edit);
        preview_rela = findViewById(R.id.preview_rela);
        release_rela = findViewById(R.id.release_rela);
        progress_rela = findViewById(R.id.progress_rela);
        delete_rela = findViewById(R.id.delete_rela);
        delete_rela.setVisibility(View.GONE);
        // With change animations turned off and the animator then removed, notifyItemChanged
        // redraws a row in place without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) edit_recy.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
            edit_recy.setItemAnimator(null);
        }
        template_name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke in the template name box updates option.name directly; the
                // setText in initView also passes through here, after structureModel is assigned.
                structureModel.getOption().setName(s.toString());
            }
        });

        goback_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the appearance editor with the current model; the edited model comes back through
        // onActivityResult under EDIT_COLOR_SIZE_RESULT and replaces structureModel.
        size_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateWaterMarkActivity.this, EditAppearanceActivity.class);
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
        release_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // These four extras seed the adapter's display strings; a missing extra leaves the field
        // null until a popup or the weather reply sets it.
        location_content = getIntent().getStringExtra("location");
        weather_content = getIntent().getStringExtra("weather");
        latlong_content = getIntent().getStringExtra("latlong");
        time_content = getIntent().getStringExtra("time");
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        structureModel = (StructureModel) bundle.getSerializable("model");
        template_name_edit.setText(structureModel.getOption().getName() != null ? structureModel.getOption().getName() : "");
        // The two leading marker rows carry only a dataType; content, title and type stay unset on
        // them.
        wmDataModelList = new ArrayList<>();
        WmDataModel wm_location = new WmDataModel();
        wm_location.setDataType(2);
        WmDataModel wm_weather = new WmDataModel();
        wm_weather.setDataType(3);
        wmDataModelList.add(wm_location);
        wmDataModelList.add(wm_weather);

        // Copies each content item into a dataType 0 row; a selectType of 0 is read as the first
        // format, so for example selectType 0 gives selectedType 1 and selectType 3 keeps 3.
        for (int i = 0; i < structureModel.getContent().size(); i++) {
            ContentModel contentModel = structureModel.getContent().get(i);
            WmDataModel wmDataModel = new WmDataModel();
            wmDataModel.setDataType(0);
            wmDataModel.setContent(contentModel.getContent());
            wmDataModel.setDisabled(contentModel.isDisabled());
            wmDataModel.setEdiable(contentModel.isEdiable());
            wmDataModel.setTitle(contentModel.getTitle());
            wmDataModel.setHightlight(contentModel.isHightlight());
            wmDataModel.setType(contentModel.getType());
            wmDataModel.setContentType(contentModel.getContentType());
            wmDataModel.setSelectedType(contentModel.getSelectType() == 0 ? 1 : contentModel.getSelectType());
            wmDataModel.setConfigCode(contentModel.getConfigCode());
            try {
                // For time, location, weather and lat/long items a short content holds the selected format index
                if (wmDataModel.getType() == 1 ||
                        wmDataModel.getType() == 2 ||
                        wmDataModel.getType() == 3 ||
                        wmDataModel.getType() == 4) {
                    // Content that is null, empty or longer than two characters is formatted text
                    // rather than an index, so selectType decides. Short content decides
                    // otherwise: "3" gives selectedType 3, while "7" or "ab" fall back to 1. This
                    // mirrors SaveDataSetting, which stores the index as text for types 1 to 4.
                    if (contentModel.getContent() == null || contentModel.getContent().equals("") || contentModel.getContent().length() > 2) {
                        wmDataModel.setSelectedType(contentModel.getSelectType() == 0 ? 1 : contentModel.getSelectType());
                    } else {
                        if (!contentModel.getContent().equals("1") && !contentModel.getContent().equals("2") && !contentModel.getContent().equals("3") && !contentModel.getContent().equals("4")) {
                            wmDataModel.setSelectedType(1);
                        } else {
                            wmDataModel.setSelectedType(Integer.parseInt(contentModel.getContent()));
                        }
                    }
                }
            } catch (Exception e) {

            }
            wmDataModelList.add(wmDataModel);
        }

        // The dataType 6 row separates the content rows from the footer rows; the insertion logic
        // in the item popup relies on the footer rows following it.
        WmDataModel line_datamodel = new WmDataModel();
        line_datamodel.setDataType(6);
        wmDataModelList.add(line_datamodel);
        // Footer rows get no selectedType, so they keep whatever default WmDataModel gives them.
        for (int m = 0; m < structureModel.getFooter().size(); m++) {
            FooterModel footerModel = structureModel.getFooter().get(m);
            WmDataModel wmDataModel = new WmDataModel();
            wmDataModel.setDataType(1);
            wmDataModel.setContent(footerModel.getContent());
            wmDataModel.setDisabled(footerModel.isDisabled());
            wmDataModel.setEdiable(footerModel.isEdiable());
            wmDataModel.setTitle(footerModel.getTitle());
            wmDataModel.setHightlight(footerModel.isHightlight());
            wmDataModel.setType(footerModel.getType());
            wmDataModel.setConfigCode(footerModel.getConfigCode());
            wmDataModel.setContentType(footerModel.getContentType());
            wmDataModelList.add(wmDataModel);
        }
        // The dataType 5 row is the anchor a new custom item is inserted before when no footer row
        // exists; the dataType 4 row stays last.
        WmDataModel add_datamodel = new WmDataModel();
        add_datamodel.setDataType(5);
        wmDataModelList.add(add_datamodel);
        WmDataModel save_datamodel = new WmDataModel();
        save_datamodel.setDataType(4);
        wmDataModelList.add(save_datamodel);

        // The adapter gets the same list instance, so the popups mutate wmDataModelList and then
        // only need to notify it. The listener routes row taps by the row's type; types with no
        // case, such as 2, open nothing here.
        adapter = new CreateWaterMarkAdapter(this, structureModel, wmDataModelList, location_content, weather_content, time_content, latlong_content, 2,
                new CreateWaterMarkAdapter.EditOnitemListener() {
                    @Override
                    public void onItemClick(int type, int position) {
                        // The type 0 case opens the custom item editor for the tapped position;
                        // the time case formats either the stored time or now; the type 3 and type
                        // 4 cases open the weather and lat/long pickers, which look up their own
                        // row instead of using the position.
                        switch (type) {
                            case 0:

                                CustomItemPopupSetting(false, view_rela, position);
                                showPopWindow(1);

                                break;
                            case 1:
                                if (!time.equals("")) {
                                    CustomTimePopupSetting(position, DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm:ss"));

                                } else {
                                    CustomTimePopupSetting(position, System.currentTimeMillis());
                                }
                                showPopWindow(1);
                                break;
                            case 3:
                                WeatherPopupSetting(position);
                                showPopWindow(1);
                                break;
                            case 4:
                                LatlotPopupSetting();
                                showPopWindow(1);
                                break;
                        }
                    }

                    @Override
                    public void showLogo() {

                    }

                    @Override
                    public void editName(int position) {
                        // Opens the name editor for the tapped position; saving there writes both
                        // the row and the header text of the model.
                        EditTextPopupSetting("工程名称", position);
                        showPopWindow(1);
                    }

                    @Override
                    public void showName() {

                    }

                    @Override
                    public void addItem() {
                        // Position -1 tells CustomItemPopupSetting to create a new row rather than
                        // edit one, and also hides its delete action.
                        CustomItemPopupSetting(true, view_rela, -1);
                        showPopWindow(1);
                    }

                    @Override
                    public void hideLogo() {

                    }

                    @Override
                    public void hideName() {

                    }

                    @Override
                    public void GoToCover() {

                    }

                    // The picked image returns to onActivityResult with LOGO_PICKED_WITH_DATA and
                    // is handled by setLogoPicture.
                    @Override
                    public void GotoPhotoManager() {
                        getPictureFromPhoto();
                    }

                    @Override
                    public void updateDisableStatus(int position, int type) {

                    }

                    @Override
                    public void updateList() {

                    }
                });
        edit_recy.setLayoutManager(new LinearLayoutManager(CreateWaterMarkActivity.this));
        edit_recy.setAdapter(adapter);
        // The touch helper's callback is built around the adapter, so drag and swipe gestures on
        // edit_recy are handed to it; row order after a drag is what preview and save read back.
        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback =
                new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        touchHelper.attachToRecyclerView(edit_recy);
        // Each call creates its own LocationController; onDestroy unregisters both.
        getLocation();
        getWeather();
    }

    /**
     * Opens the system image picker on external media; no permission check happens here.
     */
    private void getPictureFromPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, LOGO_PICKED_WITH_DATA);
    }

    /**
     * Popup for the header name. The title argument only sets the caption; saving writes the same
     * value into the row at position and into header.text.content, then refreshes that one row.
     */
    private void EditTextPopupSetting(String title, final int position) {

        View view = LayoutInflater.from(CreateWaterMarkActivity.this).inflate(R.layout.custom_edit_name_pop_layout, null);
        mPopupWindow.setContentView(view);


        final EditText edit_name = view.findViewById(R.id.edit_name);
        ImageView back_img = view.findViewById(R.id.back_img);
        ImageView clean_img = view.findViewById(R.id.clean_img);
        RelativeLayout save_rela = view.findViewById(R.id.save_rela);
        TextView content = view.findViewById(R.id.content);
        content.setText(title);
        // The clean icon tracks whether the field holds text, both at open time and through the
        // watcher below.
        if (edit_name.getText().toString().length() > 0) {
            clean_img.setVisibility(View.VISIBLE);
        } else {
            clean_img.setVisibility(View.GONE);
        }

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
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is stored as "", while other input is stored untrimmed;
                // for example "  " saves as "" but " A " saves as " A ".
                if (edit_name.getText().toString().trim().length() > 0) {
                    wmDataModelList.get(position).setContent(edit_name.getText().toString());
                    structureModel.getHeader().getText().setContent(edit_name.getText().toString());
                } else {
                    wmDataModelList.get(position).setContent("");
                    structureModel.getHeader().getText().setContent("");
                }
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();

            }
        });
    }

    /**
     * Lists four renderings of the same timestamp. The tapped index i is stored as selectedType i
     * + 1, so index 0 becomes format 1, matching the 1 to 4 range that initView and
     * SaveDataSetting use for type 1 rows.
     */
    private void CustomTimePopupSetting(final int position, long time) {


        View view = LayoutInflater.from(CreateWaterMarkActivity.this).inflate(R.layout.edit_time_pop_layout, null);
        mPopupWindow.setContentView(view);
        RecyclerView time_recy = view.findViewById(R.id.time_recy);
        time_recy.setLayoutManager(new LinearLayoutManager(CreateWaterMarkActivity.this));
        RelativeLayout time_pop_rela = view.findViewById(R.id.time_pop_rela);

        // Order matters: the list position is the saved format index. The first entry is
        // longToYMDHM, the second longToYMD plus longToDayStr, the third longToYMD alone, the
        // fourth adds longToSF.
        List<String> time_list = new ArrayList<>();
        time_list.add(DateUtil.longToYMDHM(time));
        time_list.add(DateUtil.longToYMD(time) + " " + DateUtil.longToDayStr(time));
        time_list.add(DateUtil.longToYMD(time));
        time_list.add(DateUtil.longToYMD(time) + " " + DateUtil.longToDayStr(time) + " " + DateUtil.longToSF(time));
        EdItTimeAdapter adapter = new EdItTimeAdapter(CreateWaterMarkActivity.this, time_list);
        time_recy.setAdapter(adapter);
        // The preselected entry comes from the first type 1 row in the list, not necessarily the
        // tapped one; selectedType 3 highlights index 2.
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getType() == 1) {
                adapter.setTimeListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1);
                break;
            }
        }
        adapter.setOnItemClickListener(new EdItTimeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                // The chosen text goes into the tapped row, time_content is refreshed from it, and
                // only that row is redrawn.
                wmDataModelList.get(position).setContent(time_list.get(index));
                wmDataModelList.get(position).setSelectedType(index + 1);
                time_content = wmDataModelList.get(position).getContent();
                adapter.setTimeListSelectIndex(index);
                adapter.notifyDataSetChanged();
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();
            }
        });
        time_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Configures and shows whatever content view the caller last set, so a popup builder must run
     * before this. The type argument is not read.
     */
    private void showPopWindow(int type) {
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // Focusable lets the EditTexts inside take input, and ADJUST_RESIZE makes the popup resize
        // when the keyboard opens.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);

        // Anchored to view_rela only to reach its window; with NO_GRAVITY and offsets 0, 0 the
        // popup sits at the top-left of that window.
        mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // The back key handler is attached to the current content view, so it has to be re-added
        // each time a builder swaps the view.
        if (mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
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
     * Editor for a custom title/content row, used both to add (is_add true, position -1) and to
     * edit an existing row. It reloads the shared history, fills the tag cloud, and on save
     * updates the history before writing the row.
     */
    private void CustomItemPopupSetting(boolean is_add, View view, int position) {
        // Preferences and editor are re-fetched on each open and kept in fields, because the tag
        // delete dialog and the save handler read them later.
        mPreferences = getSharedPreferences("wmContentHistory", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        edit_item_view = LayoutInflater.from(CreateWaterMarkActivity.this).inflate(R.layout.custom_edit_item_popwindow_layout, null);
        mPopupWindow.setContentView(edit_item_view);
        flowLayout = edit_item_view.findViewById(R.id.flowLayout);
        delete_black_icon = edit_item_view.findViewById(R.id.delete_black_icon);
        item_edit_title = edit_item_view.findViewById(R.id.edit_title);
        item_edit_content = edit_item_view.findViewById(R.id.edit_content);
        item_clean_img = edit_item_view.findViewById(R.id.clean_img);
        item_save_rela = edit_item_view.findViewById(R.id.save_rela);
        item_back_img = edit_item_view.findViewById(R.id.back_img);
        delete_text = edit_item_view.findViewById(R.id.delete_text);
        highlight_switch_button = edit_item_view.findViewById(R.id.highlight_switch_button);
        // In add mode the fields start empty and the switch keeps its layout default.
        if (position != -1) {
            item_edit_title.setText(wmDataModelList.get(position).getTitle());
            item_edit_content.setText(wmDataModelList.get(position).getContent());
            highlight_switch_button.setChecked(wmDataModelList.get(position).isHightlight() == 1);
        }
        addTagsToFlowLayout();
        WmDataModel wmDataModel = new WmDataModel();
        if (item_edit_content.getText().toString().length() > 0) {
            item_clean_img.setVisibility(View.VISIBLE);
        } else {
            item_clean_img.setVisibility(View.GONE);
        }
        // Deleting only makes sense for an existing row, so the delete action is hidden when
        // adding.
        if (is_add) {
            delete_text.setVisibility(View.GONE);
        } else {
            delete_text.setVisibility(View.VISIBLE);
        }
        item_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at position and redraws the whole list, since every later row
                // shifts up by one.
                wmDataModelList.remove(position);
                UpdateAndSave();
                mPopupWindow.dismiss();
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
        // When editing, the highlight flag is written to the row as soon as the switch changes,
        // before save is pressed. When adding, the new row's flag is read from the switch at save
        // time.
        highlight_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (is_add) {
                    if (isChecked) {
                        wmDataModel.setHightlight(1);
                    } else {
                        wmDataModel.setHightlight(0);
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
        // After confirmation, clears the whole history by storing "" under "contents" and empties
        // the tag cloud; rows already on the watermark are not touched.
        delete_black_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CreateWaterMarkActivity.this)
                        .setTitle("提示")
                        .setMessage("确认删除记录？删除后将无法恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // commit writes synchronously, so addTagsToFlowLayout sees the
                                // cleared value on the next open.
                                mEditor.putString("contents", "");
                                mEditor.commit();
                                flowLayout.removeAllViews();
                            }
                        }).create().show();

            }
        });

        item_save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepends the current title and content to the history unless each already
                // appears as an exact entry. For history "A,B" with title "A" and content "C", the
                // result is "C,A,B".
                String content = mPreferences.getString("contents", "");
                boolean content_flag = false;
                boolean title_flag = false;
                String[] contenArr = new String[]{};
                if (content.length() > 0) {
                    contenArr = content.split(",");
                }
                for (String s : contenArr) {
                    if (item_edit_content.getText().toString().equals(s)) {
                        if (s.length() > 0) {
                            content_flag = true;
                        }
                    }
                    if (item_edit_title.getText().toString().equals(s)) {
                        if (s.length() > 0) {
                            title_flag = true;
                        }
                    }
                }
                // The content goes in before the title, so both new ones end up title first: title
                // "T" and content "C" on "A,B" give "T,C,A,B". An empty field adds an empty entry,
                // which addTagsToFlowLayout skips.
                if (!content_flag) {
                    content = item_edit_content.getText().toString() + "," + content;


                }
                if (!title_flag) {
                    content = item_edit_title.getText().toString() + "," + content;
                }
                // The history is saved before the emptiness check below, so it is updated even
                // when the row is rejected with a toast.
                mEditor.putString("contents", content);
                mEditor.commit();
                // A row is accepted when either title or content has non-blank text.
                if (item_edit_title.getText().toString().trim().length() > 0 || item_edit_content.getText().toString().trim().length() > 0) {
                    if (is_add) {
                        WmDataModel wm = new WmDataModel();
                        wm.setHightlight(highlight_switch_button.isChecked() ? 1 : 0);
                        wm.setDisabled(1);
                        wm.setType(0);
                        wm.setDataType(0);
                        // New rows get a configCode built from "xm" and the current milliseconds,
                        // which saveData carries through to the server config.
                        wm.setConfigCode("xm" + System.currentTimeMillis());
                        wm.setTitle(item_edit_title.getText().toString());
                        wm.setContent(item_edit_content.getText().toString());
                        int i_type = 0;
                        int p = 0;
                        boolean is_index = false;
                        // Insert before the first footer item, or before the add row when there is no footer
                        for (int i = 0; i < wmDataModelList.size(); i++) {
                            // Inserts the new row at the first footer row (dataType 1), skipping
                            // index 0. For [2,3,0,6,1,5,4] it lands at index 4, just after the
                            // dataType 6 row, and p records that index for the redraw.
                            if (i > 0 && wmDataModelList.get(i).getDataType() == 1) {
                                wmDataModelList.add(i, wm);
                                is_index = true;
                                p = i;
                                break;
                            }

                        }
                        // With no footer rows the new row goes in front of the dataType 5 row, so
                        // it still precedes the trailing two rows.
                        if (!is_index) {
                            for (int i = 0; i < wmDataModelList.size(); i++) {
                                if (i > 0 && wmDataModelList.get(i).getDataType() == 5) {
                                    wmDataModelList.add(i, wm);
                                    p = i;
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
                    mPopupWindow.dismiss();
                } else {
                    Toast.makeText(CreateWaterMarkActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns each non-empty history entry into a tappable tag. A tap fills the title field when
     * that field has focus, and the content field otherwise.
     */
    private void addTagsToFlowLayout() {

        String content = mPreferences.getString("contents", "");
        // split drops trailing empty strings but keeps inner ones, so entries such as the one left
        // by an empty field are filtered out below.
        String[] contenArr = content.split(",");
        for (String s : contenArr) {
            if (!s.equals("")) {
                TextView item = new TextView(CreateWaterMarkActivity.this);
                item.setText(s);
                item.setTextSize(14);
                item.setPadding(DisplayUtils.dp2px(CreateWaterMarkActivity.this, 12), DisplayUtils.dp2px(CreateWaterMarkActivity.this, 6), DisplayUtils.dp2px(CreateWaterMarkActivity.this, 12), DisplayUtils.dp2px(CreateWaterMarkActivity.this, 6));
                item.setBackgroundResource(R.drawable.tag_bg);
                item.setTextColor(Color.parseColor("#333333"));
                item.setOnClickListener(v -> {
                    if (item_edit_title.hasFocus()) {
                        item_edit_title.setText(item.getText().toString());
                    } else {
                        item_edit_content.setText(item.getText().toString());
                    }
                });
                flowLayout.addView(item);
            }

        }


    }

    /**
     * Latest current-conditions result from getWeather; it stays null until the first successful
     * reply, and the weather popup checks it.
     */
    private WeatherModel weatherModel;
    /**
     * Set only after a reply with status 0, so later location callbacks skip the request; failed
     * or non-zero replies leave it false and the next callback tries again.
     */
    private boolean isWeatherCalled;

    /**
     * Offers two weather formats built from weatherModel: text with temperature, and the same
     * followed by wind direction and class. Without data yet it only shows a toast, leaving the
     * list empty.
     */
    private void WeatherPopupSetting(final int position) {


        View view = LayoutInflater.from(CreateWaterMarkActivity.this).inflate(R.layout.edit_weather_pop_layout, null);
        mPopupWindow.setContentView(view);
        final RecyclerView weather_recy = view.findViewById(R.id.weather_recy);
        weather_recy.setLayoutManager(new LinearLayoutManager(CreateWaterMarkActivity.this));
        RelativeLayout weather_pop_rela = view.findViewById(R.id.weather_pop_rela);

        // The popup joins parts with spaces, while the weather callback joins them without; for
        // text "Sunny" and temp 25 this gives "Sunny 25°C" here and "Sunny25°C" there.
        final List<String> weather_list = new ArrayList<>();
        if (weatherModel != null) {
            String weatherStr = weatherModel.getText();
            String temperature = weatherModel.getTemp() + "°C";
            String windf = weatherModel.getWind_class();
            String weather = weatherModel.getWind_dir() + weatherModel.getWind_class();
            weather_list.add(weatherStr + " " + temperature);
            weather_list.add(weatherStr + " " + temperature + "  " + weather);

            WeatherAdapter adapter = new WeatherAdapter(CreateWaterMarkActivity.this, weather_list, structureModel.getWeatherListSelectIndex());
            weather_recy.setAdapter(adapter);
            // The highlight comes from the first type 3 row's selectedType minus 1, overriding the
            // index passed to the constructor.
            for (int i = 0; i < wmDataModelList.size(); i++) {
                if (wmDataModelList.get(i).getType() == 3) {
                    adapter.setWeatherListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1);
                    break;
                }
            }
            adapter.setOnItemClickListener(new WeatherAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int index) {
                    // Writes to the first type 3 row rather than the row that opened the popup;
                    // selectedType becomes index + 1, so format 1 is text and temperature, and
                    // format 2 adds the wind.
                    int position = 0;
                    for (int i = 0; i < wmDataModelList.size(); i++) {
                        if (wmDataModelList.get(i).getType() == 3) {
                            wmDataModelList.get(i).setContent(weather_list.get(index));
                            wmDataModelList.get(i).setSelectedType(index + 1);
                            weather_content = wmDataModelList.get(i).getContent();
                            position = i;
                            break;
                        }
                    }
                    adapter.setWeatherListSelectIndex(index);
                    adapter.notifyDataSetChanged();
                    UpdateAndSaveItem(position);
                    mPopupWindow.dismiss();
                }
            });
        } else {
            Toast.makeText(CreateWaterMarkActivity.this, "正在获取天气数据...", Toast.LENGTH_SHORT).show();
        }
        weather_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Offers three lat/long renderings of the model's coordinates: changeToD, changeToDFM and
     * changeToDF, in that order, so selectedType 1, 2 and 3 map to them.
     */
    private void LatlotPopupSetting() {

        View view = LayoutInflater.from(CreateWaterMarkActivity.this).inflate(R.layout.edit_latlot_pop_layout, null);
        mPopupWindow.setContentView(view);
        final RecyclerView latlot_recy = view.findViewById(R.id.latlot_recy);
        latlot_recy.setLayoutManager(new LinearLayoutManager(CreateWaterMarkActivity.this));
        RelativeLayout latlot_pop_rela = view.findViewById(R.id.latlot_pop_rela);

        final List<String> latlot_list = new ArrayList<>();
        String latlots_dfm = LatlotUtil.changeToDFM(structureModel.getLongitude(),structureModel.getLatitude());
        String latlots_df = LatlotUtil.changeToDF(structureModel.getLongitude(),structureModel.getLatitude());
        latlot_list.add(LatlotUtil.changeToD(structureModel.getLongitude(),structureModel.getLatitude()));
        latlot_list.add(latlots_dfm);
        latlot_list.add(latlots_df);
        final LatLotAdapter adapter = new LatLotAdapter(CreateWaterMarkActivity.this, latlot_list, structureModel.getLatlotSelectIndex());
        latlot_recy.setAdapter(adapter);
        // A selectedType of 0 or below is clamped to index 0, so a row with no stored choice
        // highlights the first format.
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getType() == 4) {
                adapter.setLatlotListSelectIndex(wmDataModelList.get(i).getSelectedType()-1>=0?wmDataModelList.get(i).getSelectedType()-1:0);
                break;
            }
        }
        // The tapped format is stored on the first type 4 row, latlong_content is set to it, and
        // only that row is redrawn.
        adapter.setOnItemClickListener(new LatLotAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                int position = 0;
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 4) {
                        wmDataModelList.get(i).setContent(latlot_list.get(index));
                        wmDataModelList.get(i).setSelectedType(index + 1);
                        latlong_content = latlot_list.get(index);
                        position = i;
                        break;
                    }
                }
                adapter.setLatlotListSelectIndex(index);
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();
            }
        });
        latlot_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Location editor: a list of candidate places plus a search panel. A chosen place's name
     * becomes the row's content and the model's locationAddress. Custom search results are also
     * kept in the model's saved search list, so they are sent with the template.
     */
    private void LocationPopupSetting(final double latitude, final double longitude, final int position) {


        View view = LayoutInflater.from(CreateWaterMarkActivity.this).inflate(R.layout.edit_location_pop_layout, null);
        mPopupWindow.setContentView(view);
        RelativeLayout location_pop_rela = view.findViewById(R.id.location_pop_rela);
        LinearLayout select_format_lin = view.findViewById(R.id.select_format_lin);
        RecyclerView location_recy = view.findViewById(R.id.location_recy);
        RelativeLayout location_seach_pop_rela = view.findViewById(R.id.location_seach_pop_rela);
        RelativeLayout seach_rela = view.findViewById(R.id.seach_rela);
        ImageView close_pop_img = view.findViewById(R.id.close_pop_img);
        final View seach_layout = view.findViewById(R.id.seach_layout);
        TextView cancel_text = view.findViewById(R.id.cancel_text);
        final ImageView clean_img = view.findViewById(R.id.clean_img);
        final EditText edit_name = view.findViewById(R.id.edit_name);
        final RecyclerView seach_recy = view.findViewById(R.id.seach_recy);
        format_text = view.findViewById(R.id.format_text);
        // Shows the model's city level string, or nothing when it is null.
        format_text.setText(structureModel.getLocationCityLevelStr() == null ? "" : structureModel.getLocationCityLevelStr());
        final List<LocationModel> locationModelList = new ArrayList<>();
        final LocationAdapter locationAdapter = new LocationAdapter(CreateWaterMarkActivity.this, locationModelList);
        location_recy.setLayoutManager(new LinearLayoutManager(CreateWaterMarkActivity.this));
        locationAdapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {

                try {
                    locationAdapter.setLocationListSelectIndex(index);
                    // The stored text is the row's location_format, " · " and the place name. Any
                    // exception is only logged, and the popup still closes.
                    wmDataModelList.get(position).setContent(wmDataModelList.get(position).getLocation_format() + " · " + locationModelList.get(index).getPoiName());
                    structureModel.setLocationAddress(locationModelList.get(index).getPoiName());
                    location_content = wmDataModelList.get(position).getContent();
                    UpdateAndSaveItem(position);

                } catch (Exception e) {
                    Log.e("locationAdapter", e.toString());
                }
                mPopupWindow.dismiss();
            }

            // Removes the place from the model's saved list and from the visible list only when a
            // saved entry has the same name. If the removed entry was selected, the entry named
            // like the start location moves to the top and becomes the row's content.
            @Override
            public void OnItemDelete(final int index, int selectIndex) {
                if (structureModel.getSeachModelList() != null) {
                    for (int j = 0; j < structureModel.getSeachModelList().size(); j++) {
                        if (locationModelList.get(index).getPoiName().equals(structureModel.getSeachModelList().get(j).getPoiName())) {
                            structureModel.getSeachModelList().remove(j);
                            locationModelList.remove(index);
                            UpdateAndSave();
                            break;
                        }
                    }
                }
                // Reselection compares the deleted index with the adapter's selected index, so
                // deleting any other entry leaves the row's content alone.
                if (index == selectIndex) {
                    for (int i = 0; i < locationModelList.size(); i++) {
                        if (locationModelList.get(i).getPoiName().equals(structureModel.getStartLocationStr())) {
                            LocationModel model = locationModelList.get(i);
                            locationModelList.remove(i);
                            locationModelList.add(0, model);
                            locationAdapter.setLocationListSelectIndex(0);
                            locationAdapter.setLocationModelList(locationModelList);
                            // When the city level string is null, only the name is shown.
                            wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() == null ? model.getPoiName() : structureModel.getLocationCityLevelStr() + " · " + model.getPoiName());
                            UpdateAndSave();
                            break;
                        }
                    }

                }
                // After any delete the adapter gets the list again, and its selection is reset
                // from the first type 2 row's selectedType minus 1.
                locationAdapter.setLocationModelList(locationModelList);
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 2) {
                        locationAdapter.setLocationListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1);
                        break;
                    }
                }
                locationAdapter.notifyDataSetChanged();
            }
        });
        final List<LocationModel> SeachModelList = new ArrayList<>();
        seach_recy.setLayoutManager(new LinearLayoutManager(CreateWaterMarkActivity.this));
        final SeachAdapter seachAdapter = new SeachAdapter(CreateWaterMarkActivity.this, SeachModelList);
        seach_recy.setAdapter(seachAdapter);

        // Picking a search result inserts it at index 0 of the candidates, selects it, hides the
        // search panel and writes "cityLevel · name" into the row, or only the name when no city
        // level is set.
        seachAdapter.setOnItemClickListener(new SeachAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                seachModel = SeachModelList.get(index);

                locationModelList.add(0, SeachModelList.get(index));
                seach_layout.setVisibility(View.GONE);
                locationAdapter.setLocationModelList(locationModelList);
                locationAdapter.setLocationListSelectIndex(0);
                wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() == null ? SeachModelList.get(index).getPoiName() : structureModel.getLocationCityLevelStr() + " · " + SeachModelList.get(index).getPoiName());
                location_content = wmDataModelList.get(position).getContent();
                structureModel.setLocationAddress(SeachModelList.get(index).getPoiName());
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();
            }

            // Same as a normal pick, but the result is also put first in the model's saved search
            // list, creating that list when it is null, so it survives in the saved template.
            @Override
            public void OnCustomItemClick(int index) {
                if (structureModel.getSeachModelList() != null) {
                    structureModel.getSeachModelList().add(0, SeachModelList.get(index));
                } else {
                    List<LocationModel> list = new ArrayList<>();
                    list.add(SeachModelList.get(index));
                    structureModel.setSeachModelList(list);
                }
                locationModelList.add(0, SeachModelList.get(index));
                seach_layout.setVisibility(View.GONE);
                locationAdapter.setLocationModelList(locationModelList);
                locationAdapter.setLocationListSelectIndex(0);
                wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() == null ? SeachModelList.get(index).getPoiName() : structureModel.getLocationCityLevelStr() + " · " + SeachModelList.get(index).getPoiName());
                location_content = wmDataModelList.get(position).getContent();
                structureModel.setLocationAddress(SeachModelList.get(index).getPoiName());
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();
            }
        });
        if (edit_name.getText().toString().length() > 0) {
            clean_img.setVisibility(View.VISIBLE);
        } else {
            clean_img.setVisibility(View.GONE);
        }
        select_format_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setText("");
            }
        });
        location_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        location_seach_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        close_pop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Each time the search panel opens, the old results are cleared.
        seach_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeachModelList.clear();
                seachAdapter.notifyDataSetChanged();
                seach_layout.setVisibility(View.VISIBLE);
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seach_layout.setVisibility(View.GONE);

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

    }


    /**
     * Creates a location controller whose callbacks take no action; onDestroy unregisters it.
     */
    private void getLocation() {
        locationController = new LocationController(this, 0, new LocationController.LocationCallBack() {
            @Override
            public void BaiduLocationCallBack(BDLocation msg_info) {
            }

            @Override
            public void OffLineLocationCallBack(final Address address) {

            }
        });
    }

    /**
     * Each location callback can trigger a weather request for the reported area until one
     * succeeds; the reply fills weatherModel and rewrites the weather row's text.
     */
    private void getWeather() {
        mLocationController = new LocationController(this, 0, new LocationController.LocationCallBack() {
            @Override
            public void BaiduLocationCallBack(BDLocation msg_info) {
                if (isWeatherCalled) {
                    return;
                }
                // The district id comes from the location's adCode passed through
                // StringUtil.isEmpty, and it goes into the query string of the weather request.
                String district_id = StringUtil.isEmpty(msg_info.getAdCode());
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(Constant.SERVER_URL + "weather/v1/?district_id=" + district_id + "&data_type=all&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE")
                        .method("GET", null)
                        .build();
                // enqueue runs the request on OkHttp's worker thread, so the callbacks below must
                // not touch views directly.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("getAppAdminTemplateList", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read once as a string; any parse failure or missing field
                        // ends in the catch and the row is left as it was.
                        final String responsetext = response.body().string();

                        try {
                            BaseWeatherModel baseWeatherModel = new Gson().fromJson(responsetext, BaseWeatherModel.class);
                            // Only status 0 is accepted; that sets the guard flag and keeps the
                            // "now" part of the result.
                            if (baseWeatherModel.getStatus() == 0) {
                                isWeatherCalled = true;
                                weatherModel = baseWeatherModel.getResult().getNow();
                                // List and adapter changes are posted to the main thread, since
                                // RecyclerView changes must happen there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(structureModel!=null){
                                                structureModel.setWeather(weatherModel.getText());
                                                // Updates only the first content or footer row of
                                                // type 3. selectedType 1 gives text plus
                                                // temperature, such as "Cloudy21°C"; any other value
                                                // appends wind direction and class.
                                                for(int i = 0;i<wmDataModelList.size();i++){
                                                    if((wmDataModelList.get(i).getDataType()==0||wmDataModelList.get(i).getDataType()==1) && wmDataModelList.get(i).getType()==3){
                                                        String temperature = weatherModel.getTemp() + "°C";
                                                        String windf = weatherModel.getWind_class();
                                                        String weather = weatherModel.getWind_dir() + weatherModel.getWind_class();
                                                        String weathertext = weatherModel.getText();
                                                        if(wmDataModelList.get(i).getSelectedType() == 1){
                                                            weather_content = weathertext + temperature;
                                                            wmDataModelList.get(i).setContent(weathertext + temperature);
                                                        }else {
                                                            weather_content = weathertext + temperature + weather;
                                                            wmDataModelList.get(i).setContent(weathertext + temperature + weather);
                                                        }

                                                        adapter.notifyItemChanged(i);
                                                        break;
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            }

            @Override
            public void OffLineLocationCallBack(final Address address) {
            }
        });
    }


    /**
     * Rebuilds the model's content and footer lists from the current row order, so drags and edits
     * show in the preview. configCode is not copied here. The marker rows are skipped, since only
     * dataType 0 and 1 are read.
     */
    private void gotoPreView() {
        List<ContentModel> content_list = new ArrayList<>();
        List<FooterModel> footer_list = new ArrayList<>();
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getDataType() == 0) {
                ContentModel contentModel = new ContentModel();

                contentModel.setContent(wmDataModelList.get(i).getContent());
                contentModel.setTitle(wmDataModelList.get(i).getTitle());
                contentModel.setDisabled(wmDataModelList.get(i).isDisabled());
                contentModel.setType(wmDataModelList.get(i).getType());

                contentModel.setHightlight(wmDataModelList.get(i).isHightlight());
                contentModel.setEdiable(wmDataModelList.get(i).isEdiable());
                contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                content_list.add(contentModel);
            } else if (wmDataModelList.get(i).getDataType() == 1) {
                FooterModel footerModel = new FooterModel();
                footerModel.setContent(wmDataModelList.get(i).getContent());
                footerModel.setTitle(wmDataModelList.get(i).getTitle());
                footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                footerModel.setType(wmDataModelList.get(i).getType());
                footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                footer_list.add(footerModel);
            }
        }
        // This replaces the lists in structureModel itself, so the preview's changes stay even if
        // the user comes back without saving.
        structureModel.setContent(content_list);
        structureModel.setFooter(footer_list);
        Intent intent = new Intent(CreateWaterMarkActivity.this, PreViewWaterMarkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", structureModel);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Pushes the four current display strings into the adapter and redraws every row; used after
     * rows are removed or the logo changes.
     */
    public void UpdateAndSave() {
        adapter.updateContent(location_content, weather_content, time_content, latlong_content);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same string push, but redraws only one row; callers pass the index of the row they changed.
     */
    public void UpdateAndSaveItem(int position) {
        adapter.updateContent(location_content, weather_content, time_content, latlong_content);
        adapter.notifyItemChanged(position);
    }

    /**
     * Writes the rows back like gotoPreView, including configCode, then picks one of three submit
     * paths depending on the header icon value.
     */
    private void saveData() {
        List<ContentModel> content_list = new ArrayList<>();
        List<FooterModel> footer_list = new ArrayList<>();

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
                content_list.add(contentModel);
            } else if (wmDataModelList.get(i).getDataType() == 1) {
                FooterModel footerModel = new FooterModel();
                footerModel.setContent(wmDataModelList.get(i).getContent());
                footerModel.setTitle(wmDataModelList.get(i).getTitle());
                footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                footerModel.setType(wmDataModelList.get(i).getType());
                footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                footerModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                footer_list.add(footerModel);
            }
        }
        structureModel.setContent(content_list);
        structureModel.setFooter(footer_list);
        // An icon value that contains "http" and is longer than two characters is taken as already
        // on the server, so the template is submitted without an upload.
        if (structureModel.getHeader().getIcon().getBase64()!=null&&structureModel.getHeader().getIcon().getBase64().length() > 2&&structureModel.getHeader().getIcon().getBase64().contains("http")){
            SubmitData(getIntent().getStringExtra("token"),SaveDataSetting(),new OkHttpClient());
            return;
        }
        // A value longer than 300 characters, or the path of the picked file, is taken as a local
        // image and uploaded from file first. file is only set by setLogoPicture.
        if (structureModel.getHeader().getIcon().getBase64()!=null&&(structureModel.getHeader().getIcon().getBase64().length() > 300 || (file != null && file.getPath().equals(structureModel.getHeader().getIcon().getBase64())))) {
            savePhotoCall(file);
        } else {
            SubmitData(getIntent().getStringExtra("token"),SaveDataSetting(),new OkHttpClient());
        }
    }

    /**
     * Shows progress, uploads the image, and on success stores SERVER_URL plus the returned path
     * as the icon value before submitting the template. On failure the spinner is hidden and no
     * submit happens.
     */
    private void savePhotoCall(File file) {
        ShowProgressView(true);
        NetWorkUtil.updateHeadImg(getIntent().getStringExtra("token"), file, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                final String logo_result = response.body().string();
                LogoModel logoModel = null;
                try {
                    logoModel = new Gson().fromJson(logo_result, LogoModel.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // An error reply has no data object; it is handled like a failed upload.
                if (logoModel == null || logoModel.getData() == null) {
                    Fail(call, new IOException(logo_result));
                    return;
                }
                // The icon value now contains the server URL, which is what the "http" check in
                // saveData looks for on a later release.
                structureModel.getHeader().getIcon().setBase64(Constant.SERVER_URL + logoModel.getData().getFilePathO());
                SubmitData(getIntent().getStringExtra("token"),SaveDataSetting(),new OkHttpClient());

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
     * Posts the SaveModel. On code "200" it stores the returned id, broadcasts the updated model,
     * and closes this screen. Any other code shows a failure toast; a network failure shows a
     * different toast.
     */
    private void SubmitData(String token, final SaveModel saveModel, OkHttpClient client) {
        ShowProgressView(true);
        NetWorkUtil.saveWaterMarkSubmit(token, saveModel, client, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // The progress view is hidden as soon as a body arrives, before the JSON is read,
                // so a parse error also clears it.
                final String responsetext = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowProgressView(false);
                    }
                });

                try {
                    JSONObject jsonObject = new JSONObject(responsetext);
                    if (jsonObject.get("code").toString().equals("200")) {
                        String templateId = jsonObject.get("data").toString();
                        // NewAddWaterMarkActivity, when it was opened before this screen, is
                        // finished here along with this activity.
                        if (NewAddWaterMarkActivity.newAddWaterMarkActivity != null) {
                            NewAddWaterMarkActivity.newAddWaterMarkActivity.finish();
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.android.example.createWaterMark");
                        Bundle bundle = new Bundle();
                        // data carries the new template id as text; it is parsed to a long and
                        // saved in the option along with the project id that was sent.
                        structureModel.getOption().setId(Long.parseLong(templateId));
                        structureModel.getOption().setProjectId(saveModel.getProjectId());
                        bundle.putSerializable("model", structureModel);
                        intent.putExtra("bundle", bundle);
                        // Receivers of the "com.android.example.createWaterMark" action get the
                        // model under "bundle"/"model", the same keys used to open this screen.
                        sendBroadcast(intent);
                        finish();

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CreateWaterMarkActivity.this, "发布失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowProgressView(false);
                        Toast.makeText(CreateWaterMarkActivity.this, "创建水印失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Builds the request body from structureModel and the intent's project_id. Fixed fields are
     * enable state 1, empty instructions and version "1". The config list holds an optional logo
     * entry, then an optional project name entry, then each content item, then each footer item,
     * in model order.
     */
    public SaveModel SaveDataSetting() {
        String project_id = getIntent().getStringExtra("project_id");
        SaveModel saveModel = new SaveModel();
        saveModel.setEnableState(1);
        saveModel.setInstructions("");
        saveModel.setProjectId(project_id);
        saveModel.setTemplateName(structureModel.getOption().getName());
        saveModel.setThemeColor(structureModel.getOption().getTheme());
        saveModel.setTransparent(structureModel.getOption().getOpacity());
        saveModel.setVersionNumber("1");
        saveModel.setWatermarkSize(structureModel.getOption().getRatio());

        List<ConfigModel> configModelList = new ArrayList<>();
        // The logo entry is added only when the icon value has more than two characters; by now it
        // holds a server URL or whatever else saveData left in place.
        if (structureModel.getHeader().getIcon().getBase64() != null&&structureModel.getHeader().getIcon().getBase64().length() > 2) {
            ConfigModel logoConfigModel = new ConfigModel();
            logoConfigModel.setConfigCode("logo");
            logoConfigModel.setTitle("企业Logo");
            logoConfigModel.setLogo(structureModel.getHeader().getIcon().getBase64());
            logoConfigModel.setDisabled(structureModel.getHeader().getIcon().isDisabled());
            logoConfigModel.setProjectId(project_id);
            configModelList.add(logoConfigModel);
        }
        // The project name entry is added only when the template name is non-empty, though its
        // content comes from the header text.
        if (structureModel.getOption().getName() != null && structureModel.getOption().getName().length() > 0) {
            ConfigModel nameConfigModel = new ConfigModel();
            nameConfigModel.setConfigCode("projectName");
            nameConfigModel.setTitle("工程名称");
            nameConfigModel.setContent(structureModel.getHeader().getText().getContent());
            nameConfigModel.setType(0);
            nameConfigModel.setProjectId(project_id);
            nameConfigModel.setDisabled(structureModel.getHeader().getText().isDisabled());
            configModelList.add(nameConfigModel);
        }
        // For types 1 to 4 the content sent is the format index as text, so selectType 2 becomes
        // "2", which initView turns back into selectedType 2 when the template is loaded again.
        for (int i = 0; i < structureModel.getContent().size(); i++) {
            ConfigModel configModel = new ConfigModel();
            configModel.setType(structureModel.getContent().get(i).getType());
            configModel.setConfigCode(structureModel.getContent().get(i).getConfigCode());
            configModel.setDisabled(structureModel.getContent().get(i).getDisabled());
            configModel.setHightlight(structureModel.getContent().get(i).isHightlight());
            configModel.setProjectId(project_id);
            configModel.setTitle(structureModel.getContent().get(i).getTitle());
            // Format-selectable items store the selected format index instead of the text
            if (structureModel.getContent().get(i).getType() == 1 ||
                    structureModel.getContent().get(i).getType() == 2 ||
                    structureModel.getContent().get(i).getType() == 3 ||
                    structureModel.getContent().get(i).getType() == 4
            ) {
                configModel.setContent(structureModel.getContent().get(i).getSelectType() + "");
            } else {
                configModel.setContent(structureModel.getContent().get(i).getContent());
            }
            configModelList.add(configModel);
        }


        // Footer entries keep their literal content, whatever their type.
        for (int m = 0; m < structureModel.getFooter().size(); m++) {
            ConfigModel configModel = new ConfigModel();
            configModel.setType(structureModel.getFooter().get(m).getType());
            configModel.setConfigCode(structureModel.getFooter().get(m).getConfigCode());
            configModel.setDisabled(structureModel.getFooter().get(m).isDisabled());
            configModel.setTitle(structureModel.getFooter().get(m).getTitle());
            configModel.setContent(structureModel.getFooter().get(m).getContent());
            configModel.setHightlight(structureModel.getFooter().get(m).isHightlight());
            configModel.setProjectId(project_id);
            configModelList.add(configModel);
        }
        saveModel.setConfigList(configModelList);

        return saveModel;
    }

    /**
     * The picked image is resolved through the MediaStore DATA column to a file path. A missing
     * path or file leaves the model unchanged. The path goes into the icon's base64 field, and
     * its disabled flag is set to 1.
     */
    public void setLogoPicture(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            String imgPath = null;
            try {
                // Only the first row is read; a missing DATA column leaves imgPath null, and the
                // method returns without touching the model.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        imgPath = cursor.getString(columnIndex);
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading the column
                // throws.
                cursor.close();
            }
            if (imgPath == null) {
                return;
            }
            file = new File(imgPath);
            if (!file.exists()) {
                return;
            }
            structureModel.getHeader().getIcon().setBase64(file.getPath());
            structureModel.getHeader().getIcon().setDisabled(1);
            UpdateAndSave();
        }
    }

    /**
     * Posts to the main thread, so the network callbacks can call it from OkHttp's worker threads.
     */
    private void ShowProgressView(final boolean isShowProgress) {
        CreateWaterMarkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowProgress) {
                    progress_rela.setVisibility(View.VISIBLE);
                } else {
                    progress_rela.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes results by request code only; resultCode is not consulted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A gallery result without data or without a URI is ignored, so cancelling the picker
            // changes nothing.
            case LOGO_PICKED_WITH_DATA:
                if (data == null) {
                    return;
                }
                if (data.getData() == null) {
                    return;
                }
                setLogoPicture(data);
                break;
            case EDIT_COLOR_SIZE_RESULT:

                // The appearance editor's copy replaces structureModel whenever it returns data,
                // so its colour and size changes reach preview and save.
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    structureModel = (StructureModel) bundle.getSerializable("model");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates for the weather and the location controller.
        if (mLocationController != null) {
            mLocationController.unregisterListener();
        }
        if (locationController != null) {
            locationController.unregisterListener();
        }

    }
}
