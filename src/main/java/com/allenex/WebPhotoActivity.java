/*
 * Shows a project's shared album of photos and videos grouped by shooting day, and lets the user
 * filter it, pick up to 15 items, and then download, share or delete them. The album is fetched
 * over HTTP and grouped into baseTeamPhotoModelList. Either that list or a filtered copy in
 * seachList goes to the adapter, and isSeach records which one, so shownList can map click
 * positions back to items. Selection lives in selectSize and photo_selectList, which the album
 * reload and the search box both reset. Downloads and shares start one thread per selected item,
 * each reporting to downloadHandler, which closes the batch once the running count reaches the
 * number selected. A right-hand drawer holds either the project list or the filter panel, and a
 * popup picks photographers for the filter.
 */
package com.allenex;

import com.allenex.base.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.TeamPhotoModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.util.WeakDataHolder;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are bound in initView, except title_project and the other popup views, which exist
 * only after ShowPersonnelPopWindow has run once.
 */
public class WebPhotoActivity extends BaseAppCompatActivity {
    private CustomOnClickListener customOnClickListener;
    /**
     * One client is reused for the album and personnel requests; deletePhoto builds its own.
     */
    private OkHttpClient okHttpClient;
    /**
     * Read from the launching intent's "token" extra and passed to every NetWorkUtil call and to
     * the preview screen.
     */
    private String token;
    /**
     * Projects shown in the drawer, indexed by projectPosition and by the drawer adapter's click
     * positions.
     */
    private List<ProjectModel> projectModelList;
    /**
     * Flat records from the last album response, sorted and then regrouped into
     * baseTeamPhotoModelList.
     */
    private List<TeamPhotoModel> teamPhotoModelList;
    /**
     * Full album grouped by day; replaced by a new list on each fetch, and the source that every
     * filter copies from.
     */
    private List<BaseTeamPhotoModel> baseTeamPhotoModelList;
    /**
     * Filtered groups from either the search box or the filter panel; they hold the same
     * TeamPhotoModel objects as the full list, so setSelect on an item shows in both.
     */
    private List<BaseTeamPhotoModel> seachList;
    /**
     * Sync records for downloaded items, loaded from watermark_photo_json.txt when a download
     * starts and rewritten after each file, under the activity lock because download threads
     * append to it concurrently.
     */
    private List<SyncModel> syncModels;
    private NestedScrollView  nestedScroll;
    private RelativeLayout view_rela, null_project_rela, date_end_rela, date_start_rela, all_type_rela, photo_type_rela, video_type_rela, reset_rela, done_rela, photographer_rela, download_rela,delete_rela,share_rela;
    private LinearLayout back_lin, projectList_Lin, bottom_lin,bottom_function_lin,main_lin,select_lin;
    private DrawerLayout drawer;
    private ImageView sift_icon;
    private TextView switch_text, project_name_text, project_total_text, select_text, total_select_text, title_project,all_text,photo_text,video_text,start_date_text,end_date_text,select_personnel_text;
    private EditText seach_edit,shooting_address_edit,watermark_type_edit,watermark_content_edit;
    private RecyclerView projectlist_recy, team_photo_recy,personne_recy;
    private ProjectListAdapter projectListAdapter;
    private TeamPhotoAdapter teamPhotoAdapter;
    private PersonneAdapter personneAdapter;

    /**
     * Index into projectModelList of the current project; 0 until a project is tapped in the
     * drawer.
     */
    private int projectPosition;
    private int openDrawerType; // 0-项目 1-筛选
    /**
     * Files finished in the current batch, success or failure; raised under the activity lock by
     * download threads and set back to 0 by downloadHandler when the batch ends.
     */
    private int downloadSize;
    private int seachType = 0; // 搜索图片或者视频 0-全部 1-图片 2-视频
    /**
     * Kept between 0 and 15 by the item callbacks and pushed to the adapter with setSelectSize
     * after each change.
     */
    public int selectSize; // 已选择图片个数
    private int selectPersonneSize; // 已选人员个数
    /**
     * Project id restored from the preference key selectPhotoProjectId, which the drawer click
     * writes.
     */
    private String selectProjectId;
    /**
     * Set just before code clears seach_edit, so that the watcher's next afterTextChanged call
     * clears the flag and returns instead of rebuilding the list.
     */
    private boolean reCall = false;
    /**
     * True while the adapter shows seachList; shownList relies on it to map click positions, so it
     * has to change together with the list passed to setPhotoModelList.
     */
    private boolean isSeach;
    /**
     * Set once either date is picked; seach then requires both dates to be filled.
     */
    private boolean isSelectTime;
    /**
     * Date text from DateUtil.formatString_ymd, empty until picked; parsed back with
     * getTimestampYMD for the range test.
     */
    private String startDate_str = "";
    private String endDate_str = "";
    private boolean isSelectType; // 进入可选择状态
    private boolean resetSeach; // 重置筛选
    private ArrayList<Uri> shareList;
    private boolean isShare = false; // 是否是分享
    private boolean isDownloadSuccess; // 是否全部下载完成
    private ProgressBar progress;
    /**
     * Built on the first call of ShowPersonnelPopWindow and reused on every later call.
     */
    private View personnelWindowView;
    private PopupWindow personnelPopwindow;
    private RecyclerView projectpersonne_recy;
    private PersonnePopListAdapter personnePopListAdapter;
    private RelativeLayout personnel_reset_rela,personnel_done_rela,all_select_rela;
    private ImageView personne_pop_close_img;
    private TextView photographer_text;
    /**
     * The first list holds every person of type "user" from the personnel tree. The second holds
     * those whose selected flag is set, rebuilt from the flags by the popup handlers, and it is
     * the list seach matches creators against.
     */
    private List<PersonnelModel> personnelModelList,personnelModelSelectList;
    /**
     * File "my_watermark"; only selectPhotoProjectId is read or written here.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private String tenantName; // 项目所属企业名称
    /**
     * Each entry pairs a selected item with Constant.SERVER_URL plus its attachPath; an entry's
     * index is the downloadDetect passed to download.
     */
    private List<PhotoSelectDownLoadModel> photo_selectList;// 图片分享和下载列表

    /**
     * Request code for the preview screen; its result may carry the id of an item deleted there.
     */
    private final int PHOTO_PREVIEW_RESULT = 0xC9;
    /**
     * Handled in onActivityResult exactly like the photo request code.
     */
    private final int VIDEO_PREVIEW_RESULT = 0xCA;

