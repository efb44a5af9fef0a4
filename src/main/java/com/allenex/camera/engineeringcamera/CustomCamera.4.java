package com.allenex.camera.engineeringcamera;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.allenex.callback.UpdateCallBack;
import com.allenex.camera.engineeringcamera.adapter.BottomSwitchAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.CenterItemUtils;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.allenex.util.CosServiceUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Mode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCamera extends BaseAppCompatActivity {

    private CameraView mCamera;
    private EngineerController waterMarkViewController;
    private CameraViewController cameraViewController;
    private CustomWaterMarksView waterMarkView;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private ImageView function_img;
    private ImageView flash_img;
    private ImageView location_img;
    private LinearLayout flash_lin, function_lin;
    private RelativeLayout picture_take_rela, video_start_rela, double_photo_progress_rela, catptrue_photo_progress_rela;

    private RelativeLayout view_rela;
    private View view;
    private RecyclerView bottom_switch_recy;
    private DecelerateInterpolator decelerateInterpolator;
    private int centerToLiftDistance; //屏幕中间到左边的距离
    private int childViewHalfCount; //屏幕中可显示子控件的一半(向上取整)
    private List<String> bottomSwitchList;
    private BottomSwitchAdapter bottomSwitchAdapter;
    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;
    private boolean isTouch;
    private List<CenterItemUtils.CenterViewItem> centerViewItems;
    private boolean isDeleteWaterMark;
    private boolean isHideWaterMark;
    private Handler OrientationHandler;

    private RelativeLayout rela_zoom_1x;
    private RelativeLayout rela_zoom_2x;
    private RelativeLayout rela_zoom_10x;

    int type;
    int index;
    int projectIndex;
    String SelectedTenantId;
    int childPosition;
    private boolean isPhotoConfirm;
    int waterMarkStyle;
    private boolean isDoublePhoto;
    private boolean isFrameClick;
    private String projectName;
    private Display display;
    private Point outSize;
    private String token;
    private String userData;
    private String userId;
    private String tenantName;
    private String userName;
    private int loginType;
    private OkHttpClient okHttpClient;
    private Gson gson;
    private Handler timerUpdateHandler;
    private String syncProjectId;
    private SyncSelectModel syncSelectModel;
    private String firstPhotoPath;
    private int frameType;
    private List<StructureModel> appRecently_list;
    private List<StructureModel> appRecently_list_source;
    private boolean isFormXMMH;
    private int isEntranceFromMain;
    private int isFromAiFun;
    private ImageView gaussian_img;


    /**
     * 初始化设置
     */
    private void initSetting() {
        OrientationHandler = new Handler();
        waterMarkView = new CustomWaterMarksView(CustomCamera.this);
        mPreferences = getSharedPreferences("my_watermark", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        outSize = new Point();
        display = getWindowManager().getDefaultDisplay();
        display.getSize(outSize);

        type = mPreferences.getInt("type", 0);
        index = mPreferences.getInt("index", 0);
        userId = mPreferences.getString("userId", "");

        waterMarkStyle = mPreferences.getInt("waterMarkStyle", 1);
        childPosition = mPreferences.getInt("childPosition", -1);
        projectIndex = mPreferences.getInt("projectIndex", 0);
        isDeleteWaterMark = mPreferences.getBoolean("isDeleteWaterMark", false);
        isPhotoConfirm = mPreferences.getBoolean("isPhotoConfirm", true);
        firstPhotoPath = mPreferences.getString("firstPhotoPath", "");
        isEntranceFromMain = getIntent().getIntExtra("isEntranceFromMain", 0);
        isFromAiFun = getIntent().getIntExtra("isFromAiFun", 0);
        String SelectedTenantIdSI = mPreferences.getString("SelectedTenantId", "");
        projectName = "";
        SelectedTenantId = getIntent().getStringExtra("SelectedTenantId") == null ? "" : getIntent().getStringExtra("SelectedTenantId");
        tenantName = "";
        userData = getIntent().getStringExtra("data");
        String userId_Temp = "";
        try {
            JSONObject o = new JSONObject(userData);
            token = o.getString("access_token");
            userId_Temp = o.getString("user_id");
            tenantName = o.getString("tenant_name");
            userName = o.getString("user_name");
            loginType = o.getInt("loginType");
            // Only the first login is stored as the remembered user; a stored userId is kept here,
            // and later steps compare it with the logged-in user. If parsing fails, userId_Temp
            // stays "" and token and the other fields keep their defaults.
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

        CosServiceUtils.getInstance().setSelectedTenantId(SelectedTenantId);
        if (SelectedTenantIdSI.equals("")) {
            mEditor.putString("SelectedTenantId", SelectedTenantId);
            mEditor.commit();
        } else {
            // A different tenant from the stored one resets the saved template type, index and
            // project index to 0, because those positions belong to the previous tenant's lists.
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
        // waterMarkViewController is only created for style 1, the default when nothing is stored.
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
                            // Type -1 clears the selected project watermark and the matching
                            // delete entry in the pager.
                            waterMarkViewPagerAdapter.getProjectWaterMarkAdapter().updateWaterMarkType(-1);
                            waterMarkViewPagerAdapter.deleteClick(-1);
                        }
                    });
        }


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
                // Orientation changes are ignored while the watermark popup is shown.
                if (waterMarkViewController.isShowPop) {
                    return;
                }
                int orientation = 0;
                if (waterMarkViewController.getCustomWaterMarksView() != null) {
                    // mainOrientation 1 forces 0 degrees and 2 forces 90. Otherwise the sensor
                    // value is used, with 90 and 270 mapped to -90 and 90 so the views turn the
                    // short way.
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
                    // The zoom buttons and the watermark always get the same rotation.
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
                // With photo confirmation on, the capture overlay stays hidden.
                catptrue_photo_progress_rela.setVisibility(isPhotoConfirm ? View.GONE : View.VISIBLE);

            }

            @Override
            public void HideCatptrueLoading() {
                catptrue_photo_progress_rela.setVisibility(View.GONE);

            }
        });
        isDoublePhoto = cameraViewController.getIsWaterMark();
        // The saved sync project only applies to the user who saved it; a different logged-in user
        // starts with none.
        if (!userId_Temp.equals(userId)) {
            syncProjectId = "";
        } else {
            syncProjectId = mPreferences.getString("syncProjectId", "");
        }
        if (mPreferences.getString("syncData", "").length() < 1) {
            syncSelectModel = null;
        } else {
            if (gson == null) {
                gson = new Gson();
            }
            String syncData = mPreferences.getString("syncData", "");
            syncSelectModel = gson.fromJson(syncData, SyncSelectModel.class);
            // Saved sync data is dropped when it belongs to another tenant or another user, and
            // the stored userId is then switched to the logged-in user.
            if (!syncSelectModel.getTenant_id().equals(SelectedTenantId) || !userId_Temp.equals(userId)) {
                syncSelectModel = null;
                userId = userId_Temp;
                mEditor.putString("userId", userId_Temp);
                mEditor.commit();
            }
        }
        gson = new Gson();
        timerUpdateHandler = new Handler();
        okHttpClient = new OkHttpClient();
        waterMarkViewController.setCameraView(mCamera);
        waterMarkViewController.setToken(token);
        waterMarkViewController.setTypeIndex(type, index);

        location_img.setVisibility(View.VISIBLE);

        getAppTenantTemplateList();
        getAppAdminTemplateList();

        // loginType 0 loads projects through getAppProjectList; every other value uses the _cjUser
        // variant.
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
        decelerateInterpolator = new DecelerateInterpolator();
        bottom_switch_recy.setLayoutManager(new LinearLayoutManager(CustomCamera.this, RecyclerView.HORIZONTAL, false));
        bottom_switch_recy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself so the width is measured and the list is filled
                    // on the first layout pass only; btsRecyViewDataSetting appends to
                    // bottomSwitchList rather than replacing it.
                    bottom_switch_recy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                centerToLiftDistance = bottom_switch_recy.getWidth() / 2;

                int ItemWidth = DensityUtil.dip2px(CustomCamera.this, 100);
                // Half of the number of whole items that fit in the strip, plus one, rounded down.
                // This many null slots pad each end of the list.
                childViewHalfCount = (bottom_switch_recy.getWidth() / ItemWidth + 1) / 2;

                btsRecyViewDataSetting();
            }
        });

        // scrollToCenter reads bottomSwitchAdapter, which is only created by the layout callback
        // above, so this delayed call relies on that pass having run first.
        bottom_switch_recy.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(2);
            }
        }, 100);
    }

    /**
     * 给底部RecyclerView填充数据
     */
    private void btsRecyViewDataSetting() {
        if (bottomSwitchList == null) {
            bottomSwitchList = new ArrayList<>();
        }
        if (isFromAiFun == 0) {
            bottomSwitchList.add("视频");
            bottomSwitchList.add("照片");
        }


        // Null padding on both ends lets the first and last real labels scroll to the middle of
        // the strip. When isFromAiFun is not 0 the list holds padding only.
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
                // Position 1 switches to video and position 2 to photo. The gaussian_img overlay
                // covers the preview for one second during the switch.
                if (position == 1) {
                    mCamera.setMode(Mode.VIDEO);
                    if (function_lin.getVisibility() == View.VISIBLE) {
                        function_lin.setVisibility(View.GONE);
                    }
                    picture_take_rela.setVisibility(View.GONE);
                    video_start_rela.setVisibility(View.VISIBLE);
                    function_img.setVisibility(View.GONE);
                    flash_img.setVisibility(View.GONE);
                    setVideoFrame();
                } else if (position == 2) {
                    mCamera.setMode(Mode.PICTURE);
                    picture_take_rela.setVisibility(View.VISIBLE);
                    video_start_rela.setVisibility(View.GONE);
                    function_img.setVisibility(View.VISIBLE);
                    flash_img.setVisibility(View.VISIBLE);
                    // isFrameClick is cleared before setFrame so returning to photo mode starts
                    // from the default frame state.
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

            @Override
            public void switchType(int type) {
                gaussian_img.setVisibility(View.VISIBLE);
                if (type == 1) {
                    mCamera.setMode(Mode.VIDEO);
                    if (function_lin.getVisibility() == View.VISIBLE) {
                        function_lin.setVisibility(View.GONE);
                    }
                    picture_take_rela.setVisibility(View.GONE);
                    video_start_rela.setVisibility(View.VISIBLE);
                    function_img.setVisibility(View.GONE);
                    flash_img.setVisibility(View.GONE);
                    setVideoFrame();
                } else if (type == 2) {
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
        bottom_switch_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every visible child is redrawn on each scroll step, not only those whose data
                // changed.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childView = recyclerView.getChildAt(i);
                    childView.invalidate();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    Log.i("ccb", "onScrollStateChanged:首个item: " + first + "  末尾item:" + end);

                    // Only a scroll the user started by touch is snapped. The smoothScrollBy
                    // issued by scrollToCenter also ends in SCROLL_STATE_IDLE, but isTouch is
                    // false by then, so snapping does not retrigger itself.
                    if (isTouch) {
                        isTouch = false;

                        int scrollToCenterIndex;
                        int mid = first + (end - first) / 2;
                        centerViewItems.clear();
                        // Position 0 is passed through as is; scrollToCenter clamps it up to the
                        // first real label.
                        if (mid == 0) {
                            scrollToCenterIndex = mid;
                        } else {
                            // The nearest item to the strip center is chosen from the middle
                            // visible position and its two neighbours, measured by the distance of
                            // each view's center from centerToLiftDistance.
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

        bottom_switch_recy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTouch = true;
                // Returning false leaves the event to the RecyclerView so it still scrolls; the
                // flag only marks the next idle state as user-driven.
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
            index = childViewHalfCount;
        }
        //默认居中控件索引不大于(总Item-子控件显示个数的一半-1)
        if (index >= (bottomSwitchAdapter.getItemCount() - childViewHalfCount - 1)) {
            index = bottomSwitchAdapter.getItemCount() - childViewHalfCount - 1;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) bottom_switch_recy.getLayoutManager();
        View view = layoutManager.findViewByPosition(index);
        Log.i("ccb", "滑动后中间View的索引: " + index);

        // findViewByPosition returns null for items not currently laid out; nothing is scrolled
        // and the selection is left unchanged.
        if (view == null) {
            return;
        }
        int viewHalf = view.getWidth() / 2;
        int center_view_marginLeft = view.getLeft();
        // This is the view's center minus the strip's center. Example: center 540, view left 600,
        // width 300 gives 600 - 540 + 150 = 210, and scrolling 210 px right puts the view's center
        // on the strip's center.
        int scrollDistance = center_view_marginLeft - centerToLiftDistance/*控件中心在RecyclerView中X轴的坐标*/ + viewHalf/*控件中心向外走的距离*/;
        Log.i("ccb", "\n居中位置距离左部距离: " + centerToLiftDistance
                + "\n当前居中控件距离左部距离: " + center_view_marginLeft
                + "\n当前居中控件的一半高度: " + viewHalf
                + "\n滑动后再次移动距离: " + scrollDistance);


        bottom_switch_recy.smoothScrollBy(scrollDistance, 0, decelerateInterpolator);
        bottomSwitchAdapter.setSelectPosition(index);
    }


    /**
     * 按时间排序app最近模板
     */
    private void CollectionsAppRecentlyList() {
        Collections.sort(appRecently_list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Newest edit time first. Comparing the sign of the long difference avoids
                // narrowing it to int. Both lists get the same ordering.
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
        Rect rect = new Rect();
        // getX and getY include any translation, so this is where the view is drawn, truncated to
        // whole pixels.
        rect.left = (int) view.getX();
        rect.top = (int) view.getY();
        rect.right = (int) view.getX() + view.getWidth();
        rect.bottom = (int) view.getY() + view.getHeight();
        return rect;
    }


    public boolean containsRect(int x, int y, Rect rect) {
        // Half-open bounds: the left and top edges are inside and the right and bottom edges are
        // not; an empty or inverted rect contains no point.
        return rect.left < rect.right && rect.top < rect.bottom  // check for empty first
                && x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
    }

    private static void setViewLocation(View view, int left, int top, int right, int bottom) {
        // The parent must already be laid out, since margins come from its current size, and must
        // be a RelativeLayout for these params. Example: in a 1080 x 1920 parent, bounds 100, 200,
        // 400, 600 give a 300 x 400 view with margins 100, 200, 680, 1320.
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

}
