/*
 * Runs a two-page media browser: a ViewPager2 whose page 0 is a WaterMarkPhotoFragment and page 1
 * an AllPhotoFragment, plus a right-hand filter drawer that both pages share. Each fragment
 * reports its selection count, button label, batch-bar state and drawer requests back through a
 * callback interface, and the activity writes these into its own header views. Pressing done
 * filters the current page's grouped list in memory by media type, an inclusive date range and
 * watermark keywords, then passes the result to that page's UpdateAdapter. Reset restores the
 * page's source list. Results from share, preview and camera screens make the matching page reload
 * or re-apply its selection mode.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.PhotoPagerAdapter;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.fragment.AllPhotoFragment;
import com.allenex.camera.engineeringcamera.fragment.WaterMarkPhotoFragment;
import com.allenex.camera.engineeringcamera.model.BasePhotoModel;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Multi-select state lives in two places: the text of select_text ("选择" when off, "取消" when on)
 * and isSelectType. Every toggle in this class changes both together, and several checks compare
 * against the exact label string, so a change to one must be matched in the other.
 */
public class MyPhotoActivity extends BaseAppCompatActivity {

    private TextView type_text, content_text, all_text, photo_text, video_text, start_date_text, end_date_text, address_text,
            photographer_text, select_personnel_text, watermark_text, allphoto_text, sync_text;

    private View watermark_line, all_line;


    private NestedScrollView nestedScroll;

    private DrawerLayout drawer;

    private RelativeLayout all_type_rela, photo_type_rela, video_type_rela, date_start_rela, date_end_rela,
            shooting_address_rela, photographer_rela, view_rela, reset_rela, done_rela,
            watermark_type_rela, photo_user_title_rela, watermark_content_rela, sync_rela;

    private LinearLayout select_lin;//批量操作
    private TextView total_select_text;
    private TextView select_text;//选择
    private LinearLayout bottom_lin;
    private ViewPager2 viewpager;

    private EditText watermark_type_edit, watermark_content_edit, shooting_address_edit;

    private int openDrawerType;
    private List<BasePhotoModel> basePhotoModelList;
    private List<BasePhotoModel> source_basePhotoModelList;//原有的所有数据

    private PhotoPagerAdapter photoPagerAdapter;

    private WaterMarkPhotoFragment waterMarkPhotoFragment;//水印拍照图片页
    private AllPhotoFragment allPhotoFragmentl;//所有图片页

