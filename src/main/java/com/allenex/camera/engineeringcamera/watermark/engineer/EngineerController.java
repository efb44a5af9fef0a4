/*
 * Builds the watermark over the camera preview and keeps it current. A StructureModel template
 * becomes a list of WmDataModel rows, which a WaterMarkAdapter shows inside CustomWaterMarksView;
 * a MyView wraps that view, rotates it and places it over the CameraView. addWaterMarkView must
 * run after setCameraView and setToken and before most other methods, because it creates myView
 * and waterMarkAdapter. Time, location, weather and coordinate rows are filled later by a
 * server-time request routed through timeHandler, by location callbacks and by a weather HTTP
 * call. Each of these caches its text in a field, and an EdItEngineerController inside a
 * PopupWindow handles editing.
 */
package com.allenex.camera.engineeringcamera.watermark.engineer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.weather.WeatherSearchRealTime;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpdateCallBack;
import com.allenex.camera.engineeringcamera.CustomCamera;
import com.allenex.camera.engineeringcamera.EditAppearanceActivity;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkAdapter;
import com.allenex.camera.engineeringcamera.controller.LocationController;
import com.allenex.camera.engineeringcamera.controller.WeatherController;
import com.allenex.camera.engineeringcamera.model.BaseWeatherModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.TimeModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.model.WeatherModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.LatlotUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.view.MyView;
import com.allenex.util.DisplayUtils;
import com.allenex.util.FileUtil;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.overlay.OverlayLayout;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EngineerController {
    /**
     * True while the edit popup is open. setWaterMarkOrientation returns at once while it is set,
     * and the dismiss paths set it back to false.
     */
    public boolean isShowPop;
    private CustomWaterMarksView customWaterMarksView;
    private RelativeLayout view_rela;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private CameraView cameraView;
    private double latitude;
    private double longitude;
    private String poiName;
    private String address;
    private android.os.Handler timeHandler;
    private String city;
    private MyView myView;
    private StructureModel structureModel;
    private WaterMarkAdapter waterMarkAdapter;
    /**
     * The template lists are replaced by reference in addWaterMarkView. Changes made here, such as
     * the removal in deleteWaterMark or the append in saveWaterMarkEnterpriseCallBack, therefore
     * also show in the caller's lists.
     */
    private List<StructureModel> structureModelList = new ArrayList<>();
    private List<StructureModel> appAdminTemplateList = new ArrayList<>();
    private List<StructureModel> appProjectTemplateList = new ArrayList<>();
    private List<ProjectModel> projectModelList = new ArrayList<>();
    /**
     * Recently used templates. The _source twin is parsed separately from the same cache JSON in
     * getAppRecently_list, so the two lists hold distinct objects in the same order.
     */
    private List<StructureModel> appRecently_list = new ArrayList<>();
    private List<StructureModel> appRecently_list_source = new ArrayList<>();
    /**
     * Kept index-aligned with appProjectTemplateList: saveWaterMark writes a replaced template to
     * the same position in both lists.
     */
    private List<StructureModel> appProjectTemplateList_source = new ArrayList<>();
    /**
     * Rows shown by the adapter. Every builder here uses this order: header row (dataType 2),
     * header text row (3), content rows (0), divider (6), footer rows (1), footer divider (5) and
     * enterprise row (4). The capacity argument is only an initial size hint.
     */
    private List<WmDataModel> wmDataModelList = new ArrayList<>(5);
    private LocationController mLocationController;
    /**
     * location_str holds street, street number and place name from the last fix; the editor's
     * location text and the template's location address are built from it.
     */
    private String location_str;
    private String time;
    /**
     * Latest formatted texts for the live rows. uploadStructureModel falls back to template text
     * while they are null. The adapter and rebuilt row lists start from whatever they hold.
     */
    private String time_content;
    private String weather_content;
    private String location_content;
    private String latlong_content;
    private Context context;
    private String token;
    private String base64;
    /**
     * Each weather response with status 0 appends a short form and a long form. The list therefore
     * grows by two per response, and the last two entries are always the newest pair.
     */
    private List<String> weatherList;
    private List<String> locationList;
    private List<String> lotlatLisr;
    private int type;
    private int index;
    private int projectIndex;
    /**
     * Last Baidu fix. getWeatherOnce reads its adCode, so a Baidu location callback must have set
     * it first.
     */
    private BDLocation bdLocation;
    /**
     * Once true, both automatic location callbacks return at once, so a place picked in the editor
     * is not overwritten by later fixes.
     */
    private boolean isSelectedLocation;
    /**
     * Set after the first weather response with status 0. The automatic weather callback then
     * stops requesting on later fixes; getWeatherOnce ignores the flag.
     */
    private boolean isWeatherCalled;
    private boolean isHideWaterMark;
    /**
     * Set to 1 while the edit popup is set up. When the editor is dismissed it is restored to the
     * value captured on the first EditWaterMarkControllerInit call.
     */
    private int orientationSelected = 0;
    /**
     * Current watermark rotation in degrees. The placement code handles 0, 90, 180 and -90.
     */
    private int waterMarkViewOrientation = 0;
    private final int PHOTO_PICKED_WITH_DATA = 3021;
    private final int PHOTO_CAMERA_DATA = 3022;
    /**
     * Request code sent with the gallery pick intents in GetPictureListener and
     * getPictureFromPhoto.
     */
    private final int LOGO_PICKED_WITH_DATA = 3033;
    private final int REQ_IMAGE_EDIT = 1;
    /**
     * Request code used when EditAppearanceActivity is started from goToEditColorSize; updateView
     * reads that activity's result data.
     */
    private final int EDIT_COLOR_SIZE_RESULT = 3034;
    private final int SAVE_VIDEO_DATA = 3035;
    private final int EDIT_RESULE = 3037;
    private boolean isFormXMMH;
    private String SelectedTenantId;
    private String userName;
    private boolean needHideWaterMark;
    private Display display;
    /**
     * Screen size in pixels, read once in the constructor. The rotation code uses these values
     * without reading them again.
     */
    private Point outSize;
    private UpdateCallBack updateCallBack;
    private OkHttpClient okHttpClient;
    private EdItEngineerController editWaterMarkController;
    private PopupWindow mPopupWindow;
    private View edit_watermarkView;
    private WeatherSearchRealTime weatherSearchRealTime;
    private LocationController mLocationWeatherController;
    private WeatherController weatherController;


    /**
     * Stores the collaborators and prepares the shared state. context must be a CustomCamera
     * activity, because it is cast here to read the display size and later to start activities and
     * run UI work.
     */
    public EngineerController(Context context, CustomWaterMarksView customWaterMarksView, RelativeLayout view_rela, int type, int index,
                              int waterMarkViewOrientation, String SelectedTenantId, boolean isHideWaterMark,
                              boolean needHideWaterMark, String userName, UpdateCallBack updateCallBack) {
        this.context = context;
        this.view_rela = view_rela;
        this.isHideWaterMark = isHideWaterMark;
        this.customWaterMarksView = customWaterMarksView;
        this.SelectedTenantId = SelectedTenantId;
        this.updateCallBack = updateCallBack;
        this.needHideWaterMark = needHideWaterMark;
        this.type = type;
        this.userName = userName;
        // One client serves both the server-time requests and the weather requests.
        okHttpClient = new OkHttpClient();
        // The my_watermark preferences hold the persisted type and index and the isDeleteWaterMark
        // flag that decides whether the watermark is shown again.
        mPreferences = context.getSharedPreferences("my_watermark", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        display = ((CustomCamera) context).getWindowManager().getDefaultDisplay();
        outSize = new Point();
        display.getSize(outSize);
        weatherList = new ArrayList<>();
        locationList = new ArrayList<>();
        lotlatLisr = new ArrayList<>();
        // Created with the no-argument constructor, so it is bound to the looper of the thread
        // running this constructor. Network callbacks post the server-time JSON here, and the rows
        // are changed on that thread.
        timeHandler = new android.os.Handler() {
            // msg.obj is the server-time response body. The first pass copies a picked place name
            // into the first type 2 row. The second pass formats the first time row (type 1) among
            // content and footer rows and then stops. The header text row comes before the content
            // rows in every list built here, so it is refreshed before the loop ends.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TimeModel timeModel = new Gson().fromJson((String) msg.obj, TimeModel.class);
                for (int z = 0; z < wmDataModelList.size(); z++) {
                    // poiName is assigned only by the editor's location callbacks, so this runs
                    // only after a place has been picked there.
                    if (wmDataModelList.get(z).getType() == 2 && poiName != null) {
                        wmDataModelList.get(z).setContent(poiName);
                        break;
                    }
                }
                for (int x = 0; x < wmDataModelList.size(); x++) {
                    // Only content rows (0) and footer rows (1) can be time rows; header, divider
                    // and enterprise rows go to the else branch.
                    if (wmDataModelList.get(x).getDataType() == 0 || wmDataModelList.get(x).getDataType() == 1) {
                        if (wmDataModelList.get(x).getType() == 1) {
                            // A null data field leaves the time row unchanged, but the break below
                            // still ends the loop.
                            if (timeModel.getData() != null) {
                                String str = timeModel.getData();
                                // Format codes: 1 gives date and time to minutes, 2 gives date
                                // plus day text, 3 gives date only, and 4 gives date, day text and
                                // the longToSF part. Any other code is reset to 1 and shown like
                                // 1.
                                if (wmDataModelList.get(x).getSelectedType() == 1) {
                                    wmDataModelList.get(x).setContent(DateUtil.longToYMDHM(DateUtil.getTimestamp(str)));
                                } else if (wmDataModelList.get(x).getSelectedType() == 2) {
                                    wmDataModelList.get(x).setContent(DateUtil.longToYMD(DateUtil.getTimestamp(str)) + " " +
                                            DateUtil.longToDayStr(DateUtil.getTimestamp(str)));
                                } else if (wmDataModelList.get(x).getSelectedType() == 3) {
                                    wmDataModelList.get(x).setContent(DateUtil.longToYMD(DateUtil.getTimestamp(str)));
                                } else if (wmDataModelList.get(x).getSelectedType() == 4) {
                                    wmDataModelList.get(x).setContent(DateUtil.longToYMD(DateUtil.getTimestamp(str)) + " " + DateUtil.longToDayStr(DateUtil.getTimestamp(str)) + " " + DateUtil.longToSF(DateUtil.getTimestamp(str)));
                                } else {
                                    wmDataModelList.get(x).setSelectedType(1);
                                    wmDataModelList.get(x).setContent(DateUtil.longToYMDHM(DateUtil.getTimestamp(str)));
                                }
                                // The formatted text is cached so that later row lists and
                                // adapters start from it.
                                time_content = wmDataModelList.get(x).getContent();
                                // waterMarkAdapter is created in addWaterMarkView before the
                                // server-time request is sent, so it exists when a response
                                // arrives.
                                waterMarkAdapter.setTime_content(time_content);
                                // When the editor exists it receives the time and the adapter is
                                // not refreshed here; otherwise the adapter redraws.
                                if (editWaterMarkController != null) {
                                    editWaterMarkController.setTime(time_content);
                                } else {
                                    waterMarkAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        }
                    } else {
                        // 标题文字
                        try {
                            // The header text row takes the template's header text. Failures
                            // reading the header are swallowed so the time pass continues.
                            if (wmDataModelList.get(x).getDataType() == 3) {
                                if (structureModel.getHeader().getText() != null) {
                                    String jsonCopy = StringUtil.isEmpty(structureModel.getHeader().getText().getContent());
                                    wmDataModelList.get(x).setContent(jsonCopy);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
    }

    public void setAppProjectTemplateList_source(List<StructureModel> appProjectTemplateList_source) {
        this.appProjectTemplateList_source = appProjectTemplateList_source;
    }

    public List<StructureModel> getAppProjectTemplateList_source() {
        return appProjectTemplateList_source;
    }

    public android.os.Handler getTimeHandler() {
        return timeHandler;
    }

    public void setIsWeatherCalled(boolean isWeatherCalled) {
        this.isWeatherCalled = isWeatherCalled;
    }

    public void setHideWaterMark(boolean hideWaterMark) {
        isHideWaterMark = hideWaterMark;
    }

    /**
     * Writes the cover path into this model and into the editor's model. The editor must already
     * exist, which is the case once the edit popup has been opened.
     */
    public void syncCoverPath(String coverPath) {
        this.structureModel.setCoverPath(coverPath);
        this.editWaterMarkController.getStructureModel().setCoverPath(coverPath);
    }

    public void setIsSelectedLocation(boolean isSelectedLocation) {
        this.isSelectedLocation = isSelectedLocation;
    }

    public boolean getIsSelectedLocation() {
        return isSelectedLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public void setShowPop(boolean showPop) {
        isShowPop = showPop;
    }

    public String getLocation_content() {
        return location_content;
    }

    public String getWeather_content() {
        return weather_content;
    }
    public String getTime_content() {
        return time_content;
    }

    public String getLatlong_content() {
        return latlong_content;
    }

    public List<StructureModel> getStructureModelList() {
        return structureModelList;
    }

    public StructureModel getStructureModel() {
        return structureModel;
    }

    public void setStructureModel(StructureModel structureModel) {
        this.structureModel = structureModel;
    }

    /**
     * Rebuilds the rows for a new template by clearing and refilling the current list object, so
     * anything holding that reference sees the new rows. Unlike addWaterMarkView, it creates no
     * adapter, touches no views and fills live rows from the cached field texts.
     */
    public void uploadStructureModel(StructureModel structureModel) {
        this.structureModel = structureModel;
        wmDataModelList.clear();
        // The two header rows carry only their data types here; no disabled flag or header text is
        // copied.
        WmDataModel wmDataModel = new WmDataModel();
        wmDataModel.setDataType(2);
        WmDataModel wmDataModelText = new WmDataModel();
        wmDataModelText.setDataType(3);
        wmDataModelList.add(wmDataModel);
        wmDataModelList.add(wmDataModelText);
        // Content types 1 to 4 take a format code and a live text: time_content, location_content,
        // weather_content and latlong_content respectively. Other rows take template text, except
        // the two title markers.
        for (int i = 0; i < structureModel.getContent().size(); i++) {
            ContentModel contentModel = structureModel.getContent().get(i);
            WmDataModel dataModel = new WmDataModel();
            dataModel.setDataType(0);
            if (contentModel.getType() == 1) {
                int tex = 1;
                // Format code: with null or empty content and selectType 0 it stays 1. Otherwise
                // it is parsed from StringUtil.checkContent, and a result of 0 becomes 1.
                if ((contentModel.getContent() != null && !contentModel.getContent().equals("")) || contentModel.getSelectType() != 0) {
                    tex = Integer.parseInt(StringUtil.checkContent(contentModel));
                    if (tex == 0) {
                        tex = 1;
                    }
                }
                dataModel.setSelectedType(tex);
                // A cached live text takes priority over the template's text. Before the first
                // time response, the template content is shown.
                dataModel.setContent(time_content == null ? contentModel.getContent() : time_content);

            } else if (contentModel.getType() == 2) {
                int tex = 1;
                if ((contentModel.getContent() != null && !contentModel.getContent().equals("")) || contentModel.getSelectType() != 0) {
                    tex = Integer.parseInt(StringUtil.checkContent(contentModel));
                    if (tex == 0) {
                        tex = 1;
                    }
                }
                dataModel.setSelectedType(tex);
                dataModel.setContent(location_content == null ? contentModel.getContent() : location_content);
            } else if (contentModel.getType() == 3) {
                int tex = 1;
                if ((contentModel.getContent() != null && !contentModel.getContent().equals("")) || contentModel.getSelectType() != 0) {
                    tex = Integer.parseInt(StringUtil.checkContent(contentModel));
                    if (tex == 0) {
                        tex = 1;
                    }
                }
                dataModel.setSelectedType(tex);
                dataModel.setContent(weather_content == null ? contentModel.getContent() : weather_content);
            } else if (contentModel.getType() == 4) {
                int tex = 1;
                if ((contentModel.getContent() != null && !contentModel.getContent().equals("")) || contentModel.getSelectType() != 0) {
                    tex = Integer.parseInt(StringUtil.checkContent(contentModel));
                    if (tex == 0) {
                        tex = 1;
                    }
                }
                dataModel.setSelectedType(tex);
                dataModel.setContent(latlong_content == null ? contentModel.getContent() : latlong_content);
            } else if (contentModel.getTitle() != null && contentModel.getTitle().contains("拍摄人")) {
                if (contentModel.getContent() != null && contentModel.getContent().length() > 0) {
                    dataModel.setContent(contentModel.getContent());
                } else {
                    dataModel.setContent(structureModel.getOption().getUserName());
                }
            } else if (contentModel.getTitle() != null && contentModel.getTitle().contains("巡视人")) {
                if (contentModel.getContent() != null && contentModel.getContent().length() >= 1) {
                    dataModel.setContent(contentModel.getContent());
                } else {
                    dataModel.setContent(structureModel.getOption().getUserName());
                }
            } else {
                dataModel.setContent(contentModel.getContent());
            }
            // The first and last content rows are flagged, so a single content row gets both
            // flags. An empty content list adds no rows but still adds the divider.
            if (i == 0) {
                dataModel.setTopItem(true);
            }
            if (i == structureModel.getContent().size() - 1) {
                dataModel.setBottomItem(true);
            }
            dataModel.setDisabled(contentModel.isDisabled());
            dataModel.setEdiable(contentModel.isEdiable());
            dataModel.setTitle(contentModel.getTitle());
            dataModel.setHightlight(contentModel.isHightlight());
            dataModel.setType(contentModel.getType());
            dataModel.setConfigCode(contentModel.getConfigCode());
            dataModel.setContentType(contentModel.getContentType());
            wmDataModelList.add(dataModel);
        }
        WmDataModel dividerModel = new WmDataModel();
        dividerModel.setDataType(6);
        wmDataModelList.add(dividerModel);
        // Footer rows copy their fields straight from the template, with no live-text or user-name
        // substitution in this builder.
        for (int j = 0; j < structureModel.getFooter().size(); j++) {
            FooterModel footerModel = structureModel.getFooter().get(j);
            WmDataModel footDataModel = new WmDataModel();
            footDataModel.setDataType(1);
            footDataModel.setContent(footerModel.getContent());
            footDataModel.setDisabled(footerModel.isDisabled());
            footDataModel.setEdiable(footerModel.isEdiable());
            footDataModel.setTitle(footerModel.getTitle());
            footDataModel.setHightlight(footerModel.isHightlight());
            footDataModel.setType(footerModel.getType());
            footDataModel.setConfigCode(footerModel.getConfigCode());
            footDataModel.setContentType(footerModel.getContentType());
            if (j == 0) {
                footDataModel.setTopItem(true);
            }
            if (j == structureModel.getFooter().size() - 1) {
                footDataModel.setBottomItem(true);
            }
            wmDataModelList.add(footDataModel);
        }
        // The footer divider and the enterprise row always close the list, even when there are no
        // footer rows.
        WmDataModel footerDividerModel = new WmDataModel();
        footerDividerModel.setDataType(5);
        wmDataModelList.add(footerDividerModel);
        WmDataModel dataModelEnterprise = new WmDataModel();
        dataModelEnterprise.setDataType(4);
        wmDataModelList.add(dataModelEnterprise);
    }

    /**
     * Runs the weather lookup again. That lookup also fetches the server time again, which
     * reformats the time row. bdLocation from an earlier Baidu fix is required.
     */
    public void reSetDataFormat() {
        getWeatherOnce();
    }

    public List<StructureModel> getAppProjectTemplateList() {
        return appProjectTemplateList;
    }

    public void setAppRecently_list(List<StructureModel> appRecently_list) {
        this.appRecently_list = appRecently_list;
    }

    /**
     * Loads recent templates from watermark_cache_json.txt the first time the list is found empty;
     * a null list is returned as is. Each item gets its file position in original_index, and both
     * lists are then sorted newest editTime first. For example, edit times 100, 300, 200 sort to
     * 300, 200, 100 with original_index 1, 2, 0.
     */
    public List<StructureModel> getAppRecently_list() {
        if (appRecently_list != null && appRecently_list.size() == 0) {
            try {
                // This is the same file that the deleteWaterMark callback rewrites after removing
                // a project template.
                String cacheJson = FileUtils.readFile("watermark_cache_json.txt");
                Type type1 = new TypeToken<List<StructureModel>>() {
                }.getType();
                // A missing file or the literal JSON [null] leaves the lists empty as they were. A
                // parse that yields null is replaced by new empty lists below.
                if (cacheJson != null && !cacheJson.equals("[null]")) {
                    // The JSON is parsed twice on purpose, so the working list and the source list
                    // never share StructureModel objects.
                    appRecently_list = new Gson().fromJson(cacheJson, type1);
                    appRecently_list_source = new Gson().fromJson(cacheJson, type1);
                }
                if (appRecently_list == null) {
                    appRecently_list = new ArrayList<>();
                    appRecently_list_source = new ArrayList<>();
                }
                if (appRecently_list.size() > 0) {
                    for (int m = 0; m < appRecently_list.size(); m++) {
                        // original_index is assigned before sorting, so it keeps the file order
                        // after the lists are reordered.
                        appRecently_list.get(m).setOriginal_index(m);
                        // Both lists come from the same JSON, so they have equal length and
                        // matching positions here.
                        appRecently_list_source.get(m).setOriginal_index(m);
                    }
                }
                // Sorting is skipped for fewer than two items. The comparator looks only at the
                // sign of the editTime difference, so larger times come first. Collections.sort is
                // stable, so equal times keep their file order.
                if (appRecently_list.size() > 1) {
                    Collections.sort(appRecently_list, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            long remian = ((StructureModel) o1).getEditTime() - ((StructureModel) o2).getEditTime();
                            if (remian > 0) {
                                return -1;
                            } else if (remian < 0) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    Collections.sort(appRecently_list_source, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            long remian = ((StructureModel) o1).getEditTime() - ((StructureModel) o2).getEditTime();
                            if (remian > 0) {
                                return -1;
                            } else if (remian < 0) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
            } catch (IllegalStateException | JsonParseException e) {
                // Only Gson parse errors and IllegalStateException are caught. The lists then keep
                // whatever was assigned before the failure.
                e.printStackTrace();
            }
        }
        return appRecently_list;

    }

    public List<ProjectModel> getProjectModelList() {
        return projectModelList;
    }

    public List<StructureModel> getAppAdminTemplateLists() {
        return appAdminTemplateList;
    }

    public CustomWaterMarksView getCustomWaterMarksView() {
        return customWaterMarksView;
    }


    public MyView getMyView() {
        return myView;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * Has no effect before addWaterMarkView has created myView.
     */
    public void setProhibit(boolean prohibit) {
        if (myView != null) {
            myView.setProhibit(prohibit);
        }
    }

    /**
     * Keeps the editor's type in step when the editor already exists.
     */
    public void setType(int type) {
        this.type = type;
        if (editWaterMarkController != null) {
            editWaterMarkController.setType(type);
        }
    }

    /**
     * type and index choose the template on the next addWaterMarkView call that receives no
     * explicit model.
     */
    public void setTypeIndex(int type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * Makes data the current template. With type 1 it also replaces the entry at index in
     * structureModelList, but only when that index is in range. The header is redrawn at
     * DensityUtil's scale for the ratio truncated to an int. Any exception, for example before
     * addWaterMarkView has created the adapter, is logged and ignored.
     */
    public void UpdateWaterMark(StructureModel data, int index, int type) {
        try {
            this.structureModel = data;
            if (type == 1) {
                if (structureModelList != null && structureModelList.size() > index) {
                    structureModelList.set(index, structureModel);
                }
            }
            customWaterMarksView.updateHeader(this.structureModel, DensityUtil.getScale((int) this.structureModel.getOption().getRatio()));
            waterMarkAdapter.setStructureModel(this.structureModel);
        } catch (Exception e) {
            Log.e("UpdateWaterMark()", e.getMessage());
        }
    }
    /**
     * Places the watermark 10 dp from the left and 10 dp above the bottom of the given layout
     * height, keeping the current angle.
     */
    public void setMyViewRotation(ViewGroup.LayoutParams layoutParams) {
        if (myView != null) {
            myView.setViewRotation(waterMarkViewOrientation, false, DisplayUtils.dp2px(context, 10), layoutParams.height - customWaterMarksView.getHeight() - DisplayUtils.dp2px(context, 10));
        }
    }
    /**
     * Rotates the watermark to 0, 90, 180 or -90 degrees and moves myView to a matching corner. It
     * returns without storing the angle while the popup is open or before setCameraView, so such
     * changes are dropped, not deferred. At 3 px per dp, with a 2000 px camera view and a 400 px
     * watermark, angle 0 gives x = 30 and y = 2000 - 400 - 30 = 1570.
     */
    public void setWaterMarkOrientation(int orientation) {
        final int finalWaterMarkViewOrientation = orientation;
        if (isShowPop) return;           //打开编辑框不自动旋转
        if (cameraView == null) return;
        waterMarkViewOrientation = orientation;

        int screenWidth_px = outSize.x;
        int screenHeight_px = outSize.y;
        int pivot_xy = DisplayUtils.dp2px(context, 10);
        // The inner view is rotated first, whatever the angle. An angle outside the four cases
        // below still rotates it, but myView is then placed with pivot 0, 0.
        customWaterMarksView.setViewRotation(finalWaterMarkViewOrientation, true);
        int pivot_x = 0, pivot_y = 0;
        if (finalWaterMarkViewOrientation == 0) { //竖直方向
            pivot_x = pivot_xy + 0;
            pivot_y = cameraView.getHeight() - customWaterMarksView.getHeight() - pivot_xy;
            // Every handled case sets the inner view's pivot to its top-left corner, so only the
            // pivot_x and pivot_y passed to myView differ.
            customWaterMarksView.setPivotX(0.0f);
            customWaterMarksView.setPivotY(0.0f);
        } else if (finalWaterMarkViewOrientation == 90) {
            pivot_x = customWaterMarksView.getHeight() + 15;
            pivot_y = 15;
            customWaterMarksView.setPivotX(0.0f);
            customWaterMarksView.setPivotY(0.0f);
        } else if (finalWaterMarkViewOrientation == 180) {
            pivot_x = screenWidth_px - 15;
            pivot_y = 15 + customWaterMarksView.getHeight();
            customWaterMarksView.setPivotX(0.0f);
            customWaterMarksView.setPivotY(0.0f);
        } else if (finalWaterMarkViewOrientation == -90) {
            pivot_x = screenWidth_px - customWaterMarksView.getHeight() - pivot_xy;
            pivot_y = cameraView.getHeight() - customWaterMarksView.getWidth() - 15;
            customWaterMarksView.setPivotX(0.0f);
            customWaterMarksView.setPivotY(0.0f);
        }
        if (myView != null) {
            myView.setViewRotation(finalWaterMarkViewOrientation, false, pivot_x, pivot_y);
        }
    }


    /**
     * Main setup. It takes the template lists by reference, picks the template and appends its
     * rows to wmDataBeanList, which is not cleared first. It then creates the adapter, puts the
     * watermark into a new MyView on the camera view and starts the location, weather and
     * server-time lookups. cameraView must already be set. The watermark stays hidden until a step
     * delayed by 300 ms positions it and decides its visibility.
     */
    public void addWaterMarkView(Context context, List<WmDataModel> wmDataBeanList, List<StructureModel> appAdminTemplateList
            , List<StructureModel> structureModelList, List<StructureModel> appProjectTemplateList, List<ProjectModel> projectModelList
            , List<StructureModel> appRecently_list, List<StructureModel> appRecently_list_source, StructureModel strModel, boolean isFormXMMH) {

        wmDataModelList = wmDataBeanList;
        this.appAdminTemplateList = appAdminTemplateList;
        this.structureModelList = structureModelList;
        this.appProjectTemplateList = appProjectTemplateList;
        this.projectModelList = projectModelList;
        this.appRecently_list = appRecently_list;
        this.appRecently_list_source = appRecently_list_source;
        this.isFormXMMH = isFormXMMH;
        // Reset on each call. When strModel carries both a non-empty city-level text and a
        // non-empty address, they are joined with ' · ', so 'A' and 'B' give 'A · B'.
        location_content = "";
        if (strModel != null && strModel.getLocationCityLevelStr() != null && strModel.getLocationAddress() != null) {
            if (strModel.getLocationCityLevelStr().length() > 0 && strModel.getLocationAddress().length() > 0) {
                location_content = strModel.getLocationCityLevelStr() + " · " + strModel.getLocationAddress();
            }
        }
        // A passed-in view is kept; one is created only when none was supplied.
        if (customWaterMarksView == null) {
            customWaterMarksView = new CustomWaterMarksView(context);
        }

        // A new wrapper is created on every call; the earlier one is not reused.
        myView = new MyView(context);//用来包裹水印View并旋转角度
        if (strModel != null) {
            this.structureModel = strModel;
        } else {
            // With no explicit model, type 0 picks from appAdminTemplateList, type 1 from
            // appProjectTemplateList and any other type from structureModelList, at position
            // index.
            List<StructureModel> templateList = structureModelList;
            if (type == 0) {//广场
                templateList = appAdminTemplateList;
            } else if (type == 1) {//收藏
                templateList = appProjectTemplateList;
            }
            if (templateList != null && templateList.size() > index) {
                this.structureModel = templateList.get(index);
                ((CustomCamera) context).setStructureModel(this.structureModel);
            } else {
                // With index out of range, the choice falls back to type 0 and index 0, and both
                // are persisted. The field index is now 0, so the first admin template is taken
                // when that list is non-empty.
                this.type = 0;
                this.index = 0;
                mEditor.putInt("type", 0);
                mEditor.putInt("index", index);
                mEditor.commit();
                try {
                    if (appAdminTemplateList != null && appAdminTemplateList.size() > 0 && appAdminTemplateList.size() >= index) {
                        this.structureModel = appAdminTemplateList.get(index);
                        ((CustomCamera) context).setStructureModel(this.structureModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // With no template at all, only an adapter over the unchanged row list is created in the
        // else branch.
        if (this.structureModel != null) {

            WmDataModel wmDataModel = new WmDataModel();
            WmDataModel wmDataModelText = new WmDataModel();
            WmDataModel footerDividerModel = new WmDataModel();
            WmDataModel dataModelEnterprise = new WmDataModel();
            // If the header or its icon cannot be read, both header rows fall back to a disabled
            // value of 0 and no header text.
            try {
                wmDataModel.setDataType(2);
                wmDataModel.setDisabled(this.structureModel.getHeader().getIcon() != null ? this.structureModel.getHeader().getIcon().isDisabled() : 0);
                wmDataModelText.setDataType(3);
                wmDataModelText.setDisabled(this.structureModel.getHeader().getIcon() != null ? this.structureModel.getHeader().getIcon().isDisabled() : 0);
                if (this.structureModel.getHeader().getText() != null) {
                    wmDataModelText.setContent(StringUtil.isEmpty(this.structureModel.getHeader().getText().getContent()));
                }
            } catch (Exception e) {
                wmDataModel.setDataType(2);
                wmDataModel.setDisabled(0);
                wmDataModelText.setDataType(3);
                wmDataModelText.setDisabled(0);
            }
            wmDataModelList.add(wmDataModel);
            wmDataModelList.add(wmDataModelText);
            // Content rows copy the template fields, and first and last flags are set as in
            // uploadStructureModel.
            for (int i = 0; i < this.structureModel.getContent().size(); i++) {
                ContentModel contentModel = this.structureModel.getContent().get(i);
                WmDataModel dataModel = new WmDataModel();
                if (i == 0) {
                    dataModel.setTopItem(true);
                }
                if (i == this.structureModel.getContent().size() - 1) {
                    dataModel.setBottomItem(true);
                }
                dataModel.setDataType(0);
                dataModel.setContent(contentModel.getContent());
                dataModel.setContentType(contentModel.getContentType());
                dataModel.setDisabled(contentModel.isDisabled());
                dataModel.setEdiable(contentModel.isEdiable());
                dataModel.setTitle(contentModel.getTitle());
                dataModel.setHightlight(contentModel.isHightlight());
                dataModel.setType(contentModel.getType());
                // A selectType of 0 is treated as format 1. The block below may override it for
                // types 1 to 4.
                dataModel.setSelectedType(contentModel.getSelectType() == 0 ? 1 : contentModel.getSelectType());//时间、位置、天气格式的选择
                dataModel.setConfigCode(contentModel.getConfigCode());
                dataModel.setContentType(contentModel.getContentType());
                try {
                    // Rows whose configCode is shootMan or patrolPerson show the user name. A null
                    // configCode throws here, and the empty catch then skips the format step, so
                    // that row keeps the format set above.
                    if (dataModel.getConfigCode().equals("shootMan") || dataModel.getConfigCode().equals("patrolPerson")) {
                        dataModel.setContent(userName);
                    }
                    if (dataModel.getType() == 1 || dataModel.getType() == 2 || dataModel.getType() == 3 || dataModel.getType() == 4) {
                        int tex;
                        // Short content of exactly '1' to '4' is a stored format code, so '3'
                        // gives 3. Other short content, such as '12', gives 1. Empty or longer
                        // content falls back to selectType, and then to 1.
                        if (contentModel.getContent() != null && !contentModel.getContent().equals("") && contentModel.getContent().length() <= 2) {
                            if (contentModel.getContent().equals("1") || contentModel.getContent().equals("2") || contentModel.getContent().equals("3") || contentModel.getContent().equals("4")) {
                                tex = Integer.parseInt(contentModel.getContent());
                            } else {
                                tex = 1;
                            }
                        } else if (contentModel.getSelectType() != 0) {
                            tex = contentModel.getSelectType();
                        } else {
                            tex = 1;
                        }
                        dataModel.setSelectedType(tex);//时间、位置、天气格式的选择
                    }
                } catch (Exception e) {

                }
                wmDataModelList.add(dataModel);
            }
            WmDataModel divider = new WmDataModel();
            divider.setDataType(6);
            wmDataModelList.add(divider);
            // Footer rows take their fields from the template, with first and last flags as for
            // content rows.
            for (int j = 0; j < this.structureModel.getFooter().size(); j++) {
                FooterModel footerModel = this.structureModel.getFooter().get(j);
                WmDataModel dataModel2 = new WmDataModel();
                if (j == 0) {
                    dataModel2.setTopItem(true);
                }
                if (j == this.structureModel.getFooter().size() - 1) {
                    dataModel2.setBottomItem(true);
                }
                dataModel2.setDataType(1);
                dataModel2.setContent(footerModel.getContent());
                dataModel2.setContentType(footerModel.getContentType());
                dataModel2.setDisabled(footerModel.isDisabled());
                dataModel2.setEdiable(footerModel.isEdiable());
                dataModel2.setTitle(footerModel.getTitle());
                dataModel2.setHightlight(footerModel.isHightlight());
                dataModel2.setType(footerModel.getType());
                dataModel2.setConfigCode(footerModel.getConfigCode());
                dataModel2.setContentType(footerModel.getContentType());
                // Footer rows get the same user-name substitution, with configCode passed through
                // StringUtil.isEmpty before the comparison.
                if (StringUtil.isEmpty(dataModel2.getConfigCode()).equals("shootMan") || StringUtil.isEmpty(dataModel2.getConfigCode()).equals("patrolPerson")) {
                    dataModel2.setContent(userName);
                }
                wmDataModelList.add(dataModel2);
            }
            // The footer divider and enterprise row close the list, as in every builder here.
            footerDividerModel.setDataType(5);
            wmDataModelList.add(footerDividerModel);
            dataModelEnterprise.setDataType(4);
            wmDataModelList.add(dataModelEnterprise);
            // The adapter starts from the cached live texts, reflecting whatever the callbacks
            // have delivered so far. Later callbacks push new texts into it.
            waterMarkAdapter = new WaterMarkAdapter(context, this.structureModel, 0, wmDataModelList, location_content, weather_content, time_content, latlong_content, userName);
            // Tapping the watermark opens the editor unless watermarks are hidden. A cacheId above
            // 0 turns on the popup's manager mode, and the field index is read at tap time.
            customWaterMarksView.setOnPopClickListener(new CustomWaterMarksView.OnPopClickListener() {
                @Override
                public void ShowPop(StructureModel structureModel) {
                    isShowPop = true;
                    if (isHideWaterMark == false) {
                        ShowPopupWindow(structureModel, (structureModel.getOption().getCacheId() <= 0 ? false : true), index);
                    }
                }
            });
            // Opacity 2 paints an opaque light background, 1 paints the same colour with alpha BF
            // (about 75%), and any other value paints a fully transparent one. updateView repeats
            // this mapping.
            if (this.structureModel.getOption().getOpacity() == 2) { //不透明背景
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#f6f6f6"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#f6f6f6"));
            } else if (this.structureModel.getOption().getOpacity() == 1) { //半透明背景
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
            } else { //透明背景
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#00000000"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#00000000"));
            }
            customWaterMarksView.setVisibility(View.VISIBLE);
            // The adapter is set on the recycler and also kept by the view, which updateView reads
            // through getAdapter.
            customWaterMarksView.getWm_recy().setAdapter(waterMarkAdapter);
            customWaterMarksView.setAdapter(waterMarkAdapter);
            customWaterMarksView.setName_text(this.structureModel.getHeader().getText().getContent());
            customWaterMarksView.updateHeader(this.structureModel, DensityUtil.getScale((int) this.structureModel.getOption().getRatio()));
            waterMarkAdapter.setStructureModel(this.structureModel);
        } else {
            waterMarkAdapter = new WaterMarkAdapter(context, structureModel, 0, wmDataModelList, location_content, weather_content, time_content, latlong_content, userName);
            customWaterMarksView.getWm_recy().setAdapter(waterMarkAdapter);
            customWaterMarksView.setAdapter(waterMarkAdapter);
        }
        // Kept hidden until the delayed step below. A view can have only one parent, so the
        // watermark is detached before being added to myView.
        customWaterMarksView.setVisibility(View.GONE);
        if (customWaterMarksView.getParent() != null) {
            removeParent();
        }
        myView.addView(customWaterMarksView);
        // myView is added to the camera view only when it is not already attached.
        if (myView.getParent() == null) {
            cameraView.addView(myView);
        }
        // HDR is switched on whenever the watermark is set up.
        cameraView.setHdr(Hdr.ON);
        // The three lookups run in parallel, and each fills its rows when it returns.
        getLocation();
        getWeather();
        NetWorkUtil.getServerTime(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String jsonCopy = response.body().string();
                android.os.Message message = new android.os.Message();
                message.obj = jsonCopy;
                // The body is handed to timeHandler, so the row changes run on the handler's
                // thread rather than the callback's.
                timeHandler.sendMessage(message);
            }

            @Override
            public void Fail(Call call, IOException e) {
                Log.d("getServerTime", e.getMessage());
            }
        });
        // The 300 ms delay gives the views time to be laid out. getHeight returns 0 before layout,
        // which would put the bottom-left pivot in the wrong place.
        android.os.Handler handlerxy = new android.os.Handler();
        handlerxy.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (structureModel != null) {
                    int pivot_xy = DisplayUtils.dp2px(context, 10);
                    //水印启动的起点位置再向上挪 10dp
                    int pivot_x = 0 + pivot_xy;
                    int pivot_y = cameraView.getHeight() - customWaterMarksView.getHeight() - pivot_xy;
                    myView.setViewRotation(0, false, pivot_x, pivot_y);
                    // The watermark becomes visible only when it has not been deleted through
                    // isDeleteWaterMark and the controller was not set up with isFormXMMH.
                    if (!mPreferences.getBoolean("isDeleteWaterMark", false)) {
                        if (isFormXMMH) {
                            customWaterMarksView.setVisibility(View.GONE);
                        } else {
                            customWaterMarksView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        customWaterMarksView.setVisibility(View.GONE);
                    }
                }

            }
        }, 300);
    }
    public void updateWaterMarkLogo(StructureModel structureModel) {
        customWaterMarksView.updateLogoFormat(structureModel);
    }

    /**
     * Maps the option ratio to a scale factor in steps of 0.1 per 10 points: 0 to 10 gives 0.5, 51
     * to 60 gives 1.0, 91 to 100 gives 1.4. The factor scales a 215 dp width, a 40 dp square logo
     * and a 46 px text size, and the results are written back into the model. At ratio 35 and 3 px
     * per dp, the factor is 0.8 and the width is 645 * 0.8 = 516 px.
     */
    public void updateSize() {
        // The ratio is truncated, so 10.9 counts as 10 and falls in the 0.5 step. A ratio outside
        // 0 to 100 leaves the factor at 0.
        int scal = (int) structureModel.getOption().getRatio();
        LinearLayout.LayoutParams ll_watermarkLayoput = (LinearLayout.LayoutParams) customWaterMarksView.getLayoutParams();
        structureModel.setSize_level(scal);
        float param = 0.0f;
        if (scal >= 0 && scal <= 10) {
            param = 0.5f;
        } else if (scal > 10 && scal <= 20) {
            param = 0.6f;
        } else if (scal > 20 && scal <= 30) {
            param = 0.7f;
        } else if (scal > 30 && scal <= 40) {
            param = 0.8f;
        } else if (scal > 40 && scal <= 50) {
            param = 0.9f;
        } else if (scal > 50 && scal <= 60) {
            param = 1f;
        } else if (scal > 60 && scal <= 70) {
            param = 1.1f;
        } else if (scal > 70 && scal <= 80) {
            param = 1.2f;
        } else if (scal > 80 && scal <= 90) {
            param = 1.3f;
        } else if (scal > 90 && scal <= 100) {
            param = 1.4f;
        }
        Integer text_size = new Integer(46);
        Integer width = 215;
        Integer logo_width = 40;
        Integer logo_height = 40;

        // Base sizes are converted from dp to pixels before scaling, so the result depends on the
        // screen density.
        width = DisplayUtils.dp2px(context, width);
        logo_width = DisplayUtils.dp2px(context, logo_width);
        logo_height = DisplayUtils.dp2px(context, logo_height);
        float[] widthParam = new float[]{1.0f, 1.0f};
        widthParam[0] = width * param;
        widthParam[1] = -2 * param;
        // The text size is 46 multiplied by the factor and then converted from px to dp before
        // setTextSize receives it.
        int text_size_value = DisplayUtils.px2dp(context, (int) (text_size * param));
        ViewGroup.LayoutParams logoParam = customWaterMarksView.getLogo_img().getLayoutParams();
        // The logo keeps its square shape, because both sides use the same base and factor.
        logoParam.width = (int) (logo_width * param);
        logoParam.height = (int) (logo_height * param);
        // The same scaled width goes to the view's LinearLayout parameters, its inner layout and
        // its own parameters.
        ll_watermarkLayoput.width = (int) widthParam[0];
        customWaterMarksView.getWatermark_lin().getLayoutParams().width = (int) widthParam[0];
        customWaterMarksView.getLayoutParams().width = (int) widthParam[0];
        customWaterMarksView.getWatermark_lin().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        customWaterMarksView.getLogo_img().requestLayout();
        customWaterMarksView.getName_text().setTextSize(text_size_value);
        structureModel.setLogo_img_width(logoParam.width);
        structureModel.setLogo_img_height(logoParam.height);
        structureModel.setWidth((int) widthParam[0]);
        // The height is read immediately, before any new layout pass, so it reflects the size
        // measured before these changes.
        structureModel.setHeight(customWaterMarksView.getWatermark_lin().getHeight());
        structureModel.getOption().setZoomValue(param);
        structureModel.setTextSize(text_size_value);
    }

    /**
     * Creates the popup once; on every call it reapplies the settings and shows the popup at the
     * bottom of view_rela. Focusable is set so the popup receives key events. The back-key handler
     * is attached only when a content view is already present; on the first call the content view
     * is set later, in EditWaterMarkControllerInit.
     */
    private void PopoWindowInit() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
        }
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable is set as the background, together with outside-touchable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    //监听到返回按键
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
     * Opens the editor. It disables the watermark's touch handling and adopts the given model when
     * that model is non-null. It then detaches the watermark from myView and from any other
     * parent, shows the popup, and sets up or refreshes the editor. The argument itself, possibly
     * null, is passed on.
     */
    public void ShowPopupWindow(StructureModel structureModel, boolean isShowManger, int index) {
        customWaterMarksView.setOnTouchReturn(false);
        if (structureModel != null) {
            this.structureModel = structureModel;
        }
        myView.removeView(customWaterMarksView);
        removeParent();
        PopoWindowInit();
        EditWaterMarkControllerInit(mPopupWindow, structureModel, isShowManger, index, false);

    }

    /**
     * isShowPop is cleared before dismissing, so orientation updates are applied again.
     */
    private void hidePopupWindow() {
        isShowPop = false;
        mPopupWindow.dismiss();
    }

    /**
     * Builds a new row list for the given template in the standard order and makes the list and
     * the template current; the previous list object is left unchanged. Time, location and
     * coordinate rows take the cached live texts, and weather rows take the newest weatherList
     * pair, so the editor shows current values. The header icon must be non-null here.
     */
    public void UpdateEditWaterMarkController(StructureModel structureModel) {
        List<WmDataModel> wmDataModelList1 = new ArrayList<>();
        WmDataModel wmDataModel = new WmDataModel();
        wmDataModel.setDataType(2);
        wmDataModel.setDisabled(structureModel.getHeader().getIcon().isDisabled());
        WmDataModel wmDataModelText = new WmDataModel();
        wmDataModelText.setDataType(3);
        wmDataModelText.setDisabled(structureModel.getHeader().getIcon().isDisabled());
        wmDataModelList1.add(wmDataModel);
        wmDataModelList1.add(wmDataModelText);
        for (int i = 0; i < structureModel.getContent().size(); i++) {
            ContentModel contentModel = structureModel.getContent().get(i);
            WmDataModel dataModel = new WmDataModel();
            dataModel.setDataType(0);
            if (structureModel.getContent().get(i).getType() == 1) {
                dataModel.setContent(time_content);//时间、位置、天气--格式化处理
            } else if (structureModel.getContent().get(i).getType() == 2) {
                dataModel.setContent(location_content);//时间、位置、天气--格式化处理
            } else if (structureModel.getContent().get(i).getType() == 3) {
                // weatherList holds pairs of entries: the short form (text plus temperature) and
                // the form that adds wind. The newest pair is used, selectType 0 or 1 picks the
                // short form, and it falls back to weather_content when no pair exists.
                int k = structureModel.getContent().get(i).getSelectType() <= 1 ? 2 : 1;
                if (weatherList != null && weatherList.size() >= 2) {
                    dataModel.setContent(weatherList.get(weatherList.size() - k));//时间、位置、天气--格式化处理
                } else {
                    dataModel.setContent(weather_content);//时间、位置、天气--格式化处理
                }
            } else if (structureModel.getContent().get(i).getType() == 4) {
                dataModel.setContent(latlong_content);//时间、位置、天气--格式化处理
            } else {
                dataModel.setContent(contentModel.getContent());
            }
            dataModel.setDisabled(contentModel.isDisabled());
            dataModel.setEdiable(contentModel.isEdiable());
            dataModel.setTitle(contentModel.getTitle());
            dataModel.setHightlight(contentModel.isHightlight());
            dataModel.setType(contentModel.getType());
            dataModel.setSelectedType(contentModel.getSelectType() == 0 ? 1 : contentModel.getSelectType());//时间、位置、天气格式的选择
            dataModel.setConfigCode(contentModel.getConfigCode());
            dataModel.setContentType(contentModel.getContentType());
            // User-name rows are overridden after the live-text choice, so they always show
            // userName.
            if (StringUtil.isEmpty(dataModel.getConfigCode()).equals("shootMan") || StringUtil.isEmpty(dataModel.getConfigCode()).equals("patrolPerson")) {
                dataModel.setContent(userName);
            }
            try {
                // The format code is chosen as in addWaterMarkView, except that any short content
                // other than '1' to '4' keeps the initial 1. Exceptions here are ignored.
                if (dataModel.getType() == 1 || dataModel.getType() == 2 || dataModel.getType() == 3 || dataModel.getType() == 4) {
                    int tex = 1;
                    if (contentModel.getContent() != null && !contentModel.getContent().equals("") && contentModel.getContent().length() <= 2) {
                        if (contentModel.getContent().equals("1") || contentModel.getContent().equals("2") || contentModel.getContent().equals("3") || contentModel.getContent().equals("4")) {
                            tex = Integer.parseInt(contentModel.getContent());
                        }
                    } else if (contentModel.getSelectType() != 0) {
                        tex = contentModel.getSelectType();
                    }
                    dataModel.setSelectedType(tex);//时间、位置、天气格式的选择
                }
            } catch (Exception e) {

            }
            wmDataModelList1.add(dataModel);
        }
        WmDataModel dividerModel = new WmDataModel();
        dividerModel.setDataType(6);
        wmDataModelList1.add(dividerModel);
        for (int j = 0; j < structureModel.getFooter().size(); j++) {
            FooterModel footerModel = structureModel.getFooter().get(j);
            WmDataModel footDataModel = new WmDataModel();
            footDataModel.setDataType(1);
            footDataModel.setContent(footerModel.getContent());
            footDataModel.setDisabled(footerModel.isDisabled());
            footDataModel.setEdiable(footerModel.isEdiable());
            footDataModel.setTitle(footerModel.getTitle());
            footDataModel.setHightlight(footerModel.isHightlight());
            footDataModel.setType(footerModel.getType());
            footDataModel.setConfigCode(footerModel.getConfigCode());
            footDataModel.setContentType(footerModel.getContentType());
            if (StringUtil.isEmpty(footDataModel.getConfigCode()).equals("shootMan") || StringUtil.isEmpty(footDataModel.getConfigCode()).equals("patrolPerson")) {
                footDataModel.setContent(userName);
            }
            wmDataModelList1.add(footDataModel);
        }
        WmDataModel footerDividerModel = new WmDataModel();
        footerDividerModel.setDataType(5);
        wmDataModelList1.add(footerDividerModel);
        WmDataModel wmDataModelEnterprise = new WmDataModel();
        wmDataModelEnterprise.setDataType(4);
        wmDataModelList1.add(wmDataModelEnterprise);
        // The field now points at the new list. The editor, when present, receives the new list
        // and model.
        this.structureModel = structureModel;
        wmDataModelList = wmDataModelList1;
        if (editWaterMarkController != null) {
            editWaterMarkController.UpdateEditWaterMarkList(this, structureModel, wmDataModelList1);
        }
    }
    /**
     * Puts the wrapper back at the bottom-left anchor, 10 dp in and 10 dp up, keeping the current
     * angle. The editor's reSetXy callback does the same.
     */
    public void resetWaterMarkXy() {
        int pivot_xy = DisplayUtils.dp2px(context, 10);
        int pivot_x = 0 + pivot_xy;
        int pivot_y = cameraView.getHeight() - customWaterMarksView.getHeight() - pivot_xy;
        customWaterMarksView.setPivotX(0.0f);
        customWaterMarksView.setPivotY(0.0f);
        myView.setViewRotation(waterMarkViewOrientation, false, pivot_x, pivot_y);
    }
    /**
     * Opens the editor's location picker. Nothing happens when the editor has not been created
     * yet.
     */
    public void ShowLocationPop(double lat, double lag, int isSelectedTime, boolean editMoudle) {
        if (editWaterMarkController != null) {
            editWaterMarkController.LocationPopupSetting(lat, lag, isSelectedTime, editMoudle, new EdItEngineerController.LatLongReturnListener() {
                // A picked place replaces the coordinates and the place name and sets
                // isSelectedLocation, which makes later automatic location callbacks return early.
                // The name goes into the first type 2 item of the template's content, not into the
                // row list.
                @Override
                public void callBack(double latitude, double longitude, String poiName) {
                    EngineerController.this.latitude = latitude;
                    EngineerController.this.longitude = longitude;
                    EngineerController.this.poiName = poiName;
                    isSelectedLocation = true;
                    for (int z = 0; z < structureModel.getContent().size(); z++) {
                        if (structureModel.getContent().get(z).getType() == 2) {
                            structureModel.getContent().get(z).setContent(EngineerController.this.poiName);
                            isSelectedLocation = true;
                            break;
                        }
                    }
                }
            });
            editWaterMarkController.showPopWindow(0);
        }


    }

    public interface ClickListener {
        void gotoSizeActivity(StructureModel structureModel, int index);
    }

    /**
     * Creates the popup, its inflated view and the editor on first use. On later calls it
     * refreshes the existing editor, unless isMainPositioning is set. The editor and its listener
     * are created once, so the value restored on dismiss is what orientationSelected held on the
     * first call. Any exception is printed and swallowed.
     */
    public void EditWaterMarkControllerInit(PopupWindow window, StructureModel model, boolean isShowManger, int position, boolean isMainPositioning) {
        try {
            // Captured before orientationSelected is set to 1 for the editing session.
            int oringinalOrientation = new Integer(orientationSelected);
            orientationSelected = 1;
            if (mPopupWindow == null) {
                PopoWindowInit();
            }
            // The layout is inflated once and reused for every later opening.
            if (edit_watermarkView == null) {
                edit_watermarkView = LayoutInflater.from(context).inflate(R.layout.new_edit_watermark_layout, null);
            }
            // The editor receives this controller and the current lists by reference; the other
            // values are passed as they are at this moment.
            if (editWaterMarkController == null) {
                editWaterMarkController = new EdItEngineerController(context, this, mPopupWindow, edit_watermarkView, view_rela, customWaterMarksView, wmDataModelList, appProjectTemplateList,
                        appRecently_list, type, index, isMainPositioning, SelectedTenantId, bdLocation, isShowPop, model, token,
                        userName, oringinalOrientation, isShowManger, position, new EdItEngineerController.OptionListener() {
                    // Puts the watermark back over the preview. The OverlayLayout parameters ask
                    // the camera view to draw it on the preview and on picture snapshots, anchored
                    // bottom-left, and touch handling is switched back on. The pivot is then
                    // computed for the stored angle, much as in setWaterMarkOrientation, though
                    // the 180 and -90 cases here use screenHeight_px and the watermark height.
                    @Override
                    public void OnDismissListener() {
                        isShowPop = false;
                        orientationSelected = oringinalOrientation;
                        OverlayLayout.LayoutParams params = new OverlayLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.drawOnPreview = true;
                        params.drawOnPictureSnapshot = true;
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        customWaterMarksView.setOrientation(LinearLayout.VERTICAL);
                        customWaterMarksView.setLayoutParams(params);
                        customWaterMarksView.setOnTouchReturn(true);
                        myView.addView(customWaterMarksView);
                        if (myView.getParent() == null) {
                            cameraView.addView(myView);
                        }
                        int screenWidth_px = outSize.x;
                        int screenHeight_px = outSize.y;
                        int pivot_x = 0;
                        int pivot_y = 0;
                        if (waterMarkViewOrientation == 0) { //竖直方向
                            pivot_x = DisplayUtils.dp2px(context, 10) + 0;
                            pivot_y = cameraView.getHeight() - customWaterMarksView.getHeight() - DisplayUtils.dp2px(context, 10);
                            customWaterMarksView.setPivotX(0.0f);
                            customWaterMarksView.setPivotY(0.0f);
                        } else if (waterMarkViewOrientation == 90) {
                            pivot_x = customWaterMarksView.getHeight() + 15;
                            pivot_y = 15;
                            customWaterMarksView.setPivotX(0.0f);
                            customWaterMarksView.setPivotY(0.0f);
                        } else if (waterMarkViewOrientation == 180) {
                            pivot_x = screenHeight_px - 15;
                            pivot_y = 15 + customWaterMarksView.getHeight();
                            customWaterMarksView.setPivotX(0.0f);
                            customWaterMarksView.setPivotY(0.0f);
                        } else if (waterMarkViewOrientation == -90) {
                            pivot_x = screenHeight_px - customWaterMarksView.getHeight() - DisplayUtils.dp2px(context, 10);
                            pivot_y = cameraView.getHeight() - customWaterMarksView.getHeight() - 15;
                            customWaterMarksView.setPivotX(0.0f);
                            customWaterMarksView.setPivotY(0.0f);
                        }
                        myView.setViewRotation(waterMarkViewOrientation, false, pivot_x, pivot_y);
                    }

                    // Opens the gallery. The result is delivered to the activity with request code
                    // LOGO_PICKED_WITH_DATA.
                    @Override
                    public void GetPictureListener() {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((CustomCamera) context).startActivityForResult(intent, LOGO_PICKED_WITH_DATA);
                    }

                    @Override
                    public void OnClickListener(int stype, boolean istop, int index1) {
                    }

                    @Override
                    public void UpdateMyWaterMark() {
                        updateCallBack.Renovate();
                    }


                    @Override
                    public void ShowLogo() {
                        setLogoPicture();
                    }

                    @Override
                    public void reSetXy() {
                        int pivot_xy = DisplayUtils.dp2px(context, 10);
                        int pivot_x = 0 + pivot_xy;
                        int pivot_y = cameraView.getHeight() - customWaterMarksView.getHeight() - pivot_xy;
                        customWaterMarksView.setPivotX(0.0f);
                        customWaterMarksView.setPivotY(0.0f);
                        myView.setViewRotation(waterMarkViewOrientation, false, pivot_x, pivot_y);
                    }

                    // Opens EditAppearanceActivity with the template under the keys bundle and
                    // model. updateView reads the same keys from the result.
                    @Override
                    public void goToEditColorSize() {
                        Intent mIntent = new Intent(context, EditAppearanceActivity.class);
                        Bundle mBundle = new Bundle();
                        // Icon strings that are null or longer than 200 characters are blanked
                        // before going into the Bundle, which keeps the Intent small. A non-null
                        // string is put back on the live model once the Intent has been sent.
                        String iconBase64 = structureModel.getHeader().getIcon().getBase64();
                        if (structureModel.getHeader().getIcon().getBase64() == null ||
                                structureModel.getHeader().getIcon().getBase64().length() > 200) {
                            structureModel.getHeader().getIcon().setBase64("");
                        }
                        mBundle.putSerializable("model", structureModel);
                        mIntent.putExtra("bundle", mBundle);
                        ((CustomCamera) context).startActivityForResult(mIntent, EDIT_COLOR_SIZE_RESULT);
                        if (iconBase64 != null) {
                            structureModel.getHeader().getIcon().setBase64(iconBase64);
                        }

                    }

                    // Clears myView and closes the session. Unless the watermark was deleted, it
                    // re-attaches the watermark after 150 ms and returns it to the bottom-left
                    // anchor.
                    @Override
                    public void DismissPop(boolean isShowManger) {
                        isShowPop = false;
                        myView.removeAllViews();
                        if (!mPreferences.getBoolean("isDeleteWaterMark", false)) {
                            android.os.Handler handlerxy = new android.os.Handler();
                            handlerxy.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The watermark is detached from any other parent before being
                                    // added back, since a view can have only one parent.
                                    removeParent();
                                    myView.addView(customWaterMarksView);
                                    if (myView.getParent() == null) {
                                        cameraView.addView(myView);
                                    }
                                    resetWaterMarkXy();
                                }
                            }, 150);
                        }

                    }

                    @Override
                    public void SaveData(StructureModel model, File f) {
                        structureModel = model;
                    }

                    // Finds the project template with the same option id and replaces it at that
                    // position in appProjectTemplateList. When the source list is non-empty, it is
                    // replaced at the same position there too. Only the first match is replaced,
                    // and an index error on the source list is caught and logged.
                    @Override
                    public void saveWaterMark(StructureModel model) {
                        try {
                            for (int i = 0; i < appProjectTemplateList.size(); i++) {
                                if (model.getOption().getId() == appProjectTemplateList.get(i).getOption().getId()) {
                                    appProjectTemplateList.set(i, model);
                                    if (appProjectTemplateList_source != null && appProjectTemplateList_source.size() > 0) {
                                        appProjectTemplateList_source.set(i, model);
                                    }
                                    break;  //找到就直接跳出
                                }
                            }
                        } catch (Exception e) {
                            Log.e("saveWaterMark()", e.getMessage());
                        }
                    }

                    // The enterprise copy is appended to structureModelList. The confirmation
                    // dialog is shown through runOnUiThread, so this callback may come from any
                    // thread.
                    @Override
                    public void saveWaterMarkEnterpriseCallBack(StructureModel model) {


                        structureModelList.add(model);
                        ((CustomCamera) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage("已添加到企业水印，请到企业水印列表查看")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                            }
                        });


                    }

                    @Override
                    public void deleteWaterMark(int delectPosition) {
                        // The flag is committed synchronously, so the delayed steps in
                        // addWaterMarkView and DismissPop already see it and keep the watermark
                        // hidden.
                        mEditor.putBoolean("isDeleteWaterMark", true);
                        mEditor.commit();

                        // When one template is left, the list is emptied whatever
                        // delectPosition is. The list is changed here and written to
                        // "watermark_cache_json.txt" on a background thread. That is
                        // the same file getAppRecently_list reads.
                        String json_List_cache = null;
                        try {
                            if (appProjectTemplateList.size() == 1) {
                                appProjectTemplateList.clear();
                            } else {
                                appProjectTemplateList.remove(delectPosition);
                            }
                            json_List_cache = new Gson().toJson(appProjectTemplateList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String finalJson_List_cache = json_List_cache;
                        // The file is written on a new thread. The in-memory list has already
                        // changed, even if the serialisation or the write fails.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalJson_List_cache != null) {
                                        FileUtils.savaFileToSD("watermark_cache_json.txt", finalJson_List_cache);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                        // The popup is closed and the wrapper emptied before the host is told
                        // about the deletion.
                        mPopupWindow.dismiss();
                        myView.removeAllViews();
                        updateCallBack.DeleteWaterMark();

                    }

                    // Works like the ShowLocationPop callback, except that isSelectedLocation is
                    // not set, so the automatic location callbacks keep updating the location
                    // rows.
                    @Override
                    public void latlotCallBack(double latitude, double longitude, String poiName) {
                        EngineerController.this.latitude = latitude;
                        EngineerController.this.longitude = longitude;
                        EngineerController.this.poiName = poiName;
                        for (int z = 0; z < structureModel.getContent().size(); z++) {
                            if (structureModel.getContent().get(z).getType() == 2) {
                                structureModel.getContent().get(z).setContent(EngineerController.this.poiName);
                                break;
                            }
                        }
                    }


                });
            } else {
                // Refresh path for an existing editor: new rows, window mode and view. It is
                // skipped for main-positioning calls.
                if (!isMainPositioning) {//不是变更定位的点
                    editWaterMarkController.UpdateEditWaterMarkList(this, structureModel, wmDataModelList);
                    editWaterMarkController.checkEditWindowType(isShowManger);
                    editWaterMarkController.addView();
                }

            }
            // The editor's location text is the city-level text and location_str joined with ' ·
            // '.
            editWaterMarkController.setLocation((structureModel.getLocationCityLevelStr() == null ? "" + location_str : structureModel.getLocationCityLevelStr()) + " · " + location_str);
            // The content view is set only when it differs, so a view already shown in the popup
            // is not replaced.
            if (mPopupWindow.getContentView() != null && mPopupWindow.getContentView() == edit_watermarkView) {
                return;
            } else {
                mPopupWindow.setContentView(edit_watermarkView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a LocationController whose callbacks fill the location fields and the template's
     * location data. They also fill the first location row (type 2) and first coordinate row (type
     * 4) among content and footer rows. Both callbacks return at once after a place has been
     * picked in the editor.
     */
    private void getLocation() {//获取当前位置
        mLocationController = new LocationController(context, 0, new LocationController.LocationCallBack() {
            // Baidu fix. The place text is the first POI name, or the location description when
            // there are no POIs. location_content starts as city, street, number and place, and
            // the format step below replaces it when a location row exists.
            @Override
            public void BaiduLocationCallBack(BDLocation location) {
                if (isSelectedLocation) return;
                bdLocation = location;
                String poiStr = "";
                if (bdLocation.getPoiList() != null && bdLocation.getPoiList().size() > 0) {
                    poiStr = StringUtil.isEmpty(bdLocation.getPoiList().get(0).getName());
                    Log.i("LocationLog", "定位---poi第一个： " + poiStr);
                } else {
                    poiStr = location.getLocationDescribe();
                    Log.i("LocationLog", "定位---poi为空，取getLocationDescribe： " + poiStr);
                }
                location_str = StringUtil.isEmpty(location.getAddress().street) + StringUtil.isEmpty(location.getAddress().streetNumber) +
                        (poiStr == null || poiStr.equals("") ? "" : poiStr);
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // address joins province, city, street and number with no separators.
                address = location.getAddress().province + StringUtil.isEmpty(location.getAddress().city) + StringUtil.isEmpty(location.getAddress().street) + StringUtil.isEmpty(location.getAddress().streetNumber);

                city = StringUtil.isEmpty(location.getAddress().city);
                location_content = StringUtil.isEmpty(location.getAddress().city) + StringUtil.isEmpty(location.getAddress().street) + StringUtil.isEmpty(location.getAddress().streetNumber) +
                        (poiStr == null || poiStr.equals("") ? "" : poiStr);
                Log.i("LocationLog", "定位---默认地址： " + location_content);
                if (structureModel != null) {
                    structureModel.setLatitude(latitude);
                    structureModel.setLongitude(longitude);
                    structureModel.setLocationAddress(location_str);
                    // The city-level text follows the template's location_city_level; see the
                    // table in getCityLevelStr.
                    structureModel.setLocationCityLevelStr(getCityLevelStr(location, structureModel.getLocation_city_level()));
                    structureModel.setStartLocationStr(location.getDistrict()); //开机的定位地址
                }
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getDataType() == 0 || wmDataModelList.get(i).getDataType() == 1) {
                        if (wmDataModelList.get(i).getType() == 2) {
                            Log.i("LocationLog", "定位---getSelectedType： " + wmDataModelList.get(i).getSelectedType());
                            // Format codes: 1 city, 2 district, 3 province and city, 4 city and
                            // district, each followed by ' · ' and the place. Any other code gives
                            // city, ' · ', street, number and place. For city A, district B and
                            // place P, code 4 gives 'AB · P'.
                            if (wmDataModelList.get(i).getSelectedType() == 1) {
                                location_content = location.getCity() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(location.getCity());
                            } else if (wmDataModelList.get(i).getSelectedType() == 2) {
                                location_content = location.getDistrict() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(location.getDistrict());
                            } else if (wmDataModelList.get(i).getSelectedType() == 3) {
                                location_content = location.getProvince() + location.getCity() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(location.getProvince() + location.getCity());
                            } else if (wmDataModelList.get(i).getSelectedType() == 4) {
                                location_content = location.getCity() + location.getDistrict() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(location.getCity() + location.getDistrict());
                            } else {
                                location_content = location.getCity() + " · " + StringUtil.isEmpty(location.getAddress().street) + StringUtil.isEmpty(location.getAddress().streetNumber) +
                                        (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(location.getCity());

                            }
                            // The editor's model receives the same coordinates so both models stay
                            // in step.
                            if (editWaterMarkController != null) {
                                editWaterMarkController.getStructureModel().setLatitude(latitude);
                                editWaterMarkController.getStructureModel().setLongitude(longitude);
                            }
                            if (location_content.equals("") || location_content.length() < 1) {
                                location_content = poiStr;

                            }
                            // A missing city replaces the text with a fixed message, whatever
                            // format was chosen.
                            if (location.getAddress().city == null) {
                                location_content = "无法获取当前位置";
                            }
                            Log.i("LocationLog", "定位---最终的地址： " + location_content);
                            // The adapter gets the final text and redraws; only the first location
                            // row is handled, because of the break.
                            waterMarkAdapter.setLocation_content(location_content);
                            waterMarkAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getDataType() == 0 || wmDataModelList.get(i).getDataType() == 1) {
                        if (wmDataModelList.get(i).getType() == 4) {
                            // Coordinate formats: 1 uses changeToD, 2 uses changeToDFM, and 3 or
                            // any other code uses changeToDF. Each is called with longitude first.
                            if (wmDataModelList.get(i).getSelectedType() == 1) {
                                latlong_content = LatlotUtil.changeToD(longitude, latitude);
                            } else if (wmDataModelList.get(i).getSelectedType() == 2) {
                                latlong_content = LatlotUtil.changeToDFM(longitude, latitude);
                            } else if (wmDataModelList.get(i).getSelectedType() == 3) {
                                latlong_content = LatlotUtil.changeToDF(longitude, latitude);
                            } else {
                                latlong_content = LatlotUtil.changeToDF(longitude, latitude);
                            }
                            wmDataModelList.get(i).setContent(latlong_content);
                            waterMarkAdapter.setLatlong_content(latlong_content);
                            waterMarkAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The editor receives the fix only when it exists.
                if (bdLocation != null && editWaterMarkController != null) {
                    editWaterMarkController.setBaiduMapLocation(bdLocation);
                }
            }

            // Fix delivered as an android.location.Address; a null address is ignored. It follows
            // the Baidu path, with locality for city, subLocality for district, adminArea for
            // province, and thoroughfare and subThoroughfare for street and number.
            @Override
            public void OffLineLocationCallBack(Address address) {
                if (isSelectedLocation) return;
                if (address == null) {
                    return;
                }
                String poiStr = address.getFeatureName();
                location_str = StringUtil.isEmpty(address.getThoroughfare()) + StringUtil.isEmpty(address.getSubThoroughfare()) +
                        (poiStr == null || poiStr.equals("") ? "" : poiStr);
                latitude = address.getLatitude();
                longitude = address.getLongitude();
                EngineerController.this.city = StringUtil.isEmpty(address.getLocality());
                location_content = StringUtil.isEmpty(address.getLocality()) + StringUtil.isEmpty(address.getThoroughfare()) + StringUtil.isEmpty(address.getSubThoroughfare())
                        + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                if (structureModel != null) {
                    structureModel.setLatitude(latitude);
                    structureModel.setLongitude(longitude);
                    structureModel.setLocationAddress(location_str);
                    structureModel.setLocationCityLevelStr(getOffLineCityLevelStr(address, structureModel.getLocation_city_level()));
                    // subLocality is stored as the start location, as the district is in the Baidu
                    // path.
                    structureModel.setStartLocationStr(address.getSubLocality()); //开机的定位地址
                }
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getDataType() == 0 || wmDataModelList.get(i).getDataType() == 1) {
                        if (wmDataModelList.get(i).getType() == 2) {
                            // The format codes match the Baidu path, built from the Address fields
                            // listed above.
                            if (wmDataModelList.get(i).getSelectedType() == 1) {
                                location_content = address.getLocality() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(address.getLocality());
                            } else if (wmDataModelList.get(i).getSelectedType() == 2) {
                                location_content = address.getSubLocality() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(address.getSubLocality());
                            } else if (wmDataModelList.get(i).getSelectedType() == 3) {
                                location_content = address.getAdminArea() + address.getLocality() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(address.getAdminArea() + address.getLocality());
                            } else if (wmDataModelList.get(i).getSelectedType() == 4) {
                                location_content = address.getLocality() + address.getSubLocality() + " · " + (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(address.getLocality() + address.getSubLocality());
                            } else {
                                location_content = address.getLocality() + " · " + StringUtil.isEmpty(address.getThoroughfare()) + StringUtil.isEmpty(address.getSubThoroughfare()) +
                                        (poiStr == null || poiStr.equals("") ? "" : poiStr);
                                wmDataModelList.get(i).setContent(location_content);
                                wmDataModelList.get(i).setLocation_format(address.getLocality());
                            }
                            if (editWaterMarkController != null) {
                                editWaterMarkController.getStructureModel().setLatitude(latitude);
                                editWaterMarkController.getStructureModel().setLongitude(longitude);
                            }
                            if (location_content.equals("") || location_content.length() < 1) {
                                location_content = poiStr;

                            }
                            if (address.getLocality() == null) {
                                location_content = "无法获取当前位置";
                            }
                            waterMarkAdapter.setLocation_content(location_content);
                            waterMarkAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                for (int i = 0; i < wmDataModelList.size(); i++) {
                    if (wmDataModelList.get(i).getDataType() == 0 || wmDataModelList.get(i).getDataType() == 1) {
                        if (wmDataModelList.get(i).getType() == 4) {
                            if (wmDataModelList.get(i).getSelectedType() == 1) {
                                latlong_content = LatlotUtil.changeToD(longitude, latitude);
                            } else if (wmDataModelList.get(i).getSelectedType() == 2) {
                                latlong_content = LatlotUtil.changeToDFM(longitude, latitude);
                            } else if (wmDataModelList.get(i).getSelectedType() == 3) {
                                latlong_content = LatlotUtil.changeToDF(longitude, latitude);
                            } else {
                                latlong_content = LatlotUtil.changeToDF(longitude, latitude);
                            }
                            wmDataModelList.get(i).setContent(latlong_content);
                            waterMarkAdapter.setLatlong_content(latlong_content);
                            waterMarkAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The editor is given bdLocation, the last Baidu fix, which is null if none has
                // arrived; this Address is not passed on.
                if (editWaterMarkController != null) {
                    editWaterMarkController.setBaiduMapLocation(bdLocation);
                }
            }
        });
    }

    /**
     * Starts a second LocationController. On each Baidu fix, until a response succeeds, it
     * requests current weather for the fix's adCode. Status 0 marks success: it sets
     * isWeatherCalled and fills the first weather row (type 3). Address fixes are ignored.
     */
    private void getWeather() {//根据定位获取天气
        mLocationWeatherController = new LocationController(context, 0, new LocationController.LocationCallBack() {
            @Override
            public void BaiduLocationCallBack(BDLocation location) {
                if (isWeatherCalled) return;
                if (location == null) {
                    return;
                }
                // The shared client is created again if it has been cleared.
                if (okHttpClient == null)
                    okHttpClient = new OkHttpClient();
                new Thread(new Runnable() {
                    public void run() {
                        // The request URL is Constant.SERVER_URL plus the weather path, with the
                        // fix's adCode as the district id.
                        Request request = new Request.Builder()
                                .url(Constant.SERVER_URL + "weather/v1/?district_id=" +
                                        StringUtil.isEmpty(location.getAdCode())
                                        + "&data_type=all&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE")
                                .method("GET", null)
                                .build();
                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d("getAppAdminTemplateList", e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Parsing runs on the OkHttp callback thread, and only the view
                                // updates are posted to the UI thread. nowData stays null on any
                                // failure, and that null is still passed to the editor.
                                WeatherModel nowData = null;
                                try {
                                    String jsonCopy = response.body().string();
                                    BaseWeatherModel baseWeatherModel = new Gson().fromJson(jsonCopy, BaseWeatherModel.class);
                                    if (baseWeatherModel.getStatus() == 0) {
                                        isWeatherCalled = true;
                                        nowData = baseWeatherModel.getResult().getNow();

                                        // Weather rows are filled only while a template is set;
                                        // otherwise only the editor and adapter are notified
                                        // below.
                                        if (structureModel != null) {
                                            structureModel.setWeather(nowData.getText());
                                            for (int i = 0; i < wmDataModelList.size(); i++) {
                                                if (wmDataModelList.get(i).getDataType() == 0
                                                        || wmDataModelList.get(i).getDataType() == 1) {
                                                    if (wmDataModelList.get(i).getType() == 3) {
                                                        String temp = nowData.getTemp() + "°C";
                                                        String wind_dir = nowData.getWind_dir() + nowData.getWind_class();
                                                        String trend = nowData.getText();
                                                        // Format 1 is text plus temperature; any other code
                                                        // adds wind direction and class. With text T,
                                                        // temperature 20, direction D and class 3, code 1
                                                        // gives 'T20°C' and code 2 gives 'T20°CD3'.
                                                        if (wmDataModelList.get(i).getSelectedType() == 1) {
                                                            weather_content = trend + temp;
                                                            wmDataModelList.get(i).setContent(trend + temp);
                                                        } else {
                                                            weather_content = trend + temp + wind_dir;
                                                            wmDataModelList.get(i).setContent(trend + temp + wind_dir);
                                                        }
                                                        // Both forms are appended whichever is shown, so
                                                        // UpdateEditWaterMarkController can choose either
                                                        // later.
                                                        weatherList.add(trend + temp);
                                                        weatherList.add(trend + temp + wind_dir);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                WeatherModel finalNowData = nowData;
                                ((CustomCamera) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (editWaterMarkController != null) {
                                            editWaterMarkController.setWeatherModel(finalNowData);
                                        }

                                        // The adapter is updated even after a failure; it then
                                        // receives the previous weather_content.
                                        waterMarkAdapter.setWeather_content(weather_content);
                                        waterMarkAdapter.notifyDataSetChanged();

                                    }
                                });

                            }
                        });

                    }
                }).start();

            }

            @Override
            public void OffLineLocationCallBack(Address address) {

            }
        });
    }

    /**
     * Manual refresh. It requests weather for bdLocation's adCode regardless of isWeatherCalled,
     * so a Baidu fix must have arrived first. On success the first weather row is reformatted and
     * weatherList gains another pair. The editor and adapter receive the data, and the server time
     * is fetched again through timeHandler. Nothing is refreshed when structureModel is null or
     * the status is not 0.
     */
    public void getWeatherOnce() {
        new Thread(new Runnable() {
            public void run() {
                Request request = new Request.Builder()
                        .url(Constant.SERVER_URL + "weather/v1/?district_id=" +
                                StringUtil.isEmpty(bdLocation.getAdCode())
                                + "&data_type=all&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE")
                        .method("GET", null)
                        .build();
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("getAppAdminTemplateList", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read on the callback thread; parsing and row changes are
                        // then posted to the UI thread.
                        String jsonCopy = response.body().string();
                        ((CustomCamera) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseWeatherModel baseWeatherModel = new Gson().fromJson(jsonCopy, BaseWeatherModel.class);
                                    if (baseWeatherModel.getStatus() == 0) {
                                        isWeatherCalled = true;
                                        WeatherModel nowData = baseWeatherModel.getResult().getNow();

                                        if (structureModel != null) {
                                            structureModel.setWeather(nowData.getText());
                                            for (int i = 0; i < wmDataModelList.size(); i++) {
                                                if (wmDataModelList.get(i).getDataType() == 0
                                                        ||
                                                        wmDataModelList.get(i).getDataType() == 1) {
                                                    if (wmDataModelList.get(i).getType() == 3) {
                                                        String temp = nowData.getTemp() + "°C";
                                                        String wind_dir = nowData.getWind_dir() + nowData.getWind_class();
                                                        String trend = nowData.getText();
                                                        int k = wmDataModelList.get(i).getSelectedType();
                                                        if (k == 1) {
                                                            weather_content = trend + temp;
                                                            wmDataModelList.get(i).setContent(trend + temp);
                                                        } else {
                                                            weather_content = trend + temp + wind_dir;
                                                            wmDataModelList.get(i).setContent(trend + temp + wind_dir);
                                                        }
                                                        weatherList.add(trend + temp);
                                                        weatherList.add(trend + temp + wind_dir);
                                                        if (editWaterMarkController != null) {
                                                            editWaterMarkController.setWeatherModel(nowData);
                                                        }
                                                        // Only the adapter's text is set here. The redraw
                                                        // comes from timeHandler after the server time
                                                        // returns: through the editor when it exists, or
                                                        // through notifyDataSetChanged otherwise.
                                                        waterMarkAdapter.setWeather_content(weather_content);
                                                        // 刷新服务器时间
                                                        NetWorkUtil.getServerTime(token, okHttpClient, new NetWorkCallBack() {
                                                            @Override
                                                            public void Success(Call call, Response response) throws IOException {
                                                                String jsonCopy = response.body().string();
                                                                android.os.Message message = new android.os.Message();
                                                                message.obj = jsonCopy;
                                                                timeHandler.sendMessage(message);
                                                            }

                                                            @Override
                                                            public void Fail(Call call, IOException e) {
                                                                Log.d("getServerTime", e.getMessage());
                                                            }
                                                        });
                                                        break;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
                });

            }
        }).start();

    }

    /**
     * Shows the header logo from the string in the icon's base64 field. That string may be a URL,
     * a server-relative path, a local file path or encoded image data. An icon with isDisabled 1
     * and a null string opens the gallery instead. Any other isDisabled value hides the logo and
     * shows the spot image.
     */
    public void setLogoPicture() {
        if (structureModel.getOption().getRatio() > 0) {
            customWaterMarksView.getLogo_img().getLayoutParams().width = customWaterMarksView.getLogo_img().getLayoutParams().width;
            customWaterMarksView.getLogo_img().getLayoutParams().height = customWaterMarksView.getLogo_img().getLayoutParams().height;
        }
        if (structureModel.getHeader().getIcon().isDisabled() == 1) {

            if (structureModel.getHeader().getIcon().getBase64() == null) {
                getPictureFromPhoto();
            } else {
                //判断本地路径还是网络链接
                if (structureModel.getHeader().getIcon().getBase64().length() < 100) {
                    // Strings under 100 characters are handled in order. An empty string hides the
                    // logo. One containing http loads as a URL, and one starting with docFile/
                    // loads relative to Constant.SERVER_URL. One containing storage loads as a
                    // file when the file exists. Anything else is decoded by
                    // FileUtil.stringToBitmap.
                    if (structureModel.getHeader().getIcon().getBase64().equals("")) {
                        customWaterMarksView.getLogo_img().setVisibility(View.GONE);
                        customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
                    } else {
                        customWaterMarksView.getLogo_img().setVisibility(View.VISIBLE);
                        customWaterMarksView.getSpot_img().setVisibility(View.GONE);
                        if (structureModel.getHeader().getIcon().getBase64().contains("http")) {
                            Glide.with(context).load(structureModel.getHeader().getIcon().getBase64()).into(customWaterMarksView.getLogo_img());
                        } else if (structureModel.getHeader().getIcon().getBase64().startsWith("docFile/")) {
                            Glide.with(context).load(Constant.SERVER_URL + structureModel.getHeader().getIcon().getBase64()).into(customWaterMarksView.getLogo_img());
                        } else if (structureModel.getHeader().getIcon().getBase64().contains("storage")) {
                            try {
                                File file = new File(structureModel.getHeader().getIcon().getBase64());
                                if (file.exists()) {
                                    Glide.with(context).load(file).into(customWaterMarksView.getLogo_img());
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            customWaterMarksView.getLogo_img().setImageBitmap(FileUtil.stringToBitmap(structureModel.getHeader().getIcon().getBase64()));
                        }

                    }
                } else {
                    // 判断图片存不存在
                    try {
                        // Strings of 100 characters or more are treated as a file path and load
                        // only when the file exists. Otherwise the view is left as it was.
                        File file = new File(structureModel.getHeader().getIcon().getBase64());
                        if (file.exists()) {
                            Glide.with(context).load(file).into(customWaterMarksView.getLogo_img());
                        }
                    } catch (Exception e) {

                    }

                }
            }
        } else {
            customWaterMarksView.getLogo_img().setVisibility(View.GONE);
            customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies the result of EditAppearanceActivity. The returned model replaces the current one
     * with its icon string restored, the background follows the opacity as in addWaterMarkView,
     * and the editor, header and adapter are refreshed. Null data is ignored, and the editor must
     * already exist.
     */
    public void updateView(Intent data) {
        if (data != null) {
            Bundle mBundle = data.getBundleExtra("bundle");
            // The icon string is read from the old model before it is replaced, because the
            // returned model carries a blanked icon. A string longer than 200 characters never
            // reached the editor, so it is read back whatever hasBase64 says.
            String base64 = data.getBooleanExtra("hasBase64", false) == true || (structureModel.getHeader().getIcon().getBase64() != null && structureModel.getHeader().getIcon().getBase64().length() > 200) ? structureModel.getHeader().getIcon().getBase64() : "";
            structureModel = (StructureModel) mBundle.getSerializable("model");
            // The restored string is either the old icon string or an empty string when the editor
            // reports none and the string was short enough to be sent.
            structureModel.getHeader().getIcon().setBase64(base64);
            if (structureModel.getOption().getOpacity() == 2) { //不透明背景
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#f6f6f6"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#f6f6f6"));
            } else if (structureModel.getOption().getOpacity() == 1) { //半透明背景
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
            } else { //透明背景
                customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#00000000"));
                customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#00000000"));
            }
            // The editor receives the model and its ratio before the view is redrawn at the scale
            // for that ratio.
            editWaterMarkController.UpdateStructureModel(structureModel);
            editWaterMarkController.UpdateSizeData(structureModel.getOption().getRatio());
            customWaterMarksView.updateHeader(structureModel, DensityUtil.getScale((int) structureModel.getOption().getRatio()));
            // getAdapter returns the adapter that addWaterMarkView set on the view, so this
            // reaches the same rows the recycler shows.
            customWaterMarksView.getAdapter().setStructureModel(structureModel);
            customWaterMarksView.getAdapter().notifyDataSetChanged();

        }
    }

    /**
     * Opens the gallery for a logo with request code LOGO_PICKED_WITH_DATA.
     */
    private void getPictureFromPhoto() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((CustomCamera) context).startActivityForResult(intent, LOGO_PICKED_WITH_DATA);

    }

    /**
     * Handles an image picked in the gallery. It resolves the file path from the MediaStore DATA
     * column and stores that path in the icon's base64 field and in logoPath. It then enables the
     * icon, resizes and loads the logo, and asks the editor to save. A result with no URI or a
     * missing file is ignored; null data only refreshes the editor's rows.
     */
    public void setLogoPicture(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            String[] proj = {MediaStore.Images.Media.DATA};
            // The DATA column of the media provider holds the image's file path; the cursor is
            // closed as soon as that value has been read.
            Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actualimagecursor.getColumnIndex(proj[0]));
            actualimagecursor.close();
            File file = new File(img_path);
            if (!file.exists()) {
                return;
            }
            // Storing the path in the base64 field lets setLogoPicture load the logo as a file
            // later.
            structureModel.getHeader().getIcon().setBase64(file.getPath());  //存储本地的ICON地址
            structureModel.setLogoPath(img_path);
            structureModel.getHeader().getIcon().setDisabled(1);

            // The unscaled logo size is captured once, from the current layout, so repeated picks
            // scale from the same base instead of compounding. With a 100 px base and a scale of
            // 0.8, every pick gives 80 px.
            if (customWaterMarksView.getLogo_width() == 0) {
                customWaterMarksView.setLogo_width(customWaterMarksView.getLogo_img().getLayoutParams().width);
            }
            if (customWaterMarksView.getLogo_height() == 0) {
                customWaterMarksView.setLogo_height(customWaterMarksView.getLogo_img().getLayoutParams().height);
            }
            customWaterMarksView.getLogo_img().getLayoutParams().width = (int) (customWaterMarksView.getLogo_width() * DensityUtil.getScale((int) structureModel.getOption().getRatio()));
            customWaterMarksView.getLogo_img().getLayoutParams().height = (int) (customWaterMarksView.getLogo_height() * DensityUtil.getScale((int) structureModel.getOption().getRatio()));
            if (structureModel.getHeader().getIcon().isDisabled() == 1) {
                customWaterMarksView.getLogo_img().setVisibility(View.VISIBLE);
                customWaterMarksView.getSpot_img().setVisibility(View.GONE);
                Glide.with(context).load(file)
                        .into(customWaterMarksView.getLogo_img());                 //本地文件存储路径
            } else {
                customWaterMarksView.getLogo_img().setVisibility(View.GONE);
                customWaterMarksView.getSpot_img().setVisibility(View.VISIBLE);
            }

            // The editor must exist here. It saves the updated model and is given the picked file.
            editWaterMarkController.UpdateAndSave();
            editWaterMarkController.setFile(file);
        } else {
            editWaterMarkController.UpdateEditWaterMarkList(this, structureModel, wmDataModelList);
        }
    }

    //将cityLevel 转 字符串
    private String getCityLevelStr(BDLocation location, int locationCityLevel) {
        // Builds the city-level text from a Baidu fix. Level 0 gives city, 1 district, 2 province
        // and city, 3 city and district, 4 district and street. Level 5 gives city, district and
        // street, and 6 gives province, city, district and street. Any other level gives an empty
        // string.
        String str = "";
        switch (locationCityLevel) {
            case 0:
                str = location.getCity();
                break;
            case 1:
                str = location.getDistrict();
                break;
            case 2:
                str = location.getProvince() + location.getCity();
                break;
            case 3:
                str = location.getCity() + location.getDistrict();
                break;
            case 4:
                str = location.getDistrict() + location.getStreet();
                break;
            case 5:
                str = location.getCity() + location.getDistrict() + location.getStreet();
                break;
            case 6:
                str = location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet();
                break;

        }
        return str;
    }
    /**
     * Same level table for an Address, using adminArea, locality, subLocality and thoroughfare for
     * province, city, district and street. Any other level gives an empty string.
     */
    private String getOffLineCityLevelStr(Address address, int locationCityLevel) {
        String str = "";
        switch (locationCityLevel) {
            case 0:
                str = address.getLocality();
                break;
            case 1:
                str = address.getSubLocality();
                break;
            case 2:
                str = address.getAdminArea()+address.getLocality();
                break;
            case 3:
                str = address.getLocality()+address.getSubLocality();
                break;
            case 4:
                str = address.getSubLocality()+address.getThoroughfare();
                break;
            case 5:
                str = address.getLocality()+address.getSubLocality()+address.getThoroughfare();
                break;
            case 6:
                str = address.getAdminArea()+address.getLocality()+address.getSubLocality()+address.getThoroughfare();
                break;

        }
        return str;
    }

    /**
     * Detaches the watermark by clearing every child of its current parent, so any siblings in
     * that parent are removed too. Nothing happens when it has no parent.
     */
    public void removeParent() {
        if (customWaterMarksView.getParent() != null) {
            LinearLayout view = (LinearLayout) customWaterMarksView.getParent();
            if (view instanceof LinearLayout) {
                ((LinearLayout) view).removeAllViews();
            } else if ((Object) view instanceof RelativeLayout) {
                ((RelativeLayout) (Object) view).removeAllViews();
            }
        }
    }

    /**
     * Stops the location and weather listeners. Either controller is null when addWaterMarkView
     * never ran, so each is checked first.
     */
    public void unregisterLocationListener() {
        if (mLocationWeatherController != null) {
            mLocationWeatherController.unregisterListener();
        }
        if (mLocationController != null) {
            mLocationController.unregisterListener();
        }
    }

}
