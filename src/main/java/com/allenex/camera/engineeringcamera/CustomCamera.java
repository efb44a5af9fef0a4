/*
 * Runs a watermark camera screen: a CameraView preview with a movable watermark overlay, photo and
 * video capture, zoom, flash, frame ratio and filter controls, and popups for choosing a template
 * and a sync project. The first window focus calls initView, initSetting and zoomViewInit in that
 * order, because initSetting reads views that initView binds. initSetting restores the saved
 * selection and starts the template and project requests, whose results meet in
 * callWaterMarkHandler. Each saved photo or video then passes through saveSyncModelData, UpLoadImg
 * and UploadSyncPhoto, which all work on the shared syncModel field.
 */
package com.allenex.camera.engineeringcamera;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.allenex.camera.engineeringcamera.adapter.BottomSwitchAdapter;
import com.allenex.camera.engineeringcamera.adapter.FilterAdapter;
import com.allenex.camera.engineeringcamera.adapter.SyncProjectAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.CenterItemUtils;
import com.allenex.camera.engineeringcamera.view.MyDialogFragment;
import com.allenex.camera.engineeringcamera.view.NoSwipeViewPager;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.otaliastudios.cameraview.CameraView;
import com.suke.widget.SwitchButton;
import java.util.List;
import okhttp3.OkHttpClient;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.otaliastudios.cameraview.controls.Flash;
import java.lang.reflect.Type;
import java.util.ArrayList;
import android.widget.CompoundButton;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.allenex.callback.UpdateCallBack;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.util.CosServiceUtils;
import com.otaliastudios.cameraview.controls.Mode;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.graphics.Color;
import com.allenex.MainApplication;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.model.ProJectDataModel;
import com.allenex.camera.engineeringcamera.model.SyncProjectSelectModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WaterMarkViewModel;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;
import android.media.MediaPlayer;
import android.widget.Toast;
import com.allenex.camera.engineeringcamera.model.SyncWaterMarkDataMode;
import com.allenex.camera.engineeringcamera.model.SyncWaterMarkModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import java.io.File;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.recyclerview.widget.GridLayoutManager;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkSeachAdapter;
import com.allenex.camera.engineeringcamera.model.SizeModel;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.viewpager.widget.ViewPager;
import java.io.Serializable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.allenex.callback.PhotoReturnCallBack;
import com.allenex.camera.engineeringcamera.model.TimeModel;
import com.allenex.push.PushModule;
import com.allenex.util.DisplayUtils;
import java.text.DecimalFormat;
import android.Manifest;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewParent;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.allenex.camera.engineeringcamera.model.FilterModel;
import com.allenex.util.SnackBarUtil;
import com.otaliastudios.cameraview.filter.Filters;
import java.io.FileInputStream;
import android.content.BroadcastReceiver;
import com.otaliastudios.cameraview.controls.Facing;

/**
 * 拍照主界面，包含视频、拍照
 * 自定义相机 / 定制相机
 * Camera screen that loads the user's projects and watermark templates, then prepares the sync
 * record for each saved photo or video. Network callbacks write these fields from a background
 * thread. It also holds the watermark picker state; ShowSelectPopWindow builds and shows the
 * picker popup.
 */
public class CustomCamera extends BaseAppCompatActivity {
    /**
     * Request codes for startActivityForResult. The switch in onActivityResult matches the
     * returned request code against these constants, and there EDIT_RESULE falls through into the
     * ADD_RESULE case, so an edit result also adds a project template. PHOTO_PICKED_WITH_DATA is
     * used by getPictureFromPhoto and ADD_RESULE by the add-template callback of the selection
     * popup.
     */
    public static final int ADD_RESULE = 3010;
    public static final int COVER_RESULT = 3051;
    public static final int EDIT_COLOR_SIZE_RESULT = 3034;
    public static final int EDIT_RESULE = 3037;
    public static final int LOGO_PICKED_WITH_DATA = 3033;
    private static final float MAX_SCALE = 1.0F;
    private static final float MIN_SCALE = 1.0F;
    public static final int PHOTO_CAMERA_DATA = 3022;
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    public static final int REQ_IMAGE_EDIT = 1;
    public static final int SAVE_VIDEO_DATA = 3035;

    //所有的变量
    /**
     * These four fields are final: each gets its value here, and none can be reassigned
     * afterwards.
     */
    private final int PERMISSIONS_REQUEST_STORAGE_CODE = 102;                  //外部内存权限key
    /**
     * Holds 108, the same value as the literal request code used when the all-files access
     * settings page is opened. When that code comes back, onActivityResult reloads the recently
     * used template cache from storage.
     */
    private final int PERMISSIONS_REQUEST_MANAGER_STORAGE_CODE = 108;//存储权限
    /**
     * Holds 103, the same value as the literal request code used when SettingActivity is opened
     * from the settings button. The matching case in onActivityResult asks the camera controller
     * to recheck its settings and rereads the photo confirmation flag.
     */
    private final int RETURN_CAMERA_SETTING = 103;
    //子view
    private final int CHILDVIEWSIZE = 100;

    /**
     * Static handle to the last created screen, set in onCreate and returned by getInstance. It is
     * null until the first onCreate, so callers of getInstance must allow for that.
     */
    public static CustomCamera customCamera;                                    //CustomCamera实例

    /**
     * Unassigned int fields like this start at 0, booleans start at false, and object references
     * start at null. Code that reads them before assignment sees those defaults.
     */
    //2：手电筒模式
    private int flashItem = 0;//闪光灯模式，2:常亮
    //区分相机类型
    int type = 0;

    /**
     * Position of the chosen template inside the list picked by type. It is restored from
     * preferences, reset to 0 when the tenant changes, written on every selection, and set to -1
     * on the first popup opening from the project entry so that no template is preselected there.
     */
    int index = 0;

    /**
     * Position of the chosen project in the project list, saved as "projectIndex". Library and
     * recent selections store -1 for it; a project template selection stores the project position
     * given by the pager.
     */
    int projectIndex = 0;

    /**
     * Library sub-tab saved with a library selection: 1 for enterprise templates, 0 for platform
     * ones, -1 for any other selection. It defaults to -1 when nothing is saved and is passed to
     * the pager adapter when that adapter is built.
     */
    int childPosition = -1;

    /**
     * Read from preferences with default 1. Only the value 1 creates the EngineerController in
     * initSetting and only the value 1 builds the pager lists in callWaterMarkHandler, so other
     * values leave the controller unset.
     */
    int waterMarkStyle = 0;

    /**
     * Tenant id from the intent, or "" when the extra is absent. initSetting compares it with the
     * saved id to detect a tenant change, and it is copied into each sync record, each upload and
     * the upload helper.
     */
    String SelectedTenantId = "";//模板所属租户id

    /**
     * Tells the selection popup's dismiss listener how to put the watermark back: 1 re-attaches it
     * to the preview after 300 ms, 2 leaves it detached, and any other value re-attaches it at
     * once. The delete button sets 2, and the listener resets the value to 0 every time it runs.
     */
    private int SelectPopDismissType = 0; // 区分移动底部选择 PopWindow消失 区分

    /***************************************************** 相机 ****************************************************/
    private ImageView close_img;                                    //关闭
    private RelativeLayout picture_take_rela;                       //拍摄
    private NoSwipeViewPager viewPager;                             //水印 ViewPager
    private ImageView local_img;                                    //本地图库
    private ImageView flash_img;                                    //闪光灯类型
    private TextView flash_text;                                    //闪光灯类型描述
    //延时拍摄的时间显示
    private TextView delayed_text;                                  //延时拍摄
    /**
     * Label of the delay button; the click handler sets it to the current delay choice as it
     * cycles through no delay, 5 seconds and 10 seconds.
     */
    private TextView delay_text;
    /**
     * Capture progress overlay. The shutter paths show it 800 ms after the snapshot when photo
     * confirmation is on, and setPhotoData hides it as soon as the result arrives.
     */
    private RelativeLayout catptrue_photo_progress_rela;            //捕获当前帧画面进度条界面
    /**
     * Overlay toggled by the camera controller's ShowLoading and HideLoading callbacks, and also
     * shown for two seconds by setPhotoData when a double shot is synced without a chosen target
     * project.
     */
    private RelativeLayout double_photo_progress_rela;
    private RelativeLayout camera_watermark_rela, flash_rela, local_picture_rela;//相机水印、闪光灯、本地图库
    private RelativeLayout flash_auto_select_rela, flash_on_select_rela, flash_off_select_rela, flash_night_select_rela, camera_ignore_rela;//闪光灯选中 忽略界面
    private LinearLayout flash_lin;//闪光灯自选
    private RelativeLayout select_watermark_rela;             //选择水印
    private RelativeLayout camera_setting_rela, rela_1x, rela_2x, rela_10x, location_setting_rela;//相机设置界面、1X、2X、10X
    private ImageView first_picture_img;//本地图片
    private RelativeLayout camera_switch_rela;//摄像头切换

    //Zoom图标Click
    private RelativeLayout rela_zoom_1x, rela_zoom_2x, rela_zoom_10x, zoom_main_rela;//缩放 1x、2x、10x、以及主界面
    //放大镜
    private LinearLayout zoom_lin, compared_lin, setting_lin;//缩放界面、后续压缩使用、水印设置
    private ImageView gaussian_img;//水印背景
    private ImageView function_img;//返回大类
    private ImageView location_img;//位置
    private ImageView team_img;//团队水印
    private ImageView watermark_img;//耗材 logo
    private ImageView frame_img;//相框
    private LinearLayout function_lin, frame_lin;//耗材Logo、相框
    private LinearLayout flash_auto_lin, flash_on_lin, flash_off_lin, flash_night_lin, flash_item_lin;//频闪灯类型以及频闪灯设置界面
    private TextView flash_auto_text, flash_off_text, flash_on_text, flash_night_text;//相机设置闪光灯文本

    private TextView zoom_1x_text, zoom_2x_text, zoom_10x_text;//相机设置变焦 1x、2x、10x 文本
    /**
     * Shows the live zoom factor while a zoom chip is dragged; zoomHandler clears and hides it two
     * seconds after the drag ends, unless another drag has started in the meantime.
     */
    private TextView zoom_text_center;//相机显示比例
    private ImageView camera_switch_img;//快速旋转相机imageView
    //Zoom图标
    private View view_1x, view_2x, view_10x, view;//相机 指示点的颜色
    /**
     * The vertical track the zoom pointer moves along. Its top and bottom bound the pointer during
     * a drag, the tap handlers place the pointer relative to it, and its height is stored in
     * totalPx.
     */
    private RelativeLayout point_rela;
    //变焦
    private View zoom_inc;//可以缩放外部界面
    /**
     * Text of the sync progress overlays, set by setPhotoData right before it shows one of them.
     */
    private TextView progress_text;
    //照相机
    //拍摄View
    private CameraView mCamera;//相机主界面
    private RelativeLayout cameraview_rela;
    private LinearLayout camera_delay_lin;
    private TextView watermark_text;//水印 文本
    private com.kyleduo.switchbutton.SwitchButton watermark_switchButton;
    private RelativeLayout layout_top_rela;//主界面相关设置界面
    //界面上的十字准星
    private RelativeLayout pointer, view_rela = null;//视频相关
    /**
     * Recording clock in mm:ss, updated once a second by timeHandler while a video records and
     * reset to 00:00 when recording stops.
     */
    private TextView timerView;
    private TextView switch_text;//切换标签
    private ImageView switch_picture_iv;
    /**
     * elapsedRealtime at the start of the current recording. timeHandler subtracts it from the
     * current elapsedRealtime, so the clock counts real time since the start and is not affected
     * by changes to the wall clock.
     */
    private long baseTimer;//倒计时需要的 base值

    private RelativeLayout video_play_rela, top_rela_video, video_start_rela, video_switch_rela, video_time_rela;//记录视频播放相关的布局界面,top_rela_video为展示拍摄界面 顶部布局界面
    private ImageView video_play_img;//视频开始录制以及停止
    private LinearLayout top_rela_pop;//相机pop界面
    private ImageView back_img;//返回按钮
    private ImageView captureImage;
    private ImageView delete_img;
    private ImageView close_bottom_filter_img;
    private RelativeLayout ignore_rela;
    private RelativeLayout rela_bottom;
    private RelativeLayout location_rela_main;
    private RelativeLayout location_tips_rela;
    private TextView local_text;

    private LinearLayout filter_lin;
    private RecyclerView filter_recy;
    private FilterAdapter adapter;
    //水印
    private int filterPosition = 0;
    /**滤镜*/
    private RelativeLayout bottom_filter_rela;
    private RelativeLayout bottom_switch_rela;
    private RecyclerView bottom_switch_recy;
    private BottomSwitchAdapter bottomSwitchAdapter;
    /**
     * Labels of the mode switch at the bottom, padded at both ends with null entries so the first
     * and last labels can scroll to the centre. It is filled once, after the RecyclerView has been
     * measured, in btsRecyViewDataSetting.
     */
    private List<String> bottomSwitchList;
    private CameraViewController cameraViewController;
    private CustomOnClickListener customOnClickListener;
    /**
     * Receiver for the template broadcasts and location mode changes, created and registered in
     * onCreate through registerCustomBroadcastReceiver.
     */
    public MyCustomBroadcastReceiver mMyCustomBroadcastReceiver;

    //是否通过 同步关键词切换项目
    private boolean isSwitchSyncProject = false;//是否进行项目切换
    /**
     * Which projects are ticked in the sync popup and whether tenant sync is on. It is saved as
     * JSON under "syncData" after each change in the popup, and rebuilt from the project list each
     * time the project list request answers.
     */
    private SyncSelectModel syncSelectModel;
    /**
     * Record describing the next upload. Its associated item is the id of the project captures
     * sync to, "" when none is chosen. A new instance replaces it each time the project list is
     * requested, and saveSyncModelData fills the remaining fields right before each upload.
     */
    private SyncModel syncModel;//同步的model
    private SyncProjectAdapter syncProjectAdapter;
    private RelativeLayout sync_progress_rela;
    private RecyclerView sync_project_recy;
    private RelativeLayout sync_rela;
    private SwitchButton sync_tenant_switchbutton;
    private TextView sync_text;//同步状态提示的view
    private TextView cancel_sync_text;
    private TextView tenant_name_text;
    private RelativeLayout team_rela;
    private TextView team_text;

    //当前项目Id
    private String syncProjectId = "";
    //界面滑动判断
    int totalPx; //每个Item 所占宽度

    private RelativeLayout camera_tips_rela;//长按 提示界面

    /**
     * Screen size in pixels, read once in initSetting; setFrame and setVideoFrame size the preview
     * from its width and height.
     */
    private Point outSize;//点按 提示界面相关
    private Display display;
    private int mScreenWidth;
    private int mMaxWidth;
    private int mMinWidth;
    /**
     * Half the width of the mode switch RecyclerView, which is the x position of its centre.
     * scrollToCenter and the snap after scrolling measure item distances against this value.
     */
    private int centerToLiftDistance;//屏幕中间到左边的距离
    private DecelerateInterpolator decelerateInterpolator;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Page of the template popup last chosen by tab or swipe: 0 project, 1 library, 2 recent. The
     * edit callbacks pick their template list by it, and the EDIT_RESULE case passes it back to
     * the controller with the edited template.
     */
    private int pagerType = 0;//记录模板是由哪个界面选择的

    /**
     * Set by the RecyclerView's touch listener and cleared when scrolling stops, so only scrolls
     * the user started lead to the snap onto the nearest label; scrolls started by scrollToCenter
     * come to rest without snapping again.
     */
    private boolean isTouch = false;
    /**
     * Number of null padding entries added at each end of the mode switch list, about half the
     * number of items that fit on screen; worked out in bottomRecycleSetting from the measured
     * width.
     */
    private int childViewHalfCount = 0;//屏幕中可显示子控件的一半(向上取整)

    /**
     * Reused list of the three items around the middle when scrolling stops. It is cleared before
     * each snap and passed to CenterItemUtils, which picks the item closest to the centre.
     */
    private List<CenterItemUtils.CenterViewItem> centerViewItems = new ArrayList<>();

    /**
     * Last pointer bounds accepted by a zoom drag. All four stay 0 until the first accepted move,
     * and while top and bottom are 0 the range check is skipped, so the first move is always
     * applied.
     */
    private int pointLeft;
    private int pointTop;
    private int pointRight;
    private int pointBottom;
    //拖动控制
    private int pointLastX;
    private int pointLastY;
    /**
     * Offsets of the latest zoom move from the previous event; only offsetY moves the pointer,
     * since the track is vertical.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * True when the last zoom move went past the 6 px threshold. The up handlers use it to finish
     * a drag by saving the pointer position and starting the delayed restore.
     */
    private boolean isMoved;
    private boolean isDownFirst = true;

