package com.allenex.camera.engineeringcamera;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.ProJectDataModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncProjectSelectModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WaterMarkViewModel;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCamera extends BaseAppCompatActivity {

    private int flashItem;
    private RelativeLayout flash_rela;
    private RelativeLayout flash_off_select_rela;
    private RelativeLayout flash_on_select_rela;
    private RelativeLayout flash_auto_select_rela;
    private RelativeLayout flash_night_select_rela;

    private EngineerController waterMarkViewController;

    private OkHttpClient okHttpClient;
    private String token;
    private Gson gson;
    private List<StructureModel> structureModelList;
    private List<StructureModel> structureModelList_source;
    private List<StructureModel> appAdminTemplateList;
    private List<StructureModel> appAdminTemplateList_source;
    private List<ProjectModel> projectModelList;
    private TextView sync_text;
    private String syncProjectId;
    private SyncModel syncModel;
    private SyncSelectModel syncSelectModel;
    String SelectedTenantId;
    private RelativeLayout location_tips_rela;
    private RelativeLayout camera_tips_rela;
    private TextView flash_text;
    private TextView flash_night_text;
    private TextView flash_auto_text;
    private TextView flash_on_text;
    private TextView flash_off_text;


    private CameraViewController cameraViewController;
    private Handler callWaterMarkHandler;


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume because GPS and permissions can change while the activity is
        // in the background. The null checks cover the tip views before they have been bound.
        if (!checkGPSIsOpen()) {
            if (location_tips_rela != null) {
                location_tips_rela.setVisibility(View.VISIBLE);
            }
        } else {
            if (location_tips_rela != null) {
                location_tips_rela.setVisibility(View.GONE);
            }
        }

        if (!checkCameraOrAudioPermission()) {
            if (camera_tips_rela != null) {
                camera_tips_rela.setVisibility(View.VISIBLE);
            }
        } else {
            if (camera_tips_rela != null) {
                camera_tips_rela.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The location listener is released here so updates stop once the activity is destroyed.
        if (waterMarkViewController != null) {
            waterMarkViewController.unregisterLocationListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void selectFlashItem(int item) {


        // flashItem is stored for any value. Only 0 to 4 restyle the buttons, and any other value
        // leaves the buttons unchanged.
        flashItem = item;
        // The selected option gets the rela_btn_bg drawable and white text. Every other option is
        // reset to a white background with black text, so exactly one option looks selected.
        switch (item) {
            case 0:
                //关闭闪光灯
                flash_off_select_rela.setBackgroundResource(R.drawable.rela_btn_bg);
                flash_on_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_auto_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_night_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_text.setTextColor(Color.parseColor("#ffffff"));
                flash_on_text.setTextColor(Color.parseColor("#000000"));
                flash_auto_text.setTextColor(Color.parseColor("#000000"));
                flash_night_text.setTextColor(Color.parseColor("#000000"));
                flash_text.setTextColor(Color.parseColor("#000000"));
                break;
            case 1:
                //自动闪光灯
                flash_auto_select_rela.setBackgroundResource(R.drawable.rela_btn_bg);
                flash_off_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_on_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_night_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_text.setTextColor(Color.parseColor("#000000"));
                flash_on_text.setTextColor(Color.parseColor("#000000"));
                flash_auto_text.setTextColor(Color.parseColor("#ffffff"));
                flash_night_text.setTextColor(Color.parseColor("#000000"));
                flash_text.setTextColor(Color.parseColor("#000000"));
                break;
            case 2:
                //常亮闪光灯
                flash_on_select_rela.setBackgroundResource(R.drawable.rela_btn_bg);
                flash_off_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_auto_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_night_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_text.setTextColor(Color.parseColor("#000000"));
                flash_on_text.setTextColor(Color.parseColor("#ffffff"));
                flash_auto_text.setTextColor(Color.parseColor("#000000"));
                flash_night_text.setTextColor(Color.parseColor("#000000"));
                flash_text.setTextColor(Color.parseColor("#000000"));
                break;
            case 3:
                //闪光灯
                flash_rela.setBackgroundResource(R.drawable.rela_btn_bg);
                flash_on_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_auto_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_night_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_text.setTextColor(Color.parseColor("#000000"));
                flash_on_text.setTextColor(Color.parseColor("#000000"));
                flash_auto_text.setTextColor(Color.parseColor("#000000"));
                flash_night_text.setTextColor(Color.parseColor("#000000"));
                flash_text.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 4:

                //夜景模式
                flash_night_select_rela.setBackgroundResource(R.drawable.rela_btn_bg);
                flash_on_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_auto_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_select_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_rela.setBackgroundColor(getResources().getColor(R.color.white));
                flash_off_text.setTextColor(Color.parseColor("#000000"));
                flash_on_text.setTextColor(Color.parseColor("#000000"));
                flash_auto_text.setTextColor(Color.parseColor("#000000"));
                flash_night_text.setTextColor(Color.parseColor("#ffffff"));
                flash_text.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (cameraViewController != null) {
            // The controller is flagged before super.onBackPressed() finishes the activity, so it
            // can tell a back exit apart from other teardown.
            cameraViewController.setBack(true);
        }

        super.onBackPressed();
    }


    private void setWaterMarkBackGround(CustomWaterMarksView customWaterMarksView, StructureModel structureModelData) {
        // Opacity 2 gives an opaque light gray background, and 1 gives the same gray with alpha
        // 0xBF (191 of 255, about 75 %). Any other value makes both bars fully transparent.
        if (structureModelData.getOption().getOpacity() == 2) {
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#f6f6f6"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#f6f6f6"));
        } else if (structureModelData.getOption().getOpacity() == 1) {
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
        } else {
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#00000000"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    //获取水印内容
    public void getAppTenantTemplateList() {
        // The callbacks run off the UI thread. The structureModelList fields are written from
        // there in the success path, but on the UI thread in the server-error path.
        NetWorkUtil.getAppTenantTemplateList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                try {
                    //注意，response.body().string()只能调用一次，调用多次会报错，如果想多次调用，则需要给response.body()赋值给中间变量
                    String temp_string = response.body().string();
                    JSONObject temp_jsonObject = new JSONObject(temp_string);
                    // Code 600 shows the app-wide network error dialog and returns. In that case
                    // the lists stay as they were and the handler gets no message.
                    if ((int) temp_jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    Gson temp_gson = new Gson();
                    WaterMarkViewModel waterMarkViewModel = temp_gson.fromJson(temp_string, WaterMarkViewModel.class);
                    // Gson builds a fresh object graph on each call, so parsing the same body
                    // twice gives two separate lists. The first list gets the edits below, and the
                    // _source list keeps the values as the server sent them.
                    WaterMarkViewModel waterMarkViewModel1 = temp_gson.fromJson(temp_string, WaterMarkViewModel.class);

                    // Codes 503, 500 and 404 count as server errors. Both lists are reset to empty
                    // on the UI thread, and the handler is still told the tenant request has
                    // finished.
                    if (waterMarkViewModel.getCode() == 503 || waterMarkViewModel.getCode() == 500 || waterMarkViewModel.getCode() == 404) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                structureModelList = new ArrayList<>();
                                structureModelList_source = new ArrayList<>();
                                Message msg = new Message();
                                // obj identifies which request has finished: 1 is the tenant
                                // template list, 2 is the admin template list, and 0 is a failed
                                // project list request.
                                msg.obj = 1;
                                callWaterMarkHandler.sendMessage(msg);
                            }
                        });
                        return;
                    }

                    // The cast relies on getData() returning a list of StructureModel for this
                    // response.
                    List<StructureModel> temp_waterMarkViewModelList = (List<StructureModel>) waterMarkViewModel.getData();
                    structureModelList = temp_waterMarkViewModelList;

                    structureModelList_source = (List<StructureModel>) waterMarkViewModel1.getData();
                    if (structureModelList == null || structureModelList.size() <= 0) {
                        structureModelList = new ArrayList<>();
                        structureModelList_source = new ArrayList<>();
                        //水印资料全都没有 不作处理

                    } else {
                        for (int i = 0; i < structureModelList.size(); i++) {
                            // The original position is stored so a customised watermark can be
                            // traced back to the template it came from.
                            structureModelList.get(i).setOriginal_index(i); //为自定义水印反向追踪原下标
                            // The source list is indexed with the same i and j as the working
                            // list. Both come from one response string, so their sizes always
                            // match.
                            structureModelList_source.get(i).setOriginal_index(i); //为自定义水印反向追踪原下标
                            for (int j = 0; j < structureModelList.get(i).getContent().size(); j++) {
                                // For content types 1 to 4, the content field holds the chosen
                                // option as a number in text form. If it is not numeric, parseInt
                                // throws, the outer catch takes over, and no handler message is
                                // sent.
                                if (structureModelList.get(i).getContent().get(j).getType() == 1 || structureModelList.get(i).getContent().get(j).getType() == 2 || structureModelList.get(i).getContent().get(j).getType() == 3 || structureModelList.get(i).getContent().get(j).getType() == 4) {
                                    if (!structureModelList.get(i).getContent().get(j).getContent().equals("")) {
                                        structureModelList.get(i).getContent().get(j).setSelectType(Integer.parseInt(structureModelList.get(i).getContent().get(j).getContent()));
                                    }
                                }
                                // An empty patrolPerson entry is filled with the user name from
                                // the template option. This only changes the working list, so the
                                // source copy keeps the empty value.
                                if (structureModelList.get(i).getContent().get(j).getConfigCode().equals("patrolPerson")) {
                                    if (structureModelList.get(i).getContent().get(j).getContent().equals("")) {
                                        structureModelList.get(i).getContent().get(j).setContent(structureModelList.get(i).getOption().getUserName());
                                    }
                                }
                            }
                        }
                    }
                    // This message goes from the network callback thread, not the UI thread. The
                    // lists assigned above are already in place when it is sent.
                    Message msg = new Message();
                    msg.obj = 1;
                    callWaterMarkHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // A network failure leaves the lists as they were, but still sends the message so
                // the handler is not left waiting.
                Message msg = new Message();
                msg.obj = 1;
                callWaterMarkHandler.sendMessage(msg);
                Log.d("getAppTenantTemplateList", e.getMessage());
            }
        });
    }

    public void getAppAdminTemplateList() {
        NetWorkUtil.getAppAdminTemplateList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                try {

                    String temp_string = response.body().string();
                    JSONObject temp_jsonObject = new JSONObject(temp_string);
                    if ((int) temp_jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    Gson temp_gson = new Gson();
                    WaterMarkViewModel waterMarkViewModel = temp_gson.fromJson(temp_string, WaterMarkViewModel.class);
                    // Same double parse as the tenant request: appAdminTemplateList is edited for
                    // display, and appAdminTemplateList_source is kept as a separate copy.
                    WaterMarkViewModel waterMarkViewModel1 = temp_gson.fromJson(temp_string, WaterMarkViewModel.class);


                    if (waterMarkViewModel.getCode() == 503 || waterMarkViewModel.getCode() == 500 || waterMarkViewModel.getCode() == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appAdminTemplateList = new ArrayList<>();
                                appAdminTemplateList_source = new ArrayList<>();
                                Message msg = new Message();
                                msg.obj = 2;
                                callWaterMarkHandler.sendMessage(msg);
                            }
                        });
                        return;
                    }

                    List<StructureModel> temp_waterMarkViewModelList = (List<StructureModel>) waterMarkViewModel.getData();
                    appAdminTemplateList = temp_waterMarkViewModelList;

                    appAdminTemplateList_source = (List<StructureModel>) waterMarkViewModel1.getData();
                    if (appAdminTemplateList == null || appAdminTemplateList.size() <= 0) {
                        appAdminTemplateList = new ArrayList<>();
                        appAdminTemplateList_source = new ArrayList<>();
                    } else {
                        for (int i = 0; i < appAdminTemplateList.size(); i++) {
                            appAdminTemplateList.get(i).setOriginal_index(i); //为自定义水印反向追踪原下标
                            appAdminTemplateList_source.get(i).setOriginal_index(i); //为自定义水印反向追踪原下标
                            for (int j = 0; j < appAdminTemplateList.get(i).getContent().size(); j++) {
                                if (appAdminTemplateList.get(i).getContent().get(j).getType() == 1 || appAdminTemplateList.get(i).getContent().get(j).getType() == 2 || appAdminTemplateList.get(i).getContent().get(j).getType() == 3 || appAdminTemplateList.get(i).getContent().get(j).getType() == 4) {
                                    if (!appAdminTemplateList.get(i).getContent().get(j).getContent().equals("")) {
                                        appAdminTemplateList.get(i).getContent().get(j).setSelectType(Integer.parseInt(appAdminTemplateList.get(i).getContent().get(j).getContent()));
                                        // Unlike the tenant list, the admin source copy also gets
                                        // selectType. That way both copies agree on the chosen
                                        // option.
                                        appAdminTemplateList_source.get(i).getContent().get(j).setSelectType(Integer.parseInt(appAdminTemplateList_source.get(i).getContent().get(j).getContent()));
                                    }
                                }
                            }
                        }
                    }
                    Message msg = new Message();
                    msg.obj = 2;
                    callWaterMarkHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                Message msg = new Message();
                msg.obj = 2;
                callWaterMarkHandler.sendMessage(msg);
                Log.d("getAppTenantTemplateList", e.getMessage());
            }
        });
    }




    public void getAppProjectList(int type, int index, int projectIndex) {
        //获取选中选项的项目数据列表
        syncModel = new SyncModel();
        // syncModel is replaced both before the request and again in each callback. Code reading
        // it in between sees an empty model.
        NetWorkUtil.getAppProjectList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // The body is read outside the try, so an IOException here goes to the caller of
                // Success. The catch below only handles JSONException.
                String temp_string = response.body().string();

                try {
                    JSONObject temp_jsonObject = new JSONObject(temp_string);
                    if ((int) temp_jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    Gson temp_gson = new Gson();
                    ProJectDataModel pProjectModel = temp_gson.fromJson(temp_string, ProJectDataModel.class);

                    // The project list is only replaced when the call succeeded and records are
                    // present. Otherwise the list from an earlier call stays in place.
                    if (pProjectModel.getCode() != 503 && pProjectModel.getCode() != 500 && pProjectModel.getCode() != 404) {
                        //判断返回的数据是否为空
                        if (pProjectModel != null && pProjectModel.getData() != null && pProjectModel.getData().getRecords() != null) {
                            projectModelList = pProjectModel.getData().getRecords();
                        }

                    }


                    syncModel = new SyncModel();
                    syncSelectModel = new SyncSelectModel();
                    syncSelectModel.setTenant_id(SelectedTenantId);
                    syncSelectModel.setChecked(false);
                    if (syncSelectModel.getList() == null) {
                        ArrayList<SyncProjectSelectModel> list = new ArrayList<>();
                        syncSelectModel.setList(list);
                        //先自己匹配数据
                        for (int k = 0; k < projectModelList.size(); k++) {
                            SyncProjectSelectModel syncMemberSelectModel = new SyncProjectSelectModel();
                            syncMemberSelectModel.setProject_id(projectModelList.get(k).getId());
                            // Only the project whose id equals syncProjectId starts out checked.
                            // Every other project is unchecked.
                            if (projectModelList.get(k).getId().equals(syncProjectId)) {
                                syncMemberSelectModel.setChecked(true);
                            } else {
                                syncMemberSelectModel.setChecked(false);
                            }
                            syncSelectModel.getList().add(syncMemberSelectModel);
                        }
                    }
                    // The first checked entry becomes the associated item. If none is checked, the
                    // item stays null and is handled on the UI thread below.
                    for (int m = 0; m < syncSelectModel.getList().size(); m++) {
                        if (syncSelectModel.getList().get(m).isChecked()) {
                            syncModel.setAssociatedItem(syncSelectModel.getList().get(m).getProject_id());
                            break;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null item becomes an empty string and the counter shows 0. An id
                            // longer than one character shows 1. A one-character id leaves the
                            // text as it was.
                            if (syncModel.getAssociatedItem() == null) {
                                syncModel.setAssociatedItem("");
                                sync_text.setText("0");
                            } else {
                                if (syncModel.getAssociatedItem().length() > 1) {
                                    sync_text.setText("1");
                                }
                            }

                        }
                    });

                    // Fetching the template list is chained after the project list and runs on the
                    // network callback thread. It receives type, index and projectIndex unchanged.
                    getAppProjectTemplateListAll(type, index, projectIndex);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // On failure, both sync models are reset so no earlier selection carries over. The
                // handler then gets obj 0.
                syncModel = new SyncModel();
                syncSelectModel = new SyncSelectModel();
                Message msg = new Message();
                msg.obj = 0;
                callWaterMarkHandler.sendMessage(msg);
            }
        });
    }

}
