package com.allenex.camera.engineeringcamera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.MainApplication;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.ProJectDataModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncProjectSelectModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.model.SyncWaterMarkDataMode;
import com.allenex.camera.engineeringcamera.model.SyncWaterMarkModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WaterMarkViewModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera screen that loads the user's projects and watermark templates, then prepares the sync
 * record for each saved photo or video. Network callbacks write these fields from a background
 * thread.
 */
public class CustomCamera extends BaseAppCompatActivity {
    private StructureModel structureModel;//水印模板
    private Gson gson;
    private SyncModel syncModel;//同步的model
    private SyncSelectModel syncSelectModel;
    private List<StructureModel> appProjectTemplateList, appProjectTemplateList_source;
    private EngineerController waterMarkViewController;//水印控制器
    private OkHttpClient okHttpClient;

    private String token, syncProjectId;
    private Handler callWaterMarkHandler;
    private TextView sync_text;//同步状态提示的view
    String SelectedTenantId;//模板所属租户id
    private CameraViewController cameraViewController;

    private List<ProjectModel> projectModelList;//项目列表
    int type, index, projectIndex;

    /**
     * 获取照片同步用户的项目列表
     */
    public void getAppProjectList_cjUser(int type, int index, int projectIndex) {
        syncModel = new SyncModel();
        NetWorkUtil.getAppProjectList_cj(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // A code of 600 means the login has expired. It returns before anything else
                    // runs, so no handler message is sent and the template list is not requested.
                    int code = (int) object.get("code");
                    switch (code) {
                        case 600://登录失效
                            MainApplication.getInstance().showNetErrorDialog();
                            return;
                        default:
                            break;
                    }
                    Gson gson_ = new Gson();
                    ProJectDataModel proJectDataModel = gson_.fromJson(result, ProJectDataModel.class);
                    // For 503, 500 and 404, projectModelList keeps whatever value it had before
                    // this call.
                    if (proJectDataModel.getCode() != 503 && proJectDataModel.getCode() != 500 && proJectDataModel.getCode() != 404) {
                        if (proJectDataModel != null && proJectDataModel.getData() != null && proJectDataModel.getData().getRecords() != null) {
                            projectModelList = proJectDataModel.getData().getRecords();
                        }
                    }

                    syncModel = new SyncModel();
                    syncSelectModel = new SyncSelectModel();
                    syncSelectModel.setTenant_id(SelectedTenantId);
                    syncSelectModel.setChecked(false);
                    //构建项目选择列表，标记当前同步项目
                    if (syncSelectModel.getList() == null) {
                        List<SyncProjectSelectModel> list = new ArrayList<>();
                        syncSelectModel.setList(list);
                        for (int i = 0; i < projectModelList.size(); i++) {
                            SyncProjectSelectModel syncProjectSelectModel = new SyncProjectSelectModel();
                            syncProjectSelectModel.setProject_id(projectModelList.get(i).getId());
                            if (projectModelList.get(i).getId().equals(syncProjectId)) {
                                syncProjectSelectModel.setChecked(true);
                            } else {
                                syncProjectSelectModel.setChecked(false);
                            }
                            syncSelectModel.getList().add(syncProjectSelectModel);
                        }
                    }
                    // The first checked project becomes the associated item. If none is checked,
                    // the associated item stays unset until the UI runnable sets it to "".
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        if (syncSelectModel.getList().get(i).isChecked()) {
                            syncModel.setAssociatedItem(syncSelectModel.getList().get(i).getProject_id());
                            break;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An unset item becomes "" and the text becomes "0". saveSyncModelData
                            // returns early only for null, so photos are still recorded when no
                            // project is linked.
                            if (syncModel.getAssociatedItem() == null) {
                                syncModel.setAssociatedItem("");
                                //0:未关联项目  1:已关联项目
                                sync_text.setText("0");
                            } else if (syncModel.getAssociatedItem().length() > 1) {
                                //0:未关联项目  1:已关联项目
                                sync_text.setText("1");
                            }
                        }
                    });