    /**
     * Set only by the three type buttons and reset to 0 by hightSeachReSet. The keyword-free
     * branch of the searches treats any value other than 0 and 1 as video. The keyword branch
     * treats any value other than 1 and 2 as all.
     */
    private int seachType;//0为全部搜索，1为图片搜索，2为视频搜索
    /**
     * 0 selects the watermark page and any other value the all-photo page. It decides whether done
     * and reset run seach or seach_All. Both onPageSelected and the two tab clicks update it, so
     * it follows swipes as well as taps.
     */
    private int pagerIndex;
    private CustomOnClickListener customOnClickListener;
    /**
     * Becomes true as soon as either date picker returns a date, and only hightSeachReSet clears
     * it. While it is true, both searches demand both dates. Picking only a start date therefore
     * makes done stop with a toast asking for the end date.
     */
    private boolean isSelectTime;
    /**
     * An empty string means no date was chosen. Otherwise the value holds the output of
     * DateUtil.formatString_ymd, which the searches parse back with DateUtil.getTimestampYMD.
     */
    private String startDate_str = "", endDate_str = "";
    private OkHttpClient okHttpClient;
    private boolean isFirst;
    private String user_name = "";//登录用户名称
    /**
     * Count of selected items, written by whichever fragment last called updateSelectSize. Every
     * path that cancels selection mode sets it to 0.
     */
    public int selectSize;
    private int selectPosition = 0;
    /**
     * Mirrors whether multi-select is on. It is handed to the fragments' setAdapterSelectType,
     * including again when a share screen returns.
     */
    private boolean isSelectType = false;
    private PopupWindow mSyncPopwindow;
    private View popup_syncWindow;
    private SyncSelectModel syncSelectModel;
    private List<ProjectModel> projectModelList = new ArrayList<>();
    private List<SyncModel> syncModelList = new ArrayList<>();
    private List<SyncModel> uploadModelList;
    private RecyclerView upload_project_recy;
    private UploadProjectAdapter uploadProjectAdapter;
    private ProgressBar progress_upload;
    private int uploadSize;
    /**
     * Set true only when a search produced at least one group. Reset and a page change during
     * multi-select set it false.
     */
    private boolean isSeach;
    private List<PhotoModel> seachPhotoModelList = new ArrayList<>();
    /**
     * Replaced with a copy of the watermark page's results only when seach finds something.
     * seach_All never writes it.
     */
    private List<BasePhotoModel> seachBasePhotoModels = new ArrayList<>();
    private TextView tenant_name_text;
    private File[] pathList;
    private String tenantName;
    private int index;
    private List<PhotoModel> photoModelList;
    /**
     * Request code for the camera screen. Its result reloads the page named by the photoType extra
     * and then asks the media scanner to index a file.
     */
    public static final int PHOTO_CAMERA_DATA = 3022;
    private boolean isDelete = false;
    /**
     * One-shot flag. The reset button sets it, and the next seach or seach_All consumes it: it is
     * cleared, the source list is restored, and the method returns before any filtering.
     */
    private boolean resetSeach;
    public static final int EDIT_RESULT = 3023;
    /**
     * Request code for photo preview. Its result reloads a page under looser conditions than the
     * video request code below; see onActivityResult.
     */
    private final int PHOTO_PREVIEW_RESULT = 201;
    private final int VIDEO_PREVIEW_RESULT = 202;
    private String token;
    private String SelectedTenantId;
    private int loginType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo_activity);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Must follow setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();
    }


    private LinearLayout back_lin;

    /**
     * Binds the views, routes the clickable ones to one shared listener, and reads the login and
     * tenant extras. It then creates both fragments with callbacks that mirror their selection
     * state into the shared header, and finally wires the pager and its page-change handling.
     */
    private void initView() {
        view_rela = findViewById(R.id.view_rela);
        back_lin = findViewById(R.id.back_lin);

        select_lin = findViewById(R.id.select_lin);
        total_select_text = findViewById(R.id.total_select_text);
        select_text = findViewById(R.id.select_text);

        viewpager = findViewById(R.id.viewpager);//内容区域

        allphoto_text = findViewById(R.id.allphoto_text);//所有照片

        all_line = findViewById(R.id.all_line);

        watermark_text = findViewById(R.id.watermark_text);//水印拍摄

        watermark_line = findViewById(R.id.watermark_line);

        nestedScroll = findViewById(R.id.nestedScroll);
        drawer = findViewById(R.id.drawer);

        bottom_lin = findViewById(R.id.bottom_lin);
        all_type_rela = findViewById(R.id.all_type_rela);
        photo_type_rela = findViewById(R.id.photo_type_rela);
        video_type_rela = findViewById(R.id.video_type_rela);
        shooting_address_rela = findViewById(R.id.shooting_address_rela);
        reset_rela = findViewById(R.id.reset_rela);
        done_rela = findViewById(R.id.done_rela);
        date_start_rela = findViewById(R.id.date_start_rela);
        date_end_rela = findViewById(R.id.date_end_rela);
        photo_user_title_rela = findViewById(R.id.photo_user_title_rela);
        photographer_rela = findViewById(R.id.photographer_rela);
        watermark_type_rela = findViewById(R.id.watermark_type_rela);
        watermark_content_rela = findViewById(R.id.watermark_content_rela);

        type_text = findViewById(R.id.type_text);
        content_text = findViewById(R.id.content_text);
        all_text = findViewById(R.id.all_text);
        photo_text = findViewById(R.id.photo_text);
        address_text = findViewById(R.id.address_text);
        video_text = findViewById(R.id.video_text);
        start_date_text = findViewById(R.id.start_date_text);
        end_date_text = findViewById(R.id.end_date_text);
        photographer_text = findViewById(R.id.photographer_text);
        select_personnel_text = findViewById(R.id.select_personnel_text);

        shooting_address_edit = findViewById(R.id.shooting_address_edit);
        watermark_type_edit = findViewById(R.id.watermark_type_edit);
        watermark_content_edit = findViewById(R.id.watermark_content_edit);

        photo_user_title_rela.setVisibility(View.GONE);
        photographer_rela.setVisibility(View.GONE);

        // A single listener instance handles every registered view and dispatches on the view id
        // inside onClick.
        customOnClickListener = new CustomOnClickListener();
        all_type_rela.setOnClickListener(customOnClickListener);
        photo_type_rela.setOnClickListener(customOnClickListener);
        video_type_rela.setOnClickListener(customOnClickListener);
        date_start_rela.setOnClickListener(customOnClickListener);
        date_end_rela.setOnClickListener(customOnClickListener);
        done_rela.setOnClickListener(customOnClickListener);
        reset_rela.setOnClickListener(customOnClickListener);
        select_lin.setOnClickListener(customOnClickListener);
        back_lin.setOnClickListener(customOnClickListener);
        watermark_text.setOnClickListener(customOnClickListener);
        allphoto_text.setOnClickListener(customOnClickListener);

        photo_user_title_rela.setVisibility(View.GONE);
        photographer_rela.setVisibility(View.GONE);

        isFirst = true;
        // These extras are read once here and forwarded unchanged to both fragments through
        // setData. getStringExtra yields null for a missing key, and loginType falls back to 0.
        token = getIntent().getStringExtra("token");
        user_name = getIntent().getStringExtra("user_name");
        tenantName = StringUtil.isEmpty(getIntent().getStringExtra("tenantName"));
        SelectedTenantId = getIntent().getStringExtra("SelectedTenantId");
        loginType = getIntent().getIntExtra("loginType", 0);

        okHttpClient = new OkHttpClient();

        // Callbacks from the watermark page. The header views they write (counter, select label,
        // batch bar) are the same ones the all-photo callbacks write, so whichever page reports
        // last determines what is shown.
        waterMarkPhotoFragment = new WaterMarkPhotoFragment(new WaterMarkPhotoFragment.WmPhotoFragmentCallBack() {
            @Override
            public void updateTotal(int childPosition) {

            }

            @Override
            public void updateTotalText(String totalText) {
                total_select_text.setText(totalText);
            }

            @Override
            public void updateSelect_text(String select_text) {
                MyPhotoActivity.this.select_text.setText(select_text);
            }

            @Override
            public void updateSelectLinState(int selectLinState) {
                // Only state 1 shows the batch-operation bar; any other value hides it.
                if (selectLinState == 1) {
                    select_lin.setVisibility(View.VISIBLE);
                } else {
                    select_lin.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateDrawerState(int drawerState) {
                // Only state 1 opens the drawer; other values are ignored. On this page the
                // address, watermark-type and watermark-content inputs and their titles are made
                // visible, so keyword filtering is offered only when the drawer is opened from the
                // watermark page.
                if (drawerState == 1) {
                    openDrawerType = 1;
                    address_text.setVisibility(View.VISIBLE);
                    shooting_address_rela.setVisibility(View.VISIBLE);
                    type_text.setVisibility(View.VISIBLE);
                    watermark_type_rela.setVisibility(View.VISIBLE);
                    content_text.setVisibility(View.VISIBLE);
                    watermark_content_rela.setVisibility(View.VISIBLE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }

            @Override
            public void updateSelectSize(int selectSize) {
                // Both fragments write this same field, so the count always belongs to the last
                // fragment that reported.
                MyPhotoActivity.this.selectSize = selectSize;
            }
        });
        allPhotoFragmentl = new AllPhotoFragment(new AllPhotoFragment.AllPhotoFragmentCallBack() {
            @Override
            public void updateTotal(int childPosition) {

            }

            @Override
            public void updateTotalText(String totalText) {
                total_select_text.setText(totalText);
            }

            @Override
            public void updateSelect_text(String select_text) {
                MyPhotoActivity.this.select_text.setText(select_text);
            }

            @Override
            public void updateSelectLinState(int selectLinState) {
                if (selectLinState == 1) {
                    select_lin.setVisibility(View.VISIBLE);
                } else {
                    select_lin.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateDrawerState(int drawerState) {
                // The all-photo page hides the keyword inputs and the photographer row before
                // opening the drawer. Hiding them does not clear their text, so seach_All still
                // reads whatever they hold from an earlier watermark-page search.
                if (drawerState == 1) {
                    openDrawerType = 1;

                    photo_user_title_rela.setVisibility(View.GONE);
                    photographer_rela.setVisibility(View.GONE);
                    address_text.setVisibility(View.GONE);
                    shooting_address_rela.setVisibility(View.GONE);
                    type_text.setVisibility(View.GONE);
                    watermark_type_rela.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    watermark_content_rela.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);

                }
            }

            @Override
            public void updateSelectSize(int selectSize) {
                MyPhotoActivity.this.selectSize = selectSize;
            }
        });

        // Credentials reach the fragments before the adapter is attached, so they are already
        // present when the pager creates the fragments.
        waterMarkPhotoFragment.setData(token, user_name, SelectedTenantId, tenantName, loginType);
        allPhotoFragmentl.setData(token, user_name, SelectedTenantId, tenantName, loginType);
        // The order of this list fixes the page indexes: 0 is the watermark page and 1 is all
        // photos. pagerIndex, the tab clicks, the done and reset dispatch, and the page-change
        // handler all assume this order.
        List<Fragment> mList = new ArrayList<>();
        mList.add(waterMarkPhotoFragment);
        mList.add(allPhotoFragmentl);
        photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), getLifecycle(), mList);
        viewpager.setAdapter(photoPagerAdapter);
        // Page 0 is the starting page, which matches pagerIndex's default of 0.
        viewpager.setCurrentItem(0);

        viewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps pagerIndex in step with swipes; the tab clicks also set it before calling
                // setCurrentItem.
                pagerIndex = position;
                // Highlights the active tab in blue with its underline shown, and turns the other
                // tab black with its underline hidden.
                if (position == 0) {
                    watermark_text.setTextColor(Color.parseColor("#156cf9"));
                    watermark_line.setBackgroundColor(Color.parseColor("#156cf9"));
                    watermark_line.setVisibility(View.VISIBLE);
                    allphoto_text.setTextColor(Color.parseColor("#000000"));
                    all_line.setVisibility(View.GONE);
                } else {
                    allphoto_text.setTextColor(Color.parseColor("#156cf9"));
                    all_line.setBackgroundColor(Color.parseColor("#156cf9"));
                    all_line.setVisibility(View.VISIBLE);

                    watermark_text.setTextColor(Color.parseColor("#000000"));
                    watermark_line.setVisibility(View.GONE);
                }
                // When multi-select is on (the label is not "选择"), a page change cancels it on
                // both fragments and clears the drawer's filter fields, so a selection never
                // carries over to the other page. The lists already shown are not filtered again
                // here.
                if (!select_text.getText().toString().equals("选择")) {
                    hightSeachReSet();
                    isSeach = false;
                    isSelectType = false;
                    select_text.setText("选择");
                    selectSize = 0;
                    total_select_text.setText("");
                    waterMarkPhotoFragment.setBottom_function_linState(0);
                    waterMarkPhotoFragment.setAdapterSelectType(isSelectType);
                    waterMarkPhotoFragment.resetSelectSize();

                    allPhotoFragmentl.setBottom_function_linState(0);
                    allPhotoFragmentl.setAdapterSelectType(isSelectType);
                    allPhotoFragmentl.resetSelectSize();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

    }


    /**
     * 获取选择按钮文字
     */
    public String getSelect_text() {
        // Returns the current label of the select button. "选择" means multi-select is off, because
        // every path in this class that turns selection off writes exactly that text.
        return select_text.getText().toString();
    }


    /**
     * Handles clicks for the type buttons, the date rows, back, done, reset, the two tabs and the
     * select button. Filter inputs are only stored here; filtering happens when done is pressed.
     */
    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.all_type_rela:
                    // Each type button sets seachType, marks itself with seach_selected_bg and
                    // blue text, and resets the other two to seach_bg and grey, so exactly one
                    // type button appears selected.
                    seachType = 0;
                    all_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
                    all_text.setTextColor(Color.parseColor("#2e78e9"));
                    photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    photo_text.setTextColor(Color.parseColor("#666666"));
                    video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    video_text.setTextColor(Color.parseColor("#666666"));

                    break;
                case R.id.photo_type_rela:
                    seachType = 1;
                    photo_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
                    photo_text.setTextColor(Color.parseColor("#2e78e9"));
                    all_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    all_text.setTextColor(Color.parseColor("#666666"));
                    video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    video_text.setTextColor(Color.parseColor("#666666"));

                    break;
                case R.id.video_type_rela:
                    seachType = 2;
                    video_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
                    video_text.setTextColor(Color.parseColor("#2e78e9"));
                    photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    photo_text.setTextColor(Color.parseColor("#666666"));
                    all_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    all_text.setTextColor(Color.parseColor("#666666"));

                    break;
                case R.id.date_start_rela:
                    // The picked date is formatted once and stored both as the row's label and in
                    // startDate_str. isSelectTime is switched on so that done validates the date
                    // range.
                    DateUtil.ShowDateView(MyPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            String theme = DateUtil.formatString_ymd(date);
                            start_date_text.setText(theme);
                            startDate_str = theme;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.date_end_rela:
                    // Same as the start-date row, but writes endDate_str. Either row alone is
                    // enough to turn on date validation.
                    DateUtil.ShowDateView(MyPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            String theme = DateUtil.formatString_ymd(date);
                            end_date_text.setText(theme);
                            endDate_str = theme;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.back_lin:
                    // Hides any soft keyboard left open by the drawer inputs before the activity
                    // finishes.
                    hideKeyboard();
                    finish();
                    break;
                case R.id.done_rela:
                    // pagerIndex picks which page's data is filtered with the current drawer
                    // inputs.
                    if (pagerIndex == 0) {
                        seach();
                    } else {
                        seach_All();
                    }
                    break;
                case R.id.watermark_text:
                    // Updates pagerIndex and the tab colours right away. setCurrentItem then fires
                    // onPageSelected when the page actually changes, which repeats the colouring
                    // and may cancel multi-select.
                    pagerIndex = 0;
                    watermark_text.setTextColor(Color.parseColor("#156cf9"));
                    watermark_line.setBackgroundColor(Color.parseColor("#156cf9"));
                    watermark_line.setVisibility(View.VISIBLE);
                    allphoto_text.setTextColor(Color.parseColor("#000000"));
                    all_line.setVisibility(View.GONE);
                    viewpager.setCurrentItem(0);
                    break;
                case R.id.allphoto_text:
                    pagerIndex = 1;
                    allphoto_text.setTextColor(Color.parseColor("#156cf9"));
                    all_line.setBackgroundColor(Color.parseColor("#156cf9"));
                    all_line.setVisibility(View.VISIBLE);

                    watermark_text.setTextColor(Color.parseColor("#000000"));
                    watermark_line.setVisibility(View.GONE);
                    viewpager.setCurrentItem(1);
                    break;
                case R.id.sift_icon:
                    openDrawerType = 1;
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);

                    break;
                case R.id.reset_rela:
                    // Order matters: the fields are cleared and resetSeach is set before the
                    // search call. That makes seach or seach_All restore the page's source list
                    // instead of filtering with the now-empty inputs.
                    hightSeachReSet();
                    resetSeach = true;
                    isSeach = false;
                    if (pagerIndex == 0) {
                        seach();
                    } else {
                        seach_All();
                    }

                    break;
                case R.id.select_lin:

                    // Toggles multi-select on the current page only. Cancelling also zeroes
                    // selectSize, blanks the counter, sets the fragment's bottom function bar to
                    // state 0 and resets the fragment's own count.
                    if (pagerIndex == 0) {
                        if (select_text.getText().toString().equals("选择")) {
                            isSelectType = true;
                            select_text.setText("取消");
                            waterMarkPhotoFragment.setAdapterSelectType(isSelectType);
                        } else {
                            isSelectType = false;
                            select_text.setText("选择");
                            selectSize = 0;
                            total_select_text.setText("");
                            waterMarkPhotoFragment.setBottom_function_linState(0);
                            waterMarkPhotoFragment.setAdapterSelectType(isSelectType);
                            waterMarkPhotoFragment.resetSelectSize();
                        }
                    } else {
                        if (select_text.getText().toString().equals("选择")) {
                            isSelectType = true;
                            select_text.setText("取消");
                            allPhotoFragmentl.setAdapterSelectType(isSelectType);
                        } else {
                            isSelectType = false;
                            select_text.setText("选择");
                            selectSize = 0;
                            total_select_text.setText("");
                            allPhotoFragmentl.setBottom_function_linState(0);
                            allPhotoFragmentl.setAdapterSelectType(isSelectType);
                            allPhotoFragmentl.resetSelectSize();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 筛选重置
     */
    private void hightSeachReSet() {
        // Restores every drawer input to its default: date labels and strings, the three keyword
        // inputs, and the type choice back to all (seachType 0) with matching highlights. It does
        // not touch the lists, isSeach or resetSeach; callers decide whether to search again.
        start_date_text.setText("开始日期");
        end_date_text.setText("结束日期");
        startDate_str = "";
        endDate_str = "";
        isSelectTime = false;
        photographer_text.setVisibility(View.VISIBLE);
        shooting_address_edit.setText("");
        watermark_type_edit.setText("");
        watermark_content_edit.setText("");
        seachType = 0;
        all_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
        all_text.setTextColor(Color.parseColor("#2e78e9"));
        photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
        photo_text.setTextColor(Color.parseColor("#666666"));
        video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
        video_text.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 水印搜索方法
     */
    private void seach() {
        // Any exception in the filtering is caught and printed. In that case the drawer stays open
        // and the page keeps its previous list.
        try {
            List<BasePhotoModel> models = new ArrayList<>();
            List<BasePhotoModel> models2 = new ArrayList<>();

            // addAll copies only the list structure, so filtering never changes the fragment's own
            // lists; the group and photo objects themselves are shared. models is what gets
            // filtered, and models2 (the source list) is used only for reset.
            models.addAll(waterMarkPhotoFragment.getBasePhotoModelList());
            models2.addAll(waterMarkPhotoFragment.getSource_basePhotoModelList());
            // Reset path: it consumes the flag and shows the untouched source list, skipping both
            // date validation and filtering.
            if (resetSeach) {
                resetSeach = false;
                waterMarkPhotoFragment.UpdateAdapter(models2);
                drawer.closeDrawer(Gravity.RIGHT);
                return;
            }
            // Collects each non-empty input followed by ";" in the order content, type, address.
            // For example, content "A" with address "B" gives "A;B;". An empty buffer means no
            // keyword filter at all.
            StringBuffer stringBuffer = new StringBuffer();

            if (watermark_content_edit.getText().length() > 0) {
                stringBuffer.append(watermark_content_edit.getText() + ";");
            }
            if (watermark_type_edit.getText().length() > 0) {
                stringBuffer.append(watermark_type_edit.getText() + ";");
            }
            if (shooting_address_edit.getText().length() > 0) {
                stringBuffer.append(shooting_address_edit.getText() + ";");
            }

            // Date checks run before any filtering, and each failure returns with a toast while
            // the drawer stays open. Equal start and end dates pass the check.
            if (isSelectTime) {
                if (startDate_str.length() < 1) {
                    Toast.makeText(MyPhotoActivity.this, "请设置开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endDate_str.length() < 1) {
                    Toast.makeText(MyPhotoActivity.this, "请设置结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DateUtil.getTimestampYMD(startDate_str) > DateUtil.getTimestampYMD(endDate_str)) {
                    Toast.makeText(MyPhotoActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Keyword-free branch: only the date range and the media type filter the groups.
            if (stringBuffer.toString().length() <= 0) {
                List<BasePhotoModel> basePhotoModels = new ArrayList<>();
                for (int index = 0; index < models.size(); index++) {
                    // Each group is kept or dropped as a whole by its title date. The range bounds
                    // are parsed again for every group.
                    if (isSelectTime) {
                        long startTimeStamp = DateUtil.getTimestampYMD(startDate_str);
                        long endTimeStamp = DateUtil.getTimestampYMD(endDate_str);
                        String atTm = models.get(index).getTime_title();
                        // Titles written with Chinese date units are turned into a dashed form
                        // before parsing. Y年M月D日 becomes Y年M月D after removing 日, and Y-M-D after
                        // replacing 月 and then 年 with "-".
                        if (models.get(index).getTime_title().contains("月") || models.get(index).getTime_title().contains("日")) {
                            atTm = models.get(index).getTime_title().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        // The group survives only when its timestamp lies within start and end,
                        // both ends included.
                        if (DateUtil.getTimestampYMD(atTm) < startTimeStamp || DateUtil.getTimestampYMD(atTm) > endTimeStamp) {
                            continue;
                        }
                    }
                    // A fresh group is built for the results. Its title is set again from each
                    // photo that is added, so the last matching photo's time decides the title.
                    BasePhotoModel basePhotoModel = new BasePhotoModel();
                    List<PhotoModel> photoModelList = new ArrayList<>();
                    for (int n = 0; n < models.get(index).getPhotoModelList().size(); n++) {
                        //全部搜索
                        if (seachType == 0) {
                            basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                            photoModelList.add(models.get(index).getPhotoModelList().get(n));
                        } else if (seachType == 1) {//图片搜索
                            // Type tests are substring checks anywhere in the path, not only on
                            // the extension. Images are "png", "jpg" or "jpeg", as in the keyword
                            // branch below (the editor saves its photos as jpg).
                            if (models.get(index).getPhotoModelList().get(n).getPath() != null && (models.get(index).getPhotoModelList().get(n).getPath().contains("png") ||
                                    models.get(index).getPhotoModelList().get(n).getPath().contains("jpg") || models.get(index).getPhotoModelList().get(n).getPath().contains("jpeg"))) {
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                                photoModelList.add(models.get(index).getPhotoModelList().get(n));
                            }
                        } else {//视频搜索
                            if (models.get(index).getPhotoModelList().get(n).getPath() != null && models.get(index).getPhotoModelList().get(n).getPath().contains("mp4")) {
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                                photoModelList.add(models.get(index).getPhotoModelList().get(n));
                            }
                        }

                    }
                    // Groups left with no matching photos are dropped, so the result never
                    // contains empty groups.
                    if (photoModelList.size() > 0) {
                        basePhotoModel.setPhotoModelList(photoModelList);
                        basePhotoModels.add(basePhotoModel);
                    }
                }
                // The search cache and isSeach change only when something matched. The fragment is
                // still told it is in search mode and given the list, even when that list is
                // empty.
                if (basePhotoModels.size() > 0) {
                    seachBasePhotoModels = new ArrayList<>();
                    seachBasePhotoModels.addAll(basePhotoModels);
                    isSeach = true;
                }
                waterMarkPhotoFragment.setSeach(true);
                waterMarkPhotoFragment.UpdateAdapter(basePhotoModels);
                drawer.closeDrawer(Gravity.RIGHT);
                return;
            }
            // split drops trailing empty strings, so "A;B;" gives ["A", "B"]. A keyword that
            // itself contains ";" is split into pieces, and each piece must match. If every piece
            // is empty, for example a keyword of just ";", args is empty and no photo can match.
            String[] args = stringBuffer.toString().split(";");

            //获取筛选数据源
            List<BasePhotoModel> basePhotoModels = new ArrayList<>();
            for (int index = 0; index < models.size(); index++) {
                if (isSelectTime) {
                    long startTimeStamp = DateUtil.getTimestampYMD(startDate_str);
                    long endTimeStamp = DateUtil.getTimestampYMD(endDate_str);
                    String atTm = models.get(index).getTime_title();
                    if (models.get(index).getTime_title().contains("月") || models.get(index).getTime_title().contains("日")) {
                        atTm = models.get(index).getTime_title().replace("日", "").replace("月", "-").replace("年", "-");
                    }
                    if (DateUtil.getTimestampYMD(atTm) < startTimeStamp || DateUtil.getTimestampYMD(atTm) > endTimeStamp) {
                        continue;
                    }
                }
                BasePhotoModel basePhotoModel = new BasePhotoModel();
                List<PhotoModel> photoModelList = new ArrayList<>();
                for (int n = 0; n < models.get(index).getPhotoModelList().size(); n++) {
                    // Unlike the keyword-free branch, here seachType 0 and any value other than 1
                    // or 2 accept every path.
                    boolean typeMatch;
                    if (seachType == 1) {//图片搜索
                        typeMatch = models.get(index).getPhotoModelList().get(n).getPath() != null && (models.get(index).getPhotoModelList().get(n).getPath().contains("png") ||
                                models.get(index).getPhotoModelList().get(n).getPath().contains("jpg") || models.get(index).getPhotoModelList().get(n).getPath().contains("jpeg"));
                    } else if (seachType == 2) {//视频搜索
                        typeMatch = models.get(index).getPhotoModelList().get(n).getPath() != null && models.get(index).getPhotoModelList().get(n).getPath().contains("mp4");
                    } else {//全部搜索
                        typeMatch = true;
                    }
                    // In this branch hasFilter is always true, because a non-empty buffer means at
                    // least one input has text. The guard therefore always requires a non-null
                    // SyncModel and watermark content, which the keyword loop then reads. An empty
                    // type input passes the contains check, since every string contains "".
                    boolean hasFilter = watermark_type_edit.getText().length() > 0 || watermark_content_edit.getText().length() > 0 || shooting_address_edit.getText().length() > 0;
                    //水印内容须包含水印类型
                    if (typeMatch && (!hasFilter || (models.get(index).getPhotoModelList().get(n).getSyncModel() != null
                            && models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent() != null
                            && models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent().contains(watermark_type_edit.getText().toString())))) {
                        //所有关键字都匹配时才加入
                        boolean matched = args.length > 0;
                        // AND match: every keyword, including the address text, must be a
                        // substring of the photo's watermark content. No separate address field is
                        // consulted.
                        for (String arg : args) {
                            if (models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent() == null ||
                                    !models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent().contains(arg)) {
                                matched = false;
                                break;
                            }
                        }
                        if (matched) {
                            basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                            photoModelList.add(models.get(index).getPhotoModelList().get(n));
                        }
                    }
                }
                if (photoModelList.size() > 0) {
                    basePhotoModel.setPhotoModelList(photoModelList);
                    basePhotoModels.add(basePhotoModel);
                }
            }
            if (basePhotoModels.size() > 0) {
                seachBasePhotoModels = new ArrayList<>();
                seachBasePhotoModels.addAll(basePhotoModels);
                isSeach = true;
            }
            // Hands the filtered groups to the watermark page and closes the drawer. It runs even
            // when no group matched.
            waterMarkPhotoFragment.setSeach(true);
            waterMarkPhotoFragment.UpdateAdapter(basePhotoModels);
            drawer.closeDrawer(Gravity.RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 所有图片正常搜索
     */
    private void seach_All() {
        // Same flow as seach, but applied to the all-photo page's lists. The one difference is
        // that the results are not stored in seachBasePhotoModels.
        try {
            List<BasePhotoModel> models = new ArrayList<>();
            List<BasePhotoModel> models2 = new ArrayList<>();

            models.addAll(allPhotoFragmentl.getBasePhotoModelList());
            models2.addAll(allPhotoFragmentl.getSource_basePhotoModelList());
            // Reset path: it restores the all-photo page's source list before any validation or
            // filtering and clears the one-shot flag.
            if (resetSeach) {
                resetSeach = false;
                allPhotoFragmentl.UpdateAdapter(models2);
                drawer.closeDrawer(Gravity.RIGHT);
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();

            if (watermark_content_edit.getText().length() > 0) {
                stringBuffer.append(watermark_content_edit.getText() + ";");
            }
            if (watermark_type_edit.getText().length() > 0) {
                stringBuffer.append(watermark_type_edit.getText() + ";");
            }
            if (shooting_address_edit.getText().length() > 0) {
                stringBuffer.append(shooting_address_edit.getText() + ";");
            }

            // Same date validation as seach. Each failure returns with a toast and leaves the
            // drawer open.
            if (isSelectTime) {
                if (startDate_str.length() < 1) {
                    Toast.makeText(MyPhotoActivity.this, "请设置开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endDate_str.length() < 1) {
                    Toast.makeText(MyPhotoActivity.this, "请设置结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DateUtil.getTimestampYMD(startDate_str) > DateUtil.getTimestampYMD(endDate_str)) {
                    Toast.makeText(MyPhotoActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Keyword-free branch for the all-photo page. Filtering is by title date range and
            // media type only; whole groups are skipped when their date is out of range.
            if (stringBuffer.toString().length() <= 0) {
                List<BasePhotoModel> basePhotoModels = new ArrayList<>();
                for (int index = 0; index < models.size(); index++) {
                    if (isSelectTime) {
                        long startTimeStamp = DateUtil.getTimestampYMD(startDate_str);
                        long endTimeStamp = DateUtil.getTimestampYMD(endDate_str);
                        String atTm = models.get(index).getTime_title();
                        if (models.get(index).getTime_title().contains("月") || models.get(index).getTime_title().contains("日")) {
                            atTm = models.get(index).getTime_title().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        if (DateUtil.getTimestampYMD(atTm) < startTimeStamp || DateUtil.getTimestampYMD(atTm) > endTimeStamp) {
                            continue;
                        }
                    }
                    BasePhotoModel basePhotoModel = new BasePhotoModel();
                    List<PhotoModel> photoModelList = new ArrayList<>();
                    for (int n = 0; n < models.get(index).getPhotoModelList().size(); n++) {
                        //全部搜索
                        if (seachType == 0) {
                            basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                            photoModelList.add(models.get(index).getPhotoModelList().get(n));
                        } else if (seachType == 1) {//图片搜索
                            // Here the keyword-free image search accepts "png", "jpg" and "jpeg",
                            // as does this method's keyword branch below.
                            if (models.get(index).getPhotoModelList().get(n).getPath() != null && (models.get(index).getPhotoModelList().get(n).getPath().contains("png") ||
                                    models.get(index).getPhotoModelList().get(n).getPath().contains("jpg") || models.get(index).getPhotoModelList().get(n).getPath().contains("jpeg"))) {
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                                photoModelList.add(models.get(index).getPhotoModelList().get(n));
                            }
                        } else {//视频搜索
                            if (models.get(index).getPhotoModelList().get(n).getPath() != null && models.get(index).getPhotoModelList().get(n).getPath().contains("mp4")) {
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                                photoModelList.add(models.get(index).getPhotoModelList().get(n));
                            }
                        }
                    }
                    if (photoModelList.size() > 0) {
                        basePhotoModel.setPhotoModelList(photoModelList);
                        basePhotoModels.add(basePhotoModel);
                    }
                }
                // Only isSeach records a non-empty result here. The page still gets setSeach(true)
                // and the possibly empty list.
                if (basePhotoModels.size() > 0) {
                    isSeach = true;
                }
                allPhotoFragmentl.setSeach(true);
                allPhotoFragmentl.UpdateAdapter(basePhotoModels);
                drawer.closeDrawer(Gravity.RIGHT);
                return;
            }
            // Same splitting as in seach: trailing empty strings are removed, and an all-empty
            // split leaves args empty so that nothing matches.
            String[] args = stringBuffer.toString().split(";");

            //获取筛选数据源
            List<BasePhotoModel> basePhotoModels = new ArrayList<>();
            for (int index = 0; index < models.size(); index++) {
                if (isSelectTime) {
                    long startTimeStamp = DateUtil.getTimestampYMD(startDate_str);
                    long endTimeStamp = DateUtil.getTimestampYMD(endDate_str);
                    String atTm = models.get(index).getTime_title();
                    if (models.get(index).getTime_title().contains("月") || models.get(index).getTime_title().contains("日")) {
                        atTm = models.get(index).getTime_title().replace("日", "").replace("月", "-").replace("年", "-");
                    }
                    if (DateUtil.getTimestampYMD(atTm) < startTimeStamp || DateUtil.getTimestampYMD(atTm) > endTimeStamp) {
                        continue;
                    }
                }
                BasePhotoModel basePhotoModel = new BasePhotoModel();
                List<PhotoModel> photoModelList = new ArrayList<>();
                for (int n = 0; n < models.get(index).getPhotoModelList().size(); n++) {
                    boolean typeMatch;
                    if (seachType == 1) {//图片搜索
                        typeMatch = models.get(index).getPhotoModelList().get(n).getPath() != null && (models.get(index).getPhotoModelList().get(n).getPath().contains("png") ||
                                models.get(index).getPhotoModelList().get(n).getPath().contains("jpg") || models.get(index).getPhotoModelList().get(n).getPath().contains("jpeg"));
                    } else if (seachType == 2) {//视频搜索
                        typeMatch = models.get(index).getPhotoModelList().get(n).getPath() != null && models.get(index).getPhotoModelList().get(n).getPath().contains("mp4");
                    } else {//全部搜索
                        typeMatch = true;
                    }
                    // As in seach, hasFilter is always true in this branch. Photos without a
                    // SyncModel or without watermark content are therefore excluded before the
                    // keyword loop reads them.
                    boolean hasFilter = watermark_type_edit.getText().length() > 0 || watermark_content_edit.getText().length() > 0 || shooting_address_edit.getText().length() > 0;
                    //水印内容须包含水印类型
                    if (typeMatch && (!hasFilter || (models.get(index).getPhotoModelList().get(n).getSyncModel() != null
                            && models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent() != null
                            && models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent().contains(watermark_type_edit.getText().toString())))) {
                        //所有关键字都匹配时才加入
                        boolean matched = args.length > 0;
                        // Every keyword must appear in the watermark content for the photo to be
                        // kept.
                        for (String arg : args) {
                            if (models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent() == null ||
                                    !models.get(index).getPhotoModelList().get(n).getSyncModel().getWatermarkContent().contains(arg)) {
                                matched = false;
                                break;
                            }
                        }
                        if (matched) {
                            basePhotoModel.setTime_title(DateUtil.longToYMDC(models.get(index).getPhotoModelList().get(n).getTime()));
                            photoModelList.add(models.get(index).getPhotoModelList().get(n));
                        }
                    }
                }
                if (photoModelList.size() > 0) {
                    basePhotoModel.setPhotoModelList(photoModelList);
                    basePhotoModels.add(basePhotoModel);
                }
            }
            if (basePhotoModels.size() > 0) {
                isSeach = true;
            }
            // Hands the filtered groups to the all-photo page and closes the drawer.
            allPhotoFragmentl.setSeach(true);
            allPhotoFragmentl.UpdateAdapter(basePhotoModels);
            drawer.closeDrawer(Gravity.RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 重置多选状态Size
     */
    public void reSetSelectSize() {
        // Writes the counter as "(count/15)", giving "(0/15)" here. The other cancel paths in this
        // class blank the counter instead of writing this form.
        selectSize = 0;
        total_select_text.setText("(" + selectSize + "/15)");
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden no matter which view has
        // focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * 系統相冊刷新
     *
     * @param context
     * @param fileName
     */
    public void updateGallery(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //  指定要刷新的照片路径
        intent.setData(Uri.fromFile(new File(fileName)));
        //  刷新媒体库
        context.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In every case, photoType 1 targets the watermark page; any other value, or a missing
        // extra, targets the all-photo page.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from sharing, the target page re-applies the current multi-select mode. A null
            // data Intent leaves both pages unchanged.
            case ShareUtil.SHARE_REQUEST_CODE:
                if (data != null) {
                    if (data.getIntExtra("photoType", 0) == 1) {
                        waterMarkPhotoFragment.setAdapterSelectType(isSelectType);
                    } else {
                        allPhotoFragmentl.setAdapterSelectType(isSelectType);
                    }

                }
                break;
            case PHOTO_PREVIEW_RESULT:
                // isUploaded defaults to true, so any non-null result that lacks that extra causes
                // a reload, even without needUpdate. Only an explicit isUploaded=false together
                // with no needUpdate skips the reload.
                if (data != null && (data.getBooleanExtra("needUpdate", false) || data.getBooleanExtra("isUploaded", true))) {

                    if (data.getIntExtra("photoType", 0) == 1) {
                        waterMarkPhotoFragment.reSetDataList(false);
                    } else {
                        allPhotoFragmentl.reSetDataList(true);
                    }
                }
                break;

            case VIDEO_PREVIEW_RESULT:
                // Video preview reloads only when needUpdate is explicitly true.
                if (data != null && data.getBooleanExtra("needUpdate", false)) {
                    if (data.getIntExtra("photoType", 0) == 1) {
                        waterMarkPhotoFragment.reSetDataList(false);
                    } else {
                        allPhotoFragmentl.reSetDataList(true);
                    }
                }
                break;
            case PHOTO_CAMERA_DATA:

                // The page reload depends on data being present. The media scan below runs either
                // way.
                if (data != null) {
                    if (data.getIntExtra("photoType", 0) == 1) {
                        waterMarkPhotoFragment.reSetDataList(false);
                    } else {
                        allPhotoFragmentl.reSetDataList(true);
                    }
                }
                // Any exception from reading the list entry or sending the scan request is caught
                // and shown as a toast instead of propagating.
                try {
                    updateGallery(MyPhotoActivity.this, photoModelList.get(index).getPath());
                } catch (Exception e) {
                    Toast.makeText(this, "图片选择异常", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }


}
