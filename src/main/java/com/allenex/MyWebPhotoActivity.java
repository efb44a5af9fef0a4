/*
 * Loads the user's photo and video groups from the server through NetWorkUtil.getMyPhotograph,
 * shows them in one list, and lets the user filter, pick up to 15 items, and then delete,
 * download, share or send them through PushModule.sendAnnexEvent. The loaded groups live in
 * baseTeamPhotoModelList. The live search box and the drawer's seach() build filtered copies in
 * seachList, and isSeach tells every adapter callback which of the two lists its positions refer
 * to. Taps and long presses add PhotoSelectDownLoadModel entries to photo_selectList, with
 * selectSize as the count, and every bottom action reads that list by index. Each download runs on
 * its own thread and reports a running count to downloadHandler, which ends the batch when the
 * count reaches the selection size.
 */
package com.allenex;

import com.allenex.base.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.BaseAppCompatActivity;
import com.allenex.camera.engineeringcamera.TeamPhotoVideoPreViewActivity;
import com.allenex.camera.engineeringcamera.adapter.PersonneAdapter;
import com.allenex.camera.engineeringcamera.adapter.PersonnePopListAdapter;
import com.allenex.camera.engineeringcamera.adapter.ProjectListAdapter;
import com.allenex.camera.engineeringcamera.adapter.TeamPhotoAdapter;
import com.allenex.camera.engineeringcamera.model.BaseTeamPhotoModel;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.PersonnelModel;
import com.allenex.camera.engineeringcamera.model.PhotoSelectDownLoadModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.TeamPhotoModel;
import com.allenex.camera.engineeringcamera.model.UploadFileForRnModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.util.WeakDataHolder;
import com.allenex.push.PushModule;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//我的

public class MyWebPhotoActivity extends BaseAppCompatActivity {

    private LinearLayout back_lin, bottom_lin, projectList_Lin, select_lin, bottom_function_lin;
    private RelativeLayout null_project_rela, delete_rela, date_start_rela, photo_user_title_rela, download_rela, share_rela, all_type_rela, photo_type_rela, video_type_rela, reset_rela, done_rela, date_end_rela, all_select_rela, personnel_reset_rela, personnel_done_rela, view_rela, photographer_rela, bottom_rela;
    private RecyclerView projectlist_recy, team_photo_recy, projectpersonne_recy, personne_recy;
    private TextView project_total_text, select_personnel_text, all_text, select_text, total_select_text, photo_text, video_text, start_date_text, end_date_text, photographer_text, title_project;
    private ImageView sift_icon, personne_pop_close_img;
    private NestedScrollView nestedScroll;
    /**
     * Start and end dates picked in the drawer, as formatted by DateUtil.formatString_ymd. An
     * empty string means that end was never picked, and seach() rejects that while isSelectTime is
     * true.
     */
    private String startDate_str = "";
    private String endDate_str = "";

    /**
     * isSelectTime is set by either date picker and cleared only by hightSeachReSet. resetSeach
     * makes the next seach() show the full list and return. isSeach decides which list the adapter
     * callbacks index. isSelectType is handed to the adapter to switch select mode on.
     * isDownloadSuccess is set by any finished download and decides whether downloadHandler shares
     * or toasts.
     */
    private boolean isSelectTime, resetSeach, isSeach, isSelectType, isDownloadSuccess;

    private EditText seach_edit, shooting_address_edit, watermark_type_edit, watermark_content_edit;//高级搜索
    private DrawerLayout drawer;//侧滑

    private TeamPhotoAdapter teamPhotoAdapter;

    private View personnelWindowView;
    /**
     * baseTeamPhotoModelList holds every group from the last load. seachList holds new group
     * objects that point at the same TeamPhotoModel items, so a setSelect call on an item is seen
     * through both lists.
     */
    private List<BaseTeamPhotoModel> baseTeamPhotoModelList, seachList;
    private List<TeamPhotoModel> teamPhotoModelList;
    /**
     * photo_selectList is created on the first selection and stays null until then. Each entry
     * pairs an item with its full URL, which is Constant.SERVER_URL plus the attach path. Delete,
     * download, share and confirm all read the entries by index.
     */
    private List<PhotoSelectDownLoadModel> photo_selectList;
    private List<PersonnelModel> personnelModelList, personnelModelSelectList;
    /**
     * Number of selected items, kept between 0 and 15 by the tap handlers and shown as "(n/15)".
     * It is passed to the adapter through setSelectSize after each change.
     */
    public int selectSize;
    /**
     * Number of ticked photographers in the pop-up. The adapter callback raises or lowers it from
     * the item's flag, and a chip removal lowers it only while it is above zero.
     */
    private int selectPersonneSize;
    /**
     * seachType selects the media filter: 0 keeps all items, 1 keeps attach paths containing png,
     * and 2 keeps paths containing mp4. openDrawerType is set to 1 when the filter drawer opens.
     */
    private int seachType, openDrawerType;

    private PopupWindow personnelPopwindow;//选择拍摄人

    private PersonnePopListAdapter personnePopListAdapter;
    private PersonneAdapter personneAdapter;
    private ProjectListAdapter projectListAdapter;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private LinearLayout main_lin;
    private ProgressBar progress;
    /**
     * Set just before seach_edit is cleared from code after a delete, so afterTextChanged skips
     * that one change and the reload is left to getMyPhotograph.
     */
    private boolean reCall = false;

    private String tenantName;

    /**
     * Token read from the launching intent. It goes with every network call and with the preview
     * intent.
     */
    private String token;
    private boolean isShare = false;
    /**
     * File URIs of the share downloads. The list is recreated on each share tap, and download
     * threads add to it inside the activity lock.
     */
    private ArrayList<Uri> shareList;

    /**
     * Records of downloaded items. They are read from watermark_photo_json.txt before each
     * download batch, and the whole list is written back to that file after each successful
     * non-share download.
     */
    private List<SyncModel> syncModels;

    private CustomOnClickListener customOnClickListener;

    /**
     * Request codes for the preview screen. goToPreView starts it only with PHOTO_PREVIEW_RESULT,
     * but onActivityResult treats both codes alike.
     */
    private final int PHOTO_PREVIEW_RESULT = 201;
    private final int VIDEO_PREVIEW_RESULT = 202;

    private AlertDialog dialog_select;

    private boolean isFormXMMH = false;

