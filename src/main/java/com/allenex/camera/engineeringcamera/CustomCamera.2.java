package com.allenex.camera.engineeringcamera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.CenterItemUtils;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomCamera extends BaseAppCompatActivity {
    //照相机
    private CameraView mCamera;
    private RelativeLayout pointer, rela_zoom_10x, rela_zoom_2x, rela_zoom_1x;//界面上的十字准星
    private View view_10x, view_2x, view_1x;

    public static CustomCamera customCamera;

    //所有的变量
    private final int PERMISSIONS_REQUEST_STORAGE_CODE = 102;
    private final int PERMISSIONS_REQUEST_MANAGER_STORAGE_CODE = 108;//存储权限
    private final int RETURN_CAMERA_SETTING = 103;
    private SharedPreferences mPreferences;
    private int SelectPopDismissType = 0;
    private int frameType = 2;
    private int selectWaterMarkIndex = -1;
    private int waterMarkType = 1;
    private StructureModel structureModel;
    private boolean isWindowFocus = false;
    private boolean isFrameClick = false;
    private boolean isFlashOn = false;
    private boolean isWaterMarkPhoto = false;
    private boolean isDoublePhoto = false;//是否双拍
    private boolean isSwitchSyncProject = true;
    private boolean isPhotoConfirm = true;//拍照后确认页面是否开启
    private TextView delayed_text;//延时拍摄的时间显示
    public boolean isShowDialog = false;
    private int isEntranceFromMain = 0;//判断是否从首页入口进入
    private int isFromAiFun = 0;

    private TextView zoom_1x_text, zoom_2x_text, zoom_10x_text;

    private int currentTimer = 0;//记录当前秒
    private RelativeLayout catptrue_photo_progress_rela;
    private ImageView captureImage;
    private RelativeLayout location_rela_main;
    private RelativeLayout view_rela;


    //子view
    private final int CHILDVIEWSIZE = 100;
    private boolean isTouch = false;
    private int childViewHalfCount = 0;
    private List<CenterItemUtils.CenterViewItem> centerViewItems = new ArrayList<>();
    private int delayedType = 0;
    private int flashItem = 0;//闪光灯模式，2:常亮
    private boolean timerRunning = false;
    private int pagerType = 0;

    //水印
    private int filterPosition = 0;
    int type = 0, index = 0, projectIndex = 0, childPosition = -1, waterMarkStyle = 0;
    String SelectedTenantId = "";
    private boolean isCallTempWaterMark = false;
    private boolean isCallAdminWaterMark = false;
    private boolean isCallProjectWaterMark = false;
    private boolean isDeleteWaterMark = false;
    private boolean isHideWaterMark = false;
    private boolean isInitPagerWaterMark = false;
    private String token = "", userData = "", userId = "", tenantName = "", userName = "", syncProjectId = "";
    private String firstPhotoPath = "";
    private List<WmDataModel> wmDataModelList = new ArrayList<>(5);
    private List<StructureModel> structureModelList = new ArrayList<StructureModel>();
    private List<StructureModel> structureModelList_source = new ArrayList<StructureModel>();
    private List<StructureModel> appAdminTemplateList = new ArrayList<StructureModel>();
    private List<StructureModel> appAdminTemplateList_source = new ArrayList<StructureModel>();
    private List<StructureModel> appProjectTemplateList = new ArrayList<StructureModel>();
    private List<StructureModel> appProjectTemplateList_source = new ArrayList<StructureModel>();

    private List<ProjectModel> projectModelList = new ArrayList<ProjectModel>();

    private List<StructureModel> appRecently_list = new ArrayList<StructureModel>();
    private List<StructureModel> appRecently_list_source = new ArrayList<StructureModel>();

    private Vibrator vib = null;

    private LinearLayout zoom_lin;
    //变焦
    private View zoom_inc;
    private boolean zoomStart = false, isDownFirst = true;
    private int offsetX = 0, offsetY = 0;
    private float zoomValue;
    private TextView zoom_text_center;
    private boolean isFormXMMH_First = true;

    private EngineerController waterMarkViewController;
    private PopupWindow mPopupWindow;
    private Gson gson;
    private int loginType = 0;

    /*界面更新操作*/
    private Handler zoomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message schedules its own check 2000 ms later. The zoom chips are updated only
            // if no zoom gesture is running at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!zoomStart) {
                        zoom_text_center.setText("");
                        zoom_text_center.setVisibility(View.GONE);
                        zoom_lin.setVisibility(View.VISIBLE);
                        zoom_inc.setVisibility(View.GONE);
                        pointer.setVisibility(View.GONE);

                        // Zoom bands: (0, 1.5] shows the 1x chip with one decimal, so 1.26 shows
                        // "1.3x". (1.5, 2.1] shows the 2x chip. Anything else, including 0, shows
                        // the 10x chip.
                        if (zoomValue > 0 && zoomValue <= 1.5) {
                            rela_zoom_10x.setVisibility(View.GONE);
                            view_10x.setVisibility(View.VISIBLE);
                            rela_zoom_2x.setVisibility(View.GONE);
                            view_2x.setVisibility(View.VISIBLE);
                            rela_zoom_1x.setVisibility(View.VISIBLE);
                            view_1x.setVisibility(View.GONE);

                            // String.format uses the default locale, so the decimal separator can
                            // be a comma, as in "1,3x".
                            zoom_1x_text.setText(String.format("%.1f", zoomValue) + "x");
                        } else if (zoomValue > 1.5 && zoomValue <= 2.1) {
                            rela_zoom_10x.setVisibility(View.GONE);
                            view_10x.setVisibility(View.VISIBLE);
                            rela_zoom_2x.setVisibility(View.VISIBLE);
                            view_2x.setVisibility(View.GONE);
                            rela_zoom_1x.setVisibility(View.GONE);
                            view_1x.setVisibility(View.VISIBLE);

                            zoom_2x_text.setText(String.format("%.1f", zoomValue) + "x");
                        } else {
                            rela_zoom_10x.setVisibility(View.VISIBLE);
                            view_10x.setVisibility(View.GONE);
                            rela_zoom_2x.setVisibility(View.GONE);
                            view_2x.setVisibility(View.VISIBLE);
                            rela_zoom_1x.setVisibility(View.GONE);
                            view_1x.setVisibility(View.VISIBLE);

                            // The cast truncates, so 3.8 shows "3x".
                            int zoom = (int) zoomValue;
                            zoom_10x_text.setText(zoom + "x");
                        }
                    }
                }
            }, 2000);
        }
    };
    private boolean isFormXMMH;
    private Handler callWaterMarkHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // An arg1 of 2 only switches to type 2 at index 0 and returns early, so it never
            // counts toward the three load flags below.
            if (msg.arg1 == 2) {
                type = 2;
                index = 0;
                return;
            }

            // An obj of 1, 2 or 0 marks the temporary, admin or project watermark load as done.
            // Any other value, or a non-Integer, is ignored.
            if (msg.obj != null && msg.obj instanceof Integer) {
                if ((Integer) msg.obj == 1) {
                    isCallTempWaterMark = true;
                } else if ((Integer) msg.obj == 2) {
                    isCallAdminWaterMark = true;
                } else if ((Integer) msg.obj == 0) {
                    isCallProjectWaterMark = true;
                }
            }

            // The cached and recent watermarks are loaded only once all three flags are set.
            // Nothing here clears the flags, so every later message runs this block again.
            if (isCallTempWaterMark && isCallAdminWaterMark && isCallProjectWaterMark) {

                //1.判断缓存数据
                String waterMarkData = mPreferences.getString("waterMarkData", "");
                FileUtils.createWaterMarkFile();

                // With no cached watermark, structureModel keeps its earlier value, which is null
                // on the first pass.
                if (!waterMarkData.equals("")) {
                    Gson gson = new Gson();
                    structureModel = gson.fromJson(waterMarkData, StructureModel.class);
                    // The location row is shown if any content item has type 2. The loop stops at
                    // the first match, so it ends GONE when there is none. Empty content leaves
                    // the visibility unchanged.
                    for (int d = 0; d < structureModel.getContent().size(); d++) {
                        if (structureModel.getContent().get(d).getType() == 2) {
                            location_rela_main.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            location_rela_main.setVisibility(View.GONE);
                        }
                    }
                }

                //2.加载最近使用
                try {
                    String json2 = FileUtils.readFile2("watermark_cache_json.txt");
                    Type listType2 = new TypeToken<List<StructureModel>>() {
                    }.getType();
                    // A missing file or the literal "[null]" keeps the existing lists. A parse
                    // that yields null resets both lists to empty below.
                    if (json2 != null && !json2.equals("[null]")) {
                        appRecently_list = new Gson().fromJson(json2, listType2);
                        appRecently_list_source = new Gson().fromJson(json2, listType2);
                    }
                    if (appRecently_list == null) {
                        appRecently_list = new ArrayList<StructureModel>();
                        appRecently_list_source = new ArrayList<StructureModel>();
                    }

                    //如果存在最近使用模板
                    if (appRecently_list.size() > 0) {
                        // The two lists are parsed from the same json2, so they have the same
                        // length and index k is valid in both. Only appRecently_list gets the
                        // current user name in the 巡视人 and 拍摄人 rows. The source copy keeps the
                        // saved values.
                        for (int k = 0; k < appRecently_list.size(); k++) {
                            for (int p = 0; p < appRecently_list.get(k).getContent().size(); p++) {
                                if (StringUtil.isEmpty(appRecently_list.get(k).getContent().get(p).getTitle()).equals("巡视人") || StringUtil.isEmpty(appRecently_list.get(k).getContent().get(p).getTitle()).equals("拍摄人")) {
                                    appRecently_list.get(k).getContent().get(p).setContent(StringUtil.isEmpty(userName));
                                }
                            }
                            // Each entry's position in the file is stored before
                            // CollectionsAppRecentlyList runs, so it can still be matched to its
                            // source entry afterwards.
                            appRecently_list.get(k).setOriginal_index(k);
                            appRecently_list_source.get(k).setOriginal_index(k);
                        }
                    }

                    // CollectionsAppRecentlyList runs only when there are two or more entries.
                    if (appRecently_list.size() > 1) {
                        CollectionsAppRecentlyList();
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                isInitPagerWaterMark = true;
                // Only style 1 builds the watermark views. Other styles just mark the pager as
                // initialised.
                switch (waterMarkStyle) {
                    case 1:
                        waterMarkViewController.addWaterMarkView(CustomCamera.this, wmDataModelList, appAdminTemplateList, structureModelList, appProjectTemplateList, projectModelList, appRecently_list, appRecently_list_source, structureModel, isFormXMMH);
                        waterMarkViewController.setAppProjectTemplateList_source(appProjectTemplateList_source);
                        waterMarkViewController.EditWaterMarkControllerInit(mPopupWindow, waterMarkViewController.getStructureModel(), false, 0, true);
                        break;
                }
            }
        }
    };
    private Runnable timerUpdateTask = new Runnable() {
        @Override
        public void run() {
            // This is a countdown that re-posts itself every 1000 ms. Starting from 5, the text
            // shows 4, 3, 2, 1 and the picture is taken on the fifth run, 4 s after the first.
            if (currentTimer > 1) {
                currentTimer--;

                timerUpdateHandler.postDelayed(timerUpdateTask, 1000);
            } else {
                delayed_text.setVisibility(View.GONE);

                if (isDoublePhoto) {
                    if (isHideWaterMark) {
                        mCamera.takePictureSnapshot();
                    } else {
                        mCamera.takePictureSnapshot();
                    }
                } else if (isWaterMarkPhoto) {
                    // Flash mode 2 switches the torch on just before the shot, but not in the
                    // double-photo branch. It is switched off 800 ms later below.
                    if (flashItem == 2) {
                        mCamera.setFlash(Flash.TORCH);
                    }
                    if (isHideWaterMark) {
                        mCamera.takePictureSnapshot();
                    } else {
                        mCamera.takePictureSnapshot();
                    }
                } else {
                    if (flashItem == 2) {
                        mCamera.setFlash(Flash.TORCH);
                    }
                    if (isHideWaterMark) {
                        mCamera.takePictureSnapshot();
                    } else {
                        mCamera.takePictureSnapshot();
                    }
                }

                // The timer is reset for the next shot: delay type 0 gives 0, 1 gives 5, any other
                // value gives 10. The text below then shows the reset value.
                if (delayedType == 0) {
                    currentTimer = 0;
                } else if (delayedType == 1) {
                    currentTimer = 5;
                } else {
                    currentTimer = 10;
                }

                // The fade and shrink animation starts 400 ms after the shot. The torch is
                // switched off and the confirm panel is shown at 800 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
                        alphaAnimation1.setDuration(50);
                        mCamera.startAnimation(alphaAnimation1);

                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(100);
                        captureImage.startAnimation(scaleAnimation);
                    }
                }, 400);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flashItem == 2) {
                            mCamera.setFlash(Flash.OFF);
                        }
                        catptrue_photo_progress_rela.setVisibility(isPhotoConfirm ? View.VISIBLE : View.GONE);
                    }
                }, 800);
            }

            delayed_text.setText(currentTimer + "");
        }
    };

    private Handler timerUpdateHandler;

    /**
     * Returns the instance stored by the most recent onCreate. It is null before any onCreate has
     * run.
     */
    public static CustomCamera getInstance() {
        return customCamera;
    }

    /**
     * 创建View
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_camera);
        // The instance is stored before the permission request and the receiver registration, so
        // getInstance already returns it while they run.
        customCamera = this;
        view_rela = findViewById(R.id.view_rela);
        //动态请求存储权限
        requestWriteStorageRuntimePermission();
        //自定义注册广播
        registerCustomBroadcastReceiver();

    }

}