    /**
     * The layout is set before initView so every findViewById there resolves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_photo_activity);
        // 允许通过 file:// Uri 分享文件
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Binds views, loads the saved state and starts the first album request.
        initView();
    }

    /**
     * Binds every view, routes most clicks to one CustomOnClickListener, and wires the search box,
     * the photographer label and the drawer. The data setup at its end needs all of these bound
     * first.
     */
    private void initView() {
        view_rela = findViewById(R.id.view_rela);
        drawer = findViewById(R.id.drawer);
        back_lin = findViewById(R.id.back_lin);
        sift_icon = findViewById(R.id.sift_icon);
        projectList_Lin = findViewById(R.id.projectList_Lin);
        nestedScroll = findViewById(R.id.nestedScroll);
        switch_text = findViewById(R.id.switch_text);
        select_text = findViewById(R.id.select_text);
        project_name_text = findViewById(R.id.project_name_text);
        total_select_text = findViewById(R.id.total_select_text);
        null_project_rela = findViewById(R.id.null_project_rela);
        select_personnel_text = findViewById(R.id.select_personnel_text);
        project_total_text = findViewById(R.id.project_total_text);
        projectlist_recy = findViewById(R.id.projectlist_recy);
        team_photo_recy = findViewById(R.id.team_photo_recy);
        bottom_lin = findViewById(R.id.bottom_lin);
        date_start_rela = findViewById(R.id.date_start_rela);
        date_end_rela = findViewById(R.id.date_end_rela);
        all_type_rela = findViewById(R.id.all_type_rela);
        photo_type_rela = findViewById(R.id.photo_type_rela);
        video_type_rela = findViewById(R.id.video_type_rela);
        share_rela = findViewById(R.id.share_rela);
        download_rela = findViewById(R.id.download_rela);
        delete_rela = findViewById(R.id.delete_rela);
        all_text = findViewById(R.id.all_text);
        seach_edit = findViewById(R.id.seach_edit);
        photo_text = findViewById(R.id.photo_text);
        video_text = findViewById(R.id.video_text);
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

        // One listener instance serves every panel button and dispatches on view id.
        customOnClickListener = new CustomOnClickListener();
        back_lin.setOnClickListener(customOnClickListener);
        switch_text.setOnClickListener(customOnClickListener);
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

        // Single-line text with a Done action; filtering happens on every edit, not on Done.
        seach_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        seach_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Live search by watermark content over the full album, narrowed by the watermark type box
        // when that box is filled.
        seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the flag here means only the one change caused by that setText call is
                // skipped.
                if (reCall){ // 再次调用刷新后
                    reCall = false;
                    return;
                }
                // An empty box clears every item's select flag and shows the full album again,
                // leaving search mode and dropping any selection.
                if (editable.length() == 0) {
                    for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                        for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) {
                            baseTeamPhotoModelList.get(i).getList().get(j).setSelect(false);
                        }
                    }
                    teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
                    isSeach = false;
                    if (photo_selectList != null){
                        photo_selectList.clear();
                    }
                    selectSize = 0;
                    teamPhotoAdapter.setSelectSize(selectSize);
                    total_select_text.setText(""); // 重置已选择数量
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    // A non-empty box rebuilds seachList from scratch; a group is kept only if at
                    // least one item passes, and the items kept are the same objects as in the
                    // full list.
                    isSeach = true;
                    if (seachList == null){
                        seachList = new ArrayList<>();
                    }
                    seachList.clear();

