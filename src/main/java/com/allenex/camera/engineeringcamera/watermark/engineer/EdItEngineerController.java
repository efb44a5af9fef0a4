/*
 * Runs the watermark editing panel. initView binds the template's flat row list to a reorderable
 * edit list, and tapping a row opens a matching editor in either the shared PopupWindow or a
 * MyDialogFragment: free item, project name, time format, location, weather or coordinate format.
 * Each editor writes into the shared rows. UpdateAndSave or UpdateAndSaveItem then refreshes the
 * live watermark preview and calls saveData, which rebuilds the StructureModel's content and
 * footer from the rows and hands it to the controller on a background thread. An editor's setup
 * method must run before showPopWindow, because showPopWindow only shows what was built last.
 * Location picks combine a map-SDK suggestion search for nearby places with an HTTP place search
 * whose answer reaches the UI through a Handler; closing the panel stores the structure as JSON in
 * preferences, and SaveDataSetting turns it into an upload model.
 */
package com.allenex.camera.engineeringcamera.watermark.engineer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.CustomCamera;
import com.allenex.camera.engineeringcamera.WaterMarkAlbumActivity;
import com.allenex.camera.engineeringcamera.adapter.CityLevelAdapter;
import com.allenex.camera.engineeringcamera.adapter.EdItTimeAdapter;
import com.allenex.camera.engineeringcamera.adapter.EdItWaterMarkAdapter;
import com.allenex.camera.engineeringcamera.adapter.LatLotAdapter;
import com.allenex.camera.engineeringcamera.adapter.LocationAdapter;
import com.allenex.camera.engineeringcamera.adapter.SeachAdapter;
import com.allenex.camera.engineeringcamera.adapter.WeatherAdapter;
import com.allenex.camera.engineeringcamera.model.BaiduWebSeachModel;
import com.allenex.camera.engineeringcamera.model.ConfigModel;
import com.allenex.camera.engineeringcamera.model.LocationModel;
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
import com.allenex.camera.engineeringcamera.view.MyDialogFragment;
import com.allenex.camera.engineeringcamera.view.WaterMarkLinearLayout;
import com.allenex.util.DisplayUtils;
import com.allenex.util.FileUtil;
import com.allenex.widget.FlowLayout;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One instance serves one edit panel. wmDataModelList and structureModel are the caller's own
 * objects, held by reference, so every row edit made here also changes what the caller sees. The
 * editors always write into the rows first; the structure's content and footer only follow when
 * saveData rebuilds them.
 */
public class EdItEngineerController {

    /**
     * Cast to CustomCamera for startActivityForResult, the fragment manager and the window token.
     * It must therefore be that activity, and any other Context fails at the first such cast.
     */
    private Context context;

    /**
     * Set only when the WaterMarkLinearLayout passed to the constructor is a CustomWaterMarksView.
     * Every preview update below dereferences it with no check, so the class needs that subtype.
     */
    private CustomWaterMarksView waterMarkView;

    /**
     * Hosts edit_watermarkView. Closing it with close_edit_img or done_rela runs saveData first,
     * and its dismiss listener then writes the structure to preferences.
     */
    private PopupWindow parentWindow;
    /**
     * One popup reused for the time, weather, coordinate and location editors. Each of those setup
     * methods swaps in a freshly inflated content view, which is why it must run before
     * showPopWindow(0).
     */
    private PopupWindow mPopupWindow;

    /**
     * Ordered list of watermark rows. saveData reads dataType 0 as content and dataType 1 as
     * footer. New rows go before the first dataType 1 row, or failing that before the first
     * dataType 5 row.
     */
    private List<WmDataModel> wmDataModelList;
    /**
     * Root of the panel; initView looks up every panel widget inside it.
     */
    private View edit_watermarkView;

    /**
     * seach_recy belongs to the location editor and is rebound each time LocationPopupSetting
     * inflates it.
     */
    private RecyclerView edit_recy, seach_recy;
    private ImageView close_edit_img, item_back_img;
    private TextView add_to_enterprise_text,delete_text;
    private RelativeLayout edit_size_color_rela;
    private RelativeLayout done_rela;
    private RelativeLayout save_rela;

    /**
     * Edit-list adapter over wmDataModelList. It is refreshed after each save so that the panel
     * matches the rows.
     */
    private EdItWaterMarkAdapter adapter;

    private RelativeLayout view_rela;

    private File file;

    private List<StructureModel> appProjectTemplateList;

    private List<StructureModel> appRecently_list;

    private OptionListener optionListener;

    private LinearLayout top_lin;

    /**
     * Template being edited. saveData replaces its content and footer lists, and the parent
     * dismiss listener serialises it with Gson.
     */
    private StructureModel structureModel;

    /**
     * True while a sub editor is showing. It is cleared by their dismiss handlers, by
     * hidePopupWindow and by the parent dismiss.
     */
    private boolean isShowPop;

    private int type;

    /**
     * Current location fix. It supplies the address-format choices and the centre of the text
     * place search; while it is null, typing in the search box sends no request.
     */
    private BDLocation bdLocation;

    private String location_str;
    /**
     * Empty means no time has been supplied, and the time editor then formats the current clock.
     * Any other value is parsed with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String time = "";

    /**
     * Stays null until setWeatherModel is called. While it is null, the weather editor shows a
     * toast and offers no choices.
     */
    private WeatherModel weatherModel;

    private RelativeLayout delete_rela;

    private Gson gson;

    /**
     * Title and content fields of the item editor. They are rebound each time
     * CustomItemPopupSetting inflates a new layout, so they refer to the latest editor.
     */
    private EditText item_edit_title, item_edit_content;

    private RelativeLayout item_save_rela;

    private RelativeLayout edit_watermark_template_name;

    private boolean isInitializationItem;

    /**
     * Created by the first CityLevelPopupSetting call and reused by every later one.
     */
    private PopupWindow cityLevelWindow;

    /**
     * Reset when the item editor opens and set by any change to its title, content or highlight
     * switch. The back button only offers to save when it is true.
     */
    private boolean isEdited = false;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * The most recently built MyDialogFragment. showPopWindow(1) shows whatever is stored here, so
     * EditTextPopupSetting or CustomItemPopupSetting must run first.
     */
    private DialogFragment mDialog;
    private ImageView item_clean_img, clean_img;
    private ImageView delete_black_icon;
    private EditText temp_edit;
    private int position;

    private int Orientation;

    private boolean isShowManagerUI;

    private String token;

    private String SelectedTenantId;

    private RecyclerView location_recy;

    /**
     * No-data views of the location editor. They are toggled from the search results by
     * getLocationSeach and seachHandler.
     */
    private RelativeLayout no_data_rela, no_data_rela_seach;

    private SeachAdapter seachAdapter;

    /**
     * Results of the text place search. A fresh list is made each time the location editor opens,
     * and seachHandler refills whatever list this field holds.
     */
    private List<LocationModel> locationModelList_seach;

    private LocationModel seachModel;

    /**
     * Label in the location editor that shows the chosen address format. CityLevelPopupSetting
     * writes to it, so it only exists after LocationPopupSetting has built that view.
     */
    private TextView format_text;

    /**
     * Holds the history tags of the item editor, one TextView per stored entry.
     */
    private FlowLayout flowLayout;

    private TextView name_text;

    private EngineerController engineerController;

    private EditText edit_name;
    private boolean isSelectedLocation = false;


    private String userName;



    /**
     * When an item is saved, the row stores 1 if this is checked and 0 otherwise.
     */
    private SwitchButton highlight_switch_button;

    private View edit_name_view, edit_item_view;

    /**
     * Every reference is stored before initView runs, because initView reads structureModel,
     * wmDataModelList, parentWindow and waterMarkView. The position field takes the index
     * argument.
     */
    public EdItEngineerController(Context context, EngineerController engineerController, PopupWindow popupWindow,
                                  View view, RelativeLayout view_rela, WaterMarkLinearLayout waterMarkView, List<WmDataModel> wmDataModelList,
                                  List<StructureModel> appProjectTemplateList, List<StructureModel> appRecently_list, int type, int index, boolean locationBoo, String SelectedTenantId, BDLocation bdLocation, boolean isShowPop, StructureModel structureModel, String token, String userName, int Orientation, boolean isShowManagerUI, int position, OptionListener optionListener) {

        if (waterMarkView instanceof CustomWaterMarksView) {
            this.waterMarkView = (CustomWaterMarksView) waterMarkView;
        }

        this.edit_watermarkView = view;
        this.context = context;
        this.view_rela = view_rela;
        this.parentWindow = popupWindow;
        this.wmDataModelList = wmDataModelList;
        this.appProjectTemplateList = appProjectTemplateList;
        this.appRecently_list = appRecently_list;
        this.type = type;
        this.optionListener = optionListener;
        this.bdLocation = bdLocation;
        this.structureModel = structureModel;
        this.token = token;
        this.userName = userName;
        this.isShowPop = isShowPop;
        this.Orientation = Orientation;
        this.isShowManagerUI = isShowManagerUI;
        this.SelectedTenantId = SelectedTenantId;
        this.position = index;
        // This replaces the value assigned a few lines above. initView therefore takes its
        // non-manager branch and hides the template-name row.
        this.isShowManagerUI = false;
        this.engineerController = engineerController;

        // When locationBoo is true, waterMarkView stays where it is; when it is false, it moves
        // into top_lin at once.
        initView(locationBoo);
    }

