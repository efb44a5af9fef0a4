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
import com.allenex.camera.engineeringcamera.adapter.BottomSwitchAdapter;
import com.allenex.camera.engineeringcamera.adapter.FilterAdapter;
import com.allenex.camera.engineeringcamera.adapter.MainBottomAdapter;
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

public class CustomCamera extends BaseAppCompatActivity {
    /**
     * These request codes are public constants, so any class comparing against them reads the same
     * values. All of them are distinct, which lets one result handler tell the requests apart.
     */
    public static final int ADD_RESULE = 3010;
    public static final int COVER_RESULT = 3051;
    public static final int EDIT_COLOR_SIZE_RESULT = 3034;
    public static final int EDIT_RESULE = 3037;
    public static final int LOGO_PICKED_WITH_DATA = 3033;
    /**
     * MAX_SCALE and MIN_SCALE are both 1.0F, so any value clamped between them comes out as 1.0F.
     */
    private static final float MAX_SCALE = 1.0F;
    private static final float MIN_SCALE = 1.0F;
    public static final int PHOTO_CAMERA_DATA = 3022;
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    public static final int REQ_IMAGE_EDIT = 1;
    public static final int SAVE_VIDEO_DATA = 3035;

    /**
     * These four fields are blank finals. Java requires every constructor to assign each of them
     * exactly once, and none can be reassigned afterwards.
     */
    private final int PERMISSIONS_REQUEST_STORAGE_CODE;                  //外部内存权限key
    private final int PERMISSIONS_REQUEST_MANAGER_STORAGE_CODE;
    private final int RETURN_CAMERA_SETTING;
    private final int CHILDVIEWSIZE;

    /**
     * Being static, this one field is shared by every instance of the class. Each assignment
     * replaces the previous one, and the object it points to stays reachable for as long as the
     * field holds it.
     */
    public static CustomCamera customCamera;                                    //CustomCamera实例

    /**
     * Unassigned int fields like this start at 0, booleans start at false, and object references
     * start at null. Code that reads them before assignment sees those defaults.
     */
    private int flashItem;
    //区分相机类型
    int type;

    int index;

    int projectIndex;

    int childPosition;

    int waterMarkStyle;

    /**
     * Stays null until assigned, so comparisons on it have to allow for null.
     */
    String SelectedTenantId;

    private int SelectPopDismissType; // 区分移动底部选择 PopWindow消失 区分

    /***************************************************** 相机 ****************************************************/
    private ImageView close_img;                                    //关闭
    private RelativeLayout picture_take_rela;                       //拍摄
    private NoSwipeViewPager viewPager;                             //水印 ViewPager
    private ImageView local_img;                                    //本地图库
    private ImageView flash_img;                                    //闪光灯类型
    private TextView flash_text;                                    //闪光灯类型描述
    private TextView delayed_text;                                  //延时拍摄
    private TextView delay_text;
    private RelativeLayout catptrue_photo_progress_rela;            //捕获当前帧画面进度条界面
    private RelativeLayout double_photo_progress_rela;
    private RelativeLayout camera_watermark_rela, flash_rela, local_picture_rela;//相机水印、闪光灯、本地图库
    private RelativeLayout flash_auto_select_rela, flash_on_select_rela, flash_off_select_rela, flash_night_select_rela, camera_ignore_rela;//闪光灯选中 忽略界面
    private LinearLayout flash_lin;
    private RelativeLayout select_watermark_rela;             //选择水印
    private RelativeLayout camera_setting_rela, rela_1x, rela_2x, rela_10x, location_setting_rela;//相机设置界面、1X、2X、10X
    private ImageView first_picture_img;//本地图片
    private RelativeLayout camera_switch_rela;//摄像头切换

    private RelativeLayout rela_zoom_1x, rela_zoom_2x, rela_zoom_10x, zoom_main_rela;//缩放 1x、2x、10x、以及主界面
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
    private TextView zoom_text_center;//相机显示比例
    private ImageView camera_switch_img;//快速旋转相机imageView
    private View view_1x, view_2x, view_10x, view;//相机 指示点的颜色
    private RelativeLayout point_rela;
    private View zoom_inc;//可以缩放外部界面
    private TextView progress_text;
    private CameraView mCamera;//相机主界面
    private RelativeLayout cameraview_rela;
    private LinearLayout camera_delay_lin;
    private TextView watermark_text;//水印 文本
    /**
     * Written with its full package name because the imported simple name SwitchButton already
     * means com.suke.widget.SwitchButton. Both types cannot be imported under the same simple
     * name.
     */
    private com.kyleduo.switchbutton.SwitchButton watermark_switchButton;
    private RelativeLayout layout_top_rela;//主界面相关设置界面
    private RelativeLayout pointer, view_rela;//视频相关
    private TextView timerView;
    private TextView switch_text;//切换标签
    private ImageView switch_picture_iv;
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
    private int filterPosition;
    private RelativeLayout bottom_filter_rela;
    private RelativeLayout bottom_switch_rela;
    private RecyclerView bottom_switch_recy;
    private BottomSwitchAdapter bottomSwitchAdapter;
    private List<String> bottomSwitchList;
    private MainBottomAdapter mainBottomAdapter;
    private CameraViewController cameraViewController;
    private CustomOnClickListener customOnClickListener;
    public MyCustomBroadcastReceiver mMyCustomBroadcastReceiver;