                    // Example: with "A" typed and the type box empty, a day whose items have
                    // contents "A1", "B" and null keeps only "A1"; a day with no match is left
                    // out.
                    for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                        BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                        baseTeamPhotoModel.setSubmitTime(baseTeamPhotoModelList.get(i).getSubmitTime());
                        List<TeamPhotoModel> teamPhotoModels = new ArrayList<>();
                        for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) { // 这里加入水印类型判断
                            // Every item's select flag is cleared, kept or not, because the
                            // selection count is reset below.
                            baseTeamPhotoModelList.get(i).getList().get(j).setSelect(false);
                            // If the type box is filled, the item's watermarkName has to contain
                            // it and a null name fails; then the content has to contain the typed
                            // text and null content fails.
                            if (watermark_type_edit.getText().length() <= 0 || (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkName() != null && baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkName().contains(watermark_type_edit.getText().toString())))
                                if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent() != null && baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent().contains(editable)) {
                                    teamPhotoModels.add(baseTeamPhotoModelList.get(i).getList().get(j));
                                }
                        }
                        if (teamPhotoModels.size() > 0) {
                            baseTeamPhotoModel.setList(teamPhotoModels);
                            seachList.add(baseTeamPhotoModel);
                        }

                    }
                    // The shown list and isSeach now agree, so click positions map into seachList.
                    teamPhotoAdapter.setPhotoModelList(seachList);
                    total_select_text.setText(""); // 重置已选择数量
                    bottom_function_lin.setVisibility(View.GONE);
                    selectSize=0;
                    teamPhotoAdapter.setSelectSize(selectSize);
                    if (photo_selectList != null){
                        photo_selectList.clear();
                    }
                }
            }
        });

        // Tapping the chosen-photographer label reopens the same picker as the photographer row.
        select_personnel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPersonnelPopWindow();
            }
        });

        // Only the close event is used: it hides any keyboard the filter text boxes opened.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                hideKeyboard();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // InitData has to run before InitProjectListUI, which reads projectPosition and the
        // project list that InitData creates.
        InitData();
        InitProjectListUI();
    }

    /**
     * Restores the saved project id, creates the shared lists and the album adapter, and starts
     * the first album fetch.
     */
    private void InitData() {
        // The id read here and the write in the drawer click both go through this same preferences
        // file.
        mPreferences = getSharedPreferences("my_watermark", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        selectProjectId = mPreferences.getString("selectPhotoProjectId", "");

        // Defaults to the first project; the loop below moves it to the saved id when the list
        // holds that id.
        projectPosition = 0;
        // Both values come from the launching intent and are null when the extra is absent.
        token = getIntent().getStringExtra("token");
        tenantName = getIntent().getStringExtra("tenantName");
        personnelModelList = new ArrayList<>();
        personnelModelSelectList = new ArrayList<>();
        projectModelList = new ArrayList<>();
        baseTeamPhotoModelList = new ArrayList<>();

        okHttpClient = new OkHttpClient();

        if (projectModelList != null && projectModelList.size() > 0) {
            project_name_text.setText(projectModelList.get(0).getProjectName());

            for (int i = 0; i < projectModelList.size(); i++) {
                if (projectModelList.get(i).getId().equals(selectProjectId)) {
                    projectPosition = i;
                    project_name_text.setText(projectModelList.get(i).getProjectName());
                    break;
                }
            }
        }

        // Callbacks index the shown list by group position and child position.
        // selectSize is passed in once here, and later changes are pushed with setSelectSize.
        teamPhotoAdapter = new TeamPhotoAdapter(this, baseTeamPhotoModelList, selectSize, new TeamPhotoAdapter.OnClickItem() {
            @Override
            public void onClick(int position, int chilPosition, String path, String id,boolean isVideo) {
                try {
                    String name = StringUtil.isEmpty(shownList().get(position).getList().get(chilPosition).getTenantIdName());
                    goToPreView(shownList(),id,path,name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClickImg(int position, int chilPosition, boolean isSelect) {
                bottom_function_lin.setVisibility(View.VISIBLE);
                select_text.setText("取消");
                if (photo_selectList == null){
                    photo_selectList = new ArrayList<>();
                }
                if (isSelect){ // +1
                    // At 15 a further tick changes neither the count nor the list. Example: from
                    // 14 a tick gives 15 and the label "(15/15)"; another tick leaves it at 15.
                    if (selectSize < 15){
                        selectSize = selectSize + 1;
                        PhotoSelectDownLoadModel photoSelectDownLoadModel = new PhotoSelectDownLoadModel();
                        photoSelectDownLoadModel.setTeamPhotoModel(shownList().get(position).getList().get(chilPosition));
                        // The download URL is the server base plus the item's relative attachPath;
                        // an untick finds the entry again by this path.
                        photoSelectDownLoadModel.setCompleteUrl(Constant.SERVER_URL+shownList().get(position).getList().get(chilPosition).getAttachPath());
                        photo_selectList.add(photoSelectDownLoadModel);
                    }
                }else { // -1
                    // The count never goes below zero; an untick at zero only clamps it.
                    if (selectSize <= 0){
                        selectSize = 0;
                    }else {
                        if (photo_selectList.size() > 0){
                            // 移除取消选择的那一项
                            int removeIndex = 0;
                            // Looks for the first selected entry whose URL contains this item's
                            // attachPath and removes it.
                            for (int i = 0; i < photo_selectList.size(); i++) {
                                if (photo_selectList.get(i).getCompleteUrl().contains(shownList().get(position).getList().get(chilPosition).getAttachPath())){
                                    removeIndex = i;
                                    break;
                                }
                            }
                            photo_selectList.remove(removeIndex);
                        }
                        selectSize = selectSize - 1;
                    }
                }
                teamPhotoAdapter.setSelectSize(selectSize);

                // Zero selections hide the action bar; otherwise the label shows the count over
                // the limit of 15.
                if (selectSize == 0) {
                    total_select_text.setText(""); // 重置已选择数量
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }

            @Override
            public void onLongClick(int position, int chilPosition) {
                if (select_text.getText().equals("选择")){
                    select_text.setText("取消");
                    isSelectType = true;
                    if (teamPhotoAdapter != null){
                        teamPhotoAdapter.setSelectType(isSelectType);
                    }
                }

                bottom_function_lin.setVisibility(View.VISIBLE);
                select_text.setText("取消");
                if (photo_selectList == null){
                    photo_selectList = new ArrayList<>();
                }
                if (selectSize < 15){
                    selectSize = selectSize + 1;
                    PhotoSelectDownLoadModel photoSelectDownLoadModel = new PhotoSelectDownLoadModel();
                    photoSelectDownLoadModel.setTeamPhotoModel(shownList().get(position).getList().get(chilPosition));
                    photoSelectDownLoadModel.setCompleteUrl(Constant.SERVER_URL+shownList().get(position).getList().get(chilPosition).getAttachPath());
                    photo_selectList.add(photoSelectDownLoadModel);
                }
                teamPhotoAdapter.setSelectSize(selectSize);

                if (selectSize == 0) {
                    total_select_text.setText(""); // 重置已选择数量
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }
        });
        team_photo_recy.setLayoutManager(new LinearLayoutManager(WebPhotoActivity.this));
        team_photo_recy.setAdapter(teamPhotoAdapter);
        // First album load for the starting project.
        getTeamPhotograph(projectPosition);
    }

    /**
     * Flattens the shown groups into one list in display order and opens the preview at the tapped
     * item. The list travels as JSON through WeakDataHolder under "team_photo"; only its index
     * goes into the intent.
     */
    private void goToPreView(List<BaseTeamPhotoModel> list,String id,String path,String name){
        int position = 0;
        List<TeamPhotoModel> projectPhotoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getList().size(); j++) {
                projectPhotoList.add(list.get(i).getList().get(j));
            }
        }
        // Takes the index of the last item whose attachPath contains path, since the loop does not
        // stop at a hit. Example: with groups of 2 and 3 items, tapping the first item of the
        // second group gives index 2.
        for (int i = 0; i < projectPhotoList.size(); i++) {
            if (projectPhotoList.get(i).getAttachPath().contains(path)){
                position = i;
            }
        }

        Intent intent = new Intent(WebPhotoActivity.this, TeamPhotoVideoPreViewActivity.class);
        intent.putExtra("isPreview", true);
        intent.putExtra("id",id);
        intent.putExtra("token",token);
        intent.putExtra("isFromProjectPhotoActivity",true);
        // The preview gets the full URL for display and the relative path for downloading.
        intent.putExtra("IMAGE_URI",Constant.SERVER_URL+path);
        intent.putExtra("downloadPath",path);
        intent.putExtra("tenantName", StringUtil.isEmpty(name));
        String jsonStr = new Gson().toJson(projectPhotoList);
        WeakDataHolder.getInstance().saveData("team_photo",jsonStr);
        intent.putExtra("currentPostition",position);
        // The result comes back in onActivityResult under this request code.
        startActivityForResult(intent,PHOTO_PREVIEW_RESULT);
    }

    /**
     * Shows the chosen photographers in a 3-column grid in the filter panel, creating the adapter
     * once. Visibility follows selectPersonneSize: at zero the placeholder label shows instead of
     * the grid.
     */
    private void setPersonneAdapter() {
        if (personneAdapter == null) {
            personneAdapter = new PersonneAdapter(this, personnelModelSelectList, new PersonneAdapter.OnClickItem() {
                // Removing a chip unsets the flag on the matching person in the full list by id,
                // lowers the count and drops the chip, then refreshes the popup list so its ticks
                // match. title_project is bound here because this adapter is only ever created
                // from the popup's handlers.
                @Override
                public void OnClick(int position) {
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        if (personnelModelList.get(i).getId().equals(personnelModelSelectList.get(position).getId())){
                            personnelModelList.get(i).setSelected(false);
                            break;
                        }
                    }

                    // The count is floored at zero.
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
                    // Removal comes after the id lookup above, which reads the entry at position.
                    personnelModelSelectList.remove(position);
                    personneAdapter.notifyDataSetChanged();
                    personnePopListAdapter.setPersonnelModelList(personnelModelList);
                }
            });
            personne_recy.setLayoutManager(new GridLayoutManager(WebPhotoActivity.this, 3));
            personne_recy.setAdapter(personneAdapter);
            personne_recy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPersonnelPopWindow();
                }
            });
        }
        // The placeholder shows when nobody is picked; otherwise the grid gets the current
        // selected list.
        if (selectPersonneSize == 0) {
            personne_recy.setVisibility(View.GONE);
            photographer_text.setVisibility(View.VISIBLE);
        } else {
            personne_recy.setVisibility(View.VISIBLE);
            photographer_text.setVisibility(View.GONE);
            personneAdapter.setPersonnelModelList(personnelModelSelectList);
        }
    }

    /**
     * Fills the project drawer; the total label counts projectModelList as it is at this moment.
     */
    private void InitProjectListUI() {
        if (projectModelList == null) {
            projectModelList = new ArrayList<>();
        }
        project_total_text.setText("共" + projectModelList.size() + "条");
        projectListAdapter = new ProjectListAdapter(this, projectPosition, projectModelList, new ProjectListAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                drawer.closeDrawer(Gravity.RIGHT);
                // commit writes the preference synchronously.
                mEditor.putString("selectPhotoProjectId", projectModelList.get(position).getId()).commit();
                project_name_text.setText(projectModelList.get(position).getProjectName());
                projectPosition = position;
                // Set before setText so that the watcher skips this change instead of filtering
                // the old album.
                reCall = true;
                seach_edit.setText("");
                hightSeachReSet();
                getTeamPhotograph(position);
                getProjectPersonnelTree(position);
            }
        });
        projectlist_recy.setLayoutManager(new LinearLayoutManager(WebPhotoActivity.this));
        projectlist_recy.setAdapter(projectListAdapter);
    }

    /**
     * Fetches the album and updates the UI through runOnUiThread. On a 503, 500 or 404 code, bad
     * JSON or a network failure the progress bar is hidden and a toast is shown.
     */
    private void getTeamPhotograph(int position) { // 获取团队相册
        // Stays visible until the success runnable or showLoadError hides it.
        progress.setVisibility(View.VISIBLE);
        NetWorkUtil.getWebPhotograph(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // The body is read once into a string; the envelope carries code and data.records.
                String resultStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    Gson gson = new Gson();
                    // Only 503, 500 and 404 are treated as errors; any other code is parsed as
                    // album data.
                    int code = (int) jsonObject.get("code");
                    if (code == 503 || code == 500 || code == 404) {
                        showLoadError();
                    } else {
                        JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");
                        String dataStr =  jsonObject1.get("records").toString();
                        Type type = new TypeToken<List<TeamPhotoModel>>() {
                        }.getType();
                        // records is a JSON array that Gson maps to TeamPhotoModel objects.
                        teamPhotoModelList = gson.fromJson(dataStr, type);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API 24 以上适应
                            // Newest first, because the comparator compares the second record's
                            // time to the first's. The grouping below joins only neighbouring
                            // records of the same day, so it depends on this order.
                            Collections.sort(teamPhotoModelList, (teamPhotoModel, t1) -> t1.getShootTime().compareTo(teamPhotoModel.getShootTime()));
                        }
                        // The records come flat: each run of one shoot day becomes a group titled
                        // yyyy年MM月dd日, as the other albums show them. A new list, since the
                        // adapter refills its own list from this one.
                        baseTeamPhotoModelList = new ArrayList<>();
                        for (TeamPhotoModel teamPhotoModel : teamPhotoModelList) {
                            String day = DateUtil.getTimestampYMD_Str(teamPhotoModel.getShootTime());
                            // Example: days D1, D1, D2 in that order make two groups of 2 and 1
                            // items; last is -1 on the first record, which opens the first group.
                            int last = baseTeamPhotoModelList.size() - 1;
                            if (last < 0 || !day.equals(baseTeamPhotoModelList.get(last).getSubmitTime())) {
                                BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                                baseTeamPhotoModel.setSubmitTime(day);
                                baseTeamPhotoModel.setList(new ArrayList<>());
                                baseTeamPhotoModelList.add(baseTeamPhotoModel);
                            }
                            baseTeamPhotoModelList.get(baseTeamPhotoModelList.size() - 1).getList().add(teamPhotoModel);
                        }

                        // On the UI thread: hides progress, drops any selection, shows the new
                        // full list and leaves search mode.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                                if (photo_selectList != null){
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
                    // Bad JSON is printed and reported as a load error.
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
     * Hides the progress bar and shows a toast, posted with runOnUiThread so that network
     * callbacks can call it.
     */
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                Toast.makeText(WebPhotoActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the people of the project at position for the photographer picker; error codes and
     * failures leave personnelModelList as it was.
     */
    private void getProjectPersonnelTree(int position) {
        NetWorkUtil.getProjectPersonnelTree(token, projectModelList.get(position).getId(), okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                try {
                    String resultStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // Here the code is parsed from its string form, so numeric and text codes are
                    // both read.
                    int code = Integer.parseInt(jsonObject.get("code").toString());
                    if (code == 503 || code == 500 || code == 404) {

                    } else {
                        // data is an array; the first element's children hold the people, and only
                        // entries of type "user" are kept.
                        JSONArray jsonArray = (JSONArray) jsonObject.get("data");
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String dateStr = jsonObject1.get("children").toString();
                        List<PersonnelModel> personnelModels = null;
                        Type type = new TypeToken<List<PersonnelModel>>() {
                        }.getType();
                        personnelModels = new Gson().fromJson(dateStr, type);
                        personnelModelList.clear();
                        for (int i = 0; i < personnelModels.size(); i++) {
                            if (personnelModels.get(i).getType().equals("user")) {
                                personnelModelList.add(personnelModels.get(i));
                            }
                        }

                        // 切换项目id 后需要重置成选择人员变量
                        selectPersonneSize = 0;
                        photographer_text.setVisibility(View.VISIBLE);
                        personne_recy.setVisibility(View.GONE);
                    }

                    // Only the chip grid is refreshed here; the popup list is refreshed the next
                    // time the picker opens.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (personneAdapter != null) {
                                personneAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Parse errors and unexpected types, such as data that is not an array, are
                    // printed and ignored.
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {

            }
        });
    }

    /**
     * Applies the filter panel to the full album, shows the result and closes the drawer. It has
     * two near-identical passes: one when any text box is filled, which also tests those boxes,
     * and one that tests only date, photographer and type.
     */
    private void seach(){ // 筛选
        try {

            // Filtering always starts from the full list, never from an earlier result, so panel
            // filters do not stack on the search box.
            List<BaseTeamPhotoModel> tempTeamPhotoModelList = baseTeamPhotoModelList;
            if (resetSeach){ // 重置筛选后直接返回原始数据
                // The flag is consumed here, so only the first done tap after a reset skips
                // filtering.
                resetSeach = false;
                teamPhotoAdapter.setPhotoModelList(tempTeamPhotoModelList);
                drawer.closeDrawer(Gravity.RIGHT);
                return;
            }

            // Gathers the filled text boxes only so its length can pick the branch below.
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

            // Date checks run before any filtering; a failure shows a toast and returns with the
            // drawer still open and the list unchanged.
            if (isSelectTime){
                if (startDate_str.length() <1){
                    Toast.makeText(WebPhotoActivity.this,"请设置开始时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endDate_str.length() <1){
                    Toast.makeText(WebPhotoActivity.this,"请设置结束时间",Toast.LENGTH_SHORT).show();
                    return;
                }

                long start = DateUtil.getTimestampYMD(startDate_str);
                long end = DateUtil.getTimestampYMD(endDate_str);
                // Example: a start after the end gives the third toast; equal dates are allowed
                // and keep that one day.
                if (start > end){
                    Toast.makeText(WebPhotoActivity.this,"请选择正确的时间",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (stringBuffer.toString().length() > 0) {
                List<BaseTeamPhotoModel> tempTeamPhotoModelList1 = new ArrayList<>();
                for (int i = 0; i < tempTeamPhotoModelList.size(); i++) {
                    if (isSelectTime){
                        long start = DateUtil.getTimestampYMD(startDate_str);
                        long end = DateUtil.getTimestampYMD(endDate_str);
                        String submitTime = tempTeamPhotoModelList.get(i).getSubmitTime();
                        // Group titles come as yyyy年MM月dd日; removing 日 and turning 月 and 年 into -
                        // gives yyyy-MM-dd for getTimestampYMD. Groups outside start..end, both
                        // ends inclusive, are skipped whole.
                        if (tempTeamPhotoModelList.get(i).getSubmitTime().contains("月")||tempTeamPhotoModelList.get(i).getSubmitTime().contains("日")){
                            submitTime = tempTeamPhotoModelList.get(i).getSubmitTime().replace("日","").replace("月","-").replace("年","-");
                        }
                        long time = DateUtil.getTimestampYMD(submitTime);
                        if (time < start || time > end){
                            continue;
                        }
                    }
                    BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                    List<TeamPhotoModel> teamPhotoModelList1 = new ArrayList<>();
                    for (int j = 0; j < tempTeamPhotoModelList.get(i).getList().size(); j++) {
                        boolean isSeachSelectPersonne = false; // 是否找到选择的指定拍摄人下的图片或视频

                        // 水印类型
                        if (watermark_type_edit.getText().length() > 0) {
                            if (tempTeamPhotoModelList.get(i).getList().get(j).getWatermarkName() == null || !tempTeamPhotoModelList.get(i).getList().get(j).getWatermarkName().contains(watermark_type_edit.getText().toString())) {
                                continue;
                            }
                        }

                        // Photographer match: some selected person's title has to contain the
                        // item's createUserName; with nobody selected this test is skipped.
                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) {
                            for (int k = 0; k < personnelModelSelectList.size(); k++) {
                                // 判断图片视频创建人名称是否在选择的人员中
                                if (personnelModelSelectList.get(k).getTitle().contains(tempTeamPhotoModelList.get(i).getList().get(j).getCreateUserName())){
                                    isSeachSelectPersonne = true;
                                    break;
                                }
                            }
                        }

                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) { // 选择人员 有 按选择人员查询
                            if (!isSeachSelectPersonne){
                                continue;
                            }
                        }

                        // Type 1 keeps paths containing "png", type 2 keeps paths containing
                        // "mp4", and 0 keeps both.
                        if (seachType != 0){ // 图片或视频
                            if (seachType == 1){
                                if (!tempTeamPhotoModelList.get(i).getList().get(j).getAttachPath().contains("png")){
                                    continue;
                                }
                            }else {
                                if (!tempTeamPhotoModelList.get(i).getList().get(j).getAttachPath().contains("mp4")){
                                    continue;
                                }
                            }
                        }

                        // 拍摄地址
                        if (shooting_address_edit.getText().length() > 0) {
                            if (tempTeamPhotoModelList.get(i).getList().get(j).getShootingAddress() == null || !tempTeamPhotoModelList.get(i).getList().get(j).getShootingAddress().contains(shooting_address_edit.getText().toString())) {
                                continue;
                            }
                        }

                        // The content box is tested against the watermark content; the type and
                        // address boxes are tested against their own fields above.
                        if (watermark_content_edit.getText().length() > 0) {
                            if (tempTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent() == null || !tempTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent().contains(watermark_content_edit.getText().toString())) {
                                continue;
                            }
                        }
                        // A group's title is copied from the source only when an item passes, and
                        // the group is added only if it received items.
                        baseTeamPhotoModel.setSubmitTime(tempTeamPhotoModelList.get(i).getSubmitTime());
                        teamPhotoModelList1.add(tempTeamPhotoModelList.get(i).getList().get(j));
                    }
                    if (teamPhotoModelList1.size() > 0) {
                        baseTeamPhotoModel.setList(teamPhotoModelList1);
                        tempTeamPhotoModelList1.add(baseTeamPhotoModel);
                    }
                }
                // seachList and isSeach change only when something matched; the adapter gets the
                // result even when it is empty.
                if (tempTeamPhotoModelList1.size() > 0){
                    seachList = new ArrayList<>();
                    seachList.addAll(tempTeamPhotoModelList1);
                    isSeach = true;
                }

                teamPhotoAdapter.setPhotoModelList(tempTeamPhotoModelList1);
                drawer.closeDrawer(Gravity.RIGHT);
            } else { // 仅按类型筛选或者时间筛选

                // The same date, photographer and type tests as above, without the text-box tests.
                List<BaseTeamPhotoModel> tempTeamPhotoModelList1 = new ArrayList<>();
                for (int i = 0; i < tempTeamPhotoModelList.size(); i++) {
                    if (isSelectTime){ // 是否选中时间
                        long start = DateUtil.getTimestampYMD(startDate_str);
                        long end = DateUtil.getTimestampYMD(endDate_str);
                        String submitTime = tempTeamPhotoModelList.get(i).getSubmitTime();
                        if (tempTeamPhotoModelList.get(i).getSubmitTime().contains("月")||tempTeamPhotoModelList.get(i).getSubmitTime().contains("日")){
                            submitTime = tempTeamPhotoModelList.get(i).getSubmitTime().replace("日","").replace("月","-").replace("年","-");
                        }
                        long time = DateUtil.getTimestampYMD(submitTime);
                        if (time < start || time > end){
                            continue;
                        }
                    }
                    BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                    List<TeamPhotoModel> teamPhotoModelList1 = new ArrayList<>();
                    for (int j = 0; j < tempTeamPhotoModelList.get(i).getList().size(); j++) {
                        boolean isSeachSelectPersonne = false; // 是否找到选择的指定拍摄人下的图片或视频

                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) {
                            for (int k = 0; k < personnelModelSelectList.size(); k++) {
                                // 判断图片视频创建人名称是否在选择的人员中
                                if (personnelModelSelectList.get(k).getTitle().contains(tempTeamPhotoModelList.get(i).getList().get(j).getCreateUserName())){
                                    isSeachSelectPersonne = true;
                                    break;
                                }
                            }
                        }

                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) { // 选择人员 有 按选择人员查询
                            if (!isSeachSelectPersonne){
                                continue;
                            }
                        }

                        if (seachType != 0){ // 图片或视频
                            if (seachType == 1){
                                if (!tempTeamPhotoModelList.get(i).getList().get(j).getAttachPath().contains("png")){
                                    continue;
                                }
                            }else {
                                if (!tempTeamPhotoModelList.get(i).getList().get(j).getAttachPath().contains("mp4")){
                                    continue;
                                }
                            }
                        }
                        baseTeamPhotoModel.setSubmitTime(tempTeamPhotoModelList.get(i).getSubmitTime());
                        teamPhotoModelList1.add(tempTeamPhotoModelList.get(i).getList().get(j));
                    }
                    if (teamPhotoModelList1.size() > 0) {
                        baseTeamPhotoModel.setList(teamPhotoModelList1);
                        tempTeamPhotoModelList1.add(baseTeamPhotoModel);
                    }

                }
                if (tempTeamPhotoModelList1.size() > 0){
                    seachList = new ArrayList<>();
                    seachList.addAll(tempTeamPhotoModelList1);
                    isSeach = true;
                }

                teamPhotoAdapter.setPhotoModelList(tempTeamPhotoModelList1);
                drawer.closeDrawer(Gravity.RIGHT);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Shows the photographer picker from the bottom of the screen. It is built on the first call;
     * on later calls its list is refreshed from personnelModelList first.
     */
    private void ShowPersonnelPopWindow() {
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
                    // Unticks everyone and empties the selected list, then refreshes both the
                    // popup and the chip grid.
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

            // Ticks every person and copies them all into the selected list, so the count equals
            // the list size.
            all_select_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // The title shows the count carried over from earlier choices.
            title_project.setText("请选择拍摄人(已选择" + selectPersonneSize + "人)");
            personnePopListAdapter = new PersonnePopListAdapter(this, personnelModelList, new PersonnePopListAdapter.OnClickItemListener() {
                @Override
                public void OnClickItem(int position) {
                    if (personnelModelList.get(position).isSelected()) {
                        selectPersonneSize = selectPersonneSize + 1;
                    } else {
                        selectPersonneSize = selectPersonneSize - 1;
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
            projectpersonne_recy.setLayoutManager(new LinearLayoutManager(WebPhotoActivity.this));
            projectpersonne_recy.setAdapter(personnePopListAdapter);
        }
        // These window options are reapplied on every show, not only when the window is built.
        personnelPopwindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        personnelPopwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        personnelPopwindow.setContentView(personnelWindowView);
        // A transparent background together with outside-touchable lets a tap outside the window
        // dismiss it.
        personnelPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        personnelPopwindow.setOutsideTouchable(true);
        personnelPopwindow.setTouchable(true);
        // Focusable, so that the window receives the back key handled below.
        personnelPopwindow.setFocusable(true);
        personnelPopwindow.setAnimationStyle(R.style.picker_view_slide_anim);
        personnelPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // view_rela supplies the window token; the popup sits at the bottom centre.
        personnelPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        personnelPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (personnelPopwindow.getContentView() != null) { // 返回键关闭弹窗
            personnelPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        personnelPopwindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Deletes every selected item on the server by id and then reloads the album. Ids are joined
     * with commas and no trailing comma: ids a, b and c give "a,b,c".
     */
    private void deletePhoto(){ // 删除图片
        DeleteModel deleteModel = new DeleteModel();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < photo_selectList.size(); i++) {
            if (i == photo_selectList.size()-1){
                stringBuffer.append(photo_selectList.get(i).getTeamPhotoModel().getId());
            }else {
                stringBuffer.append(photo_selectList.get(i).getTeamPhotoModel().getId()+",");
            }
        }

        deleteModel.setIds(stringBuffer.toString());
        progress.setVisibility(View.VISIBLE);
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String resultStr = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int code = (int) jsonObject.get("code");
                    // Error codes hide the progress bar and show a toast; the selection stays as
                    // it was.
                    if (code == 503 || code == 500 || code == 404){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                                Toast.makeText(WebPhotoActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // On success progress stays visible. After 300 ms the action bar hides,
                        // the search text and filters reset and the album reloads; the reload's UI
                        // step hides progress and clears the selection.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.VISIBLE);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                bottom_function_lin.setVisibility(View.GONE);
                                                reCall = true;
                                                seach_edit.setText("");
                                                hightSeachReSet();
                                                getTeamPhotograph(projectPosition);
                                            }
                                        },300);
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(WebPhotoActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // 公共下载图片方法
    private void download(String fileName,int downloadDetect,File desFile,boolean isShare) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {

                    // fileName holds the full URL, not a file name.
                    URL url = new URL(fileName);
                    conn = (HttpURLConnection) url.openConnection();
                    //设置超时请求
                    conn.setRequestMethod("GET");
                    // 8 s to connect and 5 s between reads; a timeout lands in the catch and
                    // counts as a failed file.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        // 默认保存文件夹
                        if (isShare){
                            // Share files go to ShareCache, which is created on first use;
                            // download targets under DCIM are not created here, so createNewFile
                            // needs their folder to exist already.
                            File dicoverFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ShareCache/");
                            if (!dicoverFile.exists()){
                                dicoverFile.mkdirs();
                            }
                        }

                        desFile.createNewFile();
                        fos = new FileOutputStream(desFile);
                        //定义读取信息
                        byte buffer[] = new byte[1024];
                        int len;
                        // Copies in 1 KB chunks until read returns -1.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        is.close();

                        //发送广播刷新相册
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(desFile.getPath())));
                        sendBroadcast(intent);
                        if (isShare){ // 分享
                            synchronized (WebPhotoActivity.this) {
                                shareList.add(Uri.fromFile(desFile));
                            }
                        }else {
                            // A downloaded item is recorded in syncModels from the matching
                            // photo_selectList entry. The whole list is then rewritten to
                            // watermark_photo_json.txt under the activity lock, so concurrent
                            // threads do not interleave appends and writes.
                            SyncModel syncModel = new SyncModel();
                            syncModel.setAssociatedItem(photo_selectList.get(downloadDetect).getTeamPhotoModel().getAssociatedItem());
                            syncModel.setWatermarkId(photo_selectList.get(downloadDetect).getTeamPhotoModel().getWatermarkId());
                            syncModel.setShootTime(photo_selectList.get(downloadDetect).getTeamPhotoModel().getShootTime());
                            syncModel.setShootingAddress(photo_selectList.get(downloadDetect).getTeamPhotoModel().getShootingAddress());
                            syncModel.setWatermarkContent(photo_selectList.get(downloadDetect).getTeamPhotoModel().getWatermarkContent());
                            syncModel.setFileName(photo_selectList.get(downloadDetect).getTeamPhotoModel().getFileName());
                            syncModel.setAttachPath(photo_selectList.get(downloadDetect).getTeamPhotoModel().getAttachPath());
                            syncModel.setFileSize(photo_selectList.get(downloadDetect).getTeamPhotoModel().getFileSize());
                            synchronized (WebPhotoActivity.this) {
                                syncModels.add(syncModel);
                                FileUtils.savaWaterMarkPhotoDataToSD("watermark_photo_json.txt", new Gson().toJson(syncModels));
                            }
                        }

                        // Set by any success and left true for the batch even if other files fail;
                        // it decides whether the final toast or share runs.
                        isDownloadSuccess = true;
                        Message message = new Message();
                        synchronized (WebPhotoActivity.this) {
                            // The increment and the read happen together under the lock, so each
                            // message carries a distinct count from 1 up to the batch size.
                            downloadSize++;
                            message.obj = downloadSize;
                        }
                        downloadHandler.sendMessage(message);
                    } else {
                        // A status other than 200 is thrown so that it reaches the same failure
                        // handling as other errors.
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    synchronized (WebPhotoActivity.this) {
                        downloadSize++;
                        message.obj = downloadSize;
                    }
                    downloadHandler.sendMessage(message);
                    e.printStackTrace();
                } finally {
                    // Disconnects and closes any stream still open, on both the success path and
                    // the failure path.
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

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the running downloadSize, counting both finished and failed files.
            // The batch ends only when it equals the number of selected items. A response other
            // than 200 is counted as a failed file.
            if (photo_selectList.size() == Integer.parseInt(msg.obj.toString())) { // 全部下载完成
                // Batch end: resets the count, empties the selection, leaves select mode and
                // restores the 选择 label.
                progress.setVisibility(View.GONE);
                downloadSize = 0;
                photo_selectList.clear();
                bottom_function_lin.setVisibility(View.GONE);
                selectSize = 0;
                isSelectType = false;
                teamPhotoAdapter.setSelectSize(selectSize);
                teamPhotoAdapter.setSelectType(isSelectType);
                total_select_text.setText(""); // 重置已选择数量
                select_text.setText("选择");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shares shareList or shows the toast only if at least one file succeeded;
                        // the flag is then cleared for the next batch.
                        if (isDownloadSuccess){
                            if (isShare){ // 保存之后在进行下一步动作
                                ShareUtil.ShareFileArray(WebPhotoActivity.this,shareList);
                            }else { // 下载成功
                                Toast.makeText(WebPhotoActivity.this, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                            }
                        }
                        isDownloadSuccess = false;
                    }
                });
            }
        }
    };

    /**
     * Removes the item with this id from the full album after the preview deleted it, and shows
     * the full album. The break leaves only the inner loop, so every group is searched and at most
     * one item per group is removed; a group left empty stays in the list.
     */
    private void deleteUpdateList(String id) { // 更新删除数据
        for (int i = 0; i <baseTeamPhotoModelList.size(); i++) {
            for (int j = 0; j <baseTeamPhotoModelList.get(i).getList().size(); j++) {
                if (baseTeamPhotoModelList.get(i).getList().get(j).getId().equals(id)){
                    baseTeamPhotoModelList.get(i).getList().remove(j);
                    break;
                }
            }
        }
        teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
        isSeach = false;
    }

    /**
     * Dispatches every panel click by view id.
     */
    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_lin:
                    hideKeyboard();
                    finish();
                    break;
                case R.id.switch_text: // 项目列表按钮
                    // One drawer serves both panels: this case shows the project list and hides
                    // the filter content and its buttons.
                    openDrawerType = 0;
                    projectList_Lin.setVisibility(View.VISIBLE);
                    projectListAdapter.notifyDataSetChanged();
                    nestedScroll.setVisibility(View.GONE);
                    bottom_lin.setVisibility(View.GONE);
                    drawer.openDrawer(Gravity.RIGHT);
                    break;
                case R.id.sift_icon:
                    // Filter panel: the reverse of the project case.
                    openDrawerType = 1;
                    projectList_Lin.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);
                    break;
                case R.id.date_start_rela: // 开始日期
                    // The picked date is kept as text from formatString_ymd; seach parses it back.
                    DateUtil.ShowDateView(WebPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String dateStr = DateUtil.formatString_ymd(date);
                            start_date_text.setText(dateStr);
                            startDate_str = dateStr;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.date_end_rela: // 结束日期
                    DateUtil.ShowDateView(WebPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String dateStr = DateUtil.formatString_ymd(date);
                            end_date_text.setText(dateStr);
                            endDate_str = dateStr;
                            isSelectTime = true;
                        }
                    });
                    break;
                // The three type buttons share one look: the chosen one gets the selected
                // background and blue text, the other two grey.
                case R.id.all_type_rela: // 切换到全部
                    seachType = 0;
                    all_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
                    all_text.setTextColor(Color.parseColor("#2e78e9"));

                    photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    photo_text.setTextColor(Color.parseColor("#666666"));

                    video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    video_text.setTextColor(Color.parseColor("#666666"));

                    break;
                case R.id.photo_type_rela: // 切换到图片
                    seachType = 1;
                    photo_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
                    photo_text.setTextColor(Color.parseColor("#2e78e9"));

                    all_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    all_text.setTextColor(Color.parseColor("#666666"));

                    video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    video_text.setTextColor(Color.parseColor("#666666"));
                    break;
                case R.id.video_type_rela: // 切换到视频
                    seachType = 2;
                    video_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
                    video_text.setTextColor(Color.parseColor("#2e78e9"));

                    photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    photo_text.setTextColor(Color.parseColor("#666666"));

                    all_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
                    all_text.setTextColor(Color.parseColor("#666666"));
                    break;
                // Clears the panel now; the full list comes back on the next done tap through
                // resetSeach.
                case R.id.reset_rela: // 重置
                    hightSeachReSet();
                    resetSeach = true;
                    isSeach = false;
                    break;
                case R.id.done_rela: // 确定
                    seach();
                    break;
                case R.id.delete_rela: // 删除图片
                    // Asks for confirmation before deletePhoto; cancelling only dismisses the
                    // dialog.
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(WebPhotoActivity.this);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage("确认删除？删除后将无法恢复");
                    normalDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    normalDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deletePhoto();
                                }
                            });
                    normalDialog.create().show();

                    break;
                case R.id.select_lin: // 选择指定模式
                    // The label text is the select-mode state. "选择" means not selecting. Leaving
                    // select mode clears the count and photo_selectList.
                    if (select_text.getText().equals("选择")){
                        select_text.setText("取消");
                        isSelectType = true;
                        if (teamPhotoAdapter != null){
                            teamPhotoAdapter.setSelectType(isSelectType);
                        }
                    }else {
                        select_text.setText("选择");
                        selectSize = 0;
                        if (photo_selectList != null){
                            photo_selectList.clear();
                        }
                        total_select_text.setText(""); // 重置已选择数量
                        isSelectType = false;
                        if (teamPhotoAdapter != null){
                            teamPhotoAdapter.setSelectSize(selectSize);
                            teamPhotoAdapter.setSelectType(isSelectType);
                            bottom_function_lin.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.download_rela: // 下载
                    // Marks the batch as a download, so that downloadHandler shows a toast instead
                    // of sharing.
                    isShare = false;
                    progress.setVisibility(View.VISIBLE);
                    try {
                        // Loads the existing sync records so new downloads append to them; an
                        // empty file gives a new empty list.
                        String photoDataJson = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
                        if (photoDataJson != null && !photoDataJson.equals("")){
                            Type type = new TypeToken<List<SyncModel>>() {
                            }.getType();
                            syncModels = new Gson().fromJson(photoDataJson ,type);
                        }
                        if (syncModels == null){
                            syncModels = new ArrayList<>();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // One download thread is started per selected item. Files are named by the
                    // current time in milliseconds plus the item's index, so names differ within
                    // one batch and still parse as a timestamp in the local albums. They get
                    // ".png" if attachPath contains "png" and ".mp4" otherwise.
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        download(photo_selectList.get(i).getCompleteUrl(),i,new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/" + (System.currentTimeMillis()+i)+(photo_selectList.get(i).getTeamPhotoModel().getAttachPath().contains("png")?".png":".mp4")) ,false);
                    }
                    break;
                case R.id.share_rela: // 分享
                    // Share batch: files go to ShareCache and their Uris gather in a fresh
                    // shareList, and the share sheet opens once every thread has reported. The
                    // extension is .png when attachPath contains ".png", else .mp4.
                    isShare = true;
                    shareList = new ArrayList<>();
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        String filePathName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ShareCache/"+(System.currentTimeMillis()+i)+(photo_selectList.get(i).getTeamPhotoModel().getAttachPath().contains(".png")?".png":".mp4");
                        download(photo_selectList.get(i).getCompleteUrl(),i,new File(filePathName),true);
                    }
                    break;
                // Opens the same picker as the chosen-photographer label.
                case R.id.photographer_rela: // 拍摄人
                    ShowPersonnelPopWindow();
                    break;
            }
        }
    }

    /**
     * Returns every filter control and its backing field to the default: no dates, nobody picked,
     * empty text boxes, type all. It leaves the search box and the shown list alone.
     */
    private void hightSeachReSet(){
        start_date_text.setText("开始日期");
        end_date_text.setText("结束日期");
        startDate_str = "";
        endDate_str = "";
        isSelectTime = false;
        personne_recy.setVisibility(View.GONE);
        photographer_text.setVisibility(View.VISIBLE);
        // Flags in the full list are cleared as well, so the picker shows nobody ticked when it
        // next opens.
        personnelModelSelectList.clear();
        for (int i = 0; i <personnelModelList.size() ; i++) {
            personnelModelList.get(i).setSelected(false);
        }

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
     * Hides the soft keyboard through the decor view's window token, whichever field has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The list that the adapter's group and child positions refer to; it is correct only while
     * isSeach matches the list last passed to setPhotoModelList.
     */
    private List<BaseTeamPhotoModel> shownList() {
        return isSeach ? seachList : baseTeamPhotoModelList;
    }

    /**
     * Preview results may carry the id of an item deleted there; that item is removed locally
     * without a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PHOTO_PREVIEW_RESULT: // 图片预览删除返回
                if (data != null && data.getStringExtra("id")!= null){
                    deleteUpdateList(data.getStringExtra("id"));
                }
                break;
            case VIDEO_PREVIEW_RESULT: // 视频预览删除返回
                if (data != null && data.getStringExtra("id")!= null){
                    deleteUpdateList(data.getStringExtra("id"));
                }
                break;
            // Reapplies the current select mode to the adapter on return; no data changes.
            case 0x116:
                if (teamPhotoAdapter != null){
                    teamPhotoAdapter.setSelectType(isSelectType);
                }
                break;
        }
    }
}