    /**
     * Read only when used, so the next address-format popup and the next typed search pick up the
     * new fix.
     */
    public void setBaiduMapLocation(BDLocation baiduMapLocation) {
        bdLocation = baiduMapLocation;
    }

    /**
     * The weather editor needs this before it can list any choices.
     */
    public void setWeatherModel(WeatherModel weatherModel) {
        this.weatherModel = weatherModel;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Swaps in a new template and row list, then refreshes the edit adapter with both.
     * structureModel.getOption() must be non-null once temp_edit exists.
     */
    public void UpdateEditWaterMarkList(EngineerController engineerController, StructureModel structureModel, List<WmDataModel> wmDataModelList) {
        this.structureModel = structureModel;
        this.wmDataModelList = wmDataModelList;
        this.engineerController = engineerController;
        adapter.Update(structureModel, wmDataModelList);
        if (temp_edit != null) {
            temp_edit.setText(structureModel.getOption().getName());
        }

    }

    /**
     * Whatever the argument, both branches hide the delete row and the template-name row, and the
     * stored flag ends up false.
     */
    public void checkEditWindowType(boolean isShowManagerUI) {
        this.isShowManagerUI = isShowManagerUI;
        this.isShowManagerUI = false;
        if (!isShowManagerUI) {
            delete_rela.setVisibility(View.GONE);
            edit_watermark_template_name.setVisibility(View.GONE);
        } else {
            delete_rela.setVisibility(View.GONE);
            edit_watermark_template_name.setVisibility(View.GONE);
        }


    }


    /**
     * Only the template reference and the name field change; the edit adapter is not given the new
     * object here.
     */
    public void UpdateStructureModel(StructureModel structureModel) {
        this.structureModel = structureModel;
        if (temp_edit != null) {
            temp_edit.setText(structureModel.getOption().getName());
        }

    }

    /**
     * Writes the ratio into the template option only; nothing is redrawn or saved at this point.
     */
    public void UpdateSizeData(float ratio) {
        structureModel.getOption().setRatio(ratio);
    }


    public StructureModel getStructureModel() {
        return structureModel;
    }

    /**
     * Looks up the panel widgets and builds the edit adapter with its callbacks. It then attaches
     * drag support and the parent dismiss listener, and attaches waterMarkView to top_lin unless
     * locationBoo is set.
     */
    private void initView(boolean locationBoo) {

        gson = new Gson();
        // mPreferences and mEditor are reassigned to the "wmContentHistory" file whenever the item
        // editor opens. After that, the "index" read by delete_rela comes from whichever file was
        // opened last; the "waterMarkData" written on dismiss always goes to "my_watermark".
        mPreferences = context.getSharedPreferences("my_watermark", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();

        top_lin = edit_watermarkView.findViewById(R.id.top_lin);
        edit_recy = edit_watermarkView.findViewById(R.id.edit_recy);
        close_edit_img = edit_watermarkView.findViewById(R.id.close_edit_img);
        edit_size_color_rela = edit_watermarkView.findViewById(R.id.edit_size_color_rela);
        done_rela = edit_watermarkView.findViewById(R.id.done_rela);
        add_to_enterprise_text = edit_watermarkView.findViewById(R.id.add_to_enterprise_text);
        edit_watermark_template_name = edit_watermarkView.findViewById(R.id.edit_watermark_template_name);
        delete_rela = edit_watermarkView.findViewById(R.id.delete_rela);
        temp_edit = edit_watermarkView.findViewById(R.id.temp_edit);
        // A missing template or option falls back to an empty string, passed through the same
        // helper.
        if (structureModel != null && structureModel.getOption() != null) {
            temp_edit.setText(StringUtil.isEmpty(structureModel.getOption().getName()));
        } else {
            temp_edit.setText(StringUtil.isEmpty(""));
        }
        if (isShowManagerUI) {
            edit_watermark_template_name.setVisibility(View.VISIBLE);
            delete_rela.setVisibility(View.GONE);
        } else {
            edit_watermark_template_name.setVisibility(View.GONE);
            delete_rela.setVisibility(View.GONE);
        }
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
        }
        // In this callback the first onItemClick argument picks the editor: 0 free item, 1 time, 2
        // location, 3 weather, 4 coordinates. The second argument is used as the row index into
        // wmDataModelList.
        adapter = new EdItWaterMarkAdapter(context, structureModel, wmDataModelList, new EdItWaterMarkAdapter.EditOnitemListener() {
            @Override
            public void onItemClick(int position, int type) {
                switch (position) {
                    case 0:
                        // Rows whose title contains 拍摄人 open nothing. Every other row opens the
                        // item editor in edit mode for that row.
                        if (!wmDataModelList.get(type).getTitle().contains("拍摄人")) {
                            CustomItemPopupSetting(false, view_rela, type);
                            showPopWindow(1);
                        }
                        break;
                    case 1:
                        // With a stored time the options are built from that moment; otherwise
                        // they are built from the current clock in milliseconds.
                        if (!EdItEngineerController.this.time.equals("")) {
                            CustomTimePopupSetting(type, DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm:ss"));
                        } else {
                            CustomTimePopupSetting(type, System.currentTimeMillis());
                        }
                        showPopWindow(0);
                        break;
                    case 2:
                        // isMainlocation is false, so a pick updates the row at this index and
                        // reports through optionListener.latlotCallBack; this empty listener is
                        // not called on that branch.
                        LocationPopupSetting(structureModel.getLatitude(), structureModel.getLongitude(), type, false, new LatLongReturnListener() {
                            @Override
                            public void callBack(double latitude, double longitude, String location) {

                            }
                        });
                        showPopWindow(0);
                        break;
                    case 3:
                        WeatherPopupSetting(type);
                        showPopWindow(0);
                        break;
                    case 4:
                        LatlotPopupSetting();
                        showPopWindow(0);
                        break;
                }
            }

            @Override
            public void updateDisableStatus(List<WmDataModel> wmDataModelList) {
                // Both list callbacks only push the rows to the preview adapter; neither saves.
                waterMarkView.getAdapter().setWmDataModelList(wmDataModelList);
            }

            @Override
            public void updateList(List<WmDataModel> wmDataModelList) {
                waterMarkView.getAdapter().setWmDataModelList(wmDataModelList);
            }

            @Override
            public void showLogo() {
                // Unlike hideLogo, this also notifies optionListener before saving.
                waterMarkView.showLogo();
                optionListener.ShowLogo();
                UpdateAndSave();
            }

            @Override
            public void hideLogo() {
                waterMarkView.hideLogo();
                UpdateAndSave();
            }

            @Override
            public void GotoPhotoManager() {
                // The chosen image returns to CustomCamera under the request code
                // LOGO_PICKED_WITH_DATA.
                EdItEngineerController.this.getPictureFromPhoto();
            }

            @Override
            public void showName() {
                waterMarkView.showName();
                UpdateAndSave();
            }

            @Override
            public void hideName() {
                waterMarkView.hideName();
                UpdateAndSave();
            }

            @Override
            public void editName(int position) {
                // The heading passed in is the project-name label; the row index comes from the
                // adapter.
                EditTextPopupSetting("工程名称", position);
                showPopWindow(1);
            }

            @Override
            public void addItem() {
                // Index -1 marks a new row: the editor starts blank and hides its delete action.
                CustomItemPopupSetting(true, view_rela, -1);
                showPopWindow(1);
            }

            @Override
            public void GoToCover() {
                // The preview is rendered to a bitmap and sent as base64, together with the
                // template name, the cover and the token. The activity's answer reaches
                // CustomCamera under COVER_RESULT.
                Intent intent = new Intent(context, WaterMarkAlbumActivity.class);
                intent.putExtra("data", FileUtil.bitmapToBase64(FileUtil.getCacheBitmapFromView(waterMarkView.watermark_lin)));
                intent.putExtra("name", structureModel.getOption().getName());
                // A cover string is passed only when it is longer than one character. A missing
                // cover object, a null string or a one-character value all send an empty string.
                if (EdItEngineerController.this.structureModel.getHeader().getCover() != null) {
                    if (EdItEngineerController.this.structureModel.getHeader().getCover().getCover() != null) {
                        if (EdItEngineerController.this.structureModel.getHeader().getCover().getCover().length() > 1) {
                            intent.putExtra("cover", EdItEngineerController.this.structureModel.getHeader().getCover().getCover());
                        } else {
                            intent.putExtra("cover", "");
                        }
                    } else {
                        intent.putExtra("cover", "");
                    }
                } else {
                    intent.putExtra("cover", "");
                }
                intent.putExtra("token", EdItEngineerController.this.token);
                ((CustomCamera) context).startActivityForResult(intent, CustomCamera.COVER_RESULT);
            }
        });
        close_edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveData runs before dismiss, so the content and footer are rebuilt from the
                // rows before the dismiss listener writes the structure to preferences.
                saveData();
                parentWindow.dismiss();
            }
        });