    private boolean isSwitchSyncProject;//是否进行项目切换
    private SyncSelectModel syncSelectModel;
    private SyncModel syncModel;
    private SyncProjectAdapter syncProjectAdapter;
    private RelativeLayout sync_progress_rela;
    private RecyclerView sync_project_recy;
    private RelativeLayout sync_rela;
    /**
     * This is the imported com.suke.widget type, not the kyleduo type used by
     * watermark_switchButton.
     */
    private SwitchButton sync_tenant_switchbutton;
    private TextView sync_text;
    private TextView cancel_sync_text;
    private TextView tenant_name_text;
    private RelativeLayout team_rela;
    private TextView team_text;

    //当前项目Id
    private String syncProjectId;
    //界面滑动判断
    int totalPx; //每个Item 所占宽度

    private RelativeLayout camera_tips_rela;//长按 提示界面

    private Point outSize;//点按 提示界面相关
    private Display display;
    private int mScreenWidth;
    private int mMaxWidth;
    private int mMinWidth;
    private int centerToLiftDistance;
    private DecelerateInterpolator decelerateInterpolator;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private int pagerType;

    private boolean isTouch;
    private int childViewHalfCount;

    private List<CenterItemUtils.CenterViewItem> centerViewItems;

    private int pointLeft;
    private int pointTop;
    private int pointRight;
    private int pointBottom;
    private int pointLastX;
    private int pointLastY;
    private int offsetX;
    private int offsetY;
    private boolean isMoved;
    private boolean isDownFirst;

    private float zoomValue;
    private boolean zoomStart;
    private Handler zoomHandler;
    private Handler OrientationHandler;
    private Vibrator vib;

    private int delayedType;
    private int currentTimer;
    private boolean timerRunning;
    private boolean isRun;
    private boolean isStopVideo;
    /**
     * Null until assigned, which is a different state from a zero-length array.
     */
    private byte[] video_data;
    private Handler timeHandler;
    private Handler timerUpdateHandler;
    private Runnable timerUpdateTask;

    private boolean isWindowFocus;
    private boolean isFrameClick;
    private boolean isFlashOn;
    private boolean isWaterMarkPhoto;
    private boolean isDoublePhoto;
    private boolean isPhotoConfirm;
    private boolean updateCover;
    /**
     * isEntranceFromMain and isFromAiFun are int rather than boolean despite the "is" prefix, so
     * they can hold more than two states.
     */
    private int isEntranceFromMain;
    private int isFromAiFun;
    private String firstPhotoPath;

    /***************************************************** viewPager ****************************************************/
    private String xmmh_prijectId;
    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;                         //viewpager适配器
    private EngineerController waterMarkViewController;                                  //viewpager控制器
    private CustomWaterMarksView waterMarkView;
    private int frameType;                                                               //点击相框确认水印
    private int waterMarkType;
    private int selectWaterMarkIndex;
    private int pager_adapter_item_position;
    private List<View> viewList;                                                         //viewlist列表
    private View recently_watermarkView;
    private View library_watermarkView;
    private View project_watermarkView;
    private View edit_watermarkView;

    private RelativeLayout recently_item_rela, platform_item_rela, project_item_rela;
    private TextView recently_text_title, platform_text_title, project_text_title;
    private View recently_line, platform_line, project_line;

    private PopupWindow mPopupWindow;
    private PopupWindow mSelectWaterMarkPopwindow;
    private PopupWindow mSyncPopwindow;
    private View popup_SelectWatermarkView;
    private View popup_syncWindow;
    private boolean isSelectPopOpen;

    private String projectName;//SelectWatermark 选择项目存储项目名称
    public boolean isShowDialog;
    private MyDialogFragment seachDialog;

    private boolean isCallAdminWaterMark;

    private boolean isCallTempWaterMark;

    private boolean isCallProjectWaterMark;

    private boolean isDeleteWaterMark;

    private boolean isHideWaterMark;

    private boolean isInitPagerWaterMark;

    private boolean isFormXMMH;

    private boolean isFormXMMH_First;

    private Handler callWaterMarkHandler;

    private StructureModel structureModel;
    private List<WmDataModel> wmDataModelList;
    private List<StructureModel> structureModelList;
    private List<StructureModel> structureModelList_source;
    private List<StructureModel> appAdminTemplateList;
    private List<StructureModel> appAdminTemplateList_source;
    private List<StructureModel> appProjectTemplateList;
    private List<StructureModel> appProjectTemplateList_source;
    private List<StructureModel> appRecently_list;
    private List<StructureModel> appRecently_list_source;
    private List<ProjectModel> projectModelList;

    private Bitmap logoBitmap;
    private String logoPath;

    private String token;
    private String userData;
    private String userId;
    private String tenantName;
    private String userName;
    private int loginType;

    private Gson gson;
    private OkHttpClient okHttpClient;
    private SharedPreferences sp;
    private SharedPreferences mPreferences;
    /**
     * Changes made through this editor reach mPreferences' storage only after commit() or apply()
     * is called on it.
     */
    private SharedPreferences.Editor mEditor;
}