    /**
     * Count of finished download threads, whether they succeeded or failed. It rises inside the
     * activity lock, and downloadHandler puts it back to zero when it matches the selection size.
     */
    private int downloadSize;
    /**
     * Built during activity construction with no looper argument, so it runs on the main thread.
     * Each message carries the running count of finished downloads. Only the message whose count
     * equals photo_selectList.size() ends the batch: with three items selected, the third message
     * hides progress, clears the selection and leaves select mode.
     */
    private android.os.Handler downloadHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the boxed count, and toString plus parseInt turns it back into an int
            // for the comparison.
            if (photo_selectList.size() == Integer.parseInt(msg.obj.toString())) {
                progress.setVisibility(View.GONE);
                downloadSize = 0;
                photo_selectList.clear();
                bottom_function_lin.setVisibility(View.GONE);
                selectSize = 0;
                isSelectType = false;
                teamPhotoAdapter.setSelectSize(selectSize);
                teamPhotoAdapter.setSelectType(isSelectType);
                total_select_text.setText("");
                select_text.setText("选择");
                // The handler already runs on the main thread, so this Runnable runs at once. It
                // shares or toasts only if at least one file arrived, then clears the success flag
                // so the next batch starts false.
                MyWebPhotoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDownloadSuccess) {
                            if (isShare) {
                                //分享到其他应用
                                ShareUtil.ShareFileArray(MyWebPhotoActivity.this, shareList);
                            } else {
                                //下载成功
                                Toast.makeText(MyWebPhotoActivity.this, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                            }
                        }
                        isDownloadSuccess = false;
                    }
                });
            }
        }
    };
    /**
     * Created once in InitData and reused for list loads. deletePhoto builds its own client
     * instead.
     */
    private OkHttpClient okHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate first, because initView looks up every view by id in this layout.
        setContentView(R.layout.my_webphoto_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
    }

    /**
     * Binds every view, hides the photographer title and row, routes the listed clicks to one
     * CustomOnClickListener, and attaches the search and drawer listeners. It ends with InitData,
     * which needs all these views bound.
     */
    private void initView() {
        view_rela = findViewById(R.id.view_rela);
        drawer = findViewById(R.id.drawer);//侧滑
        back_lin = findViewById(R.id.back_lin);
        sift_icon = findViewById(R.id.sift_icon);//高级搜索图标
        projectList_Lin = findViewById(R.id.projectList_Lin);
        nestedScroll = findViewById(R.id.nestedScroll);
        select_text = findViewById(R.id.select_text);
        total_select_text = findViewById(R.id.total_select_text);
        null_project_rela = findViewById(R.id.null_project_rela);

        select_personnel_text = findViewById(R.id.select_personnel_text);
        project_total_text = findViewById(R.id.project_total_text);
        projectlist_recy = findViewById(R.id.projectlist_recy);//项目列表
        team_photo_recy = findViewById(R.id.team_photo_recy);//项目相册

        bottom_lin = findViewById(R.id.bottom_lin);//底部条件选择
        date_start_rela = findViewById(R.id.date_start_rela);//开始日期
        date_end_rela = findViewById(R.id.date_end_rela);//结束日期
        all_type_rela = findViewById(R.id.all_type_rela);//全部
        photo_type_rela = findViewById(R.id.photo_type_rela);//图片
        video_type_rela = findViewById(R.id.video_type_rela);//视频
        share_rela = findViewById(R.id.share_rela);//分享
        download_rela = findViewById(R.id.download_rela);//下载
        delete_rela = findViewById(R.id.delete_rela);//删除
        all_text = findViewById(R.id.all_text);
        seach_edit = findViewById(R.id.seach_edit);
        photo_text = findViewById(R.id.photo_text);//图片
        video_text = findViewById(R.id.video_text);//视频
        start_date_text = findViewById(R.id.start_date_text);
        end_date_text = findViewById(R.id.end_date_text);
        reset_rela = findViewById(R.id.reset_rela);
        done_rela = findViewById(R.id.done_rela);
        bottom_function_lin = findViewById(R.id.bottom_function_lin);

        select_lin = findViewById(R.id.select_lin);

        main_lin = findViewById(R.id.main_lin);
        progress = findViewById(R.id.progress);

        personne_recy = findViewById(R.id.personne_recy);
        photographer_rela = findViewById(R.id.photographer_rela);
        photographer_text = findViewById(R.id.photographer_text);
        shooting_address_edit = findViewById(R.id.shooting_address_edit);
        watermark_type_edit = findViewById(R.id.watermark_type_edit);
        watermark_content_edit = findViewById(R.id.watermark_content_edit);
        bottom_rela = findViewById(R.id.bottom_rela);
        confirm_button = findViewById(R.id.confirm_button);
        photo_user_title_rela = findViewById(R.id.photo_user_title_rela);

        // The photographer title and row start hidden. The photographer pop-up can still be opened
        // through select_personnel_text.
        photo_user_title_rela.setVisibility(View.GONE);
        photographer_rela.setVisibility(View.GONE);

        customOnClickListener = new CustomOnClickListener();
        back_lin.setOnClickListener(customOnClickListener);
        sift_icon.setOnClickListener(customOnClickListener);
        date_start_rela.setOnClickListener(customOnClickListener);
        date_end_rela.setOnClickListener(customOnClickListener);
        all_type_rela.setOnClickListener(customOnClickListener);
        photo_type_rela.setOnClickListener(customOnClickListener);
        video_type_rela.setOnClickListener(customOnClickListener);
        reset_rela.setOnClickListener(customOnClickListener);
        done_rela.setOnClickListener(customOnClickListener);
        select_lin.setOnClickListener(customOnClickListener);
        photographer_rela.setOnClickListener(customOnClickListener);
        download_rela.setOnClickListener(customOnClickListener);
        delete_rela.setOnClickListener(customOnClickListener);
        share_rela.setOnClickListener(customOnClickListener);
        confirm_button.setOnClickListener(customOnClickListener);

        //设搜索样式
        seach_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The done action only closes the keyboard. Searching happens on every text change through
        // the watcher below.
        seach_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Live search: each text change rebuilds seachList from the full list. The typed text is
        // matched against watermark content and, when that field is filled, the drawer's watermark
        // type is also required.
        seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips exactly one change, the programmatic clear made after a delete, and resets
                // the flag so the next typed change searches normally.
                if (reCall) {
                    reCall = false;
                    return;
                }
                // Empty text leaves search mode: every item's select flag is dropped, the selection
                // is reset and the full list goes back to the adapter. isSeach must follow, because
                // adapter positions are looked up in seachList while it is true.
                if (s.length() == 0) {
                    for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                        for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) {
                            baseTeamPhotoModelList.get(i).getList().get(j).setSelect(false);
                        }
                    }
                    teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
                    isSeach = false;
                    total_select_text.setText("");
                    bottom_function_lin.setVisibility(View.GONE);
                    selectSize = 0;
                    if (photo_selectList != null) {
                        photo_selectList.clear();
                    }
                    return;
                }
                isSeach = true;
                if (seachList == null) {
                    seachList = new ArrayList<>();
                }
                // The same seachList object is cleared and refilled, so anything holding it sees
                // the new contents.
                seachList.clear();
                // Each group is copied with only its submit time and its matching items, and a
                // group with no match is left out. For example, a group whose items have the
                // contents "A road" and "B road" keeps one item for the text "A" and is dropped
                // for "C".
                for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                    BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                    baseTeamPhotoModel.setSubmitTime(baseTeamPhotoModelList.get(i).getSubmitTime());
                    List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
                    for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) {
                        // Every item visited is unselected, even one that then fails the filters,
                        // so no old selection shows through in the new list.
                        baseTeamPhotoModelList.get(i).getList().get(j).setSelect(false);
                        // With the drawer's watermark type filled, an item needs a non-null
                        // watermark name containing that text before its content is checked. An
                        // item with null content never matches.
                        if (watermark_type_edit.getText().length() > 0) {
                            if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkName() != null && baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkName().contains(watermark_type_edit.getText().toString())) {

                            } else {
                                continue;
                            }
                        }
                        if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent() != null) {
                            if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent().contains(s)) {
                                teamPhotoModelList.add(baseTeamPhotoModelList.get(i).getList().get(j));
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    if (teamPhotoModelList.size() > 0) {
                        baseTeamPhotoModel.setList(teamPhotoModelList);
                        seachList.add(baseTeamPhotoModel);
                    }
                }
                // The old selection is dropped because its indices pointed into the list shown
                // before. photo_selectList may still be null if nothing was ever selected, hence
                // the check.
                teamPhotoAdapter.setPhotoModelList(seachList);
                total_select_text.setText("");
                bottom_function_lin.setVisibility(View.GONE);
                selectSize = 0;
                if (photo_selectList != null) {
                    photo_selectList.clear();
                }
            }
        });

        //选择摄影人员
        select_personnel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same photographer pop-up as the photographer row.
                ShowPersonnelPopWindow();
            }
        });

        //侧滑
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // The drawer holds the filter text fields, so closing it also hides any open soft
                // keyboard.
                hideKeyboard();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        //首次进页面-默认全部
        InitData();
    }

    /**
     * Zeroes the count and shows "(0/15)". Unlike the other reset paths, it leaves
     * photo_selectList and the adapter untouched.
     */
    public void reSetSelectSize() {
        selectSize = 0;
        total_select_text.setText("(" + selectSize + "/15)");
    }

    /**
     * Reads the token and tenant name from the launching intent, creates the lists and the HTTP
     * client, and builds the adapter whose callbacks keep the selection. The screen starts in
     * select mode with the select label hidden, and the first load is started.
     */
    private void InitData() {

        mPreferences = getSharedPreferences("my_watermark", MODE_PRIVATE);
        mEditor = mPreferences.edit();

        isFormXMMH = getIntent().getBooleanExtra("isFormXMMH", false);
        token = getIntent().getStringExtra("token");
        tenantName = getIntent().getStringExtra("tenantName");

        personnelModelList = new ArrayList<>();
        personnelModelSelectList = new ArrayList<>();

        baseTeamPhotoModelList = new ArrayList<>();

        okHttpClient = new OkHttpClient();

        // Each callback gets a group position and an item position inside that group. They index
        // seachList while isSeach is true and baseTeamPhotoModelList otherwise, so isSeach must
        // always match the list last given to the adapter.
        teamPhotoAdapter = new TeamPhotoAdapter(MyWebPhotoActivity.this, baseTeamPhotoModelList, selectSize, new TeamPhotoAdapter.OnClickItem() {
            @Override
            public void onClick(int position, int chilPosition, String path, String id, boolean isVideo) {
                try {
                    // Uses the item's tenant name, or a fixed fallback label when
                    // StringUtil.isEmpty yields "" for it. A failed lookup is caught and only
                    // printed, so that tap opens nothing.
                    String tenantName_ = StringUtil.isEmpty((isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition).getTenantIdName()).equals("") ? "示例水印相机" : StringUtil.isEmpty((isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition).getTenantIdName());
                    goToPreView(isSeach ? seachList : baseTeamPhotoModelList, id, path, tenantName_);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickImg(int position, int chilPosition, boolean isSelect) {
                // isSelect is the item's state as the adapter reports it after the tap. Any tap
                // shows the bottom bar and the cancel label.
                bottom_rela.setVisibility(View.VISIBLE);
                select_text.setVisibility(View.VISIBLE);
                select_text.setText("取消");
                if (photo_selectList == null) {
                    photo_selectList = new ArrayList<>();
                }
                if (isSelect) {
                    // At the cap nothing is added. At 15 selected, a further select leaves both
                    // selectSize and photo_selectList unchanged here.
                    if (selectSize < 15) {
                        selectSize++;
                        PhotoSelectDownLoadModel photoSelectDownLoadModel = new PhotoSelectDownLoadModel();
                        photoSelectDownLoadModel.setTeamPhotoModel(isSeach ? seachList.get(position).getList().get(chilPosition) : baseTeamPhotoModelList.get(position).getList().get(chilPosition));
                        photoSelectDownLoadModel.setCompleteUrl(Constant.SERVER_URL + (isSeach ? seachList.get(position).getList().get(chilPosition).getAttachPath() : baseTeamPhotoModelList.get(position).getList().get(chilPosition).getAttachPath()));
                        photo_selectList.add(photoSelectDownLoadModel);
                    }
                } else {
                    if (selectSize > 0) {
                        if (photo_selectList.size() > 0) {
                            // 移除取消选择的那一项
                            String attachPath = isSeach ? seachList.get(position).getList().get(chilPosition).getAttachPath() : baseTeamPhotoModelList.get(position).getList().get(chilPosition).getAttachPath();
                            for (int i = 0; i < photo_selectList.size(); i++) {
                                if (photo_selectList.get(i).getCompleteUrl().contains(attachPath)) {
                                    photo_selectList.remove(i);
                                    break;
                                }
                            }
                        }
                        selectSize--;
                    } else {
                        selectSize = 0;
                    }
                }

                teamPhotoAdapter.setSelectSize(selectSize);

                // At zero the select label and the action bar are hidden. Otherwise the count
                // shows as, for example, "(3/15)".
                if (selectSize == 0) {
                    total_select_text.setText("");
                    select_text.setVisibility(View.GONE);
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }

            @Override
            public void onLongClick(int position, int chilPosition) {
                // A long press enters select mode only if the label still reads the select text.
                // Either way it then adds the pressed item as a new entry, up to 15.
                if (select_text.getText().equals("选择")) {
                    select_text.setText("取消");
                    isSelectType = true;
                    if (teamPhotoAdapter != null) {
                        teamPhotoAdapter.setSelectType(isSelectType);
                    }
                }
                bottom_rela.setVisibility(View.VISIBLE);
                select_text.setText("取消");
                if (photo_selectList == null) {
                    photo_selectList = new ArrayList<>();
                }
                if (selectSize < 15) {
                    selectSize++;
                    PhotoSelectDownLoadModel photoSelectDownLoadModel = new PhotoSelectDownLoadModel();
                    photoSelectDownLoadModel.setTeamPhotoModel(isSeach ? seachList.get(position).getList().get(chilPosition) : baseTeamPhotoModelList.get(position).getList().get(chilPosition));
                    photoSelectDownLoadModel.setCompleteUrl(Constant.SERVER_URL + (isSeach ? seachList.get(position).getList().get(chilPosition).getAttachPath() : baseTeamPhotoModelList.get(position).getList().get(chilPosition).getAttachPath()));
                    photo_selectList.add(photoSelectDownLoadModel);
                }
                teamPhotoAdapter.setSelectSize(selectSize);

                if (selectSize == 0) {
                    total_select_text.setText("");
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }
        });
        // One row per group. How each group lays out its items is up to TeamPhotoAdapter.
        team_photo_recy.setLayoutManager(new LinearLayoutManager(MyWebPhotoActivity.this));
        team_photo_recy.setAdapter(teamPhotoAdapter);

        // The screen opens already in select mode with the label hidden. The label appears with
        // the cancel text once the first item is tapped.
        select_text.setVisibility(View.GONE);
        select_text.setText("取消");
        isSelectType = true;
        if (teamPhotoAdapter != null) {
            teamPhotoAdapter.setSelectType(true);
        }

        // The first load runs only after the adapter exists, because the callback hands the result
        // to teamPhotoAdapter.
        getMyPhotograph();
    }

    /**
     * Flattens the given groups into one list in display order and finds the tapped item's index
     * by attach path. That list goes to the preview as JSON through WeakDataHolder under the key
     * team_photo, not inside the intent. The index is the last item whose path contains path, or 0
     * when none does. The result comes back under PHOTO_PREVIEW_RESULT.
     */
    private void goToPreView(List<BaseTeamPhotoModel> baseTeamPhotoModelList, String id, String path, String tenantName){
        List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
        int currentPostition = 0;
        for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
            for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) {
                teamPhotoModelList.add(baseTeamPhotoModelList.get(i).getList().get(j));
            }
        }
        for (int i = 0; i < teamPhotoModelList.size(); i++) {
            if (teamPhotoModelList.get(i).getAttachPath().contains(path)) {
                currentPostition = i;
            }
        }
        Intent intent = new Intent(this, TeamPhotoVideoPreViewActivity.class);
        intent.putExtra("isPreview", true);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        intent.putExtra("isFromProjectPhotoActivity", true);
        intent.putExtra("IMAGE_URI", Constant.SERVER_URL + path);
        intent.putExtra("downloadPath", path);
        intent.putExtra("tenantName", StringUtil.isEmpty(tenantName));
        String jsonString = new Gson().toJson(teamPhotoModelList);
        WeakDataHolder.getInstance().saveData("team_photo", jsonString);
        intent.putExtra("currentPostition", currentPostition);
        startActivityForResult(intent, PHOTO_PREVIEW_RESULT);
    }

    //摄影人员选择
    private void setPersonneAdapter() {
        if (personneAdapter == null) {
            personneAdapter = new PersonneAdapter(this, personnelModelSelectList, new PersonneAdapter.OnClickItem() {
                @Override
                public void OnClick(int position) {
                    // A chip tap unticks the same person in the full list, found by id. It then
                    // lowers the count, updates the pop-up title, removes the chip and refreshes
                    // both adapters. title_project and personnePopListAdapter are set in
                    // ShowPersonnelPopWindow, and chips only appear after the pop-up has been
                    // used.
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        if (personnelModelList.get(i).getId().equals(personnelModelSelectList.get(position).getId())) {
                            personnelModelList.get(i).setSelected(false);
                            break;
                        }
                    }
                    if (selectPersonneSize > 0) {
                        selectPersonneSize--;
                    }
                    if (selectPersonneSize == 0) {
                        photographer_text.setVisibility(View.VISIBLE);
                        personne_recy.setVisibility(View.GONE);
                        title_project.setText("请选择拍摄人");
                    } else {
                        title_project.setText("请选择拍摄人(已选择" + selectPersonneSize + "人)");
                    }
                    // The chip is removed only after the id lookup above, because that lookup
                    // reads it by the same position.
                    personnelModelSelectList.remove(position);
                    personneAdapter.notifyDataSetChanged();
                    personnePopListAdapter.setPersonnelModelList(personnelModelList);
                }
            });
            // Three chips per row.
            personne_recy.setLayoutManager(new GridLayoutManager(this, 3));
            personne_recy.setAdapter(personneAdapter);
            personne_recy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPersonnelPopWindow();
                }
            });
        }
        if (selectPersonneSize == 0) {
            personne_recy.setVisibility(View.GONE);
            photographer_text.setVisibility(View.VISIBLE);
        } else {
            personne_recy.setVisibility(View.VISIBLE);
            photographer_text.setVisibility(View.GONE);
            personneAdapter.setPersonnelModelList(personnelModelSelectList);
        }
    }

    //首次加载与删除后进行加载
    private void getMyPhotograph() {
        progress.setVisibility(View.VISIBLE);
        NetWorkUtil.getMyPhotograph(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    // A body code of 503, 500 or 404 counts as a failure. Any other code has
                    // data.records parsed as the group list. Only a JSONException here leads to
                    // showLoadError.
                    int code = (int) jsonObject.get("code");
                    if (code == 503 || code == 500 || code == 404) {
                        showLoadError();
                    } else {
                        String records = ((JSONObject) jsonObject.get("data")).get("records").toString();
                        baseTeamPhotoModelList.clear();
                        Type type2 = new TypeToken<List<BaseTeamPhotoModel>>() {
                        }.getType();
                        baseTeamPhotoModelList = gson.fromJson(records, type2);
                        // Each group's time comes from its first item's shoot time through
                        // DateUtil.getTimestampYMD, or the current time when the group has no
                        // items. submitTime is that time formatted by DateUtil.longToYMDC, and the
                        // date filter in seach() parses this string back.
                        for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                            long timestamp = System.currentTimeMillis();
                            if (baseTeamPhotoModelList.get(i).getList() != null) {
                                if (baseTeamPhotoModelList.get(i).getList().size() > 0) {
                                    String date = baseTeamPhotoModelList.get(i).getList().get(0).getShootTime();
                                    timestamp = DateUtil.getTimestampYMD(date);
                                }
                            }
                            baseTeamPhotoModelList.get(i).setTime(timestamp);
                            baseTeamPhotoModelList.get(i).setSubmitTime(DateUtil.longToYMDC(timestamp));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any selection is dropped and the new list is shown in full, so
                                // isSeach goes false with it.
                                progress.setVisibility(View.GONE);
                                if (photo_selectList != null) {
                                    photo_selectList.clear();
                                }
                                selectSize = 0;
                                total_select_text.setText("");
                                teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
                                isSeach = false;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                showLoadError();
            }
        });
    }

    /**
     * Network callbacks call this off the main thread, so the progress and toast changes are
     * posted to it.
     */
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                Toast.makeText(MyWebPhotoActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //高级搜索
    private void seach() {
        // Applies the drawer filters to the full list: date range, media type, watermark type,
        // shooting address and watermark text. The result replaces what the adapter shows.
        // seachList and isSeach are only updated when something matched.
        try {
            // This refers to the field's list itself, not a copy. Only new group objects are built
            // below, and the items are shared.
            List<BaseTeamPhotoModel> baseTeamPhotoModelList_ = baseTeamPhotoModelList;
            // The reset button sets this just before calling. It shows the full list and closes
            // the drawer before any date check.
            if (resetSeach) {
                resetSeach = false;
                teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList_);
                drawer.closeDrawer(Gravity.RIGHT);
                progress.setVisibility(View.GONE);
                return;
            }
            // seach_text is non-empty when any of the content, type or address fields is filled.
            StringBuffer seach_text = new StringBuffer();
            if (watermark_content_edit.getText().length() > 0) {
                seach_text.append(watermark_content_edit.getText() + ";");
            }
            if (watermark_type_edit.getText().length() > 0) {
                seach_text.append(watermark_type_edit.getText() + ";");
            }
            if (shooting_address_edit.getText().length() > 0) {
                seach_text.append(shooting_address_edit.getText() + ";");
            }
            // Once a date has been picked, both ends must be set and the start must not be after
            // the end, compared as day timestamps. Otherwise a toast is shown and the list stays
            // as it was.
            if (isSelectTime) {
                if (startDate_str.length() < 1) {
                    Toast.makeText(this, "请设置开始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (endDate_str.length() < 1) {
                    Toast.makeText(this, "请设置结束时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (DateUtil.getTimestampYMD(startDate_str) > DateUtil.getTimestampYMD(endDate_str)) {
                    Toast.makeText(this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The two branches differ only in the text filters. With all three text fields empty,
            // just the date range and media type apply.
            if (seach_text.toString().length() > 0) {
                List<BaseTeamPhotoModel> baseTeamPhotoModelList_s = new ArrayList<>();
                for (int i = 0; i < baseTeamPhotoModelList_.size(); i++) {

                    //开始、结束
                    if (isSelectTime) {
                        long seachStartTime = DateUtil.getTimestampYMD(startDate_str);
                        long seachEndTime = DateUtil.getTimestampYMD(endDate_str);
                        String baseTeamDateTime = baseTeamPhotoModelList_.get(i).getSubmitTime();
                        // A submitTime written with year, month and day characters is rewritten
                        // with dashes so getTimestampYMD can parse it. For example, Y年M月D日 becomes
                        // Y-M-D.
                        if (baseTeamPhotoModelList_.get(i).getSubmitTime().contains("月") || baseTeamPhotoModelList_.get(i).getSubmitTime().contains("日")) {
                            baseTeamDateTime = baseTeamPhotoModelList_.get(i).getSubmitTime().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        long currentBaseTime = DateUtil.getTimestampYMD(baseTeamDateTime);
                        // Both bounds are inclusive, so a group on the start day or the end day is
                        // kept.
                        if (currentBaseTime < seachStartTime || currentBaseTime > seachEndTime) {
                            continue;
                        }
                    }

                    BaseTeamPhotoModel baseTeamPhotoModelList_update = new BaseTeamPhotoModel();
                    List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
                    for (int j = 0; j < baseTeamPhotoModelList_.get(i).getList().size(); j++) {

                        if (watermark_type_edit.getText().length() > 0) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getWatermarkName() != null) {
                                if (baseTeamPhotoModelList_.get(i).getList().get(j).getWatermarkName().contains(watermark_type_edit.getText().toString())) {

                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                        // The media type is read from the attach path alone. With type 1 or 2, a
                        // file whose path contains neither png nor mp4 never matches.
                        if (seachType == 1) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getAttachPath().contains("png")) {

                            } else {
                                continue;
                            }
                        } else if (seachType == 2) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getAttachPath().contains("mp4")) {

                            } else {
                                continue;
                            }
                        }

                        // The address field is matched against the shooting address and the content
                        // field against the watermark content; a null field never matches.
                        if (shooting_address_edit.getText().length() > 0) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getShootingAddress() == null || !baseTeamPhotoModelList_.get(i).getList().get(j).getShootingAddress().contains(shooting_address_edit.getText().toString())) {
                                continue;
                            }
                        }
                        if (watermark_content_edit.getText().length() > 0) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getWatermarkContent() == null || !baseTeamPhotoModelList_.get(i).getList().get(j).getWatermarkContent().contains(watermark_content_edit.getText().toString())) {
                                continue;
                            }
                        }
                        // The group copy gets its submit time only when at least one item is
                        // added, and empty copies are never added to the result.
                        baseTeamPhotoModelList_update.setSubmitTime(baseTeamPhotoModelList_.get(i).getSubmitTime());
                        teamPhotoModelList.add(baseTeamPhotoModelList_.get(i).getList().get(j));
                    }
                    if (teamPhotoModelList.size() > 0) {
                        baseTeamPhotoModelList_update.setList(teamPhotoModelList);
                        baseTeamPhotoModelList_s.add(baseTeamPhotoModelList_update);
                    }
                }
                if (baseTeamPhotoModelList_s.size() > 0) {
                    seachList = new ArrayList<>();
                    seachList.addAll(baseTeamPhotoModelList_s);
                    isSeach = true;
                }
                // The result is shown even when it is empty, in which case the list goes blank.
                teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList_s);
                drawer.closeDrawer(Gravity.RIGHT);
                progress.setVisibility(View.GONE);
            } else {
                List<BaseTeamPhotoModel> baseTeamPhotoModelList_s = new ArrayList<>();
                for (int i = 0; i < baseTeamPhotoModelList_.size(); i++) {
                    //开始、结束
                    if (isSelectTime) {
                        long seachStartTime = DateUtil.getTimestampYMD(startDate_str);
                        long seachEndTime = DateUtil.getTimestampYMD(endDate_str);
                        String baseTeamDateTime = baseTeamPhotoModelList_.get(i).getSubmitTime();
                        if (baseTeamPhotoModelList_.get(i).getSubmitTime().contains("月") || baseTeamPhotoModelList_.get(i).getSubmitTime().contains("日")) {
                            baseTeamDateTime = baseTeamPhotoModelList_.get(i).getSubmitTime().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        long currentBaseTime = DateUtil.getTimestampYMD(baseTeamDateTime);
                        if (currentBaseTime < seachStartTime || currentBaseTime > seachEndTime) {
                            continue;
                        }
                    }

                    BaseTeamPhotoModel baseTeamPhotoModelList_update = new BaseTeamPhotoModel();
                    List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
                    for (int j = 0; j < baseTeamPhotoModelList_.get(i).getList().size(); j++) {
                        if (seachType == 1) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getAttachPath().contains("png")) {

                            } else {
                                continue;
                            }
                        } else if (seachType == 2) {
                            if (baseTeamPhotoModelList_.get(i).getList().get(j).getAttachPath().contains("mp4")) {

                            } else {
                                continue;
                            }
                        }
                        baseTeamPhotoModelList_update.setSubmitTime(baseTeamPhotoModelList_.get(i).getSubmitTime());
                        teamPhotoModelList.add(baseTeamPhotoModelList_.get(i).getList().get(j));
                    }
                    if (teamPhotoModelList.size() > 0) {
                        baseTeamPhotoModelList_update.setList(teamPhotoModelList);
                        baseTeamPhotoModelList_s.add(baseTeamPhotoModelList_update);
                    }
                }
                if (baseTeamPhotoModelList_s.size() > 0) {
                    seachList = new ArrayList<>();
                    seachList.addAll(baseTeamPhotoModelList_s);
                    isSeach = true;
                }
                teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList_s);
                // Unlike the text branch, this branch does not touch the progress bar.
                drawer.closeDrawer(Gravity.RIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择拍摄人
    private void ShowPersonnelPopWindow() {
        // Builds the bottom pop-up on the first call. Later calls refresh its list from
        // personnelModelList before showing it again. personnelModelList's selected flags are what
        // personnelModelSelectList is rebuilt from.
        if (personnelPopwindow != null) {
            personnePopListAdapter.setPersonnelModelList(personnelModelList);
        }
        if (personnelPopwindow == null) {
            personnelPopwindow = new PopupWindow(this);
            personnelWindowView = LayoutInflater.from(this).inflate(R.layout.personnel_pop_layout, null);
            projectpersonne_recy = personnelWindowView.findViewById(R.id.projectpersonne_recy);
            title_project = personnelWindowView.findViewById(R.id.title_project);
            personnel_reset_rela = personnelWindowView.findViewById(R.id.personnel_reset_rela);
            personnel_done_rela = personnelWindowView.findViewById(R.id.personnel_done_rela);
            all_select_rela = personnelWindowView.findViewById(R.id.all_select_rela);
            personne_pop_close_img = personnelWindowView.findViewById(R.id.personne_pop_close_img);

            personnel_reset_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset unticks everyone, empties the chosen list and count, and rebuilds the
                    // chips, which then show the placeholder.
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        personnelModelList.get(i).setSelected(false);
                    }
                    selectPersonneSize = 0;
                    title_project.setText("请选择拍摄人");
                    select_personnel_text.setVisibility(View.GONE);
                    photographer_text.setVisibility(View.VISIBLE);
                    personnePopListAdapter.Update();
                    personnelModelSelectList.clear();
                    setPersonneAdapter();
                }
            });
            personnel_done_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personnelPopwindow.dismiss();
                }
            });
            all_select_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all ticks every person and copies each into the chosen list, so the
                    // count equals personnelModelList.size().
                    personnelModelSelectList.clear();
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        personnelModelList.get(i).setSelected(true);
                        personnelModelSelectList.add(personnelModelList.get(i));
                    }
                    selectPersonneSize = personnelModelSelectList.size();
                    title_project.setText("请选择拍摄人(已选择" + selectPersonneSize + "人)");
                    select_personnel_text.setVisibility(View.VISIBLE);
                    photographer_text.setVisibility(View.GONE);
                    personnePopListAdapter.Update();
                    setPersonneAdapter();
                }
            });
            // The title shows the count as it stands when the pop-up is first built.
            title_project.setText("请选择拍摄人(已选择" + selectPersonneSize + "人)");
            personnePopListAdapter = new PersonnePopListAdapter(this, personnelModelList, new PersonnePopListAdapter.OnClickItemListener() {

                @Override
                public void OnClickItem(int position) {
                    // The count follows the flag as read after the tap, and the chosen list is
                    // then rebuilt from the flags in list order.
                    if (personnelModelList.get(position).isSelected()) {
                        selectPersonneSize++;
                    } else {
                        selectPersonneSize--;
                    }

                    if (selectPersonneSize == 0) {
                        select_personnel_text.setVisibility(View.GONE);
                        photographer_text.setVisibility(View.VISIBLE);
                        personne_recy.setVisibility(View.GONE);
                    } else {
                        select_personnel_text.setVisibility(View.VISIBLE);
                        photographer_text.setVisibility(View.GONE);
                        personne_recy.setVisibility(View.VISIBLE);
                    }

                    personnelModelSelectList.clear();
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        if (personnelModelList.get(i).isSelected()) {
                            personnelModelSelectList.add(personnelModelList.get(i));
                        }
                    }

                    title_project.setText("请选择拍摄人(已选择" + selectPersonneSize + "人)");
                    setPersonneAdapter();
                }
            });

            personne_pop_close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personnelPopwindow.dismiss();
                }
            });
            projectpersonne_recy.setLayoutManager(new LinearLayoutManager(this));
            projectpersonne_recy.setAdapter(personnePopListAdapter);
        }

        // The window settings are applied again on every show. Being focusable lets the content
        // view get key events, so the listener below closes the pop-up on Back.
        personnelPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        personnelPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        personnelPopwindow.setContentView(personnelWindowView);
        personnelPopwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        personnelPopwindow.setOutsideTouchable(true);
        personnelPopwindow.setTouchable(true);
        personnelPopwindow.setFocusable(true);
        personnelPopwindow.setAnimationStyle(R.style.picker_view_slide_anim);
        personnelPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to view_rela at the bottom, centred horizontally, with no offset.
        personnelPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        personnelPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        if (personnelPopwindow.getContentView() != null) {
            personnelPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        personnelPopwindow.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    //删除选中的照片
    private void deletePhoto() {
        // Joins the selected ids with commas and no trailing comma, so ids 7 and 9 give "7,9". It
        // posts them with a new OkHttpClient.
        DeleteModel deleteModel = new DeleteModel();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < photo_selectList.size(); i++) {
            if (i == photo_selectList.size() - 1) {
                stringBuffer.append(photo_selectList.get(i).getTeamPhotoModel().getId());
            } else {
                stringBuffer.append(photo_selectList.get(i).getTeamPhotoModel().getId() + ",");
            }
        }
        deleteModel.setIds(stringBuffer.toString());
        progress.setVisibility(View.VISIBLE);
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = (int) jsonObject.get("code");
                    // The same three codes as in getMyPhotograph mark a failure here. The list is
                    // left as it was and only a toast is shown.
                    if (code == 503 || code == 500 || code == 404) {
                        MyWebPhotoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                                Toast.makeText(MyWebPhotoActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        MyWebPhotoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress stays visible until the reload that follows finishes
                                // and hides it.
                                progress.setVisibility(View.VISIBLE);
                                MyWebPhotoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After 300 ms the search text is cleared with reCall set
                                        // first, so the watcher skips it. The drawer filters are
                                        // reset and the list is reloaded from the server instead
                                        // of edited locally.
                                        new android.os.Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                bottom_function_lin.setVisibility(View.GONE);
                                                reCall = true;
                                                seach_edit.setText("");
                                                hightSeachReSet();
                                                getMyPhotograph();
                                            }
                                        }, 300);
                                    }
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                MyWebPhotoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(MyWebPhotoActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //下载文件
    private void download(String urlStr, int position, File f, boolean isShare) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect timeout of 8 s and read timeout of 5 s. A timeout throws and is
                    // counted as a finished download.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(5000);
                    int requestCode = conn.getResponseCode();
                    if (requestCode == 200) {
                        is = conn.getInputStream();
                        // Only the share folder is made here, before the file is created.
                        if (isShare) {
                            File shareFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
                            if (!shareFile.exists()) {
                                shareFile.mkdirs();
                            }
                        }
                        f.createNewFile();
                        fos = new FileOutputStream(f);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        is.close();
                        // Asks the media scanner to index the new file so the gallery can see it.
                        MyWebPhotoActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath()))));
                        // shareList, syncModels, downloadSize and the JSON file are all touched by
                        // several download threads. Doing each update inside this one lock keeps
                        // the list appends, the count and the file rewrite from interleaving.
                        synchronized (MyWebPhotoActivity.this) {
                            if (isShare) {
                                shareList.add(Uri.fromFile(f));
                            } else {
                                SyncModel syncModel = new SyncModel();
                                syncModel.setAssociatedItem(photo_selectList.get(position).getTeamPhotoModel().getAssociatedItem());
                                syncModel.setWatermarkId(photo_selectList.get(position).getTeamPhotoModel().getWatermarkId());
                                syncModel.setShootTime(photo_selectList.get(position).getTeamPhotoModel().getShootTime());
                                syncModel.setShootingAddress(photo_selectList.get(position).getTeamPhotoModel().getShootingAddress());
                                syncModel.setWatermarkContent(photo_selectList.get(position).getTeamPhotoModel().getWatermarkContent());
                                syncModel.setFileName(photo_selectList.get(position).getTeamPhotoModel().getFileName());
                                syncModel.setAttachPath(photo_selectList.get(position).getTeamPhotoModel().getAttachPath());
                                syncModel.setFileSize(photo_selectList.get(position).getTeamPhotoModel().getFileSize());
                                syncModels.add(syncModel);
                                FileUtils.savaWaterMarkPhotoDataToSD("watermark_photo_json.txt", new Gson().toJson(syncModels));
                            }
                            isDownloadSuccess = true;
                            downloadSize++;
                            Message message = new Message();
                            message.obj = downloadSize;
                            downloadHandler.sendMessage(message);
                        }
                    } else {
                        // A non-200 reply becomes an exception so it takes the same counting path
                        // as a network failure.
                        throw new IOException("HTTP " + requestCode);
                    }
                } catch (Exception e) {
                    synchronized (MyWebPhotoActivity.this) {
                        downloadSize++;
                        Message message = new Message();
                        message.obj = downloadSize;
                        downloadHandler.sendMessage(message);
                    }
                    e.printStackTrace();
                } finally {
                    // The connection and streams are released here on every path. Closing streams
                    // that were already closed above is harmless.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //删除后更新列表
    private void deleteUpdateList(String id) {
        for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
            for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) {
                if (baseTeamPhotoModelList.get(i).getList().get(j).getId().equals(id)) {
                    baseTeamPhotoModelList.get(i).getList().remove(j);
                    break;
                }
            }
        }
        teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
        isSeach = false;

    }

    //高级查询重置
    private void hightSeachReSet() {
        start_date_text.setText("开始日期");
        end_date_text.setText("结束日期");
        startDate_str = "";
        endDate_str = "";
        isSelectTime = false;
        personne_recy.setVisibility(View.GONE);
        photographer_text.setVisibility(View.VISIBLE);
        personnelModelSelectList.clear();
        for (int i = 0; i < personnelModelList.size(); i++) {
            personnelModelList.get(i).setSelected(false);
        }
        shooting_address_edit.setText("");
        watermark_type_edit.setText("");
        watermark_content_edit.setText("");
        seachType = 0;
        //全部选中
        all_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
        // Highlights "all" and greys photo and video, the same styling as the all_type_rela click.
        all_text.setTextColor(Color.parseColor("#2e78e9"));
        photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
        photo_text.setTextColor(Color.parseColor("#666666"));
        video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
        video_text.setTextColor(Color.parseColor("#666666"));
    }

    //关闭键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for the whole window, whichever field had focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Bound in initView and wired to CustomOnClickListener there.
     */
    private Button confirm_button;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A preview result that carries an id removes that item locally without a reload.
            case PHOTO_PREVIEW_RESULT:
                //图片预览返回
                if (data == null) {
                    return;
                }
                if (data.getStringExtra("id") != null) {
                    deleteUpdateList(data.getStringExtra("id"));
                }
                break;
            case VIDEO_PREVIEW_RESULT:
                //视频预览返回
                if (data == null) {
                    return;
                }
                if (data.getStringExtra("id") != null) {
                    deleteUpdateList(data.getStringExtra("id"));
                }
                break;
            // Returning from the share sheet applies the current select mode to the adapter again.
            case ShareUtil.SHARE_REQUEST_CODE:
                if (teamPhotoAdapter != null) {
                    teamPhotoAdapter.setSelectType(isSelectType);
                }
                break;
        }
    }

    //点击监听
    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every click wired in initView lands here and is told apart by view id.
            switch (v.getId()) {
                case R.id.confirm_button:
                    // The button is disabled so repeated taps cannot start a second batch. Only
                    // the empty-selection dialog's button enables it again.
                    confirm_button.setClickable(false);
                    if (photo_selectList == null || photo_selectList.size() <= 0) {
                        if (dialog_select == null) {
                            dialog_select = new AlertDialog.Builder(MyWebPhotoActivity.this)
                                    .setTitle("提示")
                                    .setMessage("请选择图片或视频")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirm_button.setClickable(true);
                                            dialog_select.dismiss();
                                        }
                                    }).create();
                        }
                        dialog_select.show();
                        return;
                    }

                    // select_size is a one-element array so the Glide callbacks can change it.
                    // Whichever callback, loaded or failed, brings it to the selection size sends
                    // the whole list and finishes the activity. Entries are added in the order the
                    // loads complete, not in selection order.
                    final int[] select_size = {0};
                    List<UploadFileForRnModel> uploadFileForRnModelList = new ArrayList<>();
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        String fileName = photo_selectList.get(i).getTeamPhotoModel().getFileName();
                        // mp4, jpg, png and jpeg are checked in that order, and any other name
                        // leaves the type empty.
                        String fileType = "";
                        if (fileName.contains(".mp4")){
                            fileType = "mp4";
                        } else if(fileName.contains(".jpg")){
                            fileType = "jpg";
                        } else if(fileName.contains(".png")){
                            fileType = "png";
                        } else if(fileName.contains(".jpeg")){
                            fileType = "jpeg";
                        }
                        String finalFileType = fileType;
                        int finalI = i;
                        Glide.with(MyWebPhotoActivity.this).load(photo_selectList.get(i).getCompleteUrl()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The resolution is the drawable's intrinsic width and height, for
                                // example "1080x1920" followed by the pixel suffix.
                                int drawableHeight = resource.getIntrinsicHeight();
                                int drawableWidth = resource.getIntrinsicWidth();
                                UploadFileForRnModel uploadFileForRnModel = new UploadFileForRnModel();
                                uploadFileForRnModel.setAttachPath(photo_selectList.get(finalI).getTeamPhotoModel().getAttachPath());
                                uploadFileForRnModel.setLocalPath("");
                                uploadFileForRnModel.setFileName(fileName);
                                uploadFileForRnModel.setFileSize(photo_selectList.get(finalI).getTeamPhotoModel().getFileSize());
                                uploadFileForRnModel.setFileType(finalFileType);
                                uploadFileForRnModel.setSource("示例水印相机");
                                uploadFileForRnModel.setResolution(drawableWidth + "x" + drawableHeight + "像素");
                                uploadFileForRnModel.setShootingAddress(photo_selectList.get(finalI).getTeamPhotoModel().getShootingAddress());
                                uploadFileForRnModel.setShootTime(photo_selectList.get(finalI).getTeamPhotoModel().getShootTime());
                                uploadFileForRnModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                uploadFileForRnModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                uploadFileForRnModelList.add(uploadFileForRnModel);
                                select_size[0]++;
                                if (select_size[0] == photo_selectList.size()) {
                                    PushModule.sendAnnexEvent(new Gson().toJson(uploadFileForRnModelList));
                                    finish();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load still adds an entry, without a resolution, so the
                                // count can reach the total and the batch still finishes.
                                super.onLoadFailed(errorDrawable);
                                UploadFileForRnModel uploadFileForRnModel = new UploadFileForRnModel();
                                uploadFileForRnModel.setAttachPath(photo_selectList.get(finalI).getTeamPhotoModel().getAttachPath());
                                uploadFileForRnModel.setLocalPath("");
                                uploadFileForRnModel.setFileName(fileName);
                                uploadFileForRnModel.setFileSize(photo_selectList.get(finalI).getTeamPhotoModel().getFileSize());
                                uploadFileForRnModel.setFileType(finalFileType);
                                uploadFileForRnModel.setSource("示例水印相机");
                                uploadFileForRnModel.setShootingAddress(photo_selectList.get(finalI).getTeamPhotoModel().getShootingAddress());
                                uploadFileForRnModel.setShootTime(photo_selectList.get(finalI).getTeamPhotoModel().getShootTime());
                                uploadFileForRnModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                uploadFileForRnModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                uploadFileForRnModelList.add(uploadFileForRnModel);
                                select_size[0]++;
                                if (select_size[0] == photo_selectList.size()) {
                                    PushModule.sendAnnexEvent(new Gson().toJson(uploadFileForRnModelList));
                                    finish();
                                }
                            }
                        });
                    }
                    break;
                case R.id.back_lin:
                    //返回
                    hideKeyboard();
                    // The keyboard is hidden before the activity finishes.
                    finish();
                    break;
                case R.id.sift_icon:
                    //高级搜索
                    openDrawerType = 1;
                    projectList_Lin.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);
                    break;
                case R.id.photographer_rela:
                    ShowPersonnelPopWindow();
                    break;
                // Each selected item is saved under ShareCache named by the millisecond timestamp
                // plus its index: ".png" when the attach path contains ".png", ".mp4" otherwise.
                // downloadHandler opens the share sheet once all downloads have finished.
                case R.id.share_rela:
                    // isShare is set before any thread starts, because downloadHandler reads it at
                    // the end of the batch.
                    isShare = true;
                    shareList = new ArrayList<>();
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        // Adding i to the timestamp keeps names distinct within one tap: with base
                        // time T the files are named T, T+1, T+2.
                        String fileAddress = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/" + (System.currentTimeMillis() + i) + (photo_selectList.get(i).getTeamPhotoModel().getAttachPath().contains(".png") ? ".png" : ".mp4");
                        download(photo_selectList.get(i).getCompleteUrl(), i, new File(fileAddress), true);
                    }
                    break;
                case R.id.delete_rela:
                    //删除选中的照片
                    new AlertDialog.Builder(MyWebPhotoActivity.this)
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
                                    // Deletion runs only after confirmation and works on the whole
                                    // current selection.
                                    deletePhoto();
                                }
                            }).create().show();
                    break;
                case R.id.download_rela:
                    //下载选中的照片
                    isShare = false;
                    // The saved records are reloaded first, so new entries are added to what
                    // earlier batches wrote. A read or parse failure is only printed.
                    progress.setVisibility(View.VISIBLE);
                    try {
                        String syncStr = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
                        if (syncStr != null && !syncStr.equals("")) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type listType = new TypeToken<List<SyncModel>>() {
                            }.getType();
                            syncModels = gson.fromJson(syncStr, listType);
                        }
                        if (syncModels == null) {
                            syncModels = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        // Files go into a folder under DCIM. Here the path is tested for png
                        // without the dot, unlike the share case.
                        String fileAddress = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/" + (System.currentTimeMillis() + i) + (photo_selectList.get(i).getTeamPhotoModel().getAttachPath().contains("png") ? ".png" : ".mp4");
                        download(photo_selectList.get(i).getCompleteUrl(), i, new File(fileAddress), false);
                    }
                    break;
                case R.id.date_end_rela:
                    // Both pickers set isSelectTime, so picking only one date makes seach() ask
                    // for the other.
                    DateUtil.ShowDateView(MyWebPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String showTime = DateUtil.formatString_ymd(date);
                            end_date_text.setText(showTime);
                            endDate_str = showTime;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.date_start_rela:
                    DateUtil.ShowDateView(MyWebPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String showTime = DateUtil.formatString_ymd(date);
                            start_date_text.setText(showTime);
                            startDate_str = showTime;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.all_type_rela:
                    // Each type button sets seachType and highlights itself while greying the
                    // other two. The filter applies only when seach() next runs.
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
                case R.id.reset_rela:
                    // Clears the filters, then seach() with resetSeach set shows the full list,
                    // closes the drawer and hides the progress bar.
                    hightSeachReSet();
                    resetSeach = true;
                    isSeach = false;
                    progress.setVisibility(View.VISIBLE);
                    seach();
                    break;
                // Applies the drawer filters. A failed date check keeps the drawer open with a
                // toast.
                case R.id.done_rela:
                    //搜索结果
                    seach();
                    break;
                // With the select label showing, this only turns select mode on. Otherwise it
                // clears the whole selection and hides both bars while select mode stays on, and
                // it calls setFromXMMH(true) on the adapter.
                case R.id.select_lin:
                    //底部选择
                    if (select_text.getText().equals("选择")) {
                        select_text.setText("取消");
                        isSelectType = true;
                        if (teamPhotoAdapter != null) {
                            teamPhotoAdapter.setSelectType(isSelectType);
                        }
                    } else {
                        select_text.setText("取消");
                        selectSize = 0;
                        total_select_text.setText("");
                        isSelectType = true;
                        bottom_rela.setVisibility(View.GONE);
                        select_text.setVisibility(View.GONE);
                        teamPhotoAdapter.setFromXMMH(true);
                        if (photo_selectList != null) {
                            photo_selectList.clear();
                        }
                        if (teamPhotoAdapter != null) {
                            teamPhotoAdapter.setSelectSize(selectSize);
                            teamPhotoAdapter.setSelectType(isSelectType);
                            bottom_function_lin.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }
}