        add_to_enterprise_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key gives 0, which then becomes the position offered for deletion.
                int index = mPreferences.getInt("index", 0);
                deleteWaterMark(index);
            }
        });

        done_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
                parentWindow.dismiss();
            }
        });

        edit_size_color_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before handing over to the colour and size editor; the parent popup stays
                // open.
                saveData();
                optionListener.goToEditColorSize();
            }
        });


        edit_recy.setLayoutManager(new LinearLayoutManager(context));
        edit_recy.setAdapter(adapter);
        ((SimpleItemAnimator) edit_recy.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast above relies on the default animator being a SimpleItemAnimator. The animator
        // is then removed outright, so adapter refreshes redraw rows without any animation.
        edit_recy.setItemAnimator(null);
        // SimpleItemTouchHelperCallback drives drag and swipe gestures on the edit list through
        // the adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(edit_recy);

        // Clearing top_lin detaches waterMarkView so that addView can place it again later. The
        // structure is stored as JSON under "waterMarkData" in "my_watermark", where the camera
        // reads it back on start, with commit, which writes synchronously.
        parentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the panel closes, including a tap outside it or a back press.
                isShowPop = false;
                top_lin.removeAllViews();
                optionListener.DismissPop(isShowManagerUI);

                if (structureModel != null) {
                    String waterMarkData = gson.toJson(structureModel);
                    SharedPreferences.Editor editor = context.getSharedPreferences("my_watermark", Context.MODE_PRIVATE).edit();
                    editor.putString("waterMarkData", waterMarkData);
                    editor.commit();
                }
            }
        });
        if (!locationBoo) {
            addView();
        }

    }

    /**
     * Only asks for confirmation; the removal itself is left to optionListener with the given
     * index.
     */
    private void deleteWaterMark(int position) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确认删除？删除后将无法恢复")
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
                        optionListener.deleteWaterMark(position);
                    }
                })
                .create()
                .show();
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * optionListener.reSetXy runs before attaching. A View can have only one parent, so it is
     * detached first; adding a view that still has a parent throws IllegalStateException.
     */
    public void addView() {
        optionListener.reSetXy();
        if (waterMarkView.getParent() != null) {
            removeParent();
        }
        top_lin.addView(waterMarkView);
    }

    /**
     * Removes every child of the current parent, not just waterMarkView. A parent that is neither
     * a LinearLayout nor a RelativeLayout is left untouched.
     */
    public void removeParent() {
        if (waterMarkView.getParent() != null) {
            Object object = waterMarkView.getParent();
            if (object instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) waterMarkView.getParent();
                parent.removeAllViews();
            } else if (object instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) waterMarkView.getParent();
                parent.removeAllViews();
            }

        }
    }

    /**
     * Tag 0 shows mPopupWindow full width at the top-left of view_rela, with whatever content view
     * was set last. Any other tag shows mDialog through the activity's fragment manager.
     */
    public void showPopWindow(int tag) {
        isShowPop = true;
        if (tag == 0) {

            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The transparent drawable, together with outside touch, lets a tap outside the
            // content close the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);


            // Set again on every show; it only clears isShowPop.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowPop = false;
                }
            });

            // A back key on the content view goes to hidePopupWindow, which dismisses mDialog, not
            // this popup.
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

        } else {
            // Shown under the tag "editDialog". mDialog must already hold the editor built by the
            // matching setup method.
            mDialog.show(((CustomCamera) context).getSupportFragmentManager(), "editDialog");
        }

    }


    private void getPictureFromPhoto() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((CustomCamera) context).startActivityForResult(albumIntent, CustomCamera.LOGO_PICKED_WITH_DATA);       //Android 相册，启动
    }

    /**
     * Keeps the raw string for the next time editor and writes it into the first row with dataType
     * 0 or 1 and type 1. Only that row changes and is saved, and with no such row nothing is
     * saved. Example: for rows with (dataType, type) of (0,0), (1,1), (0,1), only the second row
     * gets the time.
     */
    public void setTime(String time) {
        this.time = time;
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getDataType() == 0 || wmDataModelList.get(i).getDataType() == 1) {
                if (wmDataModelList.get(i).getType() == 1) {
                    wmDataModelList.get(i).setContent(time);
                    UpdateAndSave();
                    break;
                }
            }
        }
    }

    /**
     * Closes the current dialog editor only; mPopupWindow is left as it is.
     */
    private void hidePopupWindow() {
        this.mDialog.dismiss();
        isShowPop = false;
    }

    public void setLocation(String location) {
        this.location_str = location;
    }


    /**
     * 名称编辑页面
     */
    private void EditTextPopupSetting(String flag, int position) {
        // Builds the project-name editor as a new dialog but does not show it. flag is the heading
        // text, and position is the row whose content is edited.
        View edit_name_view = LayoutInflater.from(context).inflate(R.layout.custom_edit_name_pop_layout, null);
        EditText edit_name = edit_name_view.findViewById(R.id.edit_name);
        ImageView back_img = edit_name_view.findViewById(R.id.back_img);
        ImageView clean_img = edit_name_view.findViewById(R.id.clean_img);
        RelativeLayout save_rela = edit_name_view.findViewById(R.id.save_rela);
        // Prefilled from the row, so the clear icon below starts visible whenever the field
        // already has text.
        edit_name.setText(wmDataModelList.get(position).getContent());
        TextView content = edit_name_view.findViewById(R.id.content);
        content.setText(flag);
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

        // Blank input, including input of spaces only, clears the name in the row, the header and
        // the preview. Any other input is stored untrimmed, so "  A " keeps its spaces.
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                if (edit_name.getText().toString().trim().length() > 0) {
                    wmDataModelList.get(position).setContent(edit_name.getText().toString());
                    structureModel.getHeader().getText().setContent(edit_name.getText().toString());
                    waterMarkView.setName_text(edit_name.getText().toString());
                } else {
                    wmDataModelList.get(position).setContent("");
                    structureModel.getHeader().getText().setContent("");
                    waterMarkView.setName_text("");
                }
                // The header's disabled flag decides visibility: 0 hides the name, and any other
                // value shows it.
                UpdateAndSaveItem(position);
                if (structureModel.getHeader().getText().isDisabled() == 0) {
                    waterMarkView.hideName();
                } else {
                    waterMarkView.showName();
                }
                mDialog.dismiss();
            }
        });

        // showPopWindow(1) is what actually displays this dialog.
        mDialog = new MyDialogFragment(edit_name_view);
    }




    /*
     * 时间戳设置页面
     * */
    private void CustomTimePopupSetting(int position, long time) {

        // Builds the time-format editor into mPopupWindow. time is a millisecond timestamp, and
        // the four options are DateUtil strings built from that same moment. The index of the
        // chosen option is kept on the row.
        View time_pop_view = LayoutInflater.from(context).inflate(R.layout.edit_time_pop_layout, null);
        mPopupWindow.setContentView(time_pop_view);
        RecyclerView time_recy = time_pop_view.findViewById(R.id.time_recy);
        time_recy.setLayoutManager(new LinearLayoutManager(context));
        RelativeLayout time_pop_rela = time_pop_view.findViewById(R.id.time_pop_rela);

        List<String> time_list = new ArrayList<>();
        time_list.add(DateUtil.longToYMDHM(time));
        time_list.add(DateUtil.longToYMD(time) + " " + DateUtil.longToDayStr(time));
        time_list.add(DateUtil.longToYMD(time));
        time_list.add(DateUtil.longToYMD(time) + " " + DateUtil.longToDayStr(time) + " " + DateUtil.longToSF(time));

        EdItTimeAdapter adapter = new EdItTimeAdapter(context, time_list);
        time_recy.setAdapter(adapter);
        // The highlight comes from the first row of type 1, whichever row is being edited.
        // selectedType is stored 1-based: 3 highlights index 2, and 0 or below falls back to index
        // 0.
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getType() == 1) {
                //上次时间选择的是哪一个
                adapter.setTimeListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1 >= 0 ? wmDataModelList.get(i).getSelectedType() - 1 : 0);
                break;
            }
        }

        adapter.setOnItemClickListener(new EdItTimeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                // The pick goes into the edited row and is stored as index + 1, the 1-based form
                // read back above. The preview gets the same text.
                wmDataModelList.get(position).setContent(time_list.get(index));
                wmDataModelList.get(position).setSelectedType(index + 1);
                adapter.setTimeListSelectIndex(index);
                adapter.notifyDataSetChanged();
                waterMarkView.getAdapter().setTime_content(time_list.get(index));
                //刷新
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();
            }
        });
        // A tap on the backdrop closes the popup without changing anything.
        time_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }


    /*
     *底部item编辑页面
     * */
    private void CustomItemPopupSetting(boolean isAdd, View view_rela, int position) {
        // From here on, mPreferences points at the history file; the tag list and the history
        // writes below depend on that.
        mPreferences = context.getSharedPreferences("wmContentHistory", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        edit_item_view = LayoutInflater.from(context).inflate(R.layout.custom_edit_item_popwindow_layout, null);
        flowLayout = edit_item_view.findViewById(R.id.flowLayout);
        delete_black_icon = edit_item_view.findViewById(R.id.delete_black_icon);
        item_edit_title = edit_item_view.findViewById(R.id.edit_title);
        item_edit_content = edit_item_view.findViewById(R.id.edit_content);
        item_clean_img = edit_item_view.findViewById(R.id.clean_img);
        item_save_rela = edit_item_view.findViewById(R.id.save_rela);
        item_back_img = edit_item_view.findViewById(R.id.back_img);
        delete_text = edit_item_view.findViewById(R.id.delete_text);
        highlight_switch_button = edit_item_view.findViewById(R.id.highlight_switch_button);
        // The text and switch listeners are attached only after the fields are prefilled, so the
        // prefill does not set isEdited.
        isEdited = false;
        if (position != -1) {
            item_edit_title.setText(wmDataModelList.get(position).getTitle());
            item_edit_content.setText(wmDataModelList.get(position).getContent());
            highlight_switch_button.setChecked(wmDataModelList.get(position).isHightlight() == 1 ? true : false);
        }
        addTagsToFlowLayout();

        WmDataModel wmDataModel = new WmDataModel();
        if (item_edit_content.getText().toString().length() > 0) {
            item_clean_img.setVisibility(View.VISIBLE);
        } else {
            item_clean_img.setVisibility(View.GONE);
        }
        if (isAdd) {
            delete_text.setVisibility(View.GONE);
        } else {
            // Only rows whose configCode contains "xm" can be deleted here, and rows added through
            // this editor get such a code.
            if (wmDataModelList.get(position).getConfigCode() != null && wmDataModelList.get(position).getConfigCode().contains("xm")) {
                delete_text.setVisibility(View.VISIBLE);
            } else {
                delete_text.setVisibility(View.GONE);
            }

        }

        item_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no changes, back just closes the dialog. Otherwise a dialog offers to
                // discard or to save; saving applies the same rules as the save button but skips
                // the history update.
                if (isEdited) {
                    new android.app.AlertDialog.Builder(context).setTitle("提示").setMessage("是否保存刚才的修改?").setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    }).setPositiveButton("保存", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isAdd) {
                                if (highlight_switch_button.isChecked()) {
                                    wmDataModel.setHightlight(1);
                                } else {
                                    wmDataModel.setHightlight(0);
                                }
                            } else {
                                if (highlight_switch_button.isChecked()) {
                                    wmDataModelList.get(position).setHightlight(1);
                                } else {
                                    wmDataModelList.get(position).setHightlight(0);
                                }
                            }
                            // At least one of title or content must contain non-space text. If
                            // neither does, a toast asks for content and the editor stays open.
                            if (item_edit_title.getText().toString().trim().length() > 0 || item_edit_content.getText().toString().trim().length() > 0) {
                                if (isAdd) {

                                    // A new row is always an enabled content row (disabled 1, type
                                    // 0, dataType 0). Its configCode is "xm" plus the current time
                                    // in milliseconds, which later makes it deletable.
                                    WmDataModel wmDataModel = new WmDataModel();
                                    wmDataModel.setHightlight(highlight_switch_button.isChecked() ? 1 : 0);
                                    wmDataModel.setDisabled(1);
                                    wmDataModel.setType(0);
                                    wmDataModel.setDataType(0);
                                    wmDataModel.setConfigCode("xm" + System.currentTimeMillis());
                                    wmDataModel.setTitle(item_edit_title.getText().toString());
                                    wmDataModel.setContent(item_edit_content.getText().toString());
                                    // The scans start at index 1, so a new row is never placed
                                    // first. Example: dataTypes [0,0,1,1,5] place it at 2, and
                                    // [0,0,5] also place it at 2. With no dataType 1 or 5 after
                                    // the first row, the row is not added and index stays 0.
                                    boolean isInsert = false;
                                    int index = 0;
                                    //插入到第一个 dataType 为 1 的项之前
                                    for (int i = 0; i < wmDataModelList.size(); i++) {
                                        if (i > 0) {
                                            if (wmDataModelList.get(i).getDataType() == 1) {
                                                isInsert = true;
                                                index = i;
                                                wmDataModelList.add(index, wmDataModel);
                                                break;
                                            }
                                        }

                                    }
                                    if (!isInsert) {
                                        //否则插入到第一个 dataType 为 5 的项之前
                                        for (int i = 0; i < wmDataModelList.size(); i++) {
                                            if (i > 0) {
                                                if (wmDataModelList.get(i).getDataType() == 5) {
                                                    index = i;
                                                    wmDataModelList.add(index, wmDataModel);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                    // UpdateAndSaveItem does not read its argument, so the value
                                    // of index does not matter here.
                                    UpdateAndSaveItem(index);
                                } else {
                                    wmDataModelList.get(position).setTitle(item_edit_title.getText().toString());
                                    wmDataModelList.get(position).setContent(item_edit_content.getText().toString());
                                    UpdateAndSaveItem(position);
                                }
                                mDialog.dismiss();
                            } else {
                                Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).create().show();
                } else {
                    mDialog.dismiss();
                }


            }
        });

        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("提示").setMessage("确认删除此项？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes by the index the editor was opened with; later rows shift down
                        // by one.
                        wmDataModelList.remove(position);
                        UpdateAndSave();
                        mDialog.dismiss();
                    }
                }).create().show();
            }
        });
        item_clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the content watcher, which sets isEdited too.
                isEdited = true;
                item_edit_content.setText("");
            }
        });

        item_edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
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
        item_edit_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        highlight_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isEdited = true;
            }
        });

        delete_black_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("提示").setMessage("确认删除记录？删除后将无法恢复").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Empties the whole history string in the current preferences file and the
                        // visible tags; the rows are untouched.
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
                try {
                    // History is one comma-joined string. Title and content are prepended when not
                    // already present, with the title ending up first: "a,b" with title "T" and
                    // content "C" becomes "T,C,a,b". An empty value never matches, so it adds an
                    // empty entry that the tag list skips, and a value containing a comma becomes
                    // two tags.
                    String contents_str = mPreferences.getString("contents", "");
                    boolean contentIsExit = false;
                    boolean titleIsExit = false;
                    String[] contentArr = new String[0];
                    if (contents_str.length() > 0) {
                        contentArr = contents_str.split(",");
                    }
                    for (String str : contentArr) {
                        if (item_edit_content.getText().toString().equals(str) && str.length() > 0) {
                            contentIsExit = true;
                        }
                        if (item_edit_title.getText().toString().equals(str) && str.length() > 0) {
                            titleIsExit = true;
                        }
                    }
                    if (!contentIsExit) {
                        contents_str = item_edit_content.getText().toString() + "," + contents_str;
                    }
                    if (!titleIsExit) {
                        contents_str = item_edit_title.getText().toString() + "," + contents_str;
                    }
                    // Written before the input is checked, so the history changes even when the
                    // toast below rejects the save.
                    mEditor.putString("contents", contents_str);
                    mEditor.commit();
                    // For an edit, the highlight goes onto the existing row; for an addition, the
                    // new row built below reads the switch itself.
                    if (isAdd) {
                        if (highlight_switch_button.isChecked()) {
                            wmDataModel.setHightlight(1);
                        } else {
                            wmDataModel.setHightlight(0);
                        }
                    } else {
                        if (highlight_switch_button.isChecked()) {
                            wmDataModelList.get(position).setHightlight(1);
                        } else {
                            wmDataModelList.get(position).setHightlight(0);
                        }
                    }
                    // Same acceptance and insertion rules as the save path behind the back button.
                    if (item_edit_title.getText().toString().trim().length() > 0 || item_edit_content.getText().toString().trim().length() > 0) {
                        //保存
                        if (isAdd) {

                            WmDataModel wmDataModel = new WmDataModel();
                            wmDataModel.setHightlight(highlight_switch_button.isChecked() ? 1 : 0);
                            wmDataModel.setDisabled(1);
                            wmDataModel.setType(0);
                            wmDataModel.setDataType(0);
                            wmDataModel.setConfigCode("xm" + System.currentTimeMillis());
                            wmDataModel.setTitle(item_edit_title.getText().toString());
                            wmDataModel.setContent(item_edit_content.getText().toString());
                            boolean isInsert = false;
                            int index = 0;
                            //插入到第一个 dataType 为 1 的项之前
                            for (int i = 0; i < wmDataModelList.size(); i++) {
                                if (i > 0) {
                                    if (wmDataModelList.get(i).getDataType() == 1) {
                                        isInsert = true;
                                        index = i;
                                        wmDataModelList.add(index, wmDataModel);
                                        break;
                                    }
                                }

                            }
                            if (!isInsert) {
                                //否则插入到第一个 dataType 为 5 的项之前
                                for (int i = 0; i < wmDataModelList.size(); i++) {
                                    if (i > 0) {
                                        if (wmDataModelList.get(i).getDataType() == 5) {
                                            index = i;
                                            wmDataModelList.add(index, wmDataModel);
                                            break;
                                        }
                                    }

                                }
                            }
                            UpdateAndSaveItem(index);
                        } else {
                            wmDataModelList.get(position).setTitle(item_edit_title.getText().toString());
                            wmDataModelList.get(position).setContent(item_edit_content.getText().toString());
                            UpdateAndSaveItem(position);
                        }
                        mDialog.dismiss();
                    } else {
                        Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception is printed and the dialog is closed. History written above
                    // stays even if the row update did not finish.
                    e.printStackTrace();
                    mDialog.dismiss();
                }

            }
        });
        mDialog = new MyDialogFragment(edit_item_view);
    }

    /**
     * Reads mPreferences, which CustomItemPopupSetting has just pointed at the history file; it
     * must run after that switch.
     */
    private void addTagsToFlowLayout() {
        //初始化TextView
        String contents_str = mPreferences.getString("contents", "");
        // Splitting an empty string yields one empty piece, which the check below skips, so an
        // empty history adds no tags.
        String[] content = contents_str.split(",");

        for (String c : content) {
            if (!c.equals("")) {
                TextView textView = new TextView(context);
                textView.setText(c);
                textView.setTextSize(14); // 单位sp
                // 12dp horizontal and 6dp vertical padding, converted to pixels for the current
                // density.
                textView.setPadding(DisplayUtils.dp2px(context, 12), DisplayUtils.dp2px(context, 6), DisplayUtils.dp2px(context, 12), DisplayUtils.dp2px(context, 6));
                textView.setBackgroundResource(R.drawable.tag_bg);
                textView.setTextColor(Color.parseColor("#333333"));
                // A tag fills the title when the title field has focus, and the content field
                // otherwise.
                textView.setOnClickListener((view) -> {
                    if (item_edit_title.hasFocus()) {
                        item_edit_title.setText(textView.getText().toString());
                    } else {
                        item_edit_content.setText(textView.getText().toString());
                    }
                });
                flowLayout.addView(textView);
            }
        }
    }

    /**
     * Builds the weather editor. With weather text "Sunny", temp 25, wind_dir "N" and wind_class
     * "3", the two options are "Sunny 25°C" and "Sunny 25°C  N3", with two spaces before the wind.
     */
    private void WeatherPopupSetting(int position) {
        View weather_pop_view = LayoutInflater.from(context).inflate(R.layout.edit_weather_pop_layout, null);
        mPopupWindow.setContentView(weather_pop_view);
        RecyclerView weather_recy = weather_pop_view.findViewById(R.id.weather_recy);
        weather_recy.setLayoutManager(new LinearLayoutManager(context));
        RelativeLayout weather_pop_rela = weather_pop_view.findViewById(R.id.weather_pop_rela);

        List<String> weather_list = new ArrayList<>();

        if (this.weatherModel != null) {

            String weather = this.weatherModel.getText();
            String temp = this.weatherModel.getTemp() + "°C";
            String wind_class = this.weatherModel.getWind_class();
            String wind_dir = this.weatherModel.getWind_dir();
            String wind = wind_dir + wind_class;
            weather_list.add(weather + " " + temp);
            weather_list.add(weather + " " + temp + "  " + wind);

            // The starting index from structureModel is then replaced by the type-3 row's 1-based
            // selectedType minus one, floored at 0.
            WeatherAdapter adapter2 = new WeatherAdapter(context, weather_list, structureModel.getWeatherListSelectIndex());
            weather_recy.setAdapter(adapter2);
            for (int i = 0; i < wmDataModelList.size(); i++) {
                if (wmDataModelList.get(i).getType() == 3) {
                    //上次选择的是哪一个
                    adapter2.setWeatherListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1 >= 0 ? wmDataModelList.get(i).getSelectedType() - 1 : 0);
                    break;
                }
            }

            adapter2.setOnItemClickListener(new WeatherAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int index) {
                    // Writes into the first type-3 row rather than the row passed in;
                    // positionIndex only goes to UpdateAndSaveItem.
                    int positionIndex = 0;
                    for (int i = 0; i < wmDataModelList.size(); i++) {
                        if (wmDataModelList.get(i).getType() == 3) {
                            positionIndex = i;
                            wmDataModelList.get(i).setContent(weather_list.get(index));
                            wmDataModelList.get(i).setSelectedType(index + 1);
                            break;
                        }
                    }
                    waterMarkView.getAdapter().setWeather_content(weather_list.get(index));
                    adapter2.setWeatherListSelectIndex(index);
                    //刷新
                    UpdateAndSaveItem(positionIndex);
                    mPopupWindow.dismiss();
                }
            });
        } else {
            // The caller still shows the popup, but with no adapter it lists nothing and only the
            // backdrop closes it.
            Toast.makeText(context, "正在获取天气数据...", Toast.LENGTH_SHORT).show();
        }

        weather_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the coordinate editor from the template's stored longitude and latitude. The options
     * are the changeToD, changeToDFM and changeToDF strings in that order, so a selectedType of 1,
     * 2 or 3 maps to them.
     */
    private void LatlotPopupSetting() {

        View latlot_pop_view = LayoutInflater.from(context).inflate(R.layout.edit_latlot_pop_layout, null);
        mPopupWindow.setContentView(latlot_pop_view);
        RecyclerView latlot_recy = latlot_pop_view.findViewById(R.id.latlot_recy);
        latlot_recy.setLayoutManager(new LinearLayoutManager(context));
        RelativeLayout latlot_pop_rela = latlot_pop_view.findViewById(R.id.latlot_pop_rela);


        List<String> latlot_list = new ArrayList<>();
        String df2 = LatlotUtil.changeToDFM(structureModel.getLongitude(), structureModel.getLatitude());
        String df3 = LatlotUtil.changeToDF(structureModel.getLongitude(), structureModel.getLatitude());
        String d = LatlotUtil.changeToD(structureModel.getLongitude(), structureModel.getLatitude());
        latlot_list.add(d);
        latlot_list.add(df2);
        latlot_list.add(df3);
        LatLotAdapter adapter2 = new LatLotAdapter(context, latlot_list, structureModel.getLatlotSelectIndex());
        latlot_recy.setAdapter(adapter2);
        // As with weather, the highlight follows the first type-4 row's 1-based selectedType,
        // floored at 0.
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getType() == 4) {
                //上次选择的是哪一个
                adapter2.setLatlotListSelectIndex(wmDataModelList.get(i).getSelectedType() - 1 >= 0 ? wmDataModelList.get(i).getSelectedType() - 1 : 0);
                break;
            }
        }

        adapter2.setOnItemClickListener(new LatLotAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                int positionIndex = 0;
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 4) {
                        positionIndex = i;
                        wmDataModelList.get(i).setContent(latlot_list.get(index));
                        wmDataModelList.get(i).setSelectedType(index + 1);
                        break;
                    }
                }
                waterMarkView.getAdapter().setLatlong_content(latlot_list.get(index));
                adapter2.setLatlotListSelectIndex(index);
                //刷新
                UpdateAndSaveItem(positionIndex);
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

    //地址显示格式选择
    private void CityLevelPopupSetting(View view_rela, BDLocation location) {
        // Without a location fix the method returns and no popup appears.
        if (location == null) {
            return;
        }
        // Only the first call sets up the window; later calls keep those settings and just swap
        // the content.
        if (cityLevelWindow == null) {
            cityLevelWindow = new PopupWindow(context);
            cityLevelWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            cityLevelWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            cityLevelWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            cityLevelWindow.setOutsideTouchable(true);
            cityLevelWindow.setTouchable(true);
            cityLevelWindow.setFocusable(true);
            cityLevelWindow.setAnimationStyle(R.style.PopupAnimation);
            cityLevelWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (cityLevelWindow.getContentView() != null) {
                cityLevelWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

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

        View city_level_pop_view = LayoutInflater.from(context).inflate(R.layout.city_type_pop_layout, null);
        cityLevelWindow.setContentView(city_level_pop_view);
        RecyclerView city_level_recy = city_level_pop_view.findViewById(R.id.city_level_recy);
        city_level_recy.setLayoutManager(new LinearLayoutManager(context));
        RelativeLayout city_level_pop_rela = city_level_pop_view.findViewById(R.id.city_level_pop_rela);

        // Four formats come from the fix. Province P, city C, district D and street S give "CS",
        // "DS", "PDS" and "CDS". A null city becomes empty, but other parts are joined as they
        // are, and Java writes a null part as "null".
        List<String> level_list = new ArrayList<>();
        String city = "";
        if (location.getCity() == null) {
            city = "";
        } else {
            city = location.getCity();
        }
        level_list.add(city + location.getStreet());
        level_list.add(location.getDistrict() + location.getStreet());
        level_list.add(location.getProvince() + location.getDistrict() + location.getStreet());
        level_list.add(city + location.getDistrict() + location.getStreet());

        CityLevelAdapter adapter = new CityLevelAdapter(context, level_list);
        city_level_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new CityLevelAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Updates the label in the still-open location editor, which must have been built
                // first.
                format_text.setText(level_list.get(position));
                // The template keeps both the level index and its string. The first type-2 row
                // gets selectedType index + 1.
                structureModel.setLocation_city_level(position);
                structureModel.setLocationCityLevelStr(level_list.get(position));
                for (int j = 0; j < wmDataModelList.size(); j++) {
                    if (wmDataModelList.get(j).getType() == 2) {
                        wmDataModelList.get(j).setSelectedType(position + 1);
                        // For level "CS" and stored address "Y", the row shows "CS · Y".
                        wmDataModelList.get(j).setContent((structureModel.getLocationCityLevelStr() == null ? "" + structureModel.getLocationAddress() : structureModel.getLocationCityLevelStr()) + " · " + structureModel.getLocationAddress());
                        waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(j).getContent());
                        break;
                    }
                }

                UpdateAndSaveItem(position);
                cityLevelWindow.dismiss();
            }
        });
        city_level_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityLevelWindow.dismiss();
            }
        });

        cityLevelWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);
    }

    /*
     * 地址位置选择
     * */

    public void LocationPopupSetting(double lat, double lot, int position, boolean isMainlocation, LatLongReturnListener latLongReturnListener) {
        // Builds the location editor into mPopupWindow: a nearby list filled by nearbyPoiSearch,
        // plus a hidden search panel filled by the text search. A pick writes "level · poi", or
        // just the poi with no level string, into a row. With isMainlocation it writes the first
        // type-2 row and reports to latLongReturnListener; otherwise it writes the row at position
        // and reports to optionListener.latlotCallBack.
        View location_pop_view = LayoutInflater.from(context).inflate(R.layout.edit_location_pop_layout, null);
        mPopupWindow.setContentView(location_pop_view);
        RelativeLayout location_pop_rela = location_pop_view.findViewById(R.id.location_pop_rela);
        LinearLayout select_format_lin = location_pop_view.findViewById(R.id.select_format_lin);
        LinearLayout seach_lin = location_pop_view.findViewById(R.id.seach_lin);
        location_recy = location_pop_view.findViewById(R.id.location_recy);
        no_data_rela = location_pop_view.findViewById(R.id.no_data_rela);
        no_data_rela_seach = location_pop_view.findViewById(R.id.no_data_rela_seach);
        RelativeLayout location_seach_pop_rela = location_pop_view.findViewById(R.id.location_seach_pop_rela);
        RelativeLayout seach_rela = location_pop_view.findViewById(R.id.seach_rela);
        ImageView close_pop_img = location_pop_view.findViewById(R.id.close_pop_img);
        View seach_layout = location_pop_view.findViewById(R.id.seach_layout);
        TextView cancel_text = location_pop_view.findViewById(R.id.cancel_text);
        ImageView clean_img = location_pop_view.findViewById(R.id.clean_img);
        EditText edit_name = location_pop_view.findViewById(R.id.edit_name);
        seach_recy = location_pop_view.findViewById(R.id.seach_recy);
        format_text = location_pop_view.findViewById(R.id.format_text);
        if (structureModel.getLocationCityLevelStr() == null) {
            format_text.setText("");
        } else {
            format_text.setText(structureModel.getLocationCityLevelStr());
        }

        // Local list shared by the listeners below. It fills only when the suggestion search
        // answers, so it is empty until then.
        List<LocationModel> locationModelList = new ArrayList<>();
        LocationAdapter.OnItemClickListener onItemClickListener;
        LocationAdapter locationAdapter = new LocationAdapter(context, locationModelList);
        location_recy.setLayoutManager(new LinearLayoutManager(context));
        onItemClickListener = new LocationAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                try {
                    // The flag is set before the -1 check, so even a click that changes no row
                    // marks the location as chosen.
                    engineerController.setIsSelectedLocation(true);
                    // Returning here skips the dismiss after the try, so the popup stays open.
                    if (position == -1) {
                        return;
                    }

                    if (isMainlocation) {
                        for (int i = 0; i < wmDataModelList.size(); i++) {
                            if (wmDataModelList.get(i).getType() == 2) {
                                locationAdapter.setLocationListSelectIndex(index);
                                if (structureModel.getLocationCityLevelStr() != null) {
                                    // Example: level string "X" and POI "Y" give "X · Y".
                                    wmDataModelList.get(i).setContent(structureModel.getLocationCityLevelStr() + " · " + locationModelList.get(index).getPoiName());
                                } else {
                                    wmDataModelList.get(i).setContent(locationModelList.get(index).getPoiName());
                                }
                                // The bare POI name is kept as the address, so a later format
                                // change can rebuild "level · address".
                                structureModel.setLocationAddress(locationModelList.get(index).getPoiName());
                                waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(i).getContent());
                                if (latLongReturnListener != null) {
                                    latLongReturnListener.callBack(locationModelList.get(index).getLatitude(), locationModelList.get(index).getLongitude(), structureModel.getLocationCityLevelStr() != null ? structureModel.getLocationCityLevelStr() + " · " + locationModelList.get(index).getPoiName() : locationModelList.get(index).getPoiName());
                                }
                                UpdateAndSaveItem(i);
                                break;
                            }

                        }

                    } else {
                        locationAdapter.setLocationListSelectIndex(index);
                        if (structureModel.getLocationCityLevelStr() != null) {
                            wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() + " · " + locationModelList.get(index).getPoiName());
                        } else {
                            wmDataModelList.get(position).setContent(locationModelList.get(index).getPoiName());
                        }
                        structureModel.setLocationAddress(locationModelList.get(index).getPoiName());
                        waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(position).getContent());
                        optionListener.latlotCallBack(locationModelList.get(index).getLatitude(), locationModelList.get(index).getLongitude(), structureModel.getLocationCityLevelStr() != null ? structureModel.getLocationCityLevelStr() + " · " + locationModelList.get(index).getPoiName() : locationModelList.get(index).getPoiName());
                        UpdateAndSaveItem(position);
                    }

                } catch (Exception e) {
                    // Errors are only logged; the popup is still dismissed afterwards.
                    Log.e("locationAdapter", e.toString());
                }

                mPopupWindow.dismiss();
            }

            @Override
            public void OnItemDelete(int index, int selectIndex) {
                // Only entries from the template's saved search list, matched by POI name, are
                // removed from both lists. Nearby suggestions cannot be deleted this way.
                if (structureModel.getSeachModelList() != null) {
                    for (int i = 0; i < structureModel.getSeachModelList().size(); i++) {
                        if (locationModelList.get(index).getPoiName().equals(structureModel.getSeachModelList().get(i).getPoiName())) {
                            structureModel.getSeachModelList().remove(i);
                            locationModelList.remove(index);
                            UpdateAndSave();
                            break;
                        }
                    }
                }
                //被选中的item需要重置
                if (index == selectIndex) {
                    // If the removed entry was the selected one, the entry named by
                    // getStartLocationStr moves to the top, is selected and is written back into
                    // the row at position.
                    for (int i = 0; i < locationModelList.size(); i++) {
                        if (locationModelList.get(i).getPoiName().equals(structureModel.getStartLocationStr())) {
                            LocationModel temp = locationModelList.get(i);
                            locationModelList.remove(i);
                            locationModelList.add(0, temp);
                            locationAdapter.setLocationListSelectIndex(0);
                            locationAdapter.setLocationModelList(locationModelList);
                            //刷新数据
                            wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() == null ? temp.getPoiName() : structureModel.getLocationCityLevelStr() + " · " + temp.getPoiName());
                            waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(position).getContent());
                            UpdateAndSaveItem(position);

                            break;
                        }
                    }
                }
                locationAdapter.setLocationModelList(locationModelList);
                //在循环一次根据selected设置当前选中list
                int selectedIndex = 0;
                // The highlight is then set once more from the first type-2 row's 1-based
                // selectedType, floored at 0.
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getType() == 2) {
                        selectedIndex = wmDataModelList.get(i).getSelectedType() - 1 >= 0 ? wmDataModelList.get(i).getSelectedType() - 1 : 0;
                        locationAdapter.setLocationListSelectIndex(selectedIndex);
                        break;
                    }

                }

                locationAdapter.notifyDataSetChanged();
            }
        };
        locationAdapter.setOnItemClickListener(onItemClickListener);
        // A fresh list for each editor. seachHandler fills whichever list this field holds when an
        // answer arrives.
        locationModelList_seach = new ArrayList<LocationModel>();
        seach_recy.setLayoutManager(new LinearLayoutManager(context));
        seachAdapter = new SeachAdapter(context, locationModelList_seach);
        seach_recy.setAdapter(seachAdapter);
        seachAdapter.setOnItemClickListener(new SeachAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                try {
                    engineerController.setIsSelectedLocation(true);
                    if (position == -1) {
                        return;
                    }

                    // Same as the nearby click but reads locationModelList_seach. Here the dismiss
                    // sits inside the try, so an error leaves the popup open.
                    if (isMainlocation) {
                        for (int i = 0; i < wmDataModelList.size(); i++) {
                            if (wmDataModelList.get(i).getType() == 2) {
                                locationAdapter.setLocationListSelectIndex(index);
                                if (structureModel.getLocationCityLevelStr() != null) {
                                    wmDataModelList.get(i).setContent(structureModel.getLocationCityLevelStr() + " · " + locationModelList_seach.get(index).getPoiName());
                                } else {
                                    wmDataModelList.get(i).setContent(locationModelList_seach.get(index).getPoiName());
                                }
                                structureModel.setLocationAddress(locationModelList_seach.get(index).getPoiName());
                                waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(i).getContent());
                                if (latLongReturnListener != null) {
                                    latLongReturnListener.callBack(locationModelList_seach.get(index).getLatitude(), locationModelList_seach.get(index).getLongitude(), structureModel.getLocationCityLevelStr() != null ? structureModel.getLocationCityLevelStr() + " · " + locationModelList_seach.get(index).getPoiName() : locationModelList_seach.get(index).getPoiName());
                                }
                                UpdateAndSaveItem(i);
                                break;
                            }

                        }

                    } else {
                        locationAdapter.setLocationListSelectIndex(index);
                        if (structureModel.getLocationCityLevelStr() != null) {
                            wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() + " · " + locationModelList_seach.get(index).getPoiName());
                        } else {
                            wmDataModelList.get(position).setContent(locationModelList_seach.get(index).getPoiName());
                        }
                        structureModel.setLocationAddress(locationModelList_seach.get(index).getPoiName());
                        waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(position).getContent());
                        optionListener.latlotCallBack(locationModelList_seach.get(index).getLatitude(), locationModelList_seach.get(index).getLongitude(), structureModel.getLocationCityLevelStr() != null ? structureModel.getLocationCityLevelStr() + " · " + locationModelList_seach.get(index).getPoiName() : locationModelList_seach.get(index).getPoiName());
                        UpdateAndSaveItem(position);
                    }

                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    Log.e("locationAdapter", e.toString());
                }


            }

            // Adds the chosen search result to the front of the template's saved list, creating
            // the list if needed, and to the front of the nearby list, then selects it. It writes
            // the row at position even when isMainlocation is set.
            @Override
            public void OnCustomItemClick(int index) {

                if (structureModel.getSeachModelList() != null) {
                    // Prepending keeps the newest saved result first in the template's list.
                    structureModel.getSeachModelList().add(0, locationModelList_seach.get(index));
                } else {
                    List<LocationModel> temp = new ArrayList<>();
                    temp.add(locationModelList_seach.get(index));
                    structureModel.setSeachModelList(temp);
                }
                locationModelList.add(0, locationModelList_seach.get(index));

                seach_layout.setVisibility(View.GONE);
                locationAdapter.setLocationModelList(locationModelList);
                locationAdapter.setLocationListSelectIndex(0);
                wmDataModelList.get(position).setContent(structureModel.getLocationCityLevelStr() == null ? locationModelList_seach.get(index).getPoiName() : structureModel.getLocationCityLevelStr() + " · " + locationModelList_seach.get(index).getPoiName());
                structureModel.setLocationAddress(locationModelList_seach.get(index).getPoiName());
                waterMarkView.getAdapter().setLocation_content(wmDataModelList.get(position).getContent());
                UpdateAndSaveItem(position);
                mPopupWindow.dismiss();
            }
        });
        if (edit_name.getText().toString().length() > 0) {
            clean_img.setVisibility(View.VISIBLE);
        } else {
            clean_img.setVisibility(View.GONE);
        }

        // Uses the fix current at the moment of the click.
        select_format_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityLevelPopupSetting(view_rela, bdLocation);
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

        // Old results are cleared before the panel opens; the field then takes focus and the soft
        // keyboard is shown.
        seach_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationModelList_seach.clear();
                seachAdapter.notifyDataSetChanged();
                seach_layout.setVisibility(View.VISIBLE);
                edit_name.setFocusable(true);
                edit_name.setFocusableInTouchMode(true);
                edit_name.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) edit_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_name, 0);
            }
        });

        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hides the keyboard through the activity's decor-view token and closes the search
                // panel without clearing its results.
                InputMethodManager imm = (InputMethodManager) ((CustomCamera) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((CustomCamera) context).getWindow().getDecorView().getWindowToken(), 0);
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

            // Every text change starts a new search, including the clear button's setText(""), so
            // one request goes out per keystroke.
            @Override
            public void afterTextChanged(Editable s) {

                //执行搜索定位的操作
                getLocationSeach(s.toString());

            }
        });


        // Suggestions are requested for the controller's current city, with its address as the
        // keyword; the list fills when the callback arrives.
        nearbyPoiSearch(engineerController.getCity(), engineerController.getAddress(), new SeachListener() {
            @Override
            public void SeachCallBack_BAIDU(SuggestionResult res) {
                if (res.getAllSuggestions() != null && res.getAllSuggestions().size() != 0) {

                    for (int i = 0; i < res.getAllSuggestions().size(); i++) {
                        SuggestionResult.SuggestionInfo suggestionInfo = res.getAllSuggestions().get(i);
                        // Keeps only suggestions in that same city that have a non-empty name and
                        // a coordinate.
                        if (!suggestionInfo.city.equals(engineerController.getCity()) || suggestionInfo.key.equals("") || suggestionInfo.pt == null) {
                            continue;
                        }
                        LatLng latLng = suggestionInfo.pt;
                        LocationModel locationModel = new LocationModel();
                        locationModel.setPoiName(suggestionInfo.key);
                        locationModel.setDistance("");
                        locationModel.setDescribe(suggestionInfo.address);
                        locationModel.setLatitude(latLng.latitude);
                        locationModel.setLongitude(latLng.longitude);
                        locationModelList.add(locationModel);
                    }

                    // The adapter is attached only when suggestions arrive, so after an empty
                    // answer the list has no adapter.
                    location_recy.setAdapter(locationAdapter);
                    if (structureModel.getSeachModelList() != null) {
                        for (int i = 0; i < structureModel.getSeachModelList().size(); i++) {
                            // Saved search entries go in at min(1, size). Each lands at index 1,
                            // so later ones end up ahead: nearby [n1,n2] with saved [s1,s2] give
                            // [n1,s2,s1,n2].
                            locationModelList.add(Math.min(1, locationModelList.size()), structureModel.getSeachModelList().get(i));
                        }
                    }
                    if (structureModel.getLocationAddress() != null) {

                        // If the last chosen address is in the list, it moves to the top and is
                        // selected. Otherwise seachModel, when set, is put at the top.
                        boolean is_exit = false;
                        //检查包含不包含最后一次选择的
                        for (int i = 0; i < locationModelList.size(); i++) {
                            if (locationModelList.get(i).getPoiName().equals(structureModel.getLocationAddress())) {
                                is_exit = true;
                                LocationModel temp = locationModelList.get(i);
                                locationModelList.remove(i);
                                locationModelList.add(0, temp);
                                locationAdapter.setLocationListSelectIndex(0);
                                break;

                            }

                        }
                        if (!is_exit) {
                            if (seachModel != null) {
                                locationModelList.add(0, seachModel);
                                locationAdapter.setLocationListSelectIndex(0);
                            }
                        }
                    }
                } else {
                    // With no usable answer, a toast is shown, and the no-data view replaces the
                    // list while the list holds nothing.
                    Toast.makeText(context, "搜索不到附近地点", Toast.LENGTH_SHORT).show();
                    if (locationModelList == null || locationModelList.size() <= 0) {
                        location_recy.setVisibility(View.GONE);
                        no_data_rela.setVisibility(View.VISIBLE);
                    } else {
                        location_recy.setVisibility(View.VISIBLE);
                        no_data_rela.setVisibility(View.GONE);
                    }
                }

            }
        });
    }


    /**
     * With a fix, sends a GET to Constant.SERVER_URL's place/v2/search path carrying the
     * URL-encoded query, the fix as centre, radius 500 and 20 results per page. The body goes to
     * seachHandler as a string, and a failure is only logged. Without a fix, no request is made.
     */
    private void getLocationSeach(String s) {
        if (bdLocation != null) {

            OkHttpClient okHttpClient = new OkHttpClient();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Request request = new Request.Builder()
                            .url(Constant.SERVER_URL + "place/v2/search?query=" + Uri.encode(s) + "&radius=500&location=" + bdLocation.getLatitude() + "," + bdLocation.getLongitude() + "&radius=500&page_size=20&scope=2&radius_limit=true&output=json&ak=YOUR_BAIDU_AK")
                            .method("GET", null)
                            .build();
                    // enqueue calls back on OkHttp's own threads, which is why the result reaches
                    // the UI through seachHandler rather than directly.
                    okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("getAppAdminTemplateList", e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // Reads the whole body as text here; the JSON is parsed on the
                            // handler's thread.
                            String responseBodyStr = response.body().string();
                            Message msg = new Message();
                            msg.obj = responseBodyStr;
                            seachHandler.sendMessage(msg);


                        }
                    });

                }
            }).start();

        } else {

            // Both lists and both no-data views are toggled together, based only on the search
            // results.
            if (locationModelList_seach == null || locationModelList_seach.size() <= 0) {
                location_recy.setVisibility(View.GONE);
                no_data_rela.setVisibility(View.VISIBLE);
                no_data_rela_seach.setVisibility(View.VISIBLE);
                seach_recy.setVisibility(View.GONE);
            } else {
                location_recy.setVisibility(View.VISIBLE);
                no_data_rela.setVisibility(View.GONE);
                no_data_rela_seach.setVisibility(View.GONE);
                seach_recy.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 在线建议搜索
     */
    public void nearbyPoiSearch(String city, String keyword, SeachListener listener) {
        // 创建 SuggestionSearch 实例对象
        SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
        // 设置建议搜索结果监听者
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

            /**
             * 获取 在线建议搜索结果，得到requestSuggestion返回的搜索结果
             * @param res Sug检索结果
             */
            @Override
            public void onGetSuggestionResult(SuggestionResult res) {
                // The listener gets the raw result, including empty ones; a null city or keyword
                // was sent as an empty string.
                listener.SeachCallBack_BAIDU(res);
                // 释放搜索对象, once its answer is in: a search released earlier answers nothing.
                mSuggestionSearch.destroy();
            }
        });

        // 发起 在线建议搜索请求
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .city(city == null ? "" : city)
                .keyword(keyword == null ? "" : keyword));
    }


    /**
     * Refreshes the edit list and the preview, then saves. If any step throws, all three are
     * posted to the main looper and run again there.
     */
    public void UpdateAndSave() {
        try {
            adapter.notifyDataSetChanged();
            waterMarkView.updateRecycleView();
            saveData();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    waterMarkView.updateRecycleView();
                    saveData();
                }
            });

        }


    }

    /**
     * position is not read. The whole row list goes to the preview, the preview redraws, the
     * structure is saved, and the edit list is then refreshed.
     */
    public void UpdateAndSaveItem(int position) {
        waterMarkView.getAdapter().setWmDataModelList(wmDataModelList);
        waterMarkView.updateRecycleView();
        saveData();
        adapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the template's content and footer from the flat list on the calling thread, then
     * hands the template to updateWaterMarkLogo on a background thread.
     * dataType 0 rows become content entries with their selectType, dataType 1 rows become footer
     * entries without it, and every other dataType is left out. Both lists are replaced whole, so
     * the row order in wmDataModelList becomes the saved order.
     */
    private void saveData() {
                List<ContentModel> newContentList = new ArrayList<>();
                List<FooterModel> newFooterList = new ArrayList<>();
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
                        // Only content entries keep selectedType; SaveDataSetting later sends it
                        // in place of the text for types 1 to 4.
                        contentModel.setSelectType(wmDataModelList.get(i).getSelectedType());
                        newContentList.add(contentModel);
                    } else if (wmDataModelList.get(i).getDataType() == 1) {
                        FooterModel footerModel = new FooterModel();
                        footerModel.setContent(wmDataModelList.get(i).getContent());
                        footerModel.setTitle(wmDataModelList.get(i).getTitle());
                        footerModel.setDisabled(wmDataModelList.get(i).isDisabled());
                        footerModel.setType(wmDataModelList.get(i).getType());
                        footerModel.setHightlight(wmDataModelList.get(i).isHightlight());
                        footerModel.setEdiable(wmDataModelList.get(i).isEdiable());
                        footerModel.setConfigCode(wmDataModelList.get(i).getConfigCode());
                        newFooterList.add(footerModel);
                    }
                }

                structureModel.setContent(newContentList);
                structureModel.setFooter(newFooterList);
        // Each call starts a new thread, and that thread receives this same structureModel object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                engineerController.updateWaterMarkLogo(structureModel);
            }
        }).start();

    }


    private void savePhotoCall(File file) {
        structureModel.getHeader().getIcon().setBase64(file.getPath());
    }


    /**
     * Builds the upload model from the template: enable state 1, version "1", empty instructions,
     * and the tenant and project on each entry. Entries come in this order: logo, project name,
     * cover, content rows, footer rows. getContent() and getFooter() are read without null checks.
     */
    public SaveModel SaveDataSetting(String projectId) {
        SaveModel saveModel = new SaveModel();
        saveModel.setEnableState(1);
        saveModel.setId("" + structureModel.getOption().getId());
        saveModel.setInstructions("");
        saveModel.setTenantId(SelectedTenantId);
        saveModel.setProjectId(projectId);
        saveModel.setTemplateName(structureModel.getOption().getName());
        saveModel.setThemeColor(structureModel.getOption().getTheme());
        saveModel.setTransparent(structureModel.getOption().getOpacity());
        saveModel.setVersionNumber("1");
        saveModel.setWatermarkSize(structureModel.getOption().getRatio());
        List<ConfigModel> configModelList = new ArrayList<>();
        // The logo entry is added only when the icon string has more than two characters.
        if (structureModel.getHeader().getIcon().getBase64() != null) {
            if (structureModel.getHeader().getIcon().getBase64().length() > 2) {
                ConfigModel header1 = new ConfigModel();
                header1.setConfigCode("logo");
                header1.setTitle("企业Logo");
                header1.setLogo(structureModel.getHeader().getIcon().getBase64());
                header1.setTenantId(SelectedTenantId);
                header1.setDisabled(structureModel.getHeader().getIcon().isDisabled());
                header1.setProjectId(projectId);
                configModelList.add(header1);
            }
        }
        if (structureModel.getHeader().getText().getContent() != null) {
            if (structureModel.getHeader().getText().getContent().length() > 0) {
                ConfigModel header2 = new ConfigModel();
                header2.setConfigCode("projectName");
                header2.setTitle(structureModel.getHeader().getText().getContent());
                header2.setContent(structureModel.getHeader().getText().getContent());
                header2.setDisabled(structureModel.getHeader().getText().isDisabled());
                header2.setType(0);
                header2.setTenantId(SelectedTenantId);
                header2.setProjectId(projectId);
                configModelList.add(header2);
            }
        }
        // A non-empty cover path wins. Otherwise the header cover is used whenever its object
        // exists, even if its string is empty.
        if (structureModel.getCoverPath() != null && structureModel.getCoverPath().length() > 0) {
            ConfigModel header2 = new ConfigModel();
            header2.setConfigCode("cover");
            header2.setContentType("header");
            header2.setProjectId(projectId);
            header2.setTenantId(SelectedTenantId);
            header2.setDisabled(1);
            header2.setTitle("水印封面");
            header2.setCover(structureModel.getCoverPath());
            configModelList.add(header2);
        } else {
            if (structureModel.getHeader().getCover() != null) {
                ConfigModel header2 = new ConfigModel();
                header2.setConfigCode("cover");
                header2.setContentType("header");
                header2.setProjectId(projectId);
                header2.setTenantId(SelectedTenantId);
                header2.setDisabled(1);
                header2.setTitle("水印封面");
                header2.setCover(structureModel.getHeader().getCover().getCover());
                configModelList.add(header2);
            }
        }
        for (int i = 0; i < structureModel.getContent().size(); i++) {
            ConfigModel configModel = new ConfigModel();
            configModel.setType(structureModel.getContent().get(i).getType());
            configModel.setConfigCode(structureModel.getContent().get(i).getConfigCode());
            configModel.setDisabled(structureModel.getContent().get(i).getDisabled());
            configModel.setProjectId(projectId);
            configModel.setTenantId(SelectedTenantId);
            configModel.setHightlight(structureModel.getContent().get(i).isHightlight());
            configModel.setTitle(structureModel.getContent().get(i).getTitle());
            // Types 1 to 4 send the 1-based format choice instead of the text, so a time row with
            // selectType 2 sends "2". All other types send their text.
            if (structureModel.getContent().get(i).getType() == 1 || structureModel.getContent().get(i).getType() == 2 || structureModel.getContent().get(i).getType() == 3 || structureModel.getContent().get(i).getType() == 4) {
                configModel.setContent(structureModel.getContent().get(i).getSelectType() + "");
            } else {
                configModel.setContent(structureModel.getContent().get(i).getContent());
            }
            configModelList.add(configModel);
        }
        for (int i = 0; i < structureModel.getFooter().size(); i++) {
            ConfigModel configModel = new ConfigModel();
            configModel.setType(structureModel.getFooter().get(i).getType());
            configModel.setConfigCode(structureModel.getFooter().get(i).getConfigCode());
            configModel.setDisabled(structureModel.getFooter().get(i).isDisabled());
            configModel.setTitle(structureModel.getFooter().get(i).getTitle());
            configModel.setContent(structureModel.getFooter().get(i).getContent());
            configModel.setProjectId(projectId);
            configModel.setTenantId(SelectedTenantId);
            configModel.setHightlight(structureModel.getFooter().get(i).isHightlight());
            configModelList.add(configModel);
        }
        saveModel.setConfigList(configModelList);
        return saveModel;
    }


    private void SubmitData(String token, SaveModel saveModel, OkHttpClient okHttpClient) {
        NetWorkUtil.saveWaterMarkSubmit(token, saveModel, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                optionListener.saveWaterMark(structureModel);
            }

            @Override
            public void Fail(Call call, IOException e) {

            }
        });
    }

    private void TemplateAppUp(String token, SaveModel saveModel, OkHttpClient okHttpClient) {
        NetWorkUtil.TemplateAppUp(token, saveModel, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                optionListener.saveWaterMarkEnterpriseCallBack(structureModel);
            }

            @Override
            public void Fail(Call call, IOException e) {

            }
        });
    }

    /**
     * Implemented by the host screen. This class calls it to report closing, deletion,
     * repositioning, logo display, the colour and size editor, and chosen coordinates.
     */
    public interface OptionListener {
        void OnClickListener(int position, boolean isShowEditPop, int type);

        void OnDismissListener();

        void SaveData(StructureModel structureModel, File file);

        void GetPictureListener();

        void deleteWaterMark(int position);

        void reSetXy();

        void saveWaterMark(StructureModel structureModel);

        void ShowLogo();

        void UpdateMyWaterMark();

        void DismissPop(boolean isShowManagerUI);

        void saveWaterMarkEnterpriseCallBack(StructureModel structureModel);

        void goToEditColorSize();

        void latlotCallBack(double latitude, double longittude, String city_street);

    }

    /**
     * nearbyPoiSearch calls this once per request with the raw suggestion answer.
     */
    public interface SeachListener {
        void SeachCallBack_BAIDU(SuggestionResult res);
    }

    /**
     * Used only when LocationPopupSetting runs with isMainlocation set.
     */
    public interface LatLongReturnListener {
        void callBack(double latitude, double longittude, String city_street);


    }


    /**
     * 搜索返回
     */
    private Handler seachHandler = new Handler() {
        // A Handler built without a Looper binds to the thread that constructs this controller, so
        // construction needs a thread with a looper. handleMessage then runs on that thread and
        // touches views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Cleared first. If parsing then throws, the list stays empty, but the adapter and
                // views are not refreshed.
                locationModelList_seach.clear();
                String string = msg.obj.toString();
                JSONObject jsonObject = new JSONObject(string);


                // Expects a "results" array whose items carry name, address, and a location with
                // lat and lng.
                String results_json = jsonObject.get("results").toString();
                Gson gson = new Gson();
                List<BaiduWebSeachModel> seachModelList = gson.fromJson(results_json, new TypeToken<List<BaiduWebSeachModel>>() {
                }.getType());
                for (int i = 0; i < seachModelList.size(); i++) {
                    LocationModel locationModel = new LocationModel();
                    locationModel.setPoiName(seachModelList.get(i).getName());
                    locationModel.setDistance("");
                    locationModel.setDescribe(seachModelList.get(i).getAddress());
                    locationModel.setLatitude(seachModelList.get(i).getLocation().getLat());
                    locationModel.setLongitude(seachModelList.get(i).getLocation().getLng());
                    if (locationModelList_seach != null) {
                        locationModelList_seach.add(locationModel);
                    }
                }
                if (seachAdapter != null) {
                    seachAdapter.setLocationModelList(locationModelList_seach);
                }

                if (locationModelList_seach == null || locationModelList_seach.size() <= 0) {
                    location_recy.setVisibility(View.GONE);
                    no_data_rela.setVisibility(View.VISIBLE);
                    no_data_rela_seach.setVisibility(View.VISIBLE);
                    seach_recy.setVisibility(View.GONE);
                } else {
                    location_recy.setVisibility(View.VISIBLE);
                    no_data_rela.setVisibility(View.GONE);
                    no_data_rela_seach.setVisibility(View.GONE);
                    seach_recy.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