    //放大镜内容
    private float zoomValue;
    /**
     * True during a zoom drag. zoomHandler checks it after its two-second wait and leaves the drag
     * view on screen if a new drag has started meanwhile, so fast repeated drags do not flicker
     * back to the chips.
     */
    private boolean zoomStart = false;
    /*界面更新操作*/
    private Handler zoomHandler = new Handler() {
        // Each message posts one restore runnable two seconds later; the zoom touch handlers send
        // a message when a drag ends.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Restores the chip row only when no drag is running, then shows the one chip
                    // whose range covers the final zoom value, labelled with that value, and shows
                    // dots in place of the other two.
                    if (!zoomStart) {
                        zoom_text_center.setText("");
                        zoom_text_center.setVisibility(View.GONE);
                        zoom_lin.setVisibility(View.VISIBLE);
                        zoom_inc.setVisibility(View.GONE);
                        pointer.setVisibility(View.GONE);

                        // Ranges: above 0 up to 1.5 uses the 1x chip, above 1.5 up to 2.1 the 2x
                        // chip, everything else the 10x chip. For example a final value of 1.8
                        // shows the 2x chip labelled "1.8x" and 1.2 shows the 1x chip labelled
                        // "1.2x".
                        if (zoomValue > 0 && zoomValue <= 1.5) {
                            rela_zoom_10x.setVisibility(View.GONE);
                            view_10x.setVisibility(View.VISIBLE);
                            rela_zoom_2x.setVisibility(View.GONE);
                            view_2x.setVisibility(View.VISIBLE);
                            rela_zoom_1x.setVisibility(View.VISIBLE);
                            view_1x.setVisibility(View.GONE);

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

                            // The 10x chip shows a whole number only: 3.9 becomes "3x", because
                            // the int cast drops the fraction instead of rounding.
                            int zoom = (int) zoomValue;
                            zoom_10x_text.setText(zoom + "x");
                        }
                    }
                }
            }, 2000);
        }
    };
    /**
     * Assigned a new Handler in initSetting, bound to the main thread.
     */
    private Handler OrientationHandler;
    /**
     * Fetched only on API 26 and later in zoomViewInit, so it stays null on older devices.
     */
    private Vibrator vib = null;

    /**
     * 0：关闭延迟；1：5s；2：10s，默认为0；
     */
    private int delayedType = 0;
    /**
     * Seconds left in the shutter delay. The delay button sets it to 5 or 10, timerUpdateTask
     * counts it down and resets it after each shot, and capturePhoto shows its value when the
     * countdown begins.
     */
    private int currentTimer = 0;//记录当前秒
    /**
     * True when a delay of 5 or 10 seconds is chosen; capturePhoto then starts the countdown
     * instead of shooting at once.
     */
    private boolean timerRunning = false;
    private boolean isRun;
    private boolean isStopVideo;
    private byte[] video_data;
    private Handler timeHandler;
    private Handler timerUpdateHandler;
    /**
     * Countdown step run once a second on timerUpdateHandler. While more than one second is left
     * it decrements and reposts itself; at one it fires the shutter. With a 5 s delay capturePhoto
     * shows 5, the next four runs show 4, 3, 2 and 1, and the run after that takes the picture,
     * about five seconds after the countdown started.
     */
    private Runnable timerUpdateTask = new Runnable() {
        @Override
        public void run() {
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
                    // Flash mode 2 lights the torch for the snapshot, which CameraView takes from
                    // the preview frame; the 800 ms runnable below switches it off again.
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

                // Restores the full delay for the next tap, so a later shot counts down from the
                // start again; delay type 0 gives 0, which is not used because no countdown runs
                // then.
                if (delayedType == 0) {
                    currentTimer = 0;
                } else if (delayedType == 1) {
                    currentTimer = 5;
                } else {
                    currentTimer = 10;
                }

                // 400 ms after the shutter the preview fades out over 50 ms and the shutter button
                // shrinks to half size around its centre over 100 ms. Neither animation keeps its
                // end state, so both views return to normal as soon as they finish.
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

                // 800 ms after the shutter the torch is switched off for flash mode 2, which gives
                // the snapshot time to capture the lit frame first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flashItem == 2) {
                            mCamera.setFlash(Flash.OFF);
                        }
                        // Shows the capture progress overlay when photo confirmation is on;
                        // setPhotoData hides it once the photo arrives.
                        catptrue_photo_progress_rela.setVisibility(isPhotoConfirm ? View.VISIBLE : View.GONE);
                    }
                }, 800);
            }

            // Runs on every step. After the shot the label is already hidden, so the reset value
            // written just above is not visible until the next countdown shows it.
            delayed_text.setText(currentTimer + "");
        }
    };

    /**
     * Makes the setup in onWindowFocusChanged run only once, since focus changes arrive every time
     * the screen gains or loses focus, for example when a popup or another screen opens.
     */
    private boolean isWindowFocus = false;
    /**
     * True only while the frame button is being handled, so setFrame moves on to the next ratio.
     * Switching back to photo mode clears it, and setFrame then just reapplies the current ratio.
     */
    private boolean isFrameClick = false;
    /**
     * Set true only by the flash-on option and false by every other flash option.
     */
    private boolean isFlashOn = false;
    /**
     * True while the watermark view is placed in the selection popup through initSelect, false
     * after it is removed there or the popup's delete button is used; the shutter code reads it to
     * choose its branch.
     */
    private boolean isWaterMarkPhoto = false;
    /**
     * Double shot flag. capturePhoto reads it from the camera controller before each photo, while
     * the AI and project entries force it to false; setPhotoData picks its progress overlay by it.
     */
    private boolean isDoublePhoto = false;//是否双拍
    /**
     * Photo confirmation setting from the "CameraSetting" preferences, default true; reread after
     * SettingActivity returns with code 103.
     */
    private boolean isPhotoConfirm = true;//拍照后确认页面是否开启
    /**
     * Set when a new template cover comes back with COVER_RESULT.
     */
    private boolean updateCover;//记录模板封面是否改变
    /**
     * isEntranceFromMain and isFromAiFun are int rather than boolean despite the "is" prefix, so
     * they can hold more than two states.
     */
    //是否是从主项目入口进入相机1是0否
    //判断水印相机是否从主界面进去的
    private int isEntranceFromMain = 0;//判断是否从首页入口进入
    /**
     * 1 when the screen was opened from the AI entry. That entry adds no mode labels, takes single
     * shots only and shoots without the project confirmation dialog.
     */
    private int isFromAiFun = 0;//是否是从智能AI入口进入相机1是
    /**
     * Path of the last saved photo, restored from preferences so the gallery button can show it as
     * a thumbnail straight after start.
     */
    private String firstPhotoPath = "";

    /***************************************************** viewPager ****************************************************/
    private String xmmh_prijectId;
    /**
     * Adapter of the template popup pager, built on the first popup opening and again after the
     * template lists reload; several callbacks check it for null because they can run before the
     * popup was ever opened.
     */
    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;                         //viewpager适配器
    //水印控制器
    private EngineerController waterMarkViewController;                                  //viewpager控制器
    /**
     * Shared watermark view, created in initSetting. It lives in the controller's container on the
     * preview while shooting and is moved into the popup's top area while the template popup is
     * open; only one parent can hold it at a time.
     */
    private CustomWaterMarksView waterMarkView;
    //1:1:1   2:4:3   3:9:16
    private int frameType = 2;                                                               //点击相框确认水印
    /**
     * Copy of type kept for the popup; the delete button passes it to the adapter's deleteClick so
     * the selection on the right page is cleared.
     */
    private int waterMarkType = 1;
    /**
     * 0 while the watermark is shown inside the popup, set by initSelect and by the popup opening,
     * and -1 after it is removed from there.
     */
    private int selectWaterMarkIndex = -1;
    /**
     * Position of the template opened for editing from the popup. The EDIT_RESULE case hands it
     * back to the controller together with pagerType, so the edited template replaces the right
     * entry.
     */
    private int pager_adapter_item_position;//切换水印viewpage中的模板设置
    //view数组
    private List<View> viewList;                                                         //viewlist列表
    /**
     * Page views of the template pager, inflated once and kept in viewList in the order project,
     * library, recent, which matches the page indexes 0, 1 and 2 used for type.
     */
    private View recently_watermarkView;
    private View library_watermarkView;
    private View project_watermarkView;
    private View edit_watermarkView;

    //底部菜单
    private RelativeLayout recently_item_rela, platform_item_rela, project_item_rela;
    private TextView recently_text_title, platform_text_title, project_text_title;
    private View recently_line, platform_line, project_line;

    /**
     * Dismissed by hidePopupWindow when Back is pressed in the sync or selection popup, and passed
     * to the controller's EditWaterMarkControllerInit.
     */
    private PopupWindow mPopupWindow;
    /**
     * Template selection popup, created again whenever the pager adapter is rebuilt and reused
     * otherwise, together with its inflated view.
     */
    private PopupWindow mSelectWaterMarkPopwindow;
    /**
     * Sync project popup; its views and adapter are built on the first opening and reused
     * afterwards.
     */
    private PopupWindow mSyncPopwindow;
    private View popup_SelectWatermarkView;
    private View popup_syncWindow;
    /**
     * True from the moment ShowSelectPopWindow starts until the selection popup is dismissed.
     */
    private boolean isSelectPopOpen;

    /**
     * Set to "" in initSetting.
     */
    private String projectName;//SelectWatermark 选择项目存储项目名称
    /**
     * Public flag set through setIsShowDialog.
     */
    public boolean isShowDialog = false;
    /**
     * Search dialog, created on the first search and then given the newly inflated content view on
     * each later search.
     */
    private MyDialogFragment seachDialog;

    /**
     * One flag per template request: temp for the enterprise templates (message 1), admin for the
     * platform templates (message 2) and project for the project templates (message 0). The
     * handler builds the pager lists only after all three are set, in whatever order the responses
     * arrive.
     */
    private boolean isCallAdminWaterMark = false;

    private boolean isCallTempWaterMark = false;

    private boolean isCallProjectWaterMark = false;

    private boolean isDeleteWaterMark = false;

    private boolean isHideWaterMark = false;//是否隐藏水印

    /**
     * Set after the handler has built new lists, so the next ShowSelectPopWindow rebuilds the
     * pager adapter from them instead of reusing the old one.
     */
    private boolean isInitPagerWaterMark = false;

    /**
     * True when the intent carries a non-empty project id and the screen was not opened from the
     * AI entry. Shots are then checked against that project, and the popup opens the project
     * automatically.
     */
    private boolean isFormXMMH;

    /**
     * True until the first selection popup opening. That opening hides the watermark view, and
     * from the project entry it also clears the preselected template index.
     */
    private boolean isFormXMMH_First = true;

    /**
     * Created on the main thread in a field initializer, so messages sent from network callbacks
     * are handled on the main thread. arg1 2 only switches the selection to the first recent
     * template; otherwise msg.obj tells which template request finished.
     */
    private Handler callWaterMarkHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 2) {
                type = 2;
                index = 0;
                return;
            }

            // Flags are set here and never cleared, so once all three are set, any later message
            // runs the whole build again.
            if (msg.obj != null && msg.obj instanceof Integer) {
                if ((Integer) msg.obj == 1) {
                    isCallTempWaterMark = true;
                } else if ((Integer) msg.obj == 2) {
                    isCallAdminWaterMark = true;
                } else if ((Integer) msg.obj == 0) {
                    isCallProjectWaterMark = true;
                }
            }

            if (isCallTempWaterMark && isCallAdminWaterMark && isCallProjectWaterMark) {

                //1.判断缓存数据
                String waterMarkData = mPreferences.getString("waterMarkData", "");
                // Makes sure the watermark cache file exists before the reads below.
                FileUtils.createWaterMarkFile();

                // Reloads the template selected last time, saved as JSON under "waterMarkData",
                // and shows the location row when it has an item of type 2 (address). The loop
                // stops at the first type 2 item; with none the row ends hidden, and an empty
                // content list leaves it as it was.
                if (!waterMarkData.equals("")) {
                    Gson gson = new Gson();
                    structureModel = gson.fromJson(waterMarkData, StructureModel.class);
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
                    // Recently used templates from the cache file. Parsing the same text twice
                    // gives two lists of separate objects, so edits made to appRecently_list do
                    // not reach appRecently_list_source, which keeps the stored state.
                    String json2 = FileUtils.readFile2("watermark_cache_json.txt");
                    Type listType2 = new TypeToken<List<StructureModel>>() {
                    }.getType();
                    // A file holding "[null]" is treated like a missing file and leaves both lists
                    // as they were.
                    if (json2 != null && !json2.equals("[null]")) {
                        appRecently_list = new Gson().fromJson(json2, listType2);
                        appRecently_list_source = new Gson().fromJson(json2, listType2);
                    }
                    // fromJson returns null for a JSON null, so both lists fall back to empty
                    // lists and the loops below can run.
                    if (appRecently_list == null) {
                        appRecently_list = new ArrayList<StructureModel>();
                        appRecently_list_source = new ArrayList<StructureModel>();
                    }

                    //如果存在最近使用模板
                    if (appRecently_list.size() > 0) {
                        for (int k = 0; k < appRecently_list.size(); k++) {
                            for (int p = 0; p < appRecently_list.get(k).getContent().size(); p++) {
                                // Items titled with either person label always show the current
                                // user's name instead of the name stored in the cache.
                                if (StringUtil.isEmpty(appRecently_list.get(k).getContent().get(p).getTitle()).equals("巡视人") || StringUtil.isEmpty(appRecently_list.get(k).getContent().get(p).getTitle()).equals("拍摄人")) {
                                    appRecently_list.get(k).getContent().get(p).setContent(StringUtil.isEmpty(userName));
                                }
                            }
                            // original_index records the order as read from the file, before the
                            // sort below reorders both lists.
                            appRecently_list.get(k).setOriginal_index(k);
                            appRecently_list_source.get(k).setOriginal_index(k);
                        }
                    }

                    // Sorts both lists newest edit first when there is more than one entry.
                    if (appRecently_list.size() > 1) {
                        CollectionsAppRecentlyList();
                    }

                } catch (IllegalStateException | JsonParseException e) {
                    // Only Gson and state errors are caught; the lists then keep whatever they
                    // held before the failed parse, and the build below still runs.
                    e.printStackTrace();
                }

                // Makes the next ShowSelectPopWindow rebuild its adapter with these lists.
                isInitPagerWaterMark = true;
                switch (waterMarkStyle) {
                    case 1:
                        // Hands all template lists, the projects and the cached selection to the
                        // controller, which builds the overlay from them; it then gets the
                        // untouched project templates and sets up its edit popup for its current
                        // template.
                        waterMarkViewController.addWaterMarkView(CustomCamera.this, wmDataModelList, appAdminTemplateList, structureModelList, appProjectTemplateList, projectModelList, appRecently_list, appRecently_list_source, structureModel, isFormXMMH);
                        waterMarkViewController.setAppProjectTemplateList_source(appProjectTemplateList_source);
                        waterMarkViewController.EditWaterMarkControllerInit(mPopupWindow, waterMarkViewController.getStructureModel(), false, 0, true);
                        break;
                }
            }
        }
    };

    /**
     * Current template of this screen, loaded from the cache in callWaterMarkHandler and replaced
     * when a template is picked in the popup.
     */
    private StructureModel structureModel;//水印模板
    /**
     * Starts with capacity 5 and is passed to the controller's addWaterMarkView.
     */
    private List<WmDataModel> wmDataModelList = new ArrayList<>(5);
    /**
     * Enterprise templates as edited by the screen and controller; structureModelList_source holds
     * a second parse of the same response, from which an entry is copied back before it is
     * selected.
     */
    private List<StructureModel> structureModelList = new ArrayList<StructureModel>();
    private List<StructureModel> structureModelList_source = new ArrayList<StructureModel>();
    /**
     * Platform templates, with appAdminTemplateList_source as the second parse from which an entry
     * is copied back before it is selected.
     */
    private List<StructureModel> appAdminTemplateList = new ArrayList<StructureModel>();
    private List<StructureModel> appAdminTemplateList_source = new ArrayList<StructureModel>();
    /**
     * Project templates, reversed from the response order. The _source twin is reversed the same
     * way, so positions in both lists match; the broadcast receiver keeps them in step on create,
     * update and delete.
     */
    private List<StructureModel> appProjectTemplateList = new ArrayList<StructureModel>();
    private List<StructureModel> appProjectTemplateList_source = new ArrayList<StructureModel>();// 用做源数据集合
    /**
     * Recently used templates, newest edit first; saved to watermark_cache_json.txt after each
     * successful sync and reloaded from there on start.
     */
    private List<StructureModel> appRecently_list = new ArrayList<StructureModel>();//模板（存放最近使用）
    private List<StructureModel> appRecently_list_source = new ArrayList<StructureModel>();
    /**
     * Projects of the user, filled by the project list request; an error code or empty data leaves
     * the previous list, empty on the first request.
     */
    private List<ProjectModel> projectModelList = new ArrayList<ProjectModel>();//项目列表

    private Bitmap logoBitmap;
    private String logoPath;

    private String token = "";
    private String userData = "";
    private String userId = "";
    private String tenantName = "";
    private String userName = "";
    private int loginType = 0;

    /**
     * Shared Gson. Several methods create it if still null, because it is first assigned partway
     * through initSetting.
     */
    private Gson gson;
    private OkHttpClient okHttpClient;
    private SharedPreferences sp;
    /**
     * The "my_watermark" preferences, holding the selection, the cached template, the user id, the
     * sync data and the last photo path; mEditor.commit writes synchronously on the calling
     * thread.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Returns the last created screen, or null before any onCreate.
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
        // Only the layout, the static handle, the permission request and the broadcast receiver
        // are set up here; the views are bound later, in onWindowFocusChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_camera);
        customCamera = this;
        // Bound early because the permission snackbar uses it as its anchor before initView runs.
        view_rela = findViewById(R.id.view_rela);
        //动态请求存储权限
        requestWriteStorageRuntimePermission();
        //自定义注册广播
        registerCustomBroadcastReceiver();

    }


    /**
     * Binds the views and the shared click listener, reads the entry flags from the intent and
     * sets the initial GPS and permission tips before building the mode switch.
     */
    private void initView() {
        zoom_lin = findViewById(R.id.zoom_lin);
        mCamera = findViewById(R.id.camera);
        function_lin = findViewById(R.id.function_lin);
        frame_lin = findViewById(R.id.frame_lin);
        camera_delay_lin = findViewById(R.id.camera_delay_lin);
        filter_lin = findViewById(R.id.filter_lin);
        setting_lin = findViewById(R.id.setting_lin);
        function_img = findViewById(R.id.function_img);
        flash_img = findViewById(R.id.flash_img);
        frame_img = findViewById(R.id.frame_img);
        back_img = findViewById(R.id.back_img);
        gaussian_img = findViewById(R.id.gaussian_img);
        local_img = findViewById(R.id.local_img);
        watermark_img = findViewById(R.id.watermark_img);
        camera_switch_img = findViewById(R.id.camera_switch_img);
        team_img = findViewById(R.id.team_img);
        video_play_img = findViewById(R.id.video_play_img);
        location_img = findViewById(R.id.location_img);
        first_picture_img = findViewById(R.id.first_picture_img);
        switch_picture_iv = findViewById(R.id.switch_picture_iv);
        local_text = findViewById(R.id.local_text);
        watermark_text = findViewById(R.id.watermark_text);
        switch_text = findViewById(R.id.switch_text);
        team_text = findViewById(R.id.team_text);
        timerView = findViewById(R.id.timerView);
        flash_lin = findViewById(R.id.flash_lin);
        flash_off_lin = findViewById(R.id.flash_off_lin);
        flash_auto_lin = findViewById(R.id.flash_auto_lin);
        flash_on_lin = findViewById(R.id.flash_on_lin);
        flash_item_lin = findViewById(R.id.flash_item_lin);
        flash_night_lin = findViewById(R.id.flash_night_lin);
        location_rela_main = findViewById(R.id.location_rela_main);
        flash_off_text = findViewById(R.id.flash_off_text);
        flash_auto_text = findViewById(R.id.flash_auto_text);
        flash_on_text = findViewById(R.id.flash_on_text);
        flash_night_text = findViewById(R.id.flash_night_text);
        flash_text = findViewById(R.id.flash_text);
        flash_off_select_rela = findViewById(R.id.flash_off_select_rela);
        flash_auto_select_rela = findViewById(R.id.flash_auto_select_rela);
        flash_on_select_rela = findViewById(R.id.flash_on_select_rela);
        flash_rela = findViewById(R.id.flash_rela);
        flash_night_select_rela = findViewById(R.id.flash_night_select_rela);
        layout_top_rela = findViewById(R.id.top_rela);
        top_rela_video = findViewById(R.id.top_rela_video);
        video_time_rela = findViewById(R.id.video_time_rela);
        double_photo_progress_rela = findViewById(R.id.double_photo_progress_rela);
        catptrue_photo_progress_rela = findViewById(R.id.catptrue_photo_progress_rela);
        sync_progress_rela = findViewById(R.id.sync_progress_rela);
        bottom_switch_rela = findViewById(R.id.bottom_switch_rela);
        progress_text = findViewById(R.id.progress_text);
        rela_bottom = findViewById(R.id.rela_bottom);
        camera_switch_rela = findViewById(R.id.camera_switch_rela);
        camera_watermark_rela = findViewById(R.id.camera_watermark_rela);
        local_picture_rela = findViewById(R.id.local_picture_rela);
        team_rela = findViewById(R.id.team_rela);
        cameraview_rela = findViewById(R.id.cameraview_rela);
        delayed_text = findViewById(R.id.delayed_text);
        delay_text = findViewById(R.id.delay_text);
        view = findViewById(R.id.view);
        captureImage = findViewById(R.id.captureImage);
        video_start_rela = findViewById(R.id.video_start_rela);
        picture_take_rela = findViewById(R.id.picture_take_rela);
        video_play_rela = findViewById(R.id.video_play_rela);
        video_switch_rela = findViewById(R.id.video_switch_rela);
        location_tips_rela = findViewById(R.id.location_tips_rela);
        location_setting_rela = findViewById(R.id.location_setting_rela);
        ignore_rela = findViewById(R.id.ignore_rela);
        camera_tips_rela = findViewById(R.id.camera_tips_rela);
        camera_setting_rela = findViewById(R.id.camera_setting_rela);
        camera_ignore_rela = findViewById(R.id.camera_ignore_rela);
        sync_rela = findViewById(R.id.sync_rela);
        sync_text = findViewById(R.id.sync_text);
        watermark_switchButton = findViewById(R.id.watermark_switchButton);
        bottom_switch_recy = findViewById(R.id.bottom_switch_recy);

        // An attachment entry hides the sync, gallery and project buttons with INVISIBLE, so they
        // keep their layout space and the other buttons do not shift.
        if (getIntent().getIntExtra("isAttachmentEntry", 0) == 1) {
            sync_rela.setVisibility(View.INVISIBLE);
            local_picture_rela.setVisibility(View.INVISIBLE);
            team_rela.setVisibility(View.INVISIBLE);
        }

        // Only a non-empty project id counts. The AI entry still keeps the id in xmmh_prijectId,
        // but isFormXMMH stays false, so the project checks before a shot are skipped.
        if(getIntent() != null && getIntent().getStringExtra("xmmh_projectId")!=null && !getIntent().getStringExtra("xmmh_projectId").equals("")){
            isFormXMMH = true;
            if(getIntent().getIntExtra("isFromAiFun",0) == 1){//是否来至AI审图
                isFormXMMH = false;
            }

            xmmh_prijectId = getIntent().getStringExtra("xmmh_projectId");
        }
        // One listener serves every button and dispatches on the view id in CustomOnClickListener.
        customOnClickListener = new CustomOnClickListener();
        captureImage.setOnClickListener(customOnClickListener);
        camera_switch_rela.setOnClickListener(customOnClickListener);
        local_picture_rela.setOnClickListener(customOnClickListener);
        camera_watermark_rela.setOnClickListener(customOnClickListener);
        team_rela.setOnClickListener(customOnClickListener);
        flash_img.setOnClickListener(customOnClickListener);
        function_img.setOnClickListener(customOnClickListener);
        location_img.setOnClickListener(customOnClickListener);
        back_img.setOnClickListener(customOnClickListener);
        function_lin.setOnClickListener(customOnClickListener);
        frame_lin.setOnClickListener(customOnClickListener);
        camera_delay_lin.setOnClickListener(customOnClickListener);
        filter_lin.setOnClickListener(customOnClickListener);
        setting_lin.setOnClickListener(customOnClickListener);
        picture_take_rela.setOnClickListener(customOnClickListener);
        location_setting_rela.setOnClickListener(customOnClickListener);
        ignore_rela.setOnClickListener(customOnClickListener);
        camera_setting_rela.setOnClickListener(customOnClickListener);
        camera_ignore_rela.setOnClickListener(customOnClickListener);
        flash_off_lin.setOnClickListener(customOnClickListener);
        flash_auto_lin.setOnClickListener(customOnClickListener);
        flash_on_lin.setOnClickListener(customOnClickListener);
        flash_item_lin.setOnClickListener(customOnClickListener);
        flash_night_lin.setOnClickListener(customOnClickListener);
        flash_night_select_rela.setOnClickListener(customOnClickListener);
        flash_on_select_rela.setOnClickListener(customOnClickListener);
        flash_auto_select_rela.setOnClickListener(customOnClickListener);
        flash_off_select_rela.setOnClickListener(customOnClickListener);
        video_start_rela.setOnClickListener(customOnClickListener);
        video_play_rela.setOnClickListener(customOnClickListener);
        video_switch_rela.setOnClickListener(customOnClickListener);
        flash_rela.setOnClickListener(customOnClickListener);
        sync_rela.setOnClickListener(customOnClickListener);
        // The switch shows or hides the overlay and the controller's container and passes the
        // choice to both controllers, so captures follow what is shown on screen.
        watermark_switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isHideWaterMark = false;
                    if (waterMarkView != null){
                        waterMarkView.setVisibility(View.VISIBLE);
                        waterMarkView.setEnabled(true);
                        if(waterMarkViewController.getMyView() != null){
                            waterMarkViewController.getMyView().setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    isHideWaterMark = true;
                    if (waterMarkView != null){
                        waterMarkView.setVisibility(View.GONE);
                        waterMarkView.setEnabled(false);
                        if(waterMarkViewController.getMyView() != null){
                            waterMarkViewController.getMyView().setVisibility(View.GONE);
                        }
                    }
                }
                waterMarkViewController.setHideWaterMark(isHideWaterMark);
                cameraViewController.setHideWaterMark(isHideWaterMark);
            }
        });
        // Shows the GPS tip when the GPS provider is off; onResume and the location broadcast keep
        // it current afterwards.
        if (!checkGPSIsOpen()) {
            location_tips_rela.setVisibility(View.VISIBLE);
        }
        // Shows the permission tip when camera or microphone access is denied.
        if (!checkCameraOrAudioPermission()){
            camera_tips_rela.setVisibility(View.VISIBLE);
        }
        // Starts the mode switch setup; its data is filled only after the RecyclerView has been
        // laid out.
        bottomRecycleSetting();
    }

    /**
     * Returns the tenant id read in initSetting.
     */
    public String getSelectedTenantId() {
        return SelectedTenantId;
    }

    /**
     * Returns this screen's copy of the current template; the controller keeps its own, which is
     * set separately.
     */
    public StructureModel getStructureModel() {
        return structureModel;
    }

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * Replaces only this screen's field; the controller's current template is not changed by it.
     */
    public void setStructureModel(StructureModel structureModel) {
        this.structureModel = structureModel;
    }


    /**
     * 初始化设置
     */
    private void initSetting() {
        // Reads preferences and intent data, creates both controllers, restores the sync state and
        // starts the network requests; it relies on the views bound by initView.
        OrientationHandler = new Handler();
        waterMarkView = new CustomWaterMarksView(CustomCamera.this);
        // Selection state lives in "my_watermark"; camera options such as photo confirmation and
        // orientation live in the separate "CameraSetting" preferences.
        mPreferences = getSharedPreferences("my_watermark", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        // Screen size in pixels, used later to size the preview for each frame ratio.
        outSize = new Point();
        display = getWindowManager().getDefaultDisplay();
        display.getSize(outSize);

        // Restores the last template selection: type picks the page (0 project, 1 library, 2
        // recent), index the item, childPosition the library sub-tab and projectIndex the project.
        type = mPreferences.getInt("type", 0);
        index = mPreferences.getInt("index", 0);
        userId = mPreferences.getString("userId", "");

        waterMarkStyle = mPreferences.getInt("waterMarkStyle", 1);
        childPosition = mPreferences.getInt("childPosition", -1);
        projectIndex = mPreferences.getInt("projectIndex", 0);
        isDeleteWaterMark = mPreferences.getBoolean("isDeleteWaterMark", false);
        isPhotoConfirm = getSharedPreferences("CameraSetting", MODE_PRIVATE).getBoolean("isPhotoConfirm", true);
        firstPhotoPath = mPreferences.getString("firstPhotoPath", "");
        // Entry flags from the intent; both default to 0 when the extras are missing.
        isEntranceFromMain = getIntent().getIntExtra("isEntranceFromMain", 0);
        isFromAiFun = getIntent().getIntExtra("isFromAiFun", 0);
        String SelectedTenantIdSI = mPreferences.getString("SelectedTenantId", "");
        projectName = "";
        SelectedTenantId = getIntent().getStringExtra("SelectedTenantId") == null ? "" : getIntent().getStringExtra("SelectedTenantId");
        tenantName = "";
        // Login data JSON from the intent. A missing key throws and stops the assignments after
        // it: without "tenant_name", for example, userName and loginType keep their defaults.
        userData = getIntent().getStringExtra("data");
        String userId_Temp = "";
        try {
            JSONObject o = new JSONObject(userData);
            token = o.getString("access_token");
            userId_Temp = o.getString("user_id");
            tenantName = o.getString("tenant_name");
            userName = o.getString("user_name");
            loginType = o.getInt("loginType");
            // userId is saved only when none is stored, so afterwards it still holds the
            // previously saved user while userId_Temp holds the current one; the checks below
            // compare them to detect a change of user.
            if (userId.equals("")) {
                userId = userId_Temp;
                mEditor.putString("userId", userId_Temp);
                mEditor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!firstPhotoPath.equals("")) {
            setFirstPhoto(firstPhotoPath);
        }

        // Gives the tenant to the upload helper before any upload starts.
        CosServiceUtils.getInstance().setSelectedTenantId(SelectedTenantId);
        // The first run saves the tenant. A tenant different from the saved one resets the
        // selection to the first project template and saves that, since positions from another
        // tenant's lists would point at the wrong templates.
        if (SelectedTenantIdSI.equals("")) {
            mEditor.putString("SelectedTenantId", SelectedTenantId);
            mEditor.commit();
        } else {
            if (!SelectedTenantId.equals(SelectedTenantIdSI)) {
                type = 0;
                index = 0;
                projectIndex = 0;
                mEditor.putInt("type", type);
                mEditor.putInt("index", index);
                mEditor.putInt("projectIndex", projectIndex);
                mEditor.putString("SelectedTenantId", SelectedTenantId);
                mEditor.commit();
            }
        }
        // Builds the watermark controller with the saved orientation and selection. Its Renovate
        // callback refreshes the project template page and DeleteWaterMark clears the selection
        // marks in the pager.
        if (waterMarkStyle == 1) {
            int orientationSelected = getSharedPreferences("CameraSetting", MODE_PRIVATE).getInt("orientationSelected", 0);
            waterMarkViewController = new EngineerController(CustomCamera.this, waterMarkView, view_rela, type, index, orientationSelected,
                    SelectedTenantId, isHideWaterMark,isFormXMMH,userName, new UpdateCallBack() {
                        @Override
                        public void Renovate() {
                            if (waterMarkViewPagerAdapter != null) {
                                waterMarkViewPagerAdapter.UpdatePorjectWaterMarkList();
                            }
                        }

                        @Override
                        public void DeleteWaterMark() {
                            waterMarkViewPagerAdapter.getProjectWaterMarkAdapter().updateWaterMarkType(-1);
                            waterMarkViewPagerAdapter.deleteClick(-1);
                        }
                    });
        }


        // Builds the camera controller. Its callbacks hide the menus, toggle the loading overlays
        // and rotate the zoom chips and the watermark as the device turns.
        cameraViewController = new CameraViewController(CustomCamera.this, mCamera, waterMarkView, waterMarkViewController, isEntranceFromMain, isHideWaterMark, frameType, new CameraViewController.ViewListener() {
            @Override
            public void hideFunctionView() {
                function_lin.setVisibility(View.GONE);
            }

            @Override
            public void hideFlashView() {
                flash_lin.setVisibility(View.GONE);
            }

            @Override
            public void handlerOrientation(int mainOrientation, int waterMarkOrientation, int orientationRes) {
                if (waterMarkViewController.isShowPop) {
                    return;
                }
                int orientation = 0;
                if (waterMarkViewController.getCustomWaterMarksView() != null) {
                    if (mainOrientation == 1) {
                        orientation = 0;
                    } else if (mainOrientation == 2) {
                        orientation = 90;
                    } else {
                        if (orientationRes == 90) {
                            orientation = -90;
                        } else if (orientationRes == 270) {
                            orientation = 90;
                        } else {
                            orientation = orientationRes;
                        }
                    }
                    rela_zoom_10x.setRotation(orientation);
                    rela_zoom_2x.setRotation(orientation);
                    rela_zoom_1x.setRotation(orientation);
                    waterMarkViewController.setWaterMarkOrientation(orientation);
                }
            }

            @Override
            public void HideLoading() {
                double_photo_progress_rela.setVisibility(View.GONE);
            }

            @Override
            public void ShowLoading() {
                double_photo_progress_rela.setVisibility(View.VISIBLE);
            }

            @Override
            public void showCatptrueLoading() {
                // Shown only when photo confirmation is off.
                catptrue_photo_progress_rela.setVisibility(isPhotoConfirm ? View.GONE : View.VISIBLE);

            }

            @Override
            public void HideCatptrueLoading() {
                catptrue_photo_progress_rela.setVisibility(View.GONE);

            }
        });
        // Initial double shot flag from the controller; capturePhoto reads it again before each
        // photo.
        isDoublePhoto = cameraViewController.getIsWaterMark();
        // The sync project is kept only when the login user matches the saved one; for another
        // user it is cleared.
        if (!userId_Temp.equals(userId)) {
            syncProjectId = "";
        } else {
            syncProjectId = mPreferences.getString("syncProjectId", "");
        }
        // Restores the saved sync choices. They are dropped when they belong to another tenant or
        // user, and the current user id is then saved.
        if (mPreferences.getString("syncData", "").length() < 1) {
            syncSelectModel = null;
        } else {
            if (gson == null) {
                gson = new Gson();
            }
            String syncData = mPreferences.getString("syncData", "");
            syncSelectModel = gson.fromJson(syncData, SyncSelectModel.class);
            if (!syncSelectModel.getTenant_id().equals(SelectedTenantId) || !userId_Temp.equals(userId)) {
                syncSelectModel = null;
                userId = userId_Temp;
                mEditor.putString("userId", userId_Temp);
                mEditor.commit();
            }
        }
        // Replaces any Gson created above with a new instance.
        gson = new Gson();
        timerUpdateHandler = new Handler();
        okHttpClient = new OkHttpClient();
        // The controller needs the camera view, token and selection before the template lists
        // arrive.
        waterMarkViewController.setCameraView(mCamera);
        waterMarkViewController.setToken(token);
        waterMarkViewController.setTypeIndex(type, index);

        location_img.setVisibility(View.VISIBLE);

        // Starts the two template requests and, by login type, one of two project list requests;
        // the project list response chains the project template request, so three messages reach
        // callWaterMarkHandler.
        getAppTenantTemplateList();
        getAppAdminTemplateList();

        if (loginType == 0) {
            getAppProjectList(type, index, projectIndex);
        } else {
            getAppProjectList_cjUser(type, index, projectIndex);
        }

    }

    /**
     * 底部换页
     * RecycleView滑动类型
     */
    private void bottomRecycleSetting() {
        // Interpolator shared by every smooth scroll of the mode switch.
        decelerateInterpolator = new DecelerateInterpolator();
        bottom_switch_recy.setLayoutManager(new LinearLayoutManager(CustomCamera.this, RecyclerView.HORIZONTAL, false));
        // Runs after the RecyclerView is laid out, when its width is known, and removes itself on
        // JELLY_BEAN and later.
        bottom_switch_recy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottom_switch_recy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // x position of the RecyclerView's centre.
                centerToLiftDistance = bottom_switch_recy.getWidth() / 2;

                int ItemWidth = DensityUtil.dip2px(CustomCamera.this, 100);
                // Each label is 100 dp wide. On a 1080 px wide view at density 3 an item is 300
                // px, 1080 / 300 = 3 items fit, and (3 + 1) / 2 = 2 null entries pad each end.
                childViewHalfCount = (bottom_switch_recy.getWidth() / ItemWidth + 1) / 2;

                btsRecyViewDataSetting();
            }
        });

        // 100 ms after setup, centres the item just after the first label, which is "照片" in the
        // usual list, so the screen starts in photo mode; scrollToCenter does nothing if that item
        // has no view yet.
        bottom_switch_recy.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(childViewHalfCount + 1);
            }
        }, 100);
    }

    /**
     * 给底部RecyclerView填充数据
     */
    private void btsRecyViewDataSetting() {
        // Creates the list once; the null padding is inserted around the labels, so the labels
        // start at index childViewHalfCount.
        if (bottomSwitchList == null) {
            bottomSwitchList = new ArrayList<>();
        }
        // The AI entry adds no mode labels, leaving only padding.
        if (isFromAiFun == 0) {
            bottomSwitchList.add("视频");
            bottomSwitchList.add("照片");
        }


        // With two padders the list is null, null, "视频", "照片", null, null, so "视频" sits at index 2
        // and "照片" at index 3, matching the checks in the click callbacks.
        for (int i = 0; i < childViewHalfCount; i++) {
            bottomSwitchList.add(0, null);
        }
        for (int i = 0; i < childViewHalfCount; i++) {
            bottomSwitchList.add(null);
        }
        bottomSwitchAdapter = new BottomSwitchAdapter(CustomCamera.this, bottomSwitchList, new BottomSwitchAdapter.onItemClick() {
            @Override
            public void itemClick(int position) {
                scrollToCenter(position);
                gaussian_img.setVisibility(View.VISIBLE);
                // The "视频" label (position childViewHalfCount) switches to video and "照片" (the
                // next position) to photo. The gaussian_img overlay covers the preview for one
                // second during the switch.
                if (position == childViewHalfCount) {
                    mCamera.setMode(Mode.VIDEO);
                    if (function_lin.getVisibility() == View.VISIBLE) {
                        function_lin.setVisibility(View.GONE);
                    }
                    picture_take_rela.setVisibility(View.GONE);
                    video_start_rela.setVisibility(View.VISIBLE);
                    function_img.setVisibility(View.GONE);
                    flash_img.setVisibility(View.GONE);
                    setVideoFrame();
                } else if (position == childViewHalfCount + 1) {
                    mCamera.setMode(Mode.PICTURE);
                    picture_take_rela.setVisibility(View.VISIBLE);
                    video_start_rela.setVisibility(View.GONE);
                    function_img.setVisibility(View.VISIBLE);
                    flash_img.setVisibility(View.VISIBLE);
                    isFrameClick = false;
                    setFrame();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gaussian_img.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            // Same switching as itemClick without the scroll; the adapter calls it with the
            // position of the newly selected label.
            @Override
            public void switchType(int type) {
                gaussian_img.setVisibility(View.VISIBLE);
                if (type == childViewHalfCount) {
                    mCamera.setMode(Mode.VIDEO);
                    if (function_lin.getVisibility() == View.VISIBLE) {
                        function_lin.setVisibility(View.GONE);
                    }
                    picture_take_rela.setVisibility(View.GONE);
                    video_start_rela.setVisibility(View.VISIBLE);
                    function_img.setVisibility(View.GONE);
                    flash_img.setVisibility(View.GONE);
                    setVideoFrame();
                } else if (type == childViewHalfCount + 1) {
                    mCamera.setMode(Mode.PICTURE);
                    picture_take_rela.setVisibility(View.VISIBLE);
                    video_start_rela.setVisibility(View.GONE);
                    function_img.setVisibility(View.VISIBLE);
                    flash_img.setVisibility(View.VISIBLE);
                    isFrameClick = false;
                    setFrame();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gaussian_img.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
        bottom_switch_recy.setAdapter(bottomSwitchAdapter);
        // Invalidates each visible child on every scroll step so the items redraw at their new
        // positions.
        bottom_switch_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childView = recyclerView.getChildAt(i);
                    childView.invalidate();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops after a user touch, snaps to whichever of the three items
                // around the middle of the visible range is nearest the centre.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    Log.i("ccb", "onScrollStateChanged:首个item: " + first + "  末尾item:" + end);

                    if (isTouch) {
                        isTouch = false;

                        int scrollToCenterIndex;
                        // Middle of the visible range: visible items 1 to 5 give 3, so items 2, 3
                        // and 4 are measured.
                        int mid = first + (end - first) / 2;
                        centerViewItems.clear();
                        // With the middle at 0, index 0 goes straight to scrollToCenter, which
                        // clamps it to the first label.
                        if (mid == 0) {
                            scrollToCenterIndex = mid;
                        } else {
                            for (int i = mid - 1; i < mid + 2; i++) {
                                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                                int centerDistance = view.getLeft() + (view.getWidth() / 2);
                                centerViewItems.add(new CenterItemUtils.CenterViewItem(i, Math.abs(centerToLiftDistance - centerDistance)));
                            }
                            CenterItemUtils.CenterViewItem minDistanceItem = CenterItemUtils.getMinDifferItem(centerViewItems);
                            scrollToCenterIndex = minDistanceItem.position;
                        }

                        scrollToCenter(scrollToCenterIndex);
                    }
                }
            }
        });

        // Only notes that a touch happened; returning false leaves the scroll itself to the
        // RecyclerView.
        bottom_switch_recy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTouch = true;
                return false;
            }
        });
    }

    /**
     * 滚动居中中心条目
     *
     * @param index 中心条目的索引
     */
    private void scrollToCenter(int index) {

        //默认居中控件索引不小于显示个数的一半
        if (index < childViewHalfCount) {
            // Clamps the target between the first and last real label. With two padders and six
            // items the range is 2 to 3, so any index lands on "视频" or "照片".
            index = childViewHalfCount;
        }
        //默认居中控件索引不大于(总Item-子控件显示个数的一半-1)
        if (index >= (bottomSwitchAdapter.getItemCount() - childViewHalfCount - 1)) {
            index = bottomSwitchAdapter.getItemCount() - childViewHalfCount - 1;
        }

        // Smooth-scrolls the clamped item to the centre and marks it selected in the adapter.
        LinearLayoutManager layoutManager = (LinearLayoutManager) bottom_switch_recy.getLayoutManager();
        View view = layoutManager.findViewByPosition(index);
        Log.i("ccb", "滑动后中间View的索引: " + index);

        // An item that is not laid out has no view; the method then returns without scrolling or
        // changing the selection.
        if (view == null) {
            return;
        }
        int viewHalf = view.getWidth() / 2;
        int center_view_marginLeft = view.getLeft();
        // Distance from the item's centre to the RecyclerView's centre. An item at left 600 and
        // 300 wide, with the centre at 540, gives 600 + 150 - 540 = 210, so the list scrolls 210
        // px left to right.
        int scrollDistance = center_view_marginLeft - centerToLiftDistance/*控件中心在RecyclerView中X轴的坐标*/ + viewHalf/*控件中心向外走的距离*/;
        Log.i("ccb", "\n居中位置距离左部距离: " + centerToLiftDistance
                + "\n当前居中控件距离左部距离: " + center_view_marginLeft
                + "\n当前居中控件的一半高度: " + viewHalf
                + "\n滑动后再次移动距离: " + scrollDistance);


        bottom_switch_recy.smoothScrollBy(scrollDistance, 0, decelerateInterpolator);
        // The selection is set at once, before the scroll animation ends.
        bottomSwitchAdapter.setSelectPosition(index);
    }


    /**
     * 按时间排序app最近模板
     */
    private void CollectionsAppRecentlyList() {
        // Sorts both recent lists by edit time, newest first. Collections.sort is stable, so
        // templates with equal times keep their order from the file.
        Collections.sort(appRecently_list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                long date = ((StructureModel) o1).getEditTime() - ((StructureModel) o2).getEditTime();
                if (date > 0)
                    return -1;
                else if (date < 0)
                    return 1;
                else
                    return 0;
            }
        });
        Collections.sort(appRecently_list_source, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                long date = ((StructureModel) o1).getEditTime() - ((StructureModel) o2).getEditTime();
                if (date > 0)
                    return -1;
                else if (date < 0)
                    return 1;
                else
                    return 0;
            }
        });
    }


    //获得View的DrawingRec
    public Rect getDrawingRect(View view) {
        // Bounds in the parent's coordinates; getX and getY include any translation applied to the
        // view.
        Rect rect = new Rect();
        rect.left = (int) view.getX();
        rect.top = (int) view.getY();
        rect.right = (int) view.getX() + view.getWidth();
        rect.bottom = (int) view.getY() + view.getHeight();
        return rect;
    }


    /**
     * Half-open test: a 0,0,10,10 rect contains 9,9 but not 10,5, and an empty rect contains no
     * point at all.
     */
    public boolean containsRect(int x, int y, Rect rect) {
        return rect.left < rect.right && rect.top < rect.bottom  // check for empty first
                && x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
    }

    /**
     * Turns the view's current position into layout params so the next layout pass keeps it there.
     * With a 1080 x 1920 parent and bounds 100, 300, 200, 400 the margins are 100, 300, 880 and
     * 1520.
     */
    private static void setViewLocation(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(right - left, bottom - top);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        View mView = (View) view.getParent();
        final int marginLeft = left;  // 视图在父视图左边的距离
        final int marginTop = top; // 视图在父视图顶边的距离
        final int marginRight = mView.getWidth() - right; // 视图在父视图右边的距离
        final int marginBottom = mView.getHeight() - bottom; // 视图在父视图底部的距离
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        view.setLayoutParams(lp);
    }

    /**
     * 缩放初始化
     * <p>
     * OnTouch事件：点击与拖动监听
     */
    private void zoomViewInit() {
        // Binds the zoom views and gives the 10x, 2x and 1x chips the same drag logic; a tap on a
        // chip jumps to that chip's zoom. It runs after the first focus, when the track has its
        // size.
        rela_10x = (RelativeLayout) findViewById(R.id.rela_10x);
        rela_2x = (RelativeLayout) findViewById(R.id.rela_2x);
        rela_1x = (RelativeLayout) findViewById(R.id.rela_1x);
        view_10x = (View) findViewById(R.id.view_10x);
        view_2x = (View) findViewById(R.id.view_2x);
        view_1x = (View) findViewById(R.id.view_1x);
        rela_zoom_10x = (RelativeLayout) findViewById(R.id.rela_zoom_10x);
        rela_zoom_2x = (RelativeLayout) findViewById(R.id.rela_zoom_2x);
        rela_zoom_1x = (RelativeLayout) findViewById(R.id.rela_zoom_1x);
        zoom_1x_text = (TextView) findViewById(R.id.zoom_1x_text);
        zoom_2x_text = (TextView) findViewById(R.id.zoom_2x_text);
        zoom_10x_text = (TextView) findViewById(R.id.zoom_10x_text);
        zoom_inc = (View) findViewById(R.id.zoom_inc);
        zoom_lin = (LinearLayout) findViewById(
                R.id.zoom_lin);
        zoom_main_rela = (RelativeLayout) findViewById(
                R.id.zoom_main_rela);
        pointer = (RelativeLayout) findViewById(R.id.pointer);
        point_rela = (RelativeLayout) findViewById(R.id.point_rela);
        zoom_text_center = (TextView) findViewById(R.id.zoom_text_center);
        zoomValue = 0.0F;
        // Track height, valid here because the layout has been measured.
        totalPx = (point_rela.getBottom() - point_rela.getTop());
        getDrawingRect(rela_10x);
        getDrawingRect(rela_2x);
        getDrawingRect(rela_1x);//初始控件的位置
        // One-element arrays let the anonymous listeners keep the down position between events.
        final int[] lastx_10 = new int[1];
        final int[] lasty_10 = new int[1];
        final int[] lastx_2 = new int[1];
        final int[] lasty_2 = new int[1];
        final int[] lastx_1 = new int[1];
        final int[] lasty_1 = new int[1];//触摸坐标
        final boolean[] returnResult_10x = {true};
        final boolean[] returnResult_2x = {true};
        final boolean[] returnResult_1x = {true};//手势返回
        vib = null;
        if (Build.VERSION.SDK_INT >= 26) {
            vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        zoom_main_rela.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
        // Action 0 is down, 2 is move and 1 is up. Down stores the start point and returns true,
        // which is what lets the chip receive the rest of the gesture.
        rela_10x.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (event.getAction() == 0) {
                    lastx_10[0] = x;
                    lasty_10[0] = y;
                    pointLastX = x;
                    pointLastY = y;
                    returnResult_10x[0] = true;
                    return returnResult_10x[0];
                }
                // A move more than 6 px up or down from the down point drags the pointer and sets
                // zoom from its position; smaller moves act like a tap on this chip.
                if (event.getAction() == 2) {
                    int startX = lastx_10[0];
                    if (Math.abs(y - lasty_10[0]) > 6) {
                        isMoved = true;
                        zoomStart = true;
                        offsetX = (x - pointLastX);
                        offsetY = (y - pointLastY);
                        zoom_lin.setVisibility(View.GONE);
                        zoom_inc.setVisibility(View.VISIBLE);
                        pointer.setVisibility(View.VISIBLE);
                        zoom_text_center.setVisibility(View.VISIBLE);

                        // 指针只在允许范围内移动
                        if ((pointer.getTop() + offsetY < point_rela.getTop() - 40
                                || pointer.getBottom() + offsetY > point_rela.getBottom() - 45)

                                && pointTop != 0 && pointBottom != 0) {
                        } else {
                            pointLeft = pointer.getLeft();
                            pointTop = pointer.getTop() + offsetY;
                            pointRight = pointer.getRight();
                            pointBottom = pointer.getBottom() + offsetY;
                        }
                        // A move is refused when it would put the pointer more than 40 px above
                        // the track top or past 45 px above its bottom, but only once a move has
                        // been accepted; a refused move re-lays the pointer at the last accepted
                        // bounds.
                        pointer.layout(pointLeft, pointTop,
                                pointRight, pointBottom);
                        Math.abs(offsetY);
                        // getZoom turns the pointer's height above the track bottom into a camera
                        // zoom, and the label shows ten times it: 0 shows 1.0, values between 0
                        // and 1 get 1 added, so zoom 0.04 shows 1.4x, exactly 1 shows 2, 10 and
                        // above show 10, and values between stay as they are.
                        float zoom = DensityUtil.getZoom(point_rela.getBottom() - pointer.getBottom() + pointer.getHeight());
                        zoomValue = (zoom * 10);
                        if (zoomValue == 0F) {
                            zoomValue = 1.0F;
                        } else if (zoomValue < 1.0F && zoomValue > 0F) {
                            zoomValue += 1.0F;
                        } else if (zoomValue == 1F) {
                            zoomValue = 2F;
                        } else if (zoomValue >= 10F) {
                            zoomValue = 10F;
                        }
                        zoom_text_center.setText(String.format("%.1f", zoomValue) + "x");
                        mCamera.setZoom(zoom);
                        // Keeps the last event position so the next move's offset is relative to
                        // this one.
                        pointLastX = x;
                        pointLastY = y;
                        returnResult_10x[0] = false;
                        return returnResult_10x[0];
                    }
                    // A small move from this chip jumps to full zoom, since CameraView zoom runs
                    // from 0 to 1, and shows the 10x chip.
                    isMoved = false;
                    mCamera.setZoom(1);
                    rela_zoom_10x.setVisibility(View.VISIBLE);
                    view_10x.setVisibility(View.GONE);
                    rela_zoom_2x.setVisibility(View.GONE);
                    view_2x.setVisibility(View.VISIBLE);
                    rela_zoom_1x.setVisibility(View.GONE);
                    view_1x.setVisibility(View.VISIBLE);
                    returnResult_10x[0] = true;
                    return returnResult_10x[0];
                } else if (event.getAction() == 1) {
                    int startX = lastx_10[0];
                    if (Math.abs(y - lasty_10[0]) < 6) {
                        mCamera.setZoom(1);
                        rela_zoom_10x.setVisibility(View.VISIBLE);
                        view_10x.setVisibility(View.GONE);
                        rela_zoom_2x.setVisibility(View.GONE);
                        view_2x.setVisibility(View.VISIBLE);
                        rela_zoom_1x.setVisibility(View.GONE);
                        view_1x.setVisibility(View.VISIBLE);
                        pointer.layout(pointLeft,
                                point_rela.getTop() - 35,
                                pointRight,
                                point_rela.getTop() - 35 + pointer.getHeight());
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomValue = 10F;
                        zoom_10x_text.setText("10x");
                        returnResult_10x[0] = true;
                        return returnResult_10x[0];
                    }
                    if (isMoved) {
                        zoomStart = false;
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomHandler.sendMessage(new Message());
                    }
                }
                return returnResult_10x[0];
            }
        });

        // Same drag logic; a tap on this chip sets zoom 0.1 and puts the pointer at the middle of
        // the track.
        rela_2x.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (event.getAction() == 0) {
                    lastx_2[0] = x;
                    lasty_2[0] = y;
                    pointLastX = x;
                    pointLastY = y;
                    returnResult_2x[0] = true;
                    return returnResult_2x[0];
                }
                if (event.getAction() == 2) {
                    int startX = lastx_2[0];
                    if (Math.abs(y - lasty_2[0]) > 6) {
                        isMoved = true;
                        zoomStart = true;
                        offsetX = (x - pointLastX);
                        offsetY = (y - pointLastY);
                        zoom_lin.setVisibility(View.GONE);
                        zoom_inc.setVisibility(View.VISIBLE);
                        pointer.setVisibility(View.VISIBLE);
                        zoom_text_center.setVisibility(View.VISIBLE);

                        // 指针只在允许范围内移动
                        if ((pointer.getTop() + offsetY < point_rela.getTop() - 40
                                || pointer.getBottom() + offsetY > point_rela.getBottom() - 45)

                                && pointTop != 0 && pointBottom != 0) {
                        } else {
                            pointLeft = pointer.getLeft();
                            pointTop = pointer.getTop() + offsetY;
                            pointRight = pointer.getRight();
                            pointBottom = pointer.getBottom() + offsetY;
                        }
                        pointer.layout(pointLeft, pointTop,
                                pointRight, pointBottom);

                        Math.abs(offsetY);
                        float zoom = DensityUtil.getZoom(point_rela.getBottom() - pointer.getBottom() + pointer.getHeight());
                        zoomValue = (zoom * 10);
                        if (zoomValue == 0F) {
                            zoomValue = 1.0F;
                        } else if (zoomValue < 1.0F && zoomValue > 0F) {
                            zoomValue += 1.0F;
                        } else if (zoomValue == 1F) {
                            zoomValue = 2F;
                        } else if (zoomValue >= 10F) {
                            zoomValue = 10F;
                        }
                        zoom_text_center.setText(String.format("%.1f", zoomValue) + "x");
                        mCamera.setZoom(zoom);
                        pointLastX = x;
                        pointLastY = y;
                        returnResult_2x[0] = false;
                        return returnResult_2x[0];
                    }
                    isMoved = false;
                    mCamera.setZoom(0.1F);

                    rela_zoom_10x.setVisibility(View.GONE);
                    view_10x.setVisibility(View.VISIBLE);
                    rela_zoom_2x.setVisibility(View.VISIBLE);
                    view_2x.setVisibility(View.GONE);
                    rela_zoom_1x.setVisibility(View.GONE);
                    view_1x.setVisibility(View.VISIBLE);
                    returnResult_2x[0] = true;
                    return returnResult_2x[0];
                } else if (event.getAction() == 1) {
                    int startX = lastx_2[0];
                    if (Math.abs(y - lasty_2[0]) < 6) {
                        mCamera.setZoom(0.1F);
                        rela_zoom_10x.setVisibility(View.GONE);
                        view_10x.setVisibility(View.VISIBLE);
                        rela_zoom_2x.setVisibility(View.VISIBLE);
                        view_2x.setVisibility(View.GONE);
                        rela_zoom_1x.setVisibility(View.GONE);
                        view_1x.setVisibility(View.VISIBLE);

                        pointer.layout(pointLeft,
                                point_rela.getHeight() / 2 - 10,
                                pointRight,
                                point_rela.getHeight() / 2 - 10 + pointer.getHeight());
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomValue = 1F;
                        zoom_2x_text.setText("2x");
                        returnResult_2x[0] = true;
                        return returnResult_2x[0];
                    } else if (isMoved) {
                        zoomStart = false;
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomHandler.sendMessage(new Message());
                    }
                }
                return returnResult_2x[0];
            }
        });
        // Same drag logic; a tap on this chip sets zoom 0 and puts the pointer 50 px above the
        // track bottom.
        rela_1x.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (event.getAction() == 0) {
                    lastx_1[0] = x;
                    lasty_1[0] = y;
                    pointLastX = x;
                    pointLastY = y;
                    returnResult_1x[0] = true;
                    return returnResult_1x[0];
                }
                if (event.getAction() == 2) {
                    int startX = lastx_1[0];
                    if (Math.abs(y - lasty_1[0]) > 6) {
                        isMoved = true;
                        zoomStart = true;
                        offsetX = (x - pointLastX);
                        offsetY = (y - pointLastY);
                        zoom_lin.setVisibility(View.GONE);
                        zoom_inc.setVisibility(View.VISIBLE);
                        pointer.setVisibility(View.VISIBLE);
                        zoom_text_center.setVisibility(View.VISIBLE);

                        // 指针只在允许范围内移动
                        if ((pointer.getTop() + offsetY < point_rela.getTop() - 40
                                || pointer.getBottom() + offsetY > point_rela.getBottom() - 45)

                                && pointTop != 0 && pointBottom != 0) {
                        } else {
                            pointLeft = pointer.getLeft();
                            pointTop = pointer.getTop() + offsetY;
                            pointRight = pointer.getRight();
                            pointBottom = pointer.getBottom() + offsetY;
                        }
                        pointer.layout(pointLeft, pointTop,
                                pointRight, pointBottom);

                        Math.abs(offsetY);
                        float zoom = DensityUtil.getZoom(point_rela.getBottom() - pointer.getBottom() + pointer.getHeight());
                        zoomValue = (zoom * 10);
                        if (zoomValue == 0F) {
                            zoomValue = 1.0F;
                        } else if (zoomValue < 1.0F && zoomValue > 0F) {
                            zoomValue += 1.0F;
                        } else if (zoomValue == 1F) {
                            zoomValue = 2F;
                        } else if (zoomValue >= 10F) {
                            zoomValue = 10F;
                        }
                        zoom_text_center.setText(String.format("%.1f", zoomValue) + "x");
                        mCamera.setZoom(zoom);
                        pointLastX = x;
                        pointLastY = y;
                        returnResult_1x[0] = false;
                        return returnResult_1x[0];
                    }
                    isMoved = false;
                    mCamera.setZoom(0.0F);
                    rela_zoom_10x.setVisibility(View.GONE);
                    view_10x.setVisibility(View.VISIBLE);
                    rela_zoom_2x.setVisibility(View.GONE);
                    view_2x.setVisibility(View.VISIBLE);
                    rela_zoom_1x.setVisibility(View.VISIBLE);
                    view_1x.setVisibility(View.GONE);
                    returnResult_1x[0] = true;
                    return returnResult_1x[0];
                }
                if (event.getAction() == 1) {
                    int startX = lastx_1[0];
                    if (Math.abs(y - lasty_1[0]) < 6) {

                        mCamera.setZoom(0.0F);
                        rela_zoom_10x.setVisibility(View.GONE);
                        view_10x.setVisibility(View.VISIBLE);
                        rela_zoom_2x.setVisibility(View.GONE);
                        view_2x.setVisibility(View.VISIBLE);
                        rela_zoom_1x.setVisibility(View.VISIBLE);
                        view_1x.setVisibility(View.GONE);
                        pointer.layout(pointLeft,
                                point_rela.getBottom() - 50 - pointer.getHeight(),
                                pointRight,
                                point_rela.getBottom() - 50);
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomValue = 1F;
                        zoom_1x_text.setText("1x");
                        returnResult_1x[0] = true;
                        return returnResult_1x[0];
                    }
                    if (isMoved) {
                        zoomStart = false;
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomHandler.sendMessage(new Message());
                    }
                }
                return returnResult_1x[0];
            }
        });
    }


    @Override
    protected void onResume() {
        // onResume also runs before the first window focus, when initView has not yet bound the
        // tip views; the null checks cover that first call.
        super.onResume();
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
        // Stops the controller's location updates when the screen is destroyed.
        super.onDestroy();

        if (waterMarkViewController != null) {
            waterMarkViewController.unregisterLocationListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Highlights the chosen flash row and remembers the mode: 0 off, 1 auto, 2 on, 3 torch, 4
     * night. Mode 2 is the one the shutter code checks before lighting the torch.
     */
    private void selectFlashItem(int item) {


        flashItem = item;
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
        // Tells the camera controller it is leaving before the default back handling finishes the
        // screen.
        if (cameraViewController != null) {
            cameraViewController.setBack(true);
        }

        super.onBackPressed();
    }


    /**
     * Opacity 2 gives an opaque light grey, 1 the same grey with alpha 0xBF (191 of 255), anything
     * else full transparency; header and bottom always get the same color.
     */
    private void setWaterMarkBackGround(CustomWaterMarksView customWaterMarksView, StructureModel structureModelData) {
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
        // Fetches the enterprise templates. Every outcome except login code 600 ends by sending
        // msg.obj 1, so callWaterMarkHandler can count this request as done.
        NetWorkUtil.getAppTenantTemplateList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                try {
                    //注意，response.body().string()只能调用一次，调用多次会报错，如果想多次调用，则需要给response.body()赋值给中间变量
                    String temp_string = response.body().string();
                    JSONObject temp_jsonObject = new JSONObject(temp_string);
                    // Code 600 shows the login dialog and returns before any message is sent.
                    if ((int) temp_jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    Gson temp_gson = new Gson();
                    // Two parses of the same body give the edited list and the _source list as
                    // separate objects.
                    WaterMarkViewModel waterMarkViewModel = temp_gson.fromJson(temp_string, WaterMarkViewModel.class);
                    WaterMarkViewModel waterMarkViewModel1 = temp_gson.fromJson(temp_string, WaterMarkViewModel.class);

                    // Error codes 503, 500 and 404 leave both lists empty; the reset and the
                    // message run on the main thread.
                    if (waterMarkViewModel.getCode() == 503 || waterMarkViewModel.getCode() == 500 || waterMarkViewModel.getCode() == 404) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                structureModelList = new ArrayList<>();
                                structureModelList_source = new ArrayList<>();
                                Message msg = new Message();
                                msg.obj = 1;
                                callWaterMarkHandler.sendMessage(msg);
                            }
                        });
                        return;
                    }

                    List<StructureModel> temp_waterMarkViewModelList = (List<StructureModel>) waterMarkViewModel.getData();
                    structureModelList = temp_waterMarkViewModelList;

                    structureModelList_source = (List<StructureModel>) waterMarkViewModel1.getData();
                    // An empty or missing list is replaced by empty lists and is still reported
                    // below.
                    if (structureModelList == null || structureModelList.size() <= 0) {
                        structureModelList = new ArrayList<>();
                        structureModelList_source = new ArrayList<>();
                        //水印资料全都没有 不作处理

                    } else {
                        for (int i = 0; i < structureModelList.size(); i++) {
                            structureModelList.get(i).setOriginal_index(i); //为自定义水印反向追踪原下标
                            structureModelList_source.get(i).setOriginal_index(i); //为自定义水印反向追踪原下标
                            for (int j = 0; j < structureModelList.get(i).getContent().size(); j++) {
                                // For content types 1 to 4, the content field holds the chosen
                                // option as a number in text form. If it is not numeric, parseInt
                                // throws, and the outer catch still tells the handler.
                                if (structureModelList.get(i).getContent().get(j).getType() == 1 || structureModelList.get(i).getContent().get(j).getType() == 2 || structureModelList.get(i).getContent().get(j).getType() == 3 || structureModelList.get(i).getContent().get(j).getType() == 4) {
                                    if (!structureModelList.get(i).getContent().get(j).getContent().equals("")) {
                                        structureModelList.get(i).getContent().get(j).setSelectType(Integer.parseInt(structureModelList.get(i).getContent().get(j).getContent()));
                                    }
                                }
                                // An empty patrol person item takes the user name stored in the
                                // template's options.
                                if (structureModelList.get(i).getContent().get(j).getConfigCode().equals("patrolPerson")) {
                                    if (structureModelList.get(i).getContent().get(j).getContent().equals("")) {
                                        structureModelList.get(i).getContent().get(j).setContent(structureModelList.get(i).getOption().getUserName());
                                    }
                                }
                            }
                        }
                    }
                    // msg.obj 1 marks the enterprise request as done.
                    Message msg = new Message();
                    msg.obj = 1;
                    callWaterMarkHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that does not read still ends the request, as a failed one does.
                    Message msg = new Message();
                    msg.obj = 1;
                    callWaterMarkHandler.sendMessage(msg);
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // A failed call also reports, so the handler is not left waiting on this request.
                Message msg = new Message();
                msg.obj = 1;
                callWaterMarkHandler.sendMessage(msg);
                Log.d("getAppTenantTemplateList", e.getMessage());
            }
        });
    }

    /**
     * Fetches the platform templates and reports with msg.obj 2, under the same rules as the
     * enterprise request.
     */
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
                                        // Unlike the enterprise request, the select type is also
                                        // written into the _source list.
                                        appAdminTemplateList_source.get(i).getContent().get(j).setSelectType(Integer.parseInt(appAdminTemplateList_source.get(i).getContent().get(j).getContent()));
                                    }
                                }
                            }
                        }
                    }
                    Message msg = new Message();
                    // msg.obj 2 marks the platform request as done.
                    msg.obj = 2;
                    callWaterMarkHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that does not read still ends the request, as a failed one does.
                    Message msg = new Message();
                    msg.obj = 2;
                    callWaterMarkHandler.sendMessage(msg);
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




    /**
     * Fetches the user's projects, rebuilds the sync choices from them, then chains the project
     * template request, which reports msg.obj 0. A failed call sends msg.obj 0 directly.
     */
    public void getAppProjectList(int type, int index, int projectIndex) {
        //获取选中选项的项目数据列表
        syncModel = new SyncModel();
        NetWorkUtil.getAppProjectList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // The body is read before the try block, so an IOException from it leaves Success
                // without reaching the handler.
                String temp_string = response.body().string();

                try {
                    JSONObject temp_jsonObject = new JSONObject(temp_string);
                    if ((int) temp_jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    Gson temp_gson = new Gson();
                    ProJectDataModel pProjectModel = temp_gson.fromJson(temp_string, ProJectDataModel.class);

                    // Error codes keep the previous project list, which is empty on the first
                    // request.
                    if (pProjectModel.getCode() != 503 && pProjectModel.getCode() != 500 && pProjectModel.getCode() != 404) {
                        //判断返回的数据是否为空
                        if (pProjectModel != null && pProjectModel.getData() != null && pProjectModel.getData().getRecords() != null) {
                            projectModelList = pProjectModel.getData().getRecords();
                        }

                    }


                    syncModel = new SyncModel();
                    // The sync choices are rebuilt from the project list, ticking only the project
                    // saved as syncProjectId. Projects p1 and p2 with syncProjectId "p2" give p1
                    // unticked and p2 ticked.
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
                            if (projectModelList.get(k).getId().equals(syncProjectId)) {
                                syncMemberSelectModel.setChecked(true);
                            } else {
                                syncMemberSelectModel.setChecked(false);
                            }
                            syncSelectModel.getList().add(syncMemberSelectModel);
                        }
                    }
                    // The first ticked project becomes the sync target of the record.
                    for (int m = 0; m < syncSelectModel.getList().size(); m++) {
                        if (syncSelectModel.getList().get(m).isChecked()) {
                            syncModel.setAssociatedItem(syncSelectModel.getList().get(m).getProject_id());
                            break;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // No target stores "" and shows "0"; an id longer than one character
                            // shows "1".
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

                    // The project templates are requested only after the project list has arrived.
                    getAppProjectTemplateListAll(type, index, projectIndex);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // On failure both sync models are empty and msg.obj 0 is sent so the handler is
                // not left waiting.
                syncModel = new SyncModel();
                syncSelectModel = new SyncSelectModel();
                Message msg = new Message();
                msg.obj = 0;
                callWaterMarkHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取照片同步用户的项目列表
     */
    public void getAppProjectList_cjUser(int type, int index, int projectIndex) {
        // Same flow as getAppProjectList for the other login type, using NetWorkUtil's second
        // project list call.
        syncModel = new SyncModel();
        NetWorkUtil.getAppProjectList_cj(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject object;
                try {
                    object = new JSONObject(result);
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
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        if (syncSelectModel.getList().get(i).isChecked()) {
                            syncModel.setAssociatedItem(syncSelectModel.getList().get(i).getProject_id());
                            break;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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


                    getAppProjectTemplateListAll(type, index, projectIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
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
        // Stores the selection passed on from initSetting, then fetches every project template of
        // the user and reports msg.obj 0.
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
                    WaterMarkViewModel model = gson.fromJson(result, WaterMarkViewModel.class);
                    WaterMarkViewModel sourceModel = gson.fromJson(result, WaterMarkViewModel.class);
                    // On success both lists are reversed the same way, given their positions and
                    // converted select types, and then msg.obj 0 is sent.
                    if (model.getCode() != 503 && model.getCode() != 500 && model.getCode() != 404) {

                        appProjectTemplateList = model.getData();
                        appProjectTemplateList_source = sourceModel.getData();
                        if (appProjectTemplateList != null) {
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
                                    if (appProjectTemplateList.get(i).getContent().get(j).getType() == 1 || appProjectTemplateList.get(i).getContent().get(j).getType() == 2 || appProjectTemplateList.get(i).getContent().get(j).getType() == 3 || appProjectTemplateList.get(i).getContent().get(j).getType() == 4) {
                                        if (!appProjectTemplateList.get(i).getContent().get(j).getContent().equals("")) {
                                            // A content that does not parse as a number selects
                                            // option 1.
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
                                    // Footer items get the same conversion as the content items.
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
                        Message message = new Message();
                        message.obj = 0;
                        callWaterMarkHandler.sendMessage(message);
                    } else {
                        // An error code empties both lists, reports and shows a toast.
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
                    // Exceptions here, such as a body that is not JSON, are only printed and no
                    // message is sent.
                    e.printStackTrace();
                }

            }

            @Override
            public void Fail(Call call, IOException e) {
                // A failed call empties both lists, reports msg.obj 0 and shows a toast.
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

    /**
     * Duration in seconds as text: 12500 ms gives "12.5". Errors from setDataSource or prepare are
     * ignored, and the player is released either way.
     */
    private String getDuration(String videoPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (Exception e) {
        }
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
        // Builds the sync record for a saved photo or video and passes it to UpLoadImg; any
        // exception is printed and nothing is uploaded.
        try {


            // Nothing is recorded without a sync model or with a null project id; an empty id
            // still goes on.
            if (syncModel == null) {
                return;
            }
            if (syncModel.getAssociatedItem() == null) {
                return;
            }
            if (syncModel.getAssociatedItem().length() < 1) {
                syncModel.setAssociatedItem("");
            }
            // A video is moved to the public folder first, both the old and the new paths are
            // scanned into the gallery, and the record points at the new path.
            if (isVideo) {
                String finalFilePath = FileUtils.moveData(mediaFile);
                cameraViewController.updateGallery(CustomCamera.this, mediaFile.getPath());
                cameraViewController.updateGallery(CustomCamera.this, finalFilePath);
                syncModel.setLocalPath(finalFilePath);
            } else {
                syncModel.setLocalPath(mediaFile.getPath());
            }
            // Photos report the file length as size; videos use the fileSize passed in.
            syncModel.setFileName(mediaFile.getName());
            syncModel.setFileType(isVideo ? "mp4" : "png");
            syncModel.setTenantId(SelectedTenantId);
            syncModel.setFileSize(isVideo ? ("" + fileSize) : ("" + mediaFile.length()));

            syncModel.setSaveKey("photo");
            syncModel.setSource("水印相机");
            SyncWaterMarkModel syncWaterMarkModel = new SyncWaterMarkModel();
            List<SyncWaterMarkDataMode> syncWaterMarkDataModeList = new ArrayList<>();

            // The watermark data comes from the controller's current template, not from this
            // screen's copy.
            StructureModel structureModel_ = waterMarkViewController.getStructureModel();

            syncWaterMarkModel.setTemplateName(structureModel_.getOption().getName());
            syncWaterMarkModel.setWatermarkName(structureModel_.getHeader().getText().getContent());

            // The named place from the controller is preferred; the raw location text is used when
            // no place is set.
            String address = "";
            if (waterMarkViewController.getPoiName() == null) {
                address = waterMarkViewController.getLocation_content();
            } else {
                address = waterMarkViewController.getPoiName();
            }
            //水印数据model 循环此model 遍历获取opention数据获取每条水印数据的值
            for (int i = 0; i < structureModel_.getContent().size(); i++) {
                // Only items whose disabled flag is 1 go into the record. Type 1 is the time,
                // taken from the file name: "123456.png" loses its last four characters and 123456
                // is read as milliseconds. Type 3 is the weather; the other types copy their text.
                if (structureModel_.getContent().get(i).getDisabled() == 1) {
                    SyncWaterMarkDataMode syncWaterMarkDataMode = new SyncWaterMarkDataMode();
                    syncWaterMarkDataMode.setTitle(structureModel_.getContent().get(i).getTitle());
                    if (structureModel_.getContent().get(i).getType() == 1) {
                        String fileName = mediaFile.getName();
                        syncWaterMarkDataMode.setContent(DateUtil.longToYMD(Long.parseLong(fileName.substring(0, fileName.length() - 4))));
                    } else if (structureModel_.getContent().get(i).getType() == 2) {
                        syncWaterMarkDataMode.setContent(structureModel_.getContent().get(i).getContent());
                    } else if (structureModel_.getContent().get(i).getType() == 3) {
                        syncWaterMarkDataMode.setContent(structureModel_.getWeather());
                    } else {
                        syncWaterMarkDataMode.setContent(structureModel_.getContent().get(i).getContent());
                    }


                    syncWaterMarkDataModeList.add(syncWaterMarkDataMode);
                }
            }

            // Footer items with the flag 1 are added with their title and text.
            for (int i = 0; i < structureModel_.getFooter().size(); i++) {
                if (structureModel_.getFooter().get(i).isDisabled() == 1) {
                    SyncWaterMarkDataMode syncWaterMarkDataMode = new SyncWaterMarkDataMode();
                    syncWaterMarkDataMode.setTitle(structureModel_.getFooter().get(i).getTitle());
                    syncWaterMarkDataMode.setContent(structureModel_.getFooter().get(i).getContent());
                    syncWaterMarkDataModeList.add(syncWaterMarkDataMode);
                }
            }

            syncWaterMarkModel.setList(syncWaterMarkDataModeList);
            String syncWaterMarkModel_Str = gson.toJson(syncWaterMarkModel);

            // The template id and the item list as JSON go into the record.
            syncModel.setWatermarkId(structureModel_.getOption().getId() + "");
            syncModel.setWatermarkContent(syncWaterMarkModel_Str);

            syncModel.setShootingAddress(address);
            syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));

            // Earlier records from the local file; UpLoadImg appends this one and writes the file
            // back.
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
            // An empty shooting address falls back to the controller's location text.
            if (syncModel.getShootingAddress().equals("")) {
                syncModel.setShootingAddress(waterMarkViewController.getLocation_content());
            }
            UpLoadImg(new File(syncModel.getLocalPath()), 0, false, syncModelList, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uploads one file. The success, error and failure callbacks append syncModel to syncModels
     * and rewrite watermark_photo_json.txt; on success the stored path and times are set and
     * UploadSyncPhoto follows, otherwise the bottom bar returns with a toast.
     */
    public void UpLoadImg(File file, long videoDuration, boolean isVideo, final List<SyncModel> syncModels, final boolean isNoWaterMark)
    {
        if (syncModel == null) {
            return;
        }
        // A null project id stops the upload with a network toast.
        if (syncModel.getAssociatedItem() == null)
        {
            Toast.makeText(CustomCamera.this, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (syncModel.getAssociatedItem().length() < 1)
        {
            syncModel.setAssociatedItem("");
        }
        // Each upload uses a new OkHttpClient.
        final OkHttpClient client = new OkHttpClient();
        NetWorkUtil.uploadCos(CustomCamera.this, token, new String[]{file.getPath()}, 1,SelectedTenantId,client, new UpLoadCallBack() {
            @Override
            public void onSuccessResult(String filePath, String localPath) {
                try {
                    syncModel.setAttachPath(filePath);
                    syncModel.setSource("示例应用");
                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                    syncModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                    syncModel.setUpdateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                    syncModels.add(syncModel);
                    FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));


                    // On the second pass for the copy without watermark, clearing the path ends
                    // the chain in UploadSyncPhoto.
                    if (isNoWaterMark) {
                        cameraViewController.setNoWaterMarkPath(null);
                    }
                    UploadSyncPhoto();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncModel.setSource("示例应用");
                            syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModels.add(syncModel);
                            FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));

                            bottom_switch_rela.setVisibility(View.VISIBLE);
                            sync_progress_rela.setVisibility(View.GONE);
                            Toast.makeText(CustomCamera.this, "图片同步异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessResults(final List<CosUploadModel> cosUploadModelList) {
                SharedPreferences preferences = getSharedPreferences("CameraSetting", Context.MODE_PRIVATE);
                // The record's resolution comes from the size list at the saved
                // "resolution_selected" index, default 0.
                final SizeModel sizeModel = (SizeModel) cameraViewController.getResulutionSizeList().get(preferences.getInt("resolution_selected", 0));
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = cosUploadModelList.get(0).getUrl();
                            // Keeps the part of the URL from "docFile" on, so ".../docFile/a.png"
                            // is stored as "docFile/a.png".
                            String savePath = path.substring(path.indexOf("docFile"), path.length());
                            syncModel.setAttachPath(savePath);
                            syncModel.setSource("示例应用");
                            syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setUpdateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setResolution(sizeModel.getWidth() + "x" + sizeModel.getHeight());
                            syncModels.add(syncModel);
                            FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));
                            if (isNoWaterMark) {
                                cameraViewController.setNoWaterMarkPath(null);
                            }
                            UploadSyncPhoto();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncModel.setSource("示例应用");
                            syncModel.setResolution(sizeModel.getWidth() + "x" + sizeModel.getHeight());
                            syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModels.add(syncModel);
                            FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));
                            bottom_switch_rela.setVisibility(View.VISIBLE);
                            sync_progress_rela.setVisibility(View.GONE);
                            Toast.makeText(CustomCamera.this, "图片同步异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload still saves the record locally, without a stored path.
                        syncModel.setSource("示例应用");
                        syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                        syncModels.add(syncModel);
                        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(syncModels));
                        sync_progress_rela.setVisibility(View.GONE);
                        bottom_switch_rela.setVisibility(View.VISIBLE);
                        Toast.makeText(CustomCamera.this, "图片同步异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(String filePath) {

            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }
        });
    }


    /**
     * Submits syncModel to the server. After any answer except login code 600 it moves the current
     * template to the top of the recent list, saves that list, then either starts the second pass
     * for the copy without watermark or hides the progress overlay.
     */
    public void UploadSyncPhoto()
    {
        List<SyncModel> list = new ArrayList<>();
        list.add(syncModel);
        NetWorkUtil.syncWaterMarkSubmit(token, list, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Code 600 returns; a body that is not JSON is ignored and handled like
                    // success.
                    if ((Integer) jsonObject.get("code") == 600) {
                        MainApplication.getInstance().showNetErrorDialog();//网络异常
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        boolean b = false;//是否存在列表中
                        // Matching by template id, the current template replaces its old entry
                        // with a new edit time; a template not yet in the list is added at the
                        // top. Either way the list is sorted newest first and the adapter
                        // refreshed.
                        for (int i = 0; i < appRecently_list.size(); i++) {
                            StructureModel structureModel1 = waterMarkViewController.getStructureModel();
                            if (appRecently_list.get(i).getOption().getId() == structureModel1.getOption().getId()) {
                                structureModel1.setEditTime(System.currentTimeMillis());
                                appRecently_list.set(i, structureModel1);
                                Collections.sort(appRecently_list, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        StructureModel m1 = (StructureModel) o1;
                                        StructureModel m2 = (StructureModel) o2;
                                        long r = m1.getEditTime() - m2.getEditTime();
                                        if (r > 0) {
                                            return -1;
                                        } else if (r < 0) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                if (waterMarkViewPagerAdapter != null) {
                                    waterMarkViewPagerAdapter.UpdateAppRecentlySortingAdapter();
                                }
                                b = true;
                                break;
                            }
                        }
                        if (!b) {
                            StructureModel structureModel2 = waterMarkViewController.getStructureModel();
                            structureModel2.setEditTime(System.currentTimeMillis());
                            appRecently_list.add(0, structureModel2);
                            Collections.sort(appRecently_list, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    StructureModel m1 = (StructureModel) o1;
                                    StructureModel m2 = (StructureModel) o2;
                                    long r = m1.getEditTime() - m2.getEditTime();
                                    if (r > 0) {
                                        return -1;
                                    } else if (r < 0) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            if (waterMarkViewPagerAdapter != null) {
                                waterMarkViewPagerAdapter.UpdateAppRecentlySortingAdapter();
                            }
                        }
                        // The source list is refilled with the same objects as the recent list,
                        // not copies.
                        appRecently_list_source = new ArrayList<>();
                        appRecently_list_source.addAll(appRecently_list);
                        FileUtils.writeFile("watermark_cache_json.txt", new Gson().toJson(appRecently_list));

                        if (cameraViewController.getNoWaterMarkPath() != null) {
                            // Reloads the records just written so the second pass appends to them.
                            String jsonPhoto = FileUtils.readFile("watermark_photo_json.txt");
                            List<SyncModel> syncModels = null;
                            if (jsonPhoto != null && !jsonPhoto.equals(""))//本地有缓存
                            {
                                Type type = new TypeToken<List<SyncModel>>() {
                                }.getType();
                                syncModels = new Gson().fromJson(jsonPhoto, type);
                            }
                            if (syncModels == null) {
                                syncModels = new ArrayList<>();
                            }
                            if (syncModel.getShootingAddress() == null || syncModel.getShootingAddress().equals("")) {
                                syncModel.setShootingAddress(waterMarkViewController.getLocation_content());
                            }
                            // Second pass: uploads the no-watermark copy with isNoWaterMark true,
                            // which clears the path and ends the chain. Its record names that copy.
                            File noWaterMarkFile = new File(cameraViewController.getNoWaterMarkPath());
                            syncModel.setLocalPath(noWaterMarkFile.getPath());
                            syncModel.setFileName(noWaterMarkFile.getName());
                            syncModel.setFileSize("" + noWaterMarkFile.length());
                            UpLoadImg(new File(cameraViewController.getNoWaterMarkPath()), 0l, false, syncModels, true);
                        } else {
                            sync_progress_rela.setVisibility(View.GONE);
                            bottom_switch_rela.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sync_progress_rela.setVisibility(View.GONE);
                        bottom_switch_rela.setVisibility(View.VISIBLE);
                        Toast.makeText(CustomCamera.this, "同步水印失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //弹出搜索界面
    private void ShowSeachPopup(View view_rela,final int type,final int childPosition, final List<StructureModel> seachList) {
        // Inflates a new search view each time, lists the given templates in two columns and
        // filters them by name as the user types. A tapped result is passed to the pager adapter
        // by its index in seachList.
        View view = LayoutInflater.from(CustomCamera.this).inflate(R.layout.watermark_seach_pop_layout, null);
        ImageView backImg = view.findViewById(R.id.back_img);
        final EditText text = view.findViewById(R.id.seach_edit);
        RecyclerView seach_recy = view.findViewById(R.id.seach_recy);
        RelativeLayout no_data_rela = view.findViewById(R.id.no_data_rela);
        seach_recy.setLayoutManager(new GridLayoutManager(CustomCamera.this, 2));
        text.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                seachDialog.dismiss();
            }
        });

        // The adapter gets its own list, so filtering does not change seachList.
        List<StructureModel> list = new ArrayList<>();
        list.addAll(seachList);

        final WaterMarkSeachAdapter waterMarkSeachAdapter = new WaterMarkSeachAdapter(CustomCamera.this,type, list, new WaterMarkSeachAdapter.ItemClickListener() {
            @Override
            public void waterMarkClickListener(StructureModel structureModel, int position) {
                // The click is mapped back by option id, so a position in a filtered list still
                // reaches the right template.
                for (int i = 0; i < seachList.size(); i++)
                {
                    if (structureModel.getOption().getId() == seachList.get(i).getOption().getId())
                    {
                        waterMarkViewPagerAdapter.UpdateSeachSelecte(type,i,childPosition);
                        break;
                    }
                }
                seachDialog.dismiss();
            }

            @Override
            public void projectWaterMarkClickListener(StructureModel structureModel, int position) {
                for (int i = 0; i < seachList.size(); i++)
                {
                    if (structureModel.getOption().getId() == seachList.get(i).getOption().getId())
                    {
                        waterMarkViewPagerAdapter.UpdateSeachSelecte(type,i,-1);
                        break;
                    }
                }
                seachDialog.dismiss();
            }

        });
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                List<StructureModel> seaches = new ArrayList<>();
                // Empty text shows the full list again.
                if (s.length() == 0) {
                    waterMarkSeachAdapter.Update(seachList);
                    no_data_rela.setVisibility(View.GONE);
                    seach_recy.setVisibility(View.VISIBLE);
                    return;
                }
                for (int i = 0; i < seachList.size(); i++) {
                    // Matching is a case-sensitive substring test on the template name: "road"
                    // matches "main road" but not "Road".
                    if (seachList.get(i).getOption().getName().contains(s.toString())) {
                        seaches.add(seachList.get(i));
                    }
                }

                waterMarkSeachAdapter.Update(seaches);
                if (seaches.size() > 0) {
                    no_data_rela.setVisibility(View.GONE);
                    seach_recy.setVisibility(View.VISIBLE);
                } else {
                    no_data_rela.setVisibility(View.VISIBLE);
                    seach_recy.setVisibility(View.GONE);
                }

            }
        });
        seach_recy.setAdapter(waterMarkSeachAdapter);
        // The dialog is created once and later given the new view.
        if (seachDialog == null) {
            seachDialog = new MyDialogFragment(view);

        } else {
            seachDialog.UpdateParentView(view);
        }
        seachDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Builds the sync popup once and reuses it. Ticking a project makes it the only sync target
     * and saves the choices; the sync action also switches the template pager to that project;
     * cancel clears everything.
     */
    private void ShowSyncPopWindow() {
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(CustomCamera.this);
            popup_syncWindow = LayoutInflater.from(CustomCamera.this).inflate(R.layout.sync_pop_layout, null);
            tenant_name_text = (TextView) popup_syncWindow.findViewById(R.id.tenant_name_text);
            sync_tenant_switchbutton = (SwitchButton) popup_syncWindow.findViewById(R.id.sync_tenant_switchbutton);
            sync_project_recy = (RecyclerView) popup_syncWindow.findViewById(R.id.sync_project_recy);
            cancel_sync_text = (TextView) popup_syncWindow.findViewById(R.id.cancel_sync_text);
            // Reads syncSelectModel, which the sync button opens only once it has a list.
            sync_tenant_switchbutton.setChecked(syncSelectModel.isChecked());
            syncProjectAdapter = new SyncProjectAdapter(CustomCamera.this, projectModelList, syncSelectModel, new SyncProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnClick(int position, boolean b) {
                    // Only the tapped row keeps the new state, so at most one project is ticked;
                    // unticking it leaves no target.
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        if (i == position) {
                            syncSelectModel.getList().get(i).setChecked(b);
                            if (b) {
                                syncModel.setAssociatedItem(syncSelectModel.getList().get(i).getProject_id());
                            } else {
                                syncModel.setAssociatedItem("");
                            }
                        } else {
                            syncSelectModel.getList().get(i).setChecked(false);
                        }
                    }
                    // Saves the choices as "syncData" so initSetting can restore them next time.
                    syncProjectAdapter.notifyDataSetChanged();
                    if (gson == null)
                        gson = new Gson();
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.commit();
                    if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 0) {
                        sync_text.setText("1");
                    } else {
                        sync_text.setText("0");
                    }
                }

                @Override
                public void OnSyncClick(int position) {
                    //根据position同步相机里面的水印标签
                    String projectID = "";
                    // Ticks the chosen project, makes it the target and saves it as syncProjectId.
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        if (i == position) {
                            syncSelectModel.getList().get(i).setChecked(true);
                            projectID = syncSelectModel.getList().get(i).getProject_id();
                            syncModel.setAssociatedItem(syncSelectModel.getList().get(i).getProject_id());
                        } else {
                            syncSelectModel.getList().get(i).setChecked(false);
                        }
                    }
                    if (gson == null)
                        gson = new Gson();
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.commit();
                    if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 0) {
                        sync_text.setText("1");
                    } else {
                        sync_text.setText("0");
                    }
                    syncProjectId = projectID;
                    mEditor.putString("syncProjectId", projectID);
                    mEditor.commit();
                    syncProjectAdapter.notifyDataSetChanged();
                    // Selects the matching project in the pager; when the pager is not built yet,
                    // the flag makes ShowSelectPopWindow open that project later.
                    for (int i = 0; i < projectModelList.size(); i++) {
                        if (projectModelList.get(i).getId().equals(syncModel.getAssociatedItem())) {
                            if (waterMarkViewPagerAdapter != null) {
                                if (waterMarkViewPagerAdapter.getProjectAdapter() != null) {
                                    isSwitchSyncProject = true;
                                    waterMarkViewPagerAdapter.getProjectAdapter().setPos(i);
                                }
                            } else {
                                isSwitchSyncProject = true;
                            }
                        }
                    }
                }
            });
            cancel_sync_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel unticks every project, clears target and tenant sync, and saves the
                    // empty state before closing.
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        syncSelectModel.getList().get(i).setChecked(false);
                    }
                    syncProjectAdapter.notifyDataSetChanged();
                    syncModel.setAssociatedItem("");
                    sync_text.setText("0");
                    syncSelectModel.setChecked(false);
                    for (int i = 0; i < syncSelectModel.getList().size(); i++) {
                        syncSelectModel.getList().get(i).setChecked(false);
                    }
                    syncProjectId = "";
                    if (gson == null)
                        gson = new Gson();
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.putString("syncProjectId", "");
                    mEditor.commit();
                    mSyncPopwindow.dismiss();
                }
            });
            sync_tenant_switchbutton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Tenant sync on stores the tenant id in the record; off clears it.
                    if (isChecked) {
                        syncModel.setTenantId(SelectedTenantId);
                    } else {
                        syncModel.setTenantId(null);
                    }
                    if (gson == null)
                        gson = new Gson();
                    syncSelectModel.setChecked(isChecked);
                    String json = gson.toJson(syncSelectModel);
                    mEditor.putString("syncData", json);
                    mEditor.commit();
                }
            });
            tenant_name_text.setText(tenantName);
            sync_project_recy.setLayoutManager(new LinearLayoutManager(this));
            sync_project_recy.setAdapter(syncProjectAdapter);
            ((SimpleItemAnimator) sync_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            sync_project_recy.setItemAnimator(null);

        }
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After closing, the label shows "1" for a target id longer than one character and
                // "0" otherwise.
                if (syncModel == null) return;
                if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 1) {
                    sync_text.setText("1");
                } else {
                    sync_text.setText("0");
                }
            }
        });
        //返回键关闭弹窗
        if (mSyncPopwindow.getContentView() != null) {
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hidePopupWindow();
                        return true; // 这里由于要拦截返回按钮事件,所以返回true
                    }
                    return false; // 执行后续操作
                }
            });
        }
    }

	/**
	 * Opens the template selection popup. It holds the camera orientation at 1 while open,
	 * rebuilds the pager adapter only when needed and attaches the listeners that select, edit,
	 * add or delete templates; the dismiss listener puts the watermark back on the preview.
	 */
	private void ShowSelectPopWindow()
	{
		// The orientation in force is saved here and restored by the dismiss listener.
		final int orientation = new Integer(cameraViewController.getOrientationSelected()) ;
		cameraViewController.setOrientationSelected(1);
		isSelectPopOpen = true ;

		if (waterMarkView == null) return;

		waterMarkView.setRotation(0);
		waterMarkView.setOnTouchReturn(false);

		int pageType;

		if (gson==null){
			gson = new Gson();
		}

		// On the first opening from the project entry no template index is preselected.
		if (isFormXMMH&&isFormXMMH_First){index=-1;}

		// Rebuilt on the first opening and after the template lists reload; otherwise the old
		// popup and adapter are reused.
		if (waterMarkViewPagerAdapter==null||isInitPagerWaterMark) {// 首次初始化适配器

			isInitPagerWaterMark=false;

			mSelectWaterMarkPopwindow = new PopupWindow(CustomCamera.this);
			LayoutInflater mLayoutInflater = LayoutInflater.from(CustomCamera.this);
			popup_SelectWatermarkView = mLayoutInflater.inflate(R.layout.select_watermark_pop_layout, null);
			select_watermark_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.select_watermark_rela);
			delete_img = (ImageView) popup_SelectWatermarkView.findViewById(R.id.delete_img);
			close_img = (ImageView) popup_SelectWatermarkView.findViewById(R.id.close_img);
			top_rela_pop = (LinearLayout) popup_SelectWatermarkView.findViewById(R.id.top_rela_pop);
			project_item_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.project_item_rela);
			platform_item_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.platform_item_rela);
			recently_item_rela = (RelativeLayout) popup_SelectWatermarkView.findViewById(R.id.recently_item_rela);
			project_text_title = (TextView) popup_SelectWatermarkView.findViewById(R.id.project_text_title);
			platform_text_title = (TextView) popup_SelectWatermarkView.findViewById(R.id.platform_text_title);
			recently_text_title = (TextView) popup_SelectWatermarkView.findViewById(R.id.recently_text_title);
			project_line = (View) popup_SelectWatermarkView.findViewById(R.id.project_line);
			platform_line = (View) popup_SelectWatermarkView.findViewById(R.id.platform_line);
			recently_line = (View) popup_SelectWatermarkView.findViewById(R.id.recently_line);

			// The tab that matches type is shown bold with its underline.
			pageType = type;
			// 初始化底部导航
			if (pageType == 0) {
				project_text_title.setTextSize(17);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				project_line.setVisibility(View.VISIBLE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.GONE);
			} else if (pageType == 1) {
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(17);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.VISIBLE);
				recently_line.setVisibility(View.GONE);
			} else {
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(17);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.VISIBLE);
			}

			// The first opening hides the watermark view; later openings show it.
			if (waterMarkView != null) {
				if (isFormXMMH_First) {
					isFormXMMH_First = false;
					waterMarkView.setVisibility(View.GONE);
					waterMarkView.setEnabled(true);
				} else {
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.setEnabled(true);
				}
			}

			if (viewList==null) {
				// 将要分页显示的View装入数组中
				viewList = new ArrayList<View>();
				LayoutInflater layoutInflater = getLayoutInflater();
				project_watermarkView = layoutInflater.inflate(R.layout.project_watermark_page_item_layout, null);
				library_watermarkView = layoutInflater.inflate(R.layout.library_watermarkview_layout, null);
				recently_watermarkView = layoutInflater.inflate(R.layout.recently_page_layout, null);

				viewList.add(project_watermarkView);
				viewList.add(library_watermarkView);
				viewList.add(recently_watermarkView);
			}
			viewPager = (NoSwipeViewPager) popup_SelectWatermarkView.findViewById(R.id.water_mark_viewpager);
			viewPager.setCanSwipe(false);

			// The adapter reads the controller's lists, so it shows the same objects the
			// controller edits.
			waterMarkViewPagerAdapter = new WaterMarkViewPagerAdapter(CustomCamera.this, token,
					viewList, type, index, projectIndex, mPreferences.getBoolean("isDeleteWaterMark", false),
					waterMarkViewController.getStructureModelList(),
					waterMarkViewController.getAppAdminTemplateLists(),
					waterMarkViewController.getAppProjectTemplateList(),
					waterMarkViewController.getProjectModelList(),
					appRecently_list, childPosition, isSwitchSyncProject, syncModel);
			// A pending project switch is passed to the adapter once and then cleared.
			if (isSwitchSyncProject) isSwitchSyncProject = false;
			waterMarkViewPagerAdapter.setAppProjectTemplateList_source(appProjectTemplateList_source);

			waterMarkViewPagerAdapter.setOnSeachListener(new WaterMarkViewPagerAdapter.OnSeachListener() {
				@Override
				public void onSeach(int type) {
					// Search on the recent page covers the recent list.
					if (appRecently_list == null) {
						appRecently_list = new ArrayList<>();
					}
					ShowSeachPopup(view_rela, type, -1, appRecently_list);
				}

				@Override
				public void onSeachLibrary(int type, int childPosition) {
					// On the library page, sub-tab 1 searches enterprise templates and any other
					// sub-tab the platform ones.
					if (childPosition == 1) {
						if (structureModelList == null) {
							structureModelList = new ArrayList<>();
						}
						ShowSeachPopup(view_rela, type, childPosition, structureModelList);
					} else {
						if (appAdminTemplateList == null) {
							appAdminTemplateList = new ArrayList<>();
						}
						ShowSeachPopup(view_rela, type, childPosition, appAdminTemplateList);
					}
				}

				@Override
				public void projectWaterMarkSeach(String project_id) {
					// Searches only the given project's templates, copied through JSON so the
					// search dialog works on separate objects; an empty project id does nothing.
					if (!project_id.equals("")) {
						List<StructureModel> list;
						if (appProjectTemplateList == null) {
							list = new ArrayList<>();
						} else {
							// 通过 JSON 深拷贝项目模板列表
							String gs = gson.toJson(appProjectTemplateList);
							Type type = new TypeToken<List<StructureModel>>() {
							}.getType();
							List<StructureModel> list1 = gson.fromJson(gs, type);
							list = new ArrayList<>();
							for (int i = 0; i < list1.size(); i++) {
								if (list1.get(i).getOption().getProjectId().equals(project_id)) {
									list.add(list1.get(i));
								}
							}
						}
						ShowSeachPopup(view_rela, 0, -1, list);
					}
				}
			});

			// Opens on the page for type and keeps all three pages alive.
			viewPager.setAdapter(waterMarkViewPagerAdapter);
			viewPager.setCurrentItem(type);
			viewPager.setOffscreenPageLimit(3);
		}

		// After a sync project switch, shows the project list and 50 ms later selects and opens
		// the project matching the target.
		if (waterMarkViewPagerAdapter!=null&&isSwitchSyncProject) {
			isSwitchSyncProject = false;
			// 显示相关的结果
			if ( null != syncModel ) {
				waterMarkViewPagerAdapter.getNo_data_rela().setVisibility(View.GONE);
				waterMarkViewPagerAdapter.getProjectRecy().setVisibility(View.VISIBLE);
				waterMarkViewPagerAdapter.getProjectWaterMarkRecy().setVisibility(View.GONE);
				waterMarkViewPagerAdapter.getTop_rela().setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						for (int i=0;i<projectModelList.size();i++){
							if (projectModelList.get(i).getId().equals(StringUtil.isEmpty(syncModel.getAssociatedItem()))){
								waterMarkViewPagerAdapter.getProjectAdapter().setPos(i);
								break;
							}
						}
						waterMarkViewPagerAdapter.getProjectAdapter().performCick();
					}
				},50);
			}
		}

		// From the project entry, every opening selects and opens the entry's project after 50 ms;
		// errors are only printed.
		if (isFormXMMH) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try{
						for (int i=0;i<projectModelList.size();i++){
							if (projectModelList.get(i).getId().equals(StringUtil.isEmpty(xmmh_prijectId))){
								waterMarkViewPagerAdapter.getProjectAdapter().setPos(i);
								break;
							}
						}
						waterMarkViewPagerAdapter.getProjectAdapter().performCick();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}, 50);
		}

		// 设置viewPager页面滚动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			public void onPageSelected(int position) {

				// Swiping or a tab change copies the page into pagerType, type and waterMarkType
				// and tells the controller.
				switch (position) {
					case 0:
						pagerType = 0;
						type = 0;
						waterMarkType = 0;
						break;
					case 1:
						pagerType = 1;
						type = 1;
						waterMarkType = 1;
						break;
					case 2:
						pagerType = 2;
						type = 2;
						waterMarkType = 2;
						break;
					default:
						break;
				}
				if (waterMarkViewController!=null) waterMarkViewController.setType(pagerType);
			}
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		//监听器
		waterMarkViewPagerAdapter.setOnPagerListener(new WaterMarkViewPagerAdapter.OnPagerListener() {
			@Override
			public void waterMarkClickListener(int t, final int position) {

				// position refers to the page in force before this call: the branches below read
				// the old type, and only afterwards is type set to t.
				mEditor.putBoolean("isDeleteWaterMark", false);
				mEditor.commit();

				// The watermark is moved into the popup only when it has no parent and the
				// controller's container is empty.
				if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

				if (gson==null){
					gson = new Gson();
				}
				String json="";
				// Type 0 restores the platform template from its untouched copy before showing it;
				// type 1 uses the project template as it stands; other types use the enterprise
				// list.
				if (type==0) {

					String gs = gson.toJson(appAdminTemplateList_source.get(position), StructureModel.class);
					StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);
					waterMarkViewController.getAppAdminTemplateLists().set(position,structureModelData);
					json = gson.toJson(waterMarkViewController.getAppAdminTemplateLists().get(position), StructureModel.class);
					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppAdminTemplateLists().get(position));
					waterMarkView.updateHeader(waterMarkViewController.getAppAdminTemplateLists().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppAdminTemplateLists().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppAdminTemplateLists().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppAdminTemplateLists().get(position));

				}else if (type==1) {
					structureModel = waterMarkViewController.getAppProjectTemplateList().get(position);
					json = gson.toJson(waterMarkViewController.getAppProjectTemplateList().get(position), StructureModel.class);
					waterMarkView.updateHeader(waterMarkViewController.getAppProjectTemplateList().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppProjectTemplateList().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppProjectTemplateList().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppProjectTemplateList().get(position));

				}else {
					structureModel = waterMarkViewController.getStructureModelList().get( position);
					json = gson.toJson(waterMarkViewController.getStructureModelList().get( position), StructureModel.class);
					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getStructureModelList().get( position));
					waterMarkView.updateHeader(waterMarkViewController.getStructureModelList().get(position),DensityUtil.getScale((int) waterMarkViewController.getStructureModelList().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getStructureModelList().get(position));

				}

				type=t;
				waterMarkType = type;
				index = position;

				waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
				// The choice is saved with childPosition and projectIndex -1.
				mEditor.putInt("type",type);
				mEditor.putInt("index",position);
				mEditor.putString("waterMarkData",json);
				mEditor.putInt("childPosition",-1);
				mEditor.putInt("projectIndex",-1);
				mEditor.commit();
			}

			@Override
			public void projectWaterMarkClickListener(StructureModel model, int t, final int position, int ProjectPosition) {

				// Selects a project template found by id in the untouched list: a JSON copy
				// replaces the live entry, one-character contents become select types, and the
				// location row, background, header, coordinates and editor follow; the choice is
				// saved with the project position.
				mEditor.putBoolean("isDeleteWaterMark", false);
				mEditor.commit();

				if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
				waterMarkView.setVisibility(View.VISIBLE);

				type=t;
				waterMarkType = type;
				index = position;
				waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
				projectIndex = ProjectPosition ;

				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

				try {

					if (gson==null){
						gson = new Gson();
					}
					for (int i = 0; i < appProjectTemplateList_source.size(); i++) {
						if (appProjectTemplateList_source.get(i).getOption().getId() == model.getOption().getId()) {

							String gs = gson.toJson(appProjectTemplateList_source.get(i), StructureModel.class);
							StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);

							for (int z = 0; z < structureModelData.getContent().size(); z++) {
								if (structureModelData.getContent().get(z).getType() == 1 || structureModelData.getContent().get(z).getType() == 2 ||
										structureModelData.getContent().get(z).getType() == 3 ||structureModelData.getContent().get(z).getType() == 4) {
									// Only contents of one character are converted; longer ones
									// keep their select type.
									if (structureModelData.getContent().get(z).getContent() != null&&!structureModelData.getContent().get(z).getContent().equals("")&&structureModelData.getContent().get(z).getContent().length()<=1) {
										try {
											String content = structureModelData.getContent().get(z).getContent() != null&&!structureModelData.getContent().get(z).getContent().equals("")||structureModelData.getContent().get(z).getSelectType()!=0 ? StringUtil.checkContent(structureModelData.getContent().get(z)) : "1";
											int selectType = Integer.parseInt(content);
											structureModelData.getContent().get(z).setSelectType(selectType);
										}catch (Exception e){
											Log.e("content value error","content值错误");
										}
									}
								}
							}

							waterMarkViewController.getAppProjectTemplateList().set(i, structureModelData);
							waterMarkViewController.setStructureModel(waterMarkViewController.getAppProjectTemplateList().get(i));
							structureModel = waterMarkViewController.getStructureModel();

							for (int j = 0; j < structureModel.getContent().size(); j++) {
								if (structureModel.getContent().get(j).getType() == 2) {//地址位置
									location_rela_main.setVisibility(View.VISIBLE);
									break;
								} else {
									location_rela_main.setVisibility(View.GONE);
									continue;
								}
							}

							setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppProjectTemplateList().get(i));
							waterMarkView.updateHeader(waterMarkViewController.getAppProjectTemplateList().get(i),DensityUtil.getScale((int) waterMarkViewController.getAppProjectTemplateList().get(i).getOption().getRatio()));

							waterMarkViewController.getAppProjectTemplateList().get(i).setLatitude(waterMarkViewController.getLatitude());
							waterMarkViewController.getAppProjectTemplateList().get(i).setLongitude(waterMarkViewController.getLongitude());
							waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppProjectTemplateList().get(i));
							waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppProjectTemplateList().get(i));

							// Resets the controller's weather flag for the new template.
							waterMarkViewController.setIsWeatherCalled(false);

							mEditor.putInt("type",type);
							mEditor.putInt("index",position);
							mEditor.putInt("projectIndex",projectIndex);
							mEditor.putInt("childPosition",-1);
							if (gson == null) {
								gson = new Gson();
							}
							String json = gson.toJson(waterMarkViewController.getAppProjectTemplateList().get(i));
							mEditor.putString("waterMarkData",json);
							mEditor.commit();

							break;
						}
					}
					// Pushes the current time into the watermark.
					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void editPopListener(int type,final int position) {
				// Opens the controller's editor for the template at position on the current page;
				// the list is chosen by pagerType, not by the type argument. isShowPop makes
				// handlerOrientation ignore turns while the editor is open.
				pager_adapter_item_position = position ;

				StructureModel structureModel ;
				if (pagerType==0) {
					structureModel = waterMarkViewController.getAppAdminTemplateLists().get(position);
				}else if (pagerType==1) {
					structureModel = waterMarkViewController.getAppProjectTemplateList().get(position);
				}else {
					structureModel = waterMarkViewController.getStructureModelList().get(position);
				}
				waterMarkViewController.isShowPop = true ;
				mSelectWaterMarkPopwindow.dismiss();
				structureModel.setLatitude(waterMarkViewController.getLatitude());
				structureModel.setLongitude(waterMarkViewController.getLongitude());
				waterMarkViewController.ShowPopupWindow(structureModel, false, position);
			}

			@Override
			public void projectEditPopListener(StructureModel structureModel, int type, final int position) {

				// Opens the editor for a project template, first filling address items with the
				// named place when one is set.
				waterMarkViewController.isShowPop = true;
				mSelectWaterMarkPopwindow.dismiss();
				structureModel.setLatitude(waterMarkViewController.getLatitude());
				structureModel.setLongitude(waterMarkViewController.getLongitude());
				if (waterMarkViewController.getPoiName()!=null) {
					for (int i = 0; i < structureModel.getContent().size(); i++) {
						if (structureModel.getContent().get(i).getType() == 2) {//地址位置
							structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
						}
					}
				}

				waterMarkViewController.ShowPopupWindow(structureModel, true, position);
				UpdateTime();

			}

			@Override
			public void initSelect(int type,final int position) {
				top_rela_pop.getChildCount();

				// When the watermark exists, clears the popup top and resets the selection marks,
				// then moves the watermark there and marks it as placed.
				if (waterMarkView != null){
					top_rela_pop.removeAllViews();
					cameraViewController.setAddWaterMark(false);
					isWaterMarkPhoto = false ;
					selectWaterMarkIndex = -1 ;
				}

				if (selectWaterMarkIndex == 0||cameraViewController.isAddWaterMark()) return;

				try {

					if (waterMarkViewController.getMyView()==null) return ;

					selectWaterMarkIndex = 0;
					waterMarkViewController.getMyView().removeView(waterMarkView);
					top_rela_pop.addView(waterMarkView);
					cameraViewController.setAddWaterMark(true);
					isWaterMarkPhoto = true;
				}catch (Exception e){
					Log.e("error",e.getMessage());
				}

			}

			@Override
			public void addWaterMarkListener(String project_id,String projectName) {

				// Opens the template creation screen with both untouched library lists and the
				// current location, weather, coordinate and time texts; its result returns as
				// ADD_RESULE.
				Intent intent = new Intent(CustomCamera.this , NewAddWaterMarkActivity.class);
				intent.putExtra("qylist", (Serializable) structureModelList_source);
				intent.putExtra("ptlist", (Serializable) appAdminTemplateList_source);
				intent.putExtra("location", waterMarkViewController.getLocation_content());
				intent.putExtra("weather", waterMarkViewController.getWeather_content());
				intent.putExtra("latlong", waterMarkViewController.getLatlong_content());
				intent.putExtra("time", waterMarkViewController.getTime_content());
				intent.putExtra("token", token);
				intent.putExtra("project_id", project_id);
				intent.putExtra("projectName", projectName);
				startActivityForResult(intent , ADD_RESULE);

			}

			@Override
			public void enterpriseWaterMarkClickListener(int position,boolean isSeach) {

				// Selects an enterprise template: it is restored from its untouched copy,
				// one-character contents get select types, and the overlay, location row and
				// editor follow. Errors such as a position out of range are only printed.
				try {

					if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

					if (gson==null){
						gson = new Gson();
					}
					String gs = gson.toJson(structureModelList_source.get(position), StructureModel.class);
					StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);

					for (int j = 0; j < structureModelData.getContent().size(); j++) {
						if (structureModelData.getContent().get(j).getType() == 1 || structureModelData.getContent().get(j).getType() == 2 ||
								structureModelData.getContent().get(j).getType() == 3 ||structureModelData.getContent().get(j).getType() == 4) {
							if (structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")&&structureModelData.getContent().get(j).getContent().length()<=1) {
								String content = structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")||structureModelData.getContent().get(j).getSelectType()!=0 ? StringUtil.checkContent(structureModelData.getContent().get(j)) : "1";
								int selectType = Integer.parseInt(content);
								structureModelData.getContent().get(j).setSelectType(selectType);
							}
						}
					}

					waterMarkViewController.getStructureModelList().set(position,structureModelData);
					waterMarkViewController.setStructureModel(waterMarkViewController.getStructureModelList().get(position));
					waterMarkViewController.setIsWeatherCalled(false);
					structureModel = waterMarkViewController.getStructureModel();

					structureModel = waterMarkViewController.getStructureModelList().get( position) ;
					for (int i=0 ; i < structureModel.getContent().size() ; i++){
						if (structureModel.getContent().get(i).getType()==2){//地址位置
							location_rela_main.setVisibility(View.VISIBLE);
							break;
						}else {location_rela_main.setVisibility(View.GONE);}
					}

					String json = gson.toJson(waterMarkViewController.getStructureModelList().get( position), StructureModel.class);
					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getStructureModelList().get( position));
					waterMarkView.updateHeader(waterMarkViewController.getStructureModelList().get(position),DensityUtil.getScale((int) waterMarkViewController.getStructureModelList().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getStructureModelList().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getStructureModelList().get(position));

					// An enterprise selection is stored as type 1 with childPosition 1. A platform
					// selection is stored as type 1 with childPosition 0, the library's sub-tab order.
					type=1;
					waterMarkType = type;
					index = position;
					waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
					mEditor.putInt("type",type);
					mEditor.putInt("index",position);
					mEditor.putInt("childPosition",1);
					mEditor.putInt("projectIndex",-1);
					mEditor.putString("waterMarkData",json);
					mEditor.putBoolean("isDeleteWaterMark", false);
					mEditor.commit();

					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void enterpriseEditPopListener(final int position) {
				pager_adapter_item_position = position ;
				StructureModel structureModel = waterMarkViewController.getStructureModelList().get(position) ;
				waterMarkViewController.isShowPop = true;
				mSelectWaterMarkPopwindow.dismiss();
				structureModel.setLatitude(waterMarkViewController.getLatitude());
				structureModel.setLongitude(waterMarkViewController.getLongitude());
				if (waterMarkViewController.getPoiName()!=null) {
					for (int i = 0; i < structureModel.getContent().size(); i++) {
						if (structureModel.getContent().get(i).getType() == 2) {//地址位置
							structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
						}
					}
				}
				waterMarkViewController.ShowPopupWindow(structureModel, false, position);
				UpdateTime();

			}

			@Override
			public void platformWaterMarkClickListener(int position,boolean isSeach) {

				// Selects a platform template the same way as an enterprise one; unlike the other
				// click handlers it has no try block.
				if (waterMarkView.getVisibility()==View.GONE)waterMarkView.setVisibility(View.VISIBLE);
				if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
				waterMarkView.setVisibility(View.VISIBLE);
				waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

				if (gson==null){
					gson = new Gson();
				}
				String gs = gson.toJson(appAdminTemplateList_source.get(position), StructureModel.class);
				StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);

				for (int j = 0; j < structureModelData.getContent().size(); j++) {
					if (structureModelData.getContent().get(j).getType() == 1 || structureModelData.getContent().get(j).getType() == 2 ||
							structureModelData.getContent().get(j).getType() == 3 ||structureModelData.getContent().get(j).getType() == 4) {
						if (structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")&&structureModelData.getContent().get(j).getContent().length()<=1) {
							String content = structureModelData.getContent().get(j).getContent() != null&&!structureModelData.getContent().get(j).getContent().equals("")&&structureModelData.getContent().get(j).getContent().length()<=2 ? StringUtil.checkContent(structureModelData.getContent().get(j)) : "1";
							int selectType = Integer.parseInt(content);
							structureModelData.getContent().get(j).setSelectType(selectType);
						}
					}
				}

				waterMarkViewController.getAppAdminTemplateLists().set(position,structureModelData);
				waterMarkViewController.setStructureModel(waterMarkViewController.getAppAdminTemplateLists().get(position));
				waterMarkViewController.setIsWeatherCalled(false);
				structureModel = waterMarkViewController.getStructureModel();

				for (int j=0 ; j < structureModel.getContent().size() ; j++){
					if (structureModel.getContent().get(j).getType()==2){//地址位置
						location_rela_main.setVisibility(View.VISIBLE);
						break;
					}else {location_rela_main.setVisibility(View.GONE);continue;}
				}

				String json = gson.toJson(waterMarkViewController.getAppAdminTemplateLists().get(position), StructureModel.class);

				setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppAdminTemplateLists().get(position));
				waterMarkView.updateHeader(waterMarkViewController.getAppAdminTemplateLists().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppAdminTemplateLists().get(position).getOption().getRatio()));
				waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppAdminTemplateLists().get(position));
				waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppAdminTemplateLists().get(position));

				type = 1;
				waterMarkType = type;
				index = position;
				waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
				mEditor.putInt("type",type);
				mEditor.putInt("index",position);
				mEditor.putString("waterMarkData",json);
				mEditor.putInt("childPosition",0);
				mEditor.putInt("projectIndex",-1);
				mEditor.putBoolean("isDeleteWaterMark", false);
				mEditor.commit();

				UpdateTime();
			}

			@Override
			public void platformEditPopListener(final int position) {

				// Opens the editor for a platform template after filling address items with the
				// named place.
				try {
					pager_adapter_item_position = position;
					StructureModel structureModel = waterMarkViewController.getAppAdminTemplateLists().get(position);
					waterMarkViewController.isShowPop = true;
					mSelectWaterMarkPopwindow.dismiss();
					structureModel.setLatitude(waterMarkViewController.getLatitude());
					structureModel.setLongitude(waterMarkViewController.getLongitude());
					if (waterMarkViewController.getPoiName() != null) {
						for (int i = 0; i < structureModel.getContent().size(); i++) {
							if (structureModel.getContent().get(i).getType() == 2) {//地址位置
								structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
							}
						}
					}
					waterMarkViewController.ShowPopupWindow(structureModel, false, position);
					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void recentlyWaterMarkClickListener(int position) {

				// Selects a recent template, restored from its _source copy.
				try{
					if (waterMarkView.getParent()==null&&waterMarkViewController.getMyView().getChildCount()==0){top_rela_pop.addView(waterMarkView);}
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.getWm_recy().setVisibility(View.VISIBLE);

					if (gson==null){
						gson = new Gson();
					}
					String gs = gson.toJson(appRecently_list_source.get(position), StructureModel.class);
					StructureModel structureModelData = gson.fromJson(gs,StructureModel.class);
					waterMarkViewController.getAppRecently_list().set(position,structureModelData);
					waterMarkViewController.setStructureModel(waterMarkViewController.getAppRecently_list().get(position));
					structureModel = waterMarkViewController.getStructureModel();

					for (int j=0 ; j < structureModel.getContent().size() ; j++){
						if (structureModel.getContent().get(j).getType()==2){//地址位置
							location_rela_main.setVisibility(View.VISIBLE);
							break;
						}else {location_rela_main.setVisibility(View.GONE);continue;}
					}

					String json = gson.toJson(waterMarkViewController.getAppRecently_list().get(position), StructureModel.class);

					setWaterMarkBackGround(waterMarkView,waterMarkViewController.getAppRecently_list().get(position));
					waterMarkView.updateHeader(waterMarkViewController.getAppRecently_list().get(position),DensityUtil.getScale((int) waterMarkViewController.getAppRecently_list().get(position).getOption().getRatio()));
					waterMarkView.getAdapter().setStructureModel(waterMarkViewController.getAppRecently_list().get(position));
					waterMarkViewController.UpdateEditWaterMarkController(waterMarkViewController.getAppRecently_list().get(position));

					// Saved as type 2 with no project and no sub-tab.
					type = 2;
					waterMarkType = type;
					index = position;
					waterMarkViewPagerAdapter.UpdateWaterMarkType(type);
					mEditor.putInt("type",type);
					mEditor.putInt("index",index);
					mEditor.putInt("childPosition",-1);
					mEditor.putInt("projectIndex",-1);
					mEditor.putString("waterMarkData",json);
					mEditor.putBoolean("isDeleteWaterMark", false);
					mEditor.commit();

					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void recentlyEditPopListener(final int position) {

				try {
					StructureModel structureModel = waterMarkViewController.getAppRecently_list().get(position);
					waterMarkViewController.isShowPop = true;
					mSelectWaterMarkPopwindow.dismiss();
					structureModel.setLatitude(waterMarkViewController.getLatitude());
					structureModel.setLongitude(waterMarkViewController.getLongitude());
					if (waterMarkViewController.getPoiName() != null) {
						for (int i = 0; i < structureModel.getContent().size(); i++) {
							if (structureModel.getContent().get(i).getType() == 2) {//地址位置
								structureModel.getContent().get(i).setContent(waterMarkViewController.getPoiName());
							}
						}
					}
					waterMarkViewController.ShowPopupWindow(structureModel, false, position);
					UpdateTime();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void addListener() {

			}

		});

		project_item_rela.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Tab clicks change the page; the page listener then updates type as well.
				pagerType = 0;
				viewPager.setCurrentItem(0);
				project_text_title.setTextSize(17);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				project_line.setVisibility(View.VISIBLE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.GONE);
			}
		});
		platform_item_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerType = 1;
				viewPager.setCurrentItem(1);
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.VISIBLE);
				recently_line.setVisibility(View.GONE);
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(17);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				recently_text_title.setTextSize(16);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		});
		recently_item_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerType = 2;
				viewPager.setCurrentItem(2);
				project_line.setVisibility(View.GONE);
				platform_line.setVisibility(View.GONE);
				recently_line.setVisibility(View.VISIBLE);
				project_text_title.setTextSize(16);
				project_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				platform_text_title.setTextSize(16);
				platform_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				recently_text_title.setTextSize(17);
				recently_text_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		});

		// 关闭弹窗消失监听事件
		mSelectWaterMarkPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Clears the popup flags and restores the saved orientation. Unless the template
				// was deleted, the watermark moves back into the controller's container on the
				// preview, which is re-added to the camera view when needed.
				waterMarkViewController.isShowPop = false ;
				isSelectPopOpen = false ;
				cameraViewController.setOrientationSelected(orientation);
				if (!mPreferences.getBoolean("isDeleteWaterMark", false) && waterMarkView != null) {

					// Value 1 delays the move by 300 ms; value 2 returns at once and so also skips
					// the hide check at the end.
					if (SelectPopDismissType==1){
						SelectPopDismissType=0;
						waterMarkView.setOnTouchReturn(true);
						top_rela_pop.removeAllViews();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try{
									if (waterMarkView.getParent() != null) {
										removeParent();
									}
									waterMarkViewController.getMyView().addView(waterMarkView);
									if (waterMarkViewController.getMyView().getParent()==null) mCamera.addView(waterMarkViewController.getMyView());
									waterMarkViewController.resetWaterMarkXy();
								}catch (Exception e){
									Log.e("viewError",e.getMessage());
								}
							}
						},300);

					}else if (SelectPopDismissType==2){
						SelectPopDismissType=0;
						return;
					}else {
						try{
							SelectPopDismissType=0;
							waterMarkView.setOnTouchReturn(true);
							top_rela_pop.removeAllViews();
							if (waterMarkView.getParent() != null) {
								removeParent();
							}
							if (waterMarkViewController.getMyView().getParent()==null) mCamera.addView(waterMarkViewController.getMyView());
							waterMarkViewController.getMyView().addView(waterMarkView);
							waterMarkViewController.resetWaterMarkXy();
						}catch (Exception e){
							Log.e("viewError",e.getMessage());
						}
					}

				}
				// Applies the hide switch to the returned watermark.
				if (isHideWaterMark){
					waterMarkView.setVisibility(View.GONE);
					waterMarkView.setEnabled(false);
				}else {
					waterMarkView.setVisibility(View.VISIBLE);
					waterMarkView.setEnabled(true);
				}
			}
		});

		//点击空白处关闭窗口
		select_watermark_rela.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mSelectWaterMarkPopwindow.dismiss();
			}
		});

		delete_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Removes the watermark from the popup, marks the dismiss as a delete so it is not
				// put back, and lets the adapter clear the selection for the current page.
				if (waterMarkView != null){
					waterMarkView.setOnTouchReturn(true);
					top_rela_pop.removeAllViews();
					cameraViewController.setAddWaterMark(false);
					isWaterMarkPhoto = false ;
					selectWaterMarkIndex = -1 ;
					SelectPopDismissType=2;
				}

				waterMarkViewPagerAdapter.deleteClick(waterMarkType);

				mSelectWaterMarkPopwindow.dismiss();
			}
		});

		// 关闭窗口方法
		close_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mSelectWaterMarkPopwindow.dismiss();
			}
		});

		// While the popup is open the controller's container is taken off the camera view.
		if (waterMarkView!=null&&waterMarkViewController.getMyView()!=null&&waterMarkViewController.getMyView().getParent()!=null){
			mCamera.removeView(waterMarkViewController.getMyView());
		}

		// 200 ms later the watermark is moved into the popup top; from the project entry it is
		// left out.
		if (isSelectPopOpen) {
			if (waterMarkViewController.getMyView()==null) return ;

			selectWaterMarkIndex = 0;
			waterMarkViewController.getMyView().removeView(waterMarkView);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (waterMarkView.getParent()!=null){
						removeParent();
					}
					if (!isFormXMMH){
						top_rela_pop.addView(waterMarkView);
						waterMarkView.setVisibility(View.VISIBLE);
					}
				}
			},200);
		}

		// The popup fills the width and sits at the bottom of the screen.
		mSelectWaterMarkPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置view的宽度
		mSelectWaterMarkPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高度自适应
		mSelectWaterMarkPopwindow.setContentView(popup_SelectWatermarkView);//把view装配入window中

		mSelectWaterMarkPopwindow.setBackgroundDrawable(new ColorDrawable(0x0000000));//打开之后，点击popupwindow以外部分，popupwindow会消失，所以要设置背景透明色
		mSelectWaterMarkPopwindow.setOutsideTouchable(true);//设置PopupWindow外部区域是否可触摸
		mSelectWaterMarkPopwindow.setTouchable(true);//设置PopupWindow是否可触摸
		mSelectWaterMarkPopwindow.setFocusable(true);
		mSelectWaterMarkPopwindow.setAnimationStyle(R.style.PopupAnimation);//更改动画
		mSelectWaterMarkPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘挡着popupWindow
		mSelectWaterMarkPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		if (mSelectWaterMarkPopwindow.getContentView()!=null) {
			mSelectWaterMarkPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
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

    /**
     * 隐藏PopupWindow
     */
    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * 获取系统相册图片
     */
    private void getPictureFromPhoto() {
        // Closes open menus and asks for a picture from the gallery; the result returns as
        // PHOTO_PICKED_WITH_DATA.
        if (function_lin.getVisibility() == View.VISIBLE || flash_lin.getVisibility() == View.VISIBLE) {
            function_lin.setVisibility(View.GONE);
            flash_lin.setVisibility(View.GONE);
        }
        //Get相册Photo
        Intent getIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getIntent, PHOTO_PICKED_WITH_DATA);
    }


    /**
     * Video preview: white icons over the preview, full width, and the screen height less 105 dp,
     * e.g. 2340 - 315 = 2025 px at density 3.
     */
    private void setVideoFrame() {
        local_img.setImageResource(R.drawable.local_picture_white);
        local_text.setTextColor(Color.parseColor("#ffffff"));
        watermark_img.setImageResource(R.drawable.watermark_icon_white);
        watermark_text.setTextColor(Color.parseColor("#ffffff"));
        camera_switch_img.setImageResource(R.drawable.camera_switch_white);
        switch_text.setTextColor(Color.parseColor("#ffffff"));
        team_img.setImageResource(R.drawable.team_icon_white);
        team_text.setTextColor(Color.parseColor("#ffffff"));
        team_text.setText("我的项目");
        ViewGroup.LayoutParams params = mCamera.getLayoutParams();
        RelativeLayout.LayoutParams params_location_rela = (RelativeLayout.LayoutParams) location_rela_main.getLayoutParams();
        params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 150));
        int width = outSize.x;
        int height = outSize.y;
        view.setVisibility(View.GONE);
        frame_img.setImageResource(R.mipmap.frame_916);
        rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent_bottom));
        params.height = height - DisplayUtils.dp2px(CustomCamera.this, 105);
        params.width = width;
        cameraViewController.setCameraHeight(height - DisplayUtils.dp2px(CustomCamera.this, 105));
        waterMarkViewController.setMyViewRotation(params);
        mCamera.setLayoutParams(params);
    }

    private void goCameraIntentSetting() {
        // Opens this app's system settings page and finishes the screen; if the page cannot be
        // opened the screen stays.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(localIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setFrame() {
        //获取CameraView布局参数
        ViewGroup.LayoutParams params = mCamera.getLayoutParams();
        team_text.setText("我的项目");
        team_img.setImageResource(R.mipmap.team_icon_black);
        //拍照模式下点击画幅时按 4:3 -> 9:16 -> 1:1 循环切换
        if (mCamera.getMode() == Mode.PICTURE) {
            if (isFrameClick) {
                if (frameType == 2) {
                    frameType = 3;
                } else if (frameType == 3) {
                    frameType = 1;
                } else if (frameType == 1) {
                    frameType = 2;
                }
            }
        }
        // 9:16 uses white icons because the preview runs behind the see-through bottom bar; the
        // other ratios use dark icons on a white bar.
        if (frameType == 3) {
            local_img.setImageResource(R.drawable.local_picture_white);
            local_text.setTextColor(Color.parseColor("#ffffff"));
            watermark_img.setImageResource(R.drawable.watermark_icon_white);
            watermark_text.setTextColor(Color.parseColor("#ffffff"));
            camera_switch_img.setImageResource(R.drawable.camera_switch_white);
            switch_text.setTextColor(Color.parseColor("#ffffff"));
            team_img.setImageResource(R.drawable.team_icon_white);
            team_text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            local_img.setImageResource(R.drawable.local_picture_black);
            local_text.setTextColor(Color.parseColor("#333333"));
            watermark_img.setImageResource(R.drawable.watermark_icon_black);
            watermark_text.setTextColor(Color.parseColor("#333333"));
            camera_switch_img.setImageResource(R.drawable.camera_switch_black);
            switch_text.setTextColor(Color.parseColor("#333333"));
            team_img.setImageResource(R.drawable.team_icon_black);
            team_text.setTextColor(Color.parseColor("#333333"));
        }
        int width = outSize.x;
        int height = outSize.y;
        RelativeLayout.LayoutParams params_location_rela = (RelativeLayout.LayoutParams) location_rela_main.getLayoutParams();
        //按画幅设置预览尺寸
        if (frameType == 2) {
            // 4:3 height is the screen height less 190 dp and the controller's offset: 2340 - 570
            // - 0 = 1770 px at density 3 with no offset.
            params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 10));
            view.setVisibility(View.GONE);
            frame_img.setImageResource(R.mipmap.frame_34);

            rela_bottom.setBackgroundColor(getResources().getColor(R.color.white));

            params.height = height - DensityUtil.dip2px(CustomCamera.this, 190) - cameraViewController.getDisplay_offset43();
            params.width = width;
            cameraViewController.setCameraHeight(height - DensityUtil.dip2px(CustomCamera.this, 190) - cameraViewController.getDisplay_offset43());
            cameraViewController.setNewDpi(width, height - DensityUtil.dip2px(CustomCamera.this, 190) - cameraViewController.getDisplay_offset43());
        } else if (frameType == 3) {
            // 9:16 height is the screen height less 105 dp.
            params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 150));
            view.setVisibility(View.GONE);
            frame_img.setImageResource(R.mipmap.frame_916);
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent_bottom));

            params.height = height - DisplayUtils.dp2px(CustomCamera.this, 105);
            params.width = width;

            cameraViewController.setCameraHeight(height - DisplayUtils.dp2px(CustomCamera.this, 105));
            cameraViewController.setNewDpi(width, height - DisplayUtils.dp2px(CustomCamera.this, 105));
        } else {
            // 1:1 makes the preview a square as wide as the screen, e.g. 1080 x 1080, and shows
            // the extra frame view.
            params_location_rela.setMargins(0, 0, DensityUtil.dip2px(CustomCamera.this, 10), DensityUtil.dip2px(CustomCamera.this, 10));
            view.setVisibility(View.VISIBLE);
            frame_img.setImageResource(R.mipmap.frame_11);
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.white));
            params.height = width;
            params.width = width;
            cameraViewController.setCameraHeight(width);
            cameraViewController.setNewDpi(width, width);
        }
        // The controller gets the ratio before the preview is resized.
        cameraViewController.setFrame_type(frameType);
        //设置CameraView大小
        mCamera.setLayoutParams(params);
        waterMarkViewController.setMyViewRotation(params);
    }

    /**
     * 拍照
     */
    private void capturePhoto() {
        // Pushes the current time into the watermark, then 250 ms later either shoots at once or
        // starts the countdown. The AI and project entries always take single shots.
        TimeModel timeModel = new TimeModel();
        timeModel.setCode("200");
        timeModel.setMsg("");
        timeModel.setData(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
        Message msg = new Message();
        msg.obj = gson.toJson(timeModel);
        waterMarkViewController.getTimeHandler().sendMessage(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFromAiFun == 1 || isFormXMMH) {
                    isDoublePhoto = false;
                    cameraViewController.setDoublePhoto(isDoublePhoto);
                } else {
                    isDoublePhoto = cameraViewController.getIsWaterMark();
                }
                // Without a delay the snapshot is taken now, the preview flashes at 400 ms, and at
                // 800 ms the torch goes off and the progress overlay shows.
                if (!timerRunning) {
                    if (isDoublePhoto) {
                        if (isHideWaterMark) {
                            mCamera.takePictureSnapshot();
                        } else {
                            mCamera.takePictureSnapshot();
                        }
                    } else if (isWaterMarkPhoto) {
                        //将开闪光灯，拍照之后关闭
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
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                            alpha.setDuration(50);
                            mCamera.startAnimation(alpha);

                            ScaleAnimation scal = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scal.setDuration(100);

                            captureImage.startAnimation(scal);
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
                } else {
                    // With a delay the first number shows now and the countdown task starts a
                    // second later.
                    delayed_text.setText(String.valueOf(currentTimer));
                    delayed_text.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timerUpdateHandler.post(timerUpdateTask);
                        }
                    }, 1000);
                }
            }
        }, 250);
    }


    /**
     * 拍视频
     */
    private void captureVideo() {
        // Toggles recording. Start hides most controls, records into a new file named by the
        // current time in milliseconds for at most 90 seconds, blocks watermark moves and starts
        // the clock; stop restores the controls and stops the clock.
        TimeModel timeModel = new TimeModel();
        timeModel.setCode("200");
        timeModel.setMsg("");
        timeModel.setData(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
        Message msg = new Message();
        msg.obj = gson.toJson(timeModel);
        waterMarkViewController.getTimeHandler().sendMessage(msg);
        // The same button starts and stops recording, and isTakingVideo decides which. Both paths
        // first push the current time to the watermark.
        // The recording bar still shows after the 90-second limit ended the recording, and the
        // stop branch then resets the screen.
        if (mCamera.isTakingVideo() || top_rela_video.getVisibility() == View.VISIBLE) {
            sync_rela.setVisibility(View.VISIBLE);
            bottom_switch_rela.setVisibility(View.VISIBLE);
            watermark_switchButton.setVisibility(View.VISIBLE);
            isStopVideo = true;
            mCamera.stopVideo();
            waterMarkViewController.setProhibit(false);
            top_rela_video.setVisibility(View.GONE);
            video_time_rela.setVisibility(View.GONE);
            timerView.setText("00:00");
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent_bottom));
            video_start_rela.setBackground(getDrawable(R.drawable.video_btn_hollow));
            camera_switch_rela.setVisibility(View.VISIBLE);
            local_picture_rela.setVisibility(View.VISIBLE);
            camera_watermark_rela.setVisibility(View.VISIBLE);
            team_rela.setVisibility(View.VISIBLE);
            video_switch_rela.setVisibility(View.GONE);
            video_play_rela.setVisibility(View.GONE);
            location_img.setVisibility(View.VISIBLE);
            bottom_switch_recy.setVisibility(View.VISIBLE);
            timeHandler.removeCallbacksAndMessages(null);
        } else {
            location_img.setVisibility(View.GONE);
            sync_rela.setVisibility(View.GONE);
            bottom_switch_rela.setVisibility(View.INVISIBLE);
            watermark_switchButton.setVisibility(View.GONE);
            isStopVideo = false;
            rela_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            camera_switch_rela.setVisibility(View.GONE);
            local_picture_rela.setVisibility(View.GONE);
            camera_watermark_rela.setVisibility(View.GONE);
            team_rela.setVisibility(View.GONE);
            video_switch_rela.setVisibility(View.GONE);
            video_play_rela.setVisibility(View.GONE);
            bottom_switch_recy.setVisibility(View.GONE);
            video_start_rela.setBackground(getDrawable(R.drawable.video_btn_pause));
            // Ensures the camera folder exists; a file that cannot be created is only printed and
            // recording still starts.
            FileUtils.createCameraFolder();
            File file = new File(FileUtils.DCIMCamera_PATH, System.currentTimeMillis() + ".mp4");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The second argument caps the recording at 90000 ms.
            mCamera.takeVideoSnapshot(file, 90000);

            waterMarkViewController.setProhibit(true);
            top_rela_video.setVisibility(View.VISIBLE);
            video_time_rela.setVisibility(View.VISIBLE);
            baseTimer = SystemClock.elapsedRealtime();
            //每秒刷新一次录像计时
            timeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A base of 0 restarts timing from now.
                    if (baseTimer == 0) {
                        baseTimer = SystemClock.elapsedRealtime();
                    }
                    long time = SystemClock.elapsedRealtime() - baseTimer;
                    int second = (int) (time / 1000);
                    // 125 seconds shows "02:05".
                    String minutes = new DecimalFormat("00").format(second % 3600 / 60);
                    String seconds = new DecimalFormat("00").format(second % 60);
                    if (timerView != null) {
                        timerView.setText(minutes + ":" + seconds);
                    }
                    // Each tick schedules the next one a second later. The loop ends only through
                    // removeCallbacksAndMessages in the stop branch, which also runs here once the
                    // recording has ended by itself.
                    if (!mCamera.isTakingVideo()) {
                        captureVideo();
                        return;
                    }
                    sendMessageDelayed(Message.obtain(this, 0), 1000);
                }
            };
            timeHandler.sendMessageDelayed(Message.obtain(timeHandler, 0), 1000);
        }
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public boolean checkGPSIsOpen() {
        // Only the GPS provider counts; network location alone leaves the result false.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = true;
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Shows the latest photo as the gallery thumbnail and saves its path. It runs through
     * runOnUiThread, so background callers can use it; the catch covers only the posting.
     */
    public void setFirstPhoto(final String path) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (local_img.getVisibility() == View.VISIBLE) {
                        local_img.setVisibility(View.GONE);
                    }
                    if (local_img.getVisibility() == View.GONE) {
                        first_picture_img.setVisibility(View.VISIBLE);
                    }
                    Glide.with(CustomCamera.this).load(new File(path)).into(first_picture_img);
                    mEditor.putString("firstPhotoPath", path).commit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 照片回调接口
     */
    public void setPhotoData(final int resultCode, String path) {
        // The overlays are cleared before the null check, so they also disappear when no
        // controller exists. The bottom bar is hidden only for a photo that goes on to sync.
        catptrue_photo_progress_rela.setVisibility(View.GONE);
        sync_progress_rela.setVisibility(View.GONE);
        if (cameraViewController == null) {
            return;
        }
        // The controller processes the result and calls back with the saved file and, for the main
        // entry, its base64 text.
        cameraViewController.photoReturnData(resultCode, path, new PhotoReturnCallBack() {
            @Override
            public void photoCallBack(final File file, String base64) {
                bottom_switch_rela.setVisibility(View.GONE);
                setFirstPhoto(file.getPath());
                if (file.exists()) {
                    // The main entry sends the base64 image, path, type 0 and address to the React
                    // Native side as "SendBackHelper" and finishes the screen.
                    if (base64 != null && isEntranceFromMain == 1) {
                        saveSyncModelData(file, 0, 0, false);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("object", base64);
                        writableMap.putInt("type", 0);
                        writableMap.putString("path", file.getPath());
                        if (isFromAiFun == 1) {
                            writableMap.putInt("isFromAiFun", isFromAiFun);
                        }
                        if (waterMarkViewController.getPoiName() != null) {
                            writableMap.putString("address", StringUtil.isEmpty(waterMarkViewController.getPoiName()));
                        } else {
                            writableMap.putString("address", StringUtil.isEmpty(waterMarkViewController.getLocation_content()));
                        }
                        PushModule.sendEvent(MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext(), "SendBackHelper", writableMap);
                        finish();
                    } else if (isEntranceFromMain == 1) {
                        Toast.makeText(CustomCamera.this, "base64 is null", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    if (isEntranceFromMain == 0) {
                        // Double shots with the watermark shown use the sync overlay when a
                        // project is chosen, otherwise the double overlay when a sync project id
                        // is saved; each closes after two seconds.
                        if (isDoublePhoto && !isHideWaterMark) {
                            if (syncModel.getAssociatedItem() != null && syncModel.getAssociatedItem().length() > 0) {
                                progress_text.setText("正在生成无水印照片并同步到项目..");
                                sync_progress_rela.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sync_progress_rela.setVisibility(View.GONE);
                                    }
                                }, 2000);

                            } else {
                                if (!syncProjectId.equals("")) {
                                    progress_text.setText("正在同步到项目..");
                                    double_photo_progress_rela.setVisibility(View.VISIBLE);
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        double_photo_progress_rela.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                        } else {
                            if (!syncProjectId.equals("")) {
                                progress_text.setText("正在同步到项目..");
                                sync_progress_rela.setVisibility(View.VISIBLE);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sync_progress_rela.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        //保存同步model
                        saveSyncModelData(file, 0, 0, false);
                    }
                } else {
                    // A missing file only shows a toast.
                    Toast.makeText(CustomCamera.this, "照片生成异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void goToGpsSetting() {
        // The GPS tip is brought up to date on return by onResume and the location broadcast.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 120);
    }

    /**显示滤镜*/
    private void ShowBottomFilterView() {
        //滤镜
        bottom_filter_rela = findViewById(R.id.bottom_filter_rela);
        // Builds the filter panel with eight CameraView filters and hides the bottom bar; pressing
        // the compare area shows the unfiltered preview until release.
        close_bottom_filter_img = findViewById(R.id.close_bottom_filter_img);
        compared_lin = findViewById(R.id.compared_lin);
        filter_recy = findViewById(R.id.filter_recy);
        bottom_filter_rela.setVisibility(View.VISIBLE);
        rela_bottom.setVisibility(View.GONE);
        List<FilterModel> filterModelList = new ArrayList<>();
        filterModelList.add(new FilterModel(R.mipmap.filter_round, "原画", Filters.NONE.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.vignette, "推荐1",
                Filters.VIGNETTE.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.auto_fix, "推荐2",
                Filters.AUTO_FIX.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.black_and_white, "推荐3",
                Filters.BLACK_AND_WHITE.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.fill_light, "推荐4",
                Filters.FILL_LIGHT.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.brightness, "推荐5",
                Filters.BRIGHTNESS.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.contrast, "推荐6",
                Filters.CONTRAST.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.cross_process, "推荐7",
                Filters.CROSS_PROCESS.newInstance()));
        final int[] currentItem = {0};
        // The adapter gets the last chosen filter, so its highlight survives closing the panel.
        adapter = new FilterAdapter(this, filterModelList, filterPosition);
        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                currentItem[0] = position;
                cameraViewController.setFilter(filterModelList.get(position).getFilter());
                filterPosition = position;
                adapter.setFilterPosition(position);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_recy.setLayoutManager(linearLayoutManager);
        filter_recy.setAdapter(adapter);

        compared_lin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down removes the filter; up or cancel applies the filter tapped since the panel
                // opened, or the first one. Returning true receives the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        cameraViewController.setFilter(Filters.NONE.newInstance());
                        break;
                    case MotionEvent.ACTION_UP://弹起
                        cameraViewController.setFilter(filterModelList.get(currentItem[0]).getFilter());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cameraViewController.setFilter(filterModelList.get(currentItem[0]).getFilter());
                        break;
                }
                return true;
            }
        });
        close_bottom_filter_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom_filter_rela.setVisibility(View.GONE);
                rela_bottom.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showWatermarkTipsDialog() {
        // The AI entry shoots without asking; otherwise the user confirms before a shot whose
        // template belongs to another project.
        if (isFromAiFun == 1) {
            //如果是从AI功能进入，直接拍摄
            if (mCamera.getMode() == Mode.PICTURE) {
                capturePhoto();//调用拍摄
            } else {
                captureVideo();
            }
        } else {
            //否则先提示用户确认
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前使用的水印不是所选同步项目的水印，是否继续拍摄?")
                    .setNegativeButton("取消"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCamera.getMode() == Mode.PICTURE) {
                                capturePhoto();//调用拍摄
                            } else {
                                captureVideo();
                            }
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs setup the first time the window gains focus, when views have their sizes.
        super.onWindowFocusChanged(hasFocus);
        if (!isWindowFocus) {
            isWindowFocus = true;
            //此时代表布局加载完毕
            initView();
            initSetting();//需要在获取到控件宽高之后才能执行
            zoomViewInit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch below the menu closes both the function and flash menus; returning false leaves
        // the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (function_lin != null) {
                if (event.getY() > function_lin.getBottom()) {
                    function_lin.setVisibility(View.GONE);
                    flash_lin.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    private boolean checkCameraOrAudioPermission() {
        // Both camera and microphone must be granted.
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return permissionCamera != PackageManager.PERMISSION_DENIED && permissionAudio != PackageManager.PERMISSION_DENIED;
    }


    public void removeParent() {
        // removeAllViews clears every child of a LinearLayout or RelativeLayout parent, so such a
        // parent must hold only the watermark; other parent types are left as they are.
        if (waterMarkView.getParent() != null) {
            ViewParent parent = waterMarkView.getParent();
            if (parent instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) parent;
                linearLayout.removeAllViews();
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout relativeLayout = (RelativeLayout) parent;
                relativeLayout.removeAllViews();
            }
        }
    }

    private void requestWriteStorageRuntimePermission() {
        // Below API level R asks for storage, location, camera and microphone with code 102 after
        // a snackbar explaining why. From R on the check also covers all-files access, and the
        // snackbar shows only when one of the other four is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                SnackBarUtil.show(this, view_rela, "相机/存储/麦克风/位置信息的权限说明", "用于水印相机的拍照或拍摄视频,保存图片/视频，水印上的当前位置显示，周边地点搜索", 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 102);
            }

        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                //缺少权限时提示用户
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    SnackBarUtil.show(this, view_rela, "相机/存储/麦克风/位置信息的权限说明", "用于水印相机的拍照或拍摄视频,保存图片/视频，水印上的当前位置显示，周边地点搜索", 1);
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 102);

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // From R on, the multi-permission result requests all-files access alone; when that single
        // result is denied, all-files access is checked a second later and its settings page opens
        // with code 108 if still off. Below R a multi-permission result asks once more for storage
        // alone.
        if (requestCode == 102) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean manageStorage = Environment.isExternalStorageManager();
                            if (!manageStorage) {
                                //没有所有文件访问权限，跳转设置页申请
                                requestmanageexternalstorage_Permission();
                            }
                        }
                    }, 1000);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 102);
                } else {
                    if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any other screen switches flash mode 2 to auto on the camera.
        if (flashItem == 2) {
            mCamera.setFlash(Flash.AUTO);
        }
        switch (requestCode) {
            // Code 1 passes the returned data to the gallery update.
            case 1:
                cameraViewController.updateGallery(this, data);
                break;
            case 103:
                cameraViewController.CheckCameraSetting();
                isPhotoConfirm = getSharedPreferences("CameraSetting", MODE_PRIVATE).getBoolean("isPhotoConfirm", true);
                break;
            // Reloads the recent templates from storage once all-files access may have been
            // granted; only appRecently_list is replaced.
            case 108://申请所有文件
                try {
                    String readFromSD = FileUtils.readFromSD("watermark_cache_json.txt");
                    Type type = new TypeToken<List<StructureModel>>() {
                    }.getType();
                    if (readFromSD != null) {
                        appRecently_list = new Gson().fromJson(readFromSD, type);
                    }
                    if (appRecently_list == null) {
                        appRecently_list = new ArrayList<>();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException | JsonParseException e) {
                    e.printStackTrace();
                }
                break;
            // EDIT_RESULE passes the edited template to the controller with the remembered
            // position and page, then falls into ADD_RESULE.
            case EDIT_RESULE:
                //查询水印模板后，将选中的水印更新到对应位置
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    StructureModel structureModel = (StructureModel) bundle.getSerializable("model");
                    waterMarkViewController.UpdateWaterMark(structureModel, pager_adapter_item_position, pagerType);
                }
                //继续执行下一个分支
            case ADD_RESULE:
                // Adds the platform template at the returned position, default 0, to the project
                // page.
                if (data != null) {
                    int intExtra = data.getIntExtra("position", 0);
                    StructureModel structureModel = waterMarkViewController.getAppAdminTemplateLists().get(intExtra);
                    waterMarkViewPagerAdapter.addNewProjectWaterMarkModel(structureModel);
                }
                break;
            case COVER_RESULT:
                // Writes the new cover into the controller and into the project template with the
                // current template's id, then refreshes the project page.
                if (resultCode != RESULT_CANCELED) {
                    updateCover = true;//标记已更新封面
                    String coverPath = data.getStringExtra("coverPath");
                    waterMarkViewController.syncCoverPath(coverPath);//同步waterMarkViewController模型中的路径
                    for (int i = 0; i < waterMarkViewController.getAppProjectTemplateList().size(); i++) {
                        // The cover is written to the project template whose id matches the
                        // selected structure, at the matching position i.
                        if (waterMarkViewController.getAppProjectTemplateList().get(i).getOption().getId() == waterMarkViewController.getStructureModel().getOption().getId()) {
                            //在模板列表中找到选中的结构
                            waterMarkViewController.getAppProjectTemplateList().get(i).getHeader().getCover().setCover(coverPath);
                            //只是更新实体水印的cover路径
                            break;
                        }
                    }
                    if (waterMarkViewPagerAdapter != null && waterMarkViewPagerAdapter.getProjectWaterMarkAdapter() != null) {
                        waterMarkViewPagerAdapter.getProjectWaterMarkAdapter().notifyDataSetChanged();
                    }
                }
                break;
            case PHOTO_PICKED_WITH_DATA:
                cameraViewController.photoPickedWithData(data);
                break;
            case PHOTO_CAMERA_DATA:
                String picturePath = "";
                // The path is "" when the result carries none.
                if (data != null && data.getStringExtra("path") != null) {
                    //说明图片来自水印相机
                    picturePath = data.getStringExtra("path");
                }
                setPhotoData(resultCode, picturePath);
                break;
            case LOGO_PICKED_WITH_DATA:
                waterMarkViewController.setLogoPicture(data);
                break;
            case EDIT_COLOR_SIZE_RESULT:
                waterMarkViewController.updateView(data);
                break;
            case SAVE_VIDEO_DATA://主动关闭水印相机
                // A kept video goes to the controller for the main entry, with the named place or
                // location text; otherwise its size and duration are read and it is recorded for
                // sync. A cancelled result lets the controller discard it.
                if (resultCode != RESULT_CANCELED) {
                    //表示关闭成功
                    bottom_switch_rela.setVisibility(View.GONE);
                    if (isEntranceFromMain == 1) {
                        String location_content = waterMarkViewController.getPoiName() == null ? waterMarkViewController.getLocation_content() : waterMarkViewController.getPoiName();
                        try {
                            cameraViewController.saveVideoData(resultCode, data, location_content);
                        } catch (IOException e) {
                            throw sneakyThrow(e);
                        }

                    } else {
                        File videoFile_ = new File(data.getStringExtra("path"));
                        long time_ = data.getLongExtra("videoDuration", 0);
                        int bufferSize_ = 0;
                        if (videoFile_.exists()) {
                            /**下面这部分用于读取视频大小*/
                            FileInputStream in_ = null;
                            try {
                                in_ = new FileInputStream(videoFile_);
                                // On a fresh stream available reports the bytes left, here the
                                // file size; a failed close sets it back to 0.
                                bufferSize_ = in_.available();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (in_ != null) {
                                    try {
                                        in_.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        bufferSize_ = 0;
                                    }
                                }
                            }
                            /**上面这部分用于读取视频大小*/
                            saveSyncModelData(videoFile_, time_, bufferSize_, true);
                        }
                    }
                } else {
                    // 重拍: the controller deletes the recorded video.
                    try {
                        cameraViewController.saveVideoData(resultCode, data, null);
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                }
                break;
        }
    }

    /** 不声明地抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception is thrown without being
        // declared; callers write throw sneakyThrow(e) so the compiler sees the branch end.
        throw (T) thrown;
    }

    private void UpdateTime() {
        // Same time push as the shutter, used after a template change so the watermark shows the
        // current time.
        TimeModel timeModel = new TimeModel();
        timeModel.setCode("200");
        timeModel.setMsg("");
        timeModel.setData(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
        Message message = new Message();
        message.obj = gson.toJson(timeModel);
        waterMarkViewController.getTimeHandler().sendMessage(message);
    }

    private void requestmanageexternalstorage_Permission() {
        // Opens the all-files access page for this app; the result returns with code 108.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 108);
        }
    }

    private void registerCustomBroadcastReceiver() {
        // Listens for the four template actions and location changes; the receiver is not
        // exported, so other apps cannot send it broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.createWaterMark");
        filter.addAction("com.android.example.updateWaterMarkModel");
        filter.addAction("com.android.example.deleteWaterMarkModel");
        filter.addAction("com.android.example.updateWaterMarkSize");
        filter.addAction(LocationManager.MODE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mMyCustomBroadcastReceiver = new MyCustomBroadcastReceiver();
        ContextCompat.registerReceiver(this, mMyCustomBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Keeps the template lists and overlay in step with changes made on other screens, and the GPS
     * tip with location settings.
     */
    public class MyCustomBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent updateIntent) {
            // A new template is added to the top of the project page and the untouched list after
            // 500 ms on the main thread.
            if (updateIntent.getAction().equals("com.android.example.createWaterMark")) {
                try{
                    Bundle bundle = updateIntent.getBundleExtra("bundle");
                    final StructureModel structureModel = (StructureModel) bundle.getSerializable("model");
                    if(structureModel!=null){
                        CustomCamera.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            if(structureModel!=null){
                                                waterMarkViewPagerAdapter.UpdatePorjectWaterMarkList(structureModel);
                                                appProjectTemplateList_source.add(0,structureModel);

                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                },500);
                            }
                        });
                    }
                }catch(Exception e) {
                    Log.e("MyCustomBroadcast",e.getMessage());
                }
            } else if (updateIntent.getAction().equals("com.android.example.updateWaterMarkModel")) {
                // An edited template, matched by id in the live list, replaces the untouched copy
                // at the same position and updates the pager, the controller and the overlay.
                try{
                    Bundle bundle = updateIntent.getBundleExtra("bundle");
                    StructureModel structureModel = (StructureModel) bundle.getSerializable("model");
                    for(int i = 0;i<appProjectTemplateList.size();i++){
                        long index = appProjectTemplateList.get(i).getOption().getId();
                        long index2 = structureModel.getOption().getId();
                        if(index == index2){

                            String json = gson.toJson(structureModel, StructureModel.class);
                            StructureModel structureModel2 = gson.fromJson(json, StructureModel.class);

                            appProjectTemplateList_source.set(i,structureModel2);

                            if(waterMarkViewPagerAdapter!=null){
                                waterMarkViewPagerAdapter.UpdateWaterMarkTemplate(structureModel);
                            }

                            waterMarkViewController.uploadStructureModel(structureModel);
                            waterMarkView.setStructureModel(structureModel);
                            waterMarkView.updateHeader(structureModel, DensityUtil.getScale((int) structureModel.getOption().getRatio()));
                            waterMarkView.getAdapter().setStructureModel(structureModel);
                            waterMarkViewController.reSetDataFormat();
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if(updateIntent.getAction().equals("com.android.example.updateWaterMarkSize")){
                // Size changes go straight to the controller.
                waterMarkViewController.updateView(updateIntent);
            } else if (updateIntent.getAction().equals("com.android.example.deleteWaterMarkModel")){
                if(updateIntent!=null){
                    try{
                        // A deleted template, found by id in the live list, is removed from the
                        // untouched list and the pager at that position.
                        long id = updateIntent.getLongExtra("id",0);
                        for(int i = 0;i<appProjectTemplateList.size();i++){
                            long index = appProjectTemplateList.get(i).getOption().getId();
                            if(index == id){
                                appProjectTemplateList_source.remove(i);
                                waterMarkViewPagerAdapter.removeAndUpdateWatermark(i);
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if(updateIntent.getAction().equals(LocationManager.MODE_CHANGED_ACTION)){
                // Location mode changes update the GPS tip.
                if(!checkGPSIsOpen()){
                    location_tips_rela.setVisibility(View.VISIBLE);
                }else{
                    location_tips_rela.setVisibility(View.GONE);
                }
            } else if(updateIntent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)){
            }
        }
    }

    /**
     * Handles every button of the screen by view id.
     */
    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.captureImage:
                    try{
                        // From the project entry, a shown watermark whose template belongs to
                        // another project asks first; a hidden watermark, a template without a
                        // project or a matching project shoots at once. Any exception in these
                        // checks still takes the photo.
                        if(isFormXMMH){
                            if(xmmh_prijectId!=null){
                                if (waterMarkView.getVisibility() == View.GONE) {
                                    capturePhoto();
                                }else{
                                    if(!xmmh_prijectId.equals(StringUtil.isEmpty(structureModel.getOption().getProjectId())) && isFormXMMH){
                                        if(structureModel.getOption().getProjectId() == null){
                                            capturePhoto();
                                        }else{
                                            showWatermarkTipsDialog();
                                        }
                                    }else{
                                        capturePhoto();
                                    }
                                }
                            }else{
                                capturePhoto();
                            }
                        }else{
                            // An attachment entry, no sync model, no target project or no template
                            // shoots at once.
                            if(waterMarkViewController.getStructureModel()!=null&&waterMarkViewController.getStructureModel().getOption()!=null){
                                int isAttachmentEntry = getIntent().getIntExtra("isAttachmentEntry",0);
                                if(isAttachmentEntry == 1){//判断是否是外部添加，如果是直接直接拍照
                                    capturePhoto();
                                }else{
                                    if(syncModel!=null){
                                        if(syncModel.getAssociatedItem().equals("")){
                                            capturePhoto();
                                        }else if(!isFormXMMH){
                                            capturePhoto();
                                        }else if(syncModel.getAssociatedItem().equals(StringUtil.isEmpty(structureModel.getOption().getProjectId()))){
                                            capturePhoto();
                                        }else{
                                            if(isHideWaterMark){//判断是否隐藏水印
                                                capturePhoto();
                                            }else{
                                                showWatermarkTipsDialog();
                                            }
                                        }
                                    }else{
                                        capturePhoto();
                                    }
                                }
                            }else{
                                capturePhoto();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        capturePhoto();
                    }
                    break;
                case R.id.camera_switch_rela:
                    // Switches between front and back camera behind the overlay for one second.
                    gaussian_img.setVisibility(View.VISIBLE);
                    if (mCamera.getFacing() == Facing.BACK) {
                        mCamera.setFacing(Facing.FRONT);
                    }else {
                        mCamera.setFacing(Facing.BACK);
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gaussian_img.setVisibility(View.GONE);
                        }
                    },1000);
                    break;
                case R.id.function_img:
                    // The function and flash menus are exclusive; opening one closes the other.
                    if(function_lin.getVisibility() == View.VISIBLE){
                        function_lin.setVisibility(View.GONE);
                    }else{
                        flash_lin.setVisibility(View.GONE);
                        function_lin.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.flash_img:
                    if(flash_lin.getVisibility() == View.VISIBLE){
                        flash_lin.setVisibility(View.GONE);
                    }else{
                        function_lin.setVisibility(View.GONE);
                        flash_lin.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.function_lin:

                    break;
                case R.id.frame_lin:
                    // Moves to the next frame ratio behind the overlay for one second.
                    gaussian_img.setVisibility(View.VISIBLE);
                    isFrameClick = true;
                    setFrame();
                    Handler frameHandler = new Handler();
                    frameHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gaussian_img.setVisibility(View.GONE);
                        }
                    },1000);
                    break;
                case R.id.camera_delay_lin:
                    // Cycles no delay, 5 s, 10 s and back.
                    if(delayedType == 0){
                        delayedType = 1 ;
                        currentTimer = 5;
                        delay_text.setText("5秒");
                        timerRunning = true;
                    }else if(delayedType == 1){
                        delayedType = 2;
                        currentTimer = 10;
                        delay_text.setText("10秒");
                        timerRunning = true;
                    }else{
                        delayedType = 0;
                        currentTimer = 0;
                        delay_text.setText("延迟拍照");
                        timerRunning = false;
                        delayed_text.setVisibility(View.GONE);
                    }
                    break;
                case R.id.filter_lin:
                    function_lin.setVisibility(View.GONE);
                    ShowBottomFilterView();
                    break;
                case R.id.setting_lin:
                    if(function_lin.getVisibility() == View.VISIBLE || flash_lin.getVisibility() == View.VISIBLE){
                        function_lin.setVisibility(View.GONE);
                        flash_lin.setVisibility(View.GONE);
                    }

                    // SettingActivity gets the resolution list; its result uses code 103.
                    Intent setting_intent = new Intent(CustomCamera.this, SettingActivity.class);
                    setting_intent.putExtra("sizelist", (Serializable) cameraViewController.getResulutionSizeList());
                    startActivityForResult(setting_intent, 103);
                    break;
                case R.id.flash_off_lin:
                    selectFlashItem(0);
                     mCamera.setFlash(Flash.OFF);
                     isFlashOn = false;
                     flash_img.setImageResource(R.mipmap.flash_off);
                    break;
                case R.id.flash_on_lin:
                    // "On" stores mode 2 and sets Flash.ON; the shutter code adds the torch for
                    // snapshots in this mode.
                    selectFlashItem(2);
                    mCamera.setFlash(Flash.ON);
                    isFlashOn = true;
                    flash_img.setImageResource(R.mipmap.flash_on);
                    break;
                case R.id.flash_auto_lin:
                    selectFlashItem(1);
                    mCamera.setFlash(Flash.AUTO);
                    isFlashOn = false;
                    flash_img.setImageResource(R.mipmap.flash_auto);
                    break;
                case R.id.flash_item_lin:
                    // The torch option keeps the light on until another option is chosen.
                    selectFlashItem(3);
                    mCamera.setFlash(Flash.TORCH);
                    isFlashOn = false;
                    flash_img.setImageResource(R.mipmap.flash);
                    break;
                case R.id.flash_night_lin:
                    // Night mode stores mode 4 and uses auto flash.
                    selectFlashItem(4);
                    mCamera.setFlash(Flash.AUTO);
                    isFlashOn = false;
                    flash_img.setImageResource(R.mipmap.flash_night);
                    break;
                case R.id.camera_watermark_rela:
                    ShowSelectPopWindow();
                    break;
                case R.id.local_picture_rela:
                    // Opens the local photo screen with the login data.
                    Intent localToIntent = new Intent(CustomCamera.this, MyPhotoActivity.class);
                    localToIntent.putExtra("token",token);
                    localToIntent.putExtra("userName", userName);
                    localToIntent.putExtra("SelectedTenantId",SelectedTenantId);
                    localToIntent.putExtra("tenantName",tenantName);
                    localToIntent.putExtra("loginType", loginType);
                    startActivity(localToIntent);
                    break;
                case R.id.back_img:
                    finish();
                    break;
                case R.id.team_rela:
                    // Opens the project photo screen with the project list.
                    Intent teamIntent = new Intent(CustomCamera.this, ProjectPhotoActivity.class);
                    teamIntent.putExtra("projectList", (Serializable) projectModelList);
                    teamIntent.putExtra("token",token);
                    teamIntent.putExtra("tenantName",tenantName);
                    teamIntent.putExtra("loginType", loginType);
                    startActivity(teamIntent);
                    break;
                case R.id.video_start_rela:
                    // A running recording stops at once; starting one goes through the same
                    // project checks as a photo.
                    if(mCamera.isTakingVideo()){//正在录制
                        captureVideo();
                    }else{
                        if(isFormXMMH){
                            if(xmmh_prijectId!=null){
                                if (waterMarkView.getVisibility() == View.GONE) {
                                    captureVideo();
                                }else{
                                    if(isFormXMMH && xmmh_prijectId.equals(StringUtil.isEmpty(structureModel.getOption().getProjectId()))){
                                        captureVideo();
                                    }else{
                                        if(structureModel.getOption().getProjectId() == null){
                                            captureVideo();
                                        }else{
                                            showWatermarkTipsDialog();
                                        }
                                    }
                                }
                            }else{
                                captureVideo();
                            }
                        }else{
                            if(waterMarkViewController.getStructureModel()!=null&&waterMarkViewController.getStructureModel().getOption()!=null){
                                int isAttachmentEntry = getIntent().getIntExtra("isAttachmentEntry",0);
                                if(isAttachmentEntry == 1){//判断是否是外部添加，如果是直接直接拍照
                                    captureVideo();
                                }else{
                                    if(syncModel!=null){
                                        if(StringUtil.isEmpty(syncModel.getAssociatedItem()).equals("")){
                                            captureVideo();
                                        }else if(structureModel!=null&&structureModel.getOption()!=null&&structureModel.getOption().getProjectId()==null){
                                            captureVideo();
                                        }else if(!isFormXMMH){
                                            captureVideo();
                                        }else if(syncModel.getAssociatedItem().equals(StringUtil.isEmpty(structureModel.getOption().getProjectId()))){
                                            captureVideo();
                                        }else{
                                            if(isHideWaterMark){//判断是否隐藏水印
                                                captureVideo();
                                            }else{
                                                showWatermarkTipsDialog();
                                            }
                                        }
                                    }else{
                                        captureVideo();
                                    }
                                }
                            }else{
                                captureVideo();
                            }
                        }
                    }
                    break;
                case R.id.video_play_rela:

                    break;
                case R.id.video_switch_rela:

                    break;
                case R.id.sync_rela:
                    // The project choices exist once the project list request has answered, or
                    // from the saved sync data; until then, or after it failed, there is nothing
                    // to show.
                    if (syncSelectModel != null && syncSelectModel.getList() != null) {
                        ShowSyncPopWindow();
                    }
                    break;
                case R.id.location_img:
                    // Opens the location picker on the current template's first address item, or
                    // -1 when it has none.
                    if(waterMarkViewController.getStructureModel()!=null&&waterMarkViewController.getStructureModel().getContent()!=null){
                        int index = -1;
                        for(int i = 0;i<waterMarkViewController.getStructureModel().getContent().size();i++){
                            if(waterMarkViewController.getStructureModel().getContent().get(i).getType() == 2){
                                index = i;
                                break;
                            }
                        }

                        waterMarkViewController.ShowLocationPop(waterMarkViewController.getLatitude(),waterMarkViewController.getLongitude(),index,true);
                    }
                    break;
                case R.id.location_setting_rela:
                    goToGpsSetting();
                    break;
                case R.id.ignore_rela:
                    // Hides the GPS tip until the next onResume or location change.
                    location_tips_rela.setVisibility(View.GONE);
                    break;
                case R.id.camera_setting_rela:
                    goCameraIntentSetting();
                    break;
                case R.id.camera_ignore_rela:
                    camera_tips_rela.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