                    // This runs on the callback thread right after the UI runnable is posted. It
                    // does not wait for that runnable to finish.
                    getAppProjectTemplateListAll(type, index, projectIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // On network failure the models are reset and the handler is told to continue. The
                // template list is not loaded in this case.
                syncModel = new SyncModel();
                syncSelectModel = new SyncSelectModel();
                Message message = new Message();
                message.obj = 0;
                callWaterMarkHandler.sendMessage(message);
            }
        });
    }


    /**
     * 获取用户所有模板数据
     */
    public void getAppProjectTemplateListAll(int type, int index, int projectIndex) {
        // Kept in fields so code outside this callback can read them after the templates arrive.
        this.type = type;
        this.index = index;
        this.projectIndex = projectIndex;
        NetWorkUtil.getAppProjectTemplateListAll(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject object;
                    object = new JSONObject(result);
                    int code = (int) object.get("code");
                    switch (code) {
                        case 600://登录失效
                            MainApplication.getInstance().showNetErrorDialog();
                            return;
                        default:
                            break;
                    }
                    Gson gson = new Gson();
                    // The same JSON is parsed twice to get two separate object graphs. The working
                    // list gets selectType filled in below, while the _source list keeps the
                    // values exactly as the server sent them.
                    WaterMarkViewModel model = gson.fromJson(result, WaterMarkViewModel.class);
                    WaterMarkViewModel sourceModel = gson.fromJson(result, WaterMarkViewModel.class);
                    if (model.getCode() != 503 && model.getCode() != 500 && model.getCode() != 404) {

                        appProjectTemplateList = model.getData();
                        appProjectTemplateList_source = sourceModel.getData();
                        if (appProjectTemplateList != null) {
                            // Both lists are reversed together so that index i refers to the same
                            // template in each. original_index is set after reversing, so index 0
                            // is the server's last template.
                            Collections.reverse(appProjectTemplateList);
                            Collections.reverse(appProjectTemplateList_source);
                        }
                        //记录原始下标并整理模板字段
                        if (appProjectTemplateList != null && appProjectTemplateList.size() > 0) {
                            for (int i = 0; i < appProjectTemplateList.size(); i++) {
                                appProjectTemplateList.get(i).setOriginal_index(i);
                                appProjectTemplateList_source.get(i).setOriginal_index(i);
                                //整理编辑模式水印字段，将string 转int
                                for (int j = 0; j < appProjectTemplateList.get(i).getContent().size(); j++) {
                                    // For types 1 to 4 the content string holds a numeric choice,
                                    // which is copied into selectType. Content that is not a
                                    // number falls back to 1. Empty content leaves selectType
                                    // unchanged.
                                    if (appProjectTemplateList.get(i).getContent().get(j).getType() == 1 || appProjectTemplateList.get(i).getContent().get(j).getType() == 2 || appProjectTemplateList.get(i).getContent().get(j).getType() == 3 || appProjectTemplateList.get(i).getContent().get(j).getType() == 4) {
                                        if (!appProjectTemplateList.get(i).getContent().get(j).getContent().equals("")) {
                                            try {
                                                appProjectTemplateList.get(i).getContent().get(j).setSelectType(Integer.parseInt(appProjectTemplateList.get(i).getContent().get(j).getContent()));
                                            } catch (Exception e) {
                                                appProjectTemplateList.get(i).getContent().get(j).setSelectType(1);
                                            }
                                        }
                                    }
                                }
                                //整理编辑模式水印结尾文字，将string 转int
                                for (int j = 0; j < appProjectTemplateList.get(i).getFooter().size(); j++) {
                                    if (appProjectTemplateList.get(i).getFooter().get(j).getType() == 1 || appProjectTemplateList.get(i).getFooter().get(j).getType() == 2 || appProjectTemplateList.get(i).getFooter().get(j).getType() == 3 || appProjectTemplateList.get(i).getFooter().get(j).getType() == 4) {
                                        if (!appProjectTemplateList.get(i).getFooter().get(j).getContent().equals("")) {
                                            try {
                                                appProjectTemplateList.get(i).getFooter().get(j).setSelectType(Integer.parseInt(appProjectTemplateList.get(i).getFooter().get(j).getContent()));
                                            } catch (Exception e) {
                                                appProjectTemplateList.get(i).getFooter().get(j).setSelectType(1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The handler is notified on success whether or not any templates came
                        // back.
                        Message message = new Message();
                        message.obj = 0;
                        callWaterMarkHandler.sendMessage(message);
                    } else {
                        // For error codes both lists are emptied on the UI thread, the handler is
                        // still notified, and a toast is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                appProjectTemplateList = new ArrayList<>();
                                appProjectTemplateList_source = new ArrayList<>();
                                Message message = new Message();
                                message.obj = 0;
                                callWaterMarkHandler.sendMessage(message);
                                Toast.makeText(CustomCamera.this, "获取水印数据异常,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Fail(Call call, IOException e) {
                Log.d("getAppTenantTemplateList", e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appProjectTemplateList = new ArrayList<>();
                        appProjectTemplateList_source = new ArrayList<>();
                        Message message = new Message();
                        message.obj = 0;
                        callWaterMarkHandler.sendMessage(message);
                        Toast.makeText(CustomCamera.this, "获取水印数据异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    private String getDuration(String videoPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (Exception e) {
        }
        // MediaPlayer reports milliseconds, so for example 12345 becomes "12.345" seconds.
        double duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return String.valueOf(duration / 1000);
    }

    /**
     * 整理syncModel model数据
     * 保存拍摄照片的position地址
     * 保存视频 将其移动到公共目录下
     *
     * @param mediaFile     要保存的媒体文件
     * @param videoDuration 视频时长
     * @param fileSize      视频大小
     * @param isVideo       判断文件是否为视频
     */
    public void saveSyncModelData(File mediaFile, long videoDuration, int fileSize, boolean isVideo) {
        try {


            // Returns when no project list result has set an associated item yet.
            if (syncModel == null) {
                return;
            }
            if (syncModel.getAssociatedItem() == null) {
                return;
            }
            if (syncModel.getAssociatedItem().length() < 1) {
                syncModel.setAssociatedItem("");
            }
            if (isVideo) {
                // Videos are moved first, and the gallery is refreshed for both the original and
                // the moved path. The sync record points at the moved file.
                String finalFilePath = FileUtils.moveData(mediaFile);
                cameraViewController.updateGallery(CustomCamera.this, mediaFile.getPath());
                cameraViewController.updateGallery(CustomCamera.this, finalFilePath);
                syncModel.setLocalPath(finalFilePath);
            } else {
                syncModel.setLocalPath(mediaFile.getPath());
            }
            syncModel.setFileName(mediaFile.getName());
            syncModel.setFileType(isVideo ? "mp4" : "png");
            syncModel.setTenantId(SelectedTenantId);
            // Videos use the caller's fileSize; photos use the file's length in bytes.
            syncModel.setFileSize(isVideo ? ("" + fileSize) : ("" + mediaFile.length()));

            syncModel.setSaveKey("photo");
            syncModel.setSource("水印相机");
            SyncWaterMarkModel syncWaterMarkModel = new SyncWaterMarkModel();
            List<SyncWaterMarkDataMode> syncWaterMarkDataModeList = new ArrayList<>();

            StructureModel structureModel_ = waterMarkViewController.getStructureModel();

            syncWaterMarkModel.setTemplateName(structureModel_.getOption().getName());
            syncWaterMarkModel.setWatermarkName(structureModel_.getHeader().getText().getContent());

            String address = "";
            // A POI name, when present, takes the place of the raw location text.
            if (waterMarkViewController.getPoiName() == null) {
                address = waterMarkViewController.getLocation_content();
            } else {
                address = waterMarkViewController.getPoiName();
            }
            //水印数据model 循环此model 遍历获取opention数据获取每条水印数据的值
            for (int i = 0; i < structureModel_.getContent().size(); i++) {
                // Only entries whose disabled value is 1 are written to the sync data.
                if (structureModel_.getContent().get(i).getDisabled() == 1) {
                    SyncWaterMarkDataMode syncWaterMarkDataMode = new SyncWaterMarkDataMode();
                    syncWaterMarkDataMode.setTitle(structureModel_.getContent().get(i).getTitle());
                    if (structureModel_.getContent().get(i).getType() == 1) {
                        String fileName = mediaFile.getName();
                        // The file name is taken as a millisecond timestamp followed by a
                        // 4-character extension. For example, "1700000000000.png" gives
                        // 1700000000000. Any other name throws, and the outer catch then drops the
                        // whole save.
                        syncWaterMarkDataMode.setContent(DateUtil.longToYMD(Long.parseLong(fileName.substring(0, fileName.length() - 4))));
                    } else if (structureModel_.getContent().get(i).getType() == 2) {
                        syncWaterMarkDataMode.setContent(structureModel_.getContent().get(i).getContent());
                    } else if (structureModel_.getContent().get(i).getType() == 3) {
                        // Type 3 takes the weather from the template, not from the entry's own
                        // content.
                        syncWaterMarkDataMode.setContent(structureModel_.getWeather());
                    } else {
                        syncWaterMarkDataMode.setContent(structureModel_.getContent().get(i).getContent());
                    }


                    syncWaterMarkDataModeList.add(syncWaterMarkDataMode);
                }
            }

            for (int i = 0; i < structureModel_.getFooter().size(); i++) {
                // Footer entries follow the same rule of including only a disabled value of 1, but
                // always copy their content text.
                if (structureModel_.getFooter().get(i).isDisabled() == 1) {
                    SyncWaterMarkDataMode syncWaterMarkDataMode = new SyncWaterMarkDataMode();
                    syncWaterMarkDataMode.setTitle(structureModel_.getFooter().get(i).getTitle());
                    syncWaterMarkDataMode.setContent(structureModel_.getFooter().get(i).getContent());
                    syncWaterMarkDataModeList.add(syncWaterMarkDataMode);
                }
            }

            syncWaterMarkModel.setList(syncWaterMarkDataModeList);
            // The watermark entries are stored as a JSON string inside the sync record, not as
            // nested objects.
            String syncWaterMarkModel_Str = gson.toJson(syncWaterMarkModel);

            syncModel.setWatermarkId(structureModel_.getOption().getId() + "");
            syncModel.setWatermarkContent(syncWaterMarkModel_Str);

            syncModel.setShootingAddress(address);
            // The shoot time is the time of saving, not the timestamp in the file name.
            syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));

            // Earlier records waiting for sync are kept in this file as a JSON list. A missing or
            // empty file starts a new list.
            String json = FileUtils.readFile("watermark_photo_json.txt");
            List<SyncModel> syncModelList = null;
            if (json != null) {
                if (!json.equals("")) {
                    Type listType = new TypeToken<List<SyncModel>>() {
                    }.getType();
                    Gson gson_ = new Gson();
                    syncModelList = gson_.fromJson(json, listType);
                }
            }
            if (syncModelList == null) {
                syncModelList = new ArrayList<>();
            }
            if (syncModel.getShootingAddress() == null) {
                syncModel.setShootingAddress("");
            }
            // When the address is still empty, the raw location text is used even if it was
            // already tried above.
            if (syncModel.getShootingAddress().equals("")) {
                syncModel.setShootingAddress(waterMarkViewController.getLocation_content());
            }
            // For videos, the local path here is the moved file.
            UpLoadImg(new File(syncModel.getLocalPath()), 0, false, syncModelList, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
