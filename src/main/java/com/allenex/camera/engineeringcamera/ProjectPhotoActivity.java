/*
 * Shows the photos and videos of one construction project, grouped by submit date, and lets the
 * user filter, select up to 15 items and then share, download or delete them. onCreate calls
 * initView, which binds the views and listeners and then runs InitData and InitProjectListUI.
 * InitData reads the launch extras and starts two requests: getTeamPhotograph fills
 * baseTeamPhotoModelList, and getProjectPersonnelTree fills the photographer list used by the
 * filter drawer. The adapter always shows either the full list or seachList, and isSeach records
 * which one, so every click index must be resolved against that same list. Selection state lives
 * in photo_selectList and selectSize; downloads and shares run one thread per item and report back
 * through downloadHandler.
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.callback.NetWorkCallBack;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is kept in fields, because the adapter callbacks, network callbacks, download threads
 * and click handlers all read and change the same lists and counters.
 */
public class ProjectPhotoActivity extends BaseAppCompatActivity {

    private RelativeLayout view_rela;
    private DrawerLayout drawer;
    private LinearLayout back_lin, projectList_Lin;
    private ImageView sift_icon;
    private NestedScrollView nestedScroll;
    private TextView switch_text, select_text, project_name_text, total_select_text, select_personnel_text,
            project_total_text, photographer_text;
    private RecyclerView projectlist_recy, projectpersonne_recy, team_photo_recy, personne_recy;
    private RelativeLayout null_project_rela,
            seach_rela,
            date_start_rela,
            date_end_rela,
            all_type_rela,
            photo_type_rela,
            video_type_rela,
            share_rela,
            download_rela,
            delete_rela,
            reset_rela,
            done_rela,
            personnel_reset_rela,
            all_select_rela,
            personnel_done_rela,
            bottom_rela,
            no_data_rela,
            photographer_rela;
    private TextView all_text, photo_text, video_text, start_date_text, end_date_text, title_project;
    private EditText shooting_address_edit, watermark_type_edit, watermark_content_edit, seach_edit;
    private LinearLayout bottom_lin, bottom_function_lin, select_lin;
    /**
     * One listener instance serves every button below; its onClick picks the action from the
     * clicked view's id.
     */
    private CustomOnClickListener customOnClickListener;
    private ProgressBar progress;
    private ImageView personne_pop_close_img;
    private Button confirm_button;
    /**
     * Set to true as soon as either date is picked. While it is true, seach() demands both dates
     * and applies the range; hightSeachReSet sets it back to false.
     */
    private boolean isSelectTime;

    private ProjectListAdapter projectListAdapter;
    private TeamPhotoAdapter teamPhotoAdapter;
    private PersonnePopListAdapter personnePopListAdapter;

    /**
     * Empty when launched with isFormXMMH; otherwise it is the project list passed in the intent,
     * and the item at projectPosition is the current project.
     */
    private List<ProjectModel> projectModelList;
    private List<TeamPhotoModel> teamPhotoModelList;
    /**
     * personnelModelList holds only the "user" nodes of the project's personnel tree.
     * personnelModelSelectList holds the chosen ones, and these are the same objects, not copies;
     * seach() keeps an item only if one of these people matches its creator.
     */
    private List<PersonnelModel> personnelModelList, personnelModelSelectList;

    /**
     * Every view must be bound before InitData runs, because InitData writes to several of them.
     * InitProjectListUI runs even after InitData's early return for an empty project list, and it
     * substitutes an empty list when projectModelList is null.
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
        seach_rela = findViewById(R.id.seach_rela);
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
        // main_lin is hidden by InitData when there is no project, and null_project_rela is shown
        // in its place.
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
        no_data_rela = findViewById(R.id.no_data_rela);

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
        confirm_button.setOnClickListener(customOnClickListener);

        // Single-line text with a Done action. Filtering happens on every text change, not on the
        // Done key.
        seach_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        seach_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty text restores the full list. Other text keeps items whose watermark content
            // contains it. When the drawer's type field is set, the watermark name must contain
            // that text too. Every search clears all select flags and the selection, and resets
            // the counter.
            @Override
            public void afterTextChanged(Editable s) {
                // reCall is set just before code calls seach_edit.setText(""), when the project is
                // switched or after a delete. The next afterTextChanged call then does nothing
                // except clear the flag, so that clearing cannot rebuild the list from stale data.
                if (reCall) {
                    reCall = false;
                } else {
                    if (s.length() == 0) {
                        // Select flags are cleared on the shared item objects, so the adapter
                        // shows no ticks after the full list is put back.
                        for (int a = 0; a < baseTeamPhotoModelList.size(); a++) {
                            for (int b = 0; b < baseTeamPhotoModelList.get(a).getList().size(); b++) {
                                baseTeamPhotoModelList.get(a).getList().get(b).setSelect(false);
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
                        if (baseTeamPhotoModelList != null && baseTeamPhotoModelList.size() > 0) {
                            no_data_rela.setVisibility(View.GONE);
                            team_photo_recy.setVisibility(View.VISIBLE);
                        } else {
                            no_data_rela.setVisibility(View.VISIBLE);
                            team_photo_recy.setVisibility(View.GONE);
                        }
                    } else {
                        // From here on, adapter clicks are resolved against seachList instead of
                        // the full list.
                        isSeach = true;
                        if (seachList == null) {
                            seachList = new ArrayList<>();
                        }
                        seachList.clear();
                        for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                            // Each matching date group gets a new group object that carries only
                            // the submit time. The items are the same objects as in
                            // baseTeamPhotoModelList, so a flag set through one list can be seen
                            // through the other.
                            BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                            baseTeamPhotoModel.setSubmitTime(baseTeamPhotoModelList.get(i).getSubmitTime());
                            List<TeamPhotoModel> teamPhotoModelList_SEACH = new ArrayList<>();
                            for (int j = 0; j < baseTeamPhotoModelList.get(i).getList().size(); j++) {
                                baseTeamPhotoModelList.get(i).getList().get(j).setSelect(false);
                                // The watermark type field of the filter drawer also narrows this
                                // quick search: for example, with "X" in that field, only items
                                // whose watermark name contains "X" are tested against the typed
                                // text.
                                if (watermark_type_edit.getText().length() > 0) {
                                    if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkName() != null && baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkName().contains(watermark_type_edit.getText().toString())) {
                                        if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent() != null &&
                                                baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent().contains(s)) {
                                            teamPhotoModelList_SEACH.add(baseTeamPhotoModelList.get(i).getList().get(j));
                                        }
                                    }
                                } else {
                                    if (baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent() != null &&
                                            baseTeamPhotoModelList.get(i).getList().get(j).getWatermarkContent().contains(s)) {
                                        teamPhotoModelList_SEACH.add(baseTeamPhotoModelList.get(i).getList().get(j));
                                    }
                                }
                            }
                            // Date groups with no match are dropped, so seachList holds only
                            // groups that have at least one item.
                            if (teamPhotoModelList_SEACH.size() > 0) {
                                baseTeamPhotoModel.setList(teamPhotoModelList_SEACH);
                                seachList.add(baseTeamPhotoModel);
                            }
                        }
                        if (seachList != null && seachList.size() > 0) {
                            no_data_rela.setVisibility(View.GONE);
                            team_photo_recy.setVisibility(View.VISIBLE);
                        } else {
                            no_data_rela.setVisibility(View.VISIBLE);
                            team_photo_recy.setVisibility(View.GONE);
                        }
                        // The adapter receives seachList even when it is empty; in that case the
                        // no-data view is already showing in its place.
                        teamPhotoAdapter.setPhotoModelList(seachList);
                        total_select_text.setText("");
                        bottom_function_lin.setVisibility(View.GONE);
                        selectSize = 0;
                        if (photo_selectList != null) {
                            photo_selectList.clear();
                        }
                    }
                }
            }
        });
        // Tapping the selected-photographer label opens the same picker popup as
        // photographer_rela.
        select_personnel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPersonnelPopWindow();
            }
        });

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            // The drawer holds several text fields, so the keyboard is hidden whenever the drawer
            // closes.
            @Override
            public void onDrawerClosed(View drawerView) {
                hideKeyboard();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // InitData must run after all views are bound, and before InitProjectListUI, which reads
        // the projectPosition that InitData sets.
        InitData();

        InitProjectListUI();
    }

    /**
     * The selected items, in the order they were picked. Each entry keeps the item and its full
     * URL, which is Constant.SERVER_URL followed by the attachPath. download() uses the index in
     * this list to find the item whose record it writes.
     */
    private List<PhotoSelectDownLoadModel> photo_selectList;
    /**
     * Loaded from watermark_photo_json.txt when a download starts. Each saved file appends one
     * record, and the whole list is then written back to that file.
     */
    private List<SyncModel> syncModels;
    /**
     * resetSeach makes the next seach() call show the full list without filtering. isSeach is true
     * while the adapter shows seachList.
     */
    private boolean resetSeach, isSeach;

    /**
     * There are two launch modes. With isFormXMMH set, the project id and name come from the
     * intent and select mode is on from the start, so the picked items can be returned through
     * confirm_button. Otherwise the project list comes from the intent, and the last project used
     * is looked up in the "my_watermark" preferences.
     */
    private void InitData() {
        mPreferences = getSharedPreferences("my_watermark", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        isFormXMMH = getIntent().getBooleanExtra("isFormXMMH", false);
        // Stays 0 when the saved id matches no project, so the first project is used.
        projectPosition = 0;
        token = getIntent().getStringExtra("token");
        tenantName = getIntent().getStringExtra("tenantName");
        loginType = getIntent().getIntExtra("loginType", 0);
        if (isFormXMMH) {
            projectModelList = new ArrayList<>();
            selectProjectId = getIntent().getStringExtra("selectProjectId");
            projectName = getIntent().getStringExtra("projectName");
        } else {
            projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
            // This is the id saved by the project drawer's click handler.
            selectProjectId = mPreferences.getString("selectPhotoProjectId", "");
        }
        personnelModelList = new ArrayList<>();
        personnelModelSelectList = new ArrayList<>();
        if (!isFormXMMH) {
            // With no project there is nothing to load. The method returns before the adapter and
            // the HTTP client are created, and only the empty-project view remains.
            if (projectModelList == null || projectModelList.size() == 0) {
                main_lin.setVisibility(View.GONE);
                null_project_rela.setVisibility(View.VISIBLE);
                return;
            }

        }
        baseTeamPhotoModelList = new ArrayList<>();
        okHttpClient = new OkHttpClient();
        if (isFormXMMH) {
            project_name_text.setText(StringUtil.isEmpty(projectName));
        } else {
            if (projectModelList != null && projectModelList.size() > 0) {
                project_name_text.setText(projectModelList.get(0).getProjectName());
                // The name of item 0 is shown first, then replaced by the name of the project with
                // the saved id. For example, if the saved id belongs to the third project,
                // projectPosition becomes 2 and that project's name is shown.
                for (int i = 0; i < projectModelList.size(); i++) {
                    if (projectModelList.get(i).getId().equals(selectProjectId)) {
                        projectPosition = i;
                        project_name_text.setText(projectModelList.get(i).getProjectName());
                        break;
                    }
                }
            }
        }
        // The adapter gets the current selectSize once here; every later change is pushed to it
        // with setSelectSize.
        teamPhotoAdapter = new TeamPhotoAdapter(this, baseTeamPhotoModelList, selectSize, new TeamPhotoAdapter.OnClickItem() {
            @Override
            public void onClick(int position, int chilPosition, String path, String id, boolean isVideo) {
                try {
                    goToPreView(isSeach ? seachList : baseTeamPhotoModelList, id, path, StringUtil.isEmpty((isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition).getTenantIdName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickImg(int position, int chilPosition, boolean isSelect) {
                if (isFormXMMH) {
                    bottom_rela.setVisibility(View.VISIBLE);
                    select_text.setVisibility(View.VISIBLE);
                } else {
                    bottom_function_lin.setVisibility(View.VISIBLE);
                }
                select_text.setText("取消");
                if (photo_selectList == null) {
                    photo_selectList = new ArrayList<>();
                }
                if (isSelect) {
                    // The limit is 15: once selectSize reaches 15, further selections add no
                    // entries and the counter stays at "(15/15)".
                    if (selectSize < 15) {
                        selectSize++;
                        PhotoSelectDownLoadModel photoSelectDownLoadModel = new PhotoSelectDownLoadModel();
                        photoSelectDownLoadModel.setTeamPhotoModel((isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition));
                        photoSelectDownLoadModel.setCompleteUrl(Constant.SERVER_URL + (isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition).getAttachPath());
                        photo_selectList.add(photoSelectDownLoadModel);
                    }
                } else {
                    // The check on selectSize keeps the count from going below zero when a
                    // deselect arrives with nothing selected.
                    if (selectSize > 0) {
                        if (photo_selectList.size() > 0) {
                            // 移除与取消选择的图片对应的那一项
                            String attachPath = (isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition).getAttachPath();
                            for (int i = 0; i < photo_selectList.size(); i++) {
                                // The full URL ends with the item's attachPath, so a contains test
                                // on that path finds the entry. Only the first match is removed.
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
                // At zero the counter text and the action bar are hidden; in XMMH mode the cancel
                // label is hidden too.
                if (selectSize == 0) {
                    total_select_text.setText("");
                    if (isFormXMMH) {
                        select_text.setVisibility(View.GONE);
                    }
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    total_select_text.setText("(" + selectSize + "/" + 15 + ")");
                }
            }

            @Override
            public void onLongClick(int position, int chilPosition) {
                if (select_text.getText().equals("选择")) {
                    select_text.setText("取消");
                    isSelectType = true;
                    if (teamPhotoAdapter != null) {
                        teamPhotoAdapter.setSelectType(isSelectType);
                    }
                }
                if (isFormXMMH) {
                    bottom_rela.setVisibility(View.VISIBLE);
                } else {
                    bottom_function_lin.setVisibility(View.VISIBLE);
                }
                select_text.setText("取消");
                if (photo_selectList == null) {
                    photo_selectList = new ArrayList<>();
                }
                if (selectSize < 15) {
                    selectSize++;
                    PhotoSelectDownLoadModel photoSelectDownLoadModel = new PhotoSelectDownLoadModel();
                    photoSelectDownLoadModel.setTeamPhotoModel((isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition));
                    photoSelectDownLoadModel.setCompleteUrl(Constant.SERVER_URL + (isSeach ? seachList : baseTeamPhotoModelList).get(position).getList().get(chilPosition).getAttachPath());
                    photo_selectList.add(photoSelectDownLoadModel);
                }
                teamPhotoAdapter.setSelectSize(selectSize);
                if (selectSize == 0) {
                    total_select_text.setText("");
                    bottom_function_lin.setVisibility(View.GONE);
                } else {
                    total_select_text.setText("(" + selectSize + "/" + 15 + ")");
                }
            }
        });
        team_photo_recy.setLayoutManager(new LinearLayoutManager(this));
        team_photo_recy.setAdapter(teamPhotoAdapter);

        // In XMMH mode the project switch is hidden and select mode is forced on. The cancel label
        // stays hidden until the first item is picked.
        if (isFormXMMH) {
            switch_text.setVisibility(View.GONE);
            select_text.setVisibility(View.GONE);
            select_text.setText("取消");
            isSelectType = true;
            if (teamPhotoAdapter != null) {
                teamPhotoAdapter.setSelectType(isSelectType);
            }
            // The photo list and the personnel tree are requested one after the other on the same
            // client; the two callbacks may arrive in either order.
            getTeamPhotograph(selectProjectId);
            getProjectPersonnelTree(selectProjectId);
        } else {
            getTeamPhotograph(projectModelList.get(projectPosition).getId());
            getProjectPersonnelTree(projectModelList.get(projectPosition).getId());
        }
    }

    /**
     * Flattens the groups into one list in display order, finds the index of the tapped path, and
     * opens the preview there. For example, with groups of 2 and 3 items, tapping the second item
     * of the second group gives index 3. The list travels as JSON through WeakDataHolder under
     * "team_photo" rather than as an extra. The result comes back to onActivityResult with
     * PHOTO_PREVIEW_RESULT.
     */
    private void goToPreView(final List<BaseTeamPhotoModel> list, final String id, String path, String tenantName) {
        List<TeamPhotoModel> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getList().size(); j++) {
                dataList.add(list.get(i).getList().get(j));
            }
        }
        int currentPostition = 0;
        // The loop does not stop at a match, so if several paths contain the tapped one, the last
        // of them sets the index.
        for (int i = 0; i < dataList.size(); i++) {
            // If any item in the list has a null attachPath, the method returns and no preview
            // opens.
            if (dataList.get(i).getAttachPath() == null) {
                return;
            }
            if (dataList.get(i).getAttachPath().contains(path)) {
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
        Gson gson = new Gson();
        String s = gson.toJson(dataList);
        WeakDataHolder.getInstance().saveData("team_photo", s);
        intent.putExtra("currentPostition", currentPostition);
        startActivityForResult(intent, PHOTO_PREVIEW_RESULT);
    }

    private PopupWindow personnelPopwindow;
    private View personnelWindowView;
    /**
     * Used only by hideProgressInSeach. It is created with the activity, so its delayed hide runs
     * on the UI thread.
     */
    private Handler hideProgressHandler = new Handler() {
    };

    /**
     * Creates the 3-column grid of chosen photographers in the filter drawer the first time it is
     * called. Each later call only switches between the grid and the placeholder text, depending
     * on selectPersonneSize. Tapping a person in the grid removes that person from the selection,
     * both here and in the popup list.
     */
    private void setPersonneAdapter() {
        if (personneAdapter == null) {
            personneAdapter = new PersonneAdapter(ProjectPhotoActivity.this, personnelModelSelectList, new PersonneAdapter.OnClickItem() {
                @Override
                public void OnClick(int position) {
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        // The person is found by id in the full list so that its flag is cleared
                        // there; the popup list reads those flags.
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
                        // title_project belongs to the popup view and is bound only in
                        // ShowPersonnelPopWindow. People reach this grid only through that popup,
                        // so the view is bound by the time this runs.
                        title_project.setText("请选择拍摄人");
                    } else {
                        title_project.setText("请选择拍摄人" + "(已选择" + selectPersonneSize + "人)");
                    }
                    // The removal comes after the id lookup, because the lookup still needs the
                    // entry at the old position.
                    personnelModelSelectList.remove(position);
                    personneAdapter.notifyDataSetChanged();
                    personnePopListAdapter.setPersonnelModelList(personnelModelList);
                }
            });
            personne_recy.setLayoutManager(new GridLayoutManager(ProjectPhotoActivity.this, 3));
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

    /**
     * Marks the project at projectPosition as checked and shows the total count, for example "共3条"
     * for three projects. A tap on a project checks it, closes the drawer, saves its id, resets
     * both searches and reloads that project's photos and people.
     */
    private void InitProjectListUI() {
        if (projectModelList == null) {
            projectModelList = new ArrayList<>();
        }
        for (int i = 0; i < projectModelList.size(); i++) {
            if (i == projectPosition) {
                projectModelList.get(i).setChecked(true);
            } else {
                projectModelList.get(i).setChecked(false);
            }
        }
        project_total_text.setText("共" + projectModelList.size() + "条");
        projectListAdapter = new ProjectListAdapter(this, projectPosition, projectModelList, new ProjectListAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                for (int i = 0; i < projectModelList.size(); i++) {
                    projectModelList.get(i).setChecked(false);
                }
                projectModelList.get(position).setChecked(true);
                projectListAdapter.setProjectModelList(projectModelList);
                drawer.closeDrawer(Gravity.RIGHT);
                mEditor.putString("selectPhotoProjectId", projectModelList.get(position).getId());
                // commit writes synchronously, so the id is on disk before the reload starts, and
                // the next launch's InitData reads it.
                mEditor.commit();
                project_name_text.setText(projectModelList.get(position).getProjectName());
                projectPosition = position;
                // 重新请求
                reCall = true;
                isSeach = false;
                seach_edit.setText("");
                // The drawer filters are cleared, because the chosen photographers belong to the
                // previous project.
                hightSeachReSet();
                getTeamPhotograph(projectModelList.get(position).getId());
                getProjectPersonnelTree(projectModelList.get(position).getId());
            }
        });

        projectlist_recy.setLayoutManager(new LinearLayoutManager(this));
        projectlist_recy.setAdapter(projectListAdapter);
    }

    /**
     * Created in InitData and shared by the photo and personnel requests. deletePhoto builds its
     * own client.
     */
    private OkHttpClient okHttpClient;
    /**
     * token comes from the launch intent and is passed to every request; tenantName and
     * projectName come from the intent as well, and projectName is replaced by the name the server
     * returns.
     */
    private String token, tenantName, projectName;

    // 请求项目下的图集列表
    private void getTeamPhotograph(String id) {
        progress.setVisibility(View.VISIBLE);
        NetWorkUtil.getTeamPhotograph(token, id, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    Gson gson = new Gson();
                    // The cast needs "code" to be a JSON number; a string code would throw
                    // ClassCastException, which only IOException and JSONException handlers are
                    // set up for here.
                    int errCode = (int) jsonObject.get("code");
                    if (errCode == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    if (errCode != 503 && errCode != 500 && errCode != 404) {
                        String jsonString = ((JSONObject) jsonObject.get("data")).get("records").toString();
                        // clear() empties the old list object, which the adapter may still be
                        // holding, before the field is pointed at the newly parsed list.
                        baseTeamPhotoModelList.clear();
                        Type list = new TypeToken<List<BaseTeamPhotoModel>>() {
                        }.getType();
                        baseTeamPhotoModelList = gson.fromJson(jsonString, list);
                        try {
                            if (baseTeamPhotoModelList.size() > 0) {
                                // A first group with no submit time may also have no item list. It
                                // gets an empty list so that the empty-state check below can read
                                // the list's size. The project name is taken from the first group
                                // either way.
                                if (baseTeamPhotoModelList.get(0).getSubmitTime() == null) {
                                    projectName = baseTeamPhotoModelList.get(0).getProjectIdName();
                                    if (baseTeamPhotoModelList.get(0).getList() == null) {
                                        List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
                                        baseTeamPhotoModelList.get(0).setList(teamPhotoModelList);
                                    }
                                } else {
                                    projectName = baseTeamPhotoModelList.get(0).getProjectIdName();
                                }

                            }
                            for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
                                if (baseTeamPhotoModelList.get(i).getSubmitTime() != null) {
                                    // Each submit time is reduced to its day timestamp, stored
                                    // with setTime, and written back as text by longToYMDC.
                                    // seach() turns the 年/月/日 separators back into dashes before
                                    // it parses this text again.
                                    long timestampYMD = DateUtil.getTimestampYMD(StringUtil.isEmpty(baseTeamPhotoModelList.get(i).getSubmitTime()));
                                    baseTeamPhotoModelList.get(i).setTime(timestampYMD);
                                    baseTeamPhotoModelList.get(i).setSubmitTime(DateUtil.longToYMDC(timestampYMD));
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setVisibility(View.GONE);
                                    // The project name read above is shown with the list, on the
                                    // UI thread.
                                    project_name_text.setText(projectName);
                                    // The empty state depends on the first group's items only: an
                                    // empty first group hides the list and the search bar even if
                                    // later groups have items.
                                    if (baseTeamPhotoModelList.get(0).getList().size() == 0) {
                                        team_photo_recy.setVisibility(View.GONE);
                                        seach_rela.setVisibility(View.GONE);
                                        no_data_rela.setVisibility(View.VISIBLE);
                                    } else {
                                        no_data_rela.setVisibility(View.GONE);
                                        seach_rela.setVisibility(View.VISIBLE);
                                        team_photo_recy.setVisibility(View.VISIBLE);
                                    }
                                    // A reload drops the whole selection, because the selected
                                    // entries point at items from the old list.
                                    if (photo_selectList != null) {
                                        photo_selectList.clear();
                                    }
                                    selectSize = 0;
                                    total_select_text.setText("");
                                    teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                        Toast.makeText(ProjectPhotoActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // 获取项目下的人员树
    private void getProjectPersonnelTree(String id) {
        NetWorkUtil.getProjectPersonnelTree(token, id, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    int errCode = Integer.parseInt(jsonObject.get("code").toString());
                    if (errCode == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    if (errCode != 503 && errCode != 500 && errCode != 404) {
                        String jsonString = ((JSONObject) ((JSONArray) jsonObject.get("data")).get(0)).get("children").toString();
                        Gson gson = new Gson();
                        List<PersonnelModel> list = gson.fromJson(jsonString, new TypeToken<List<PersonnelModel>>() {
                        }.getType());
                        // The list object is cleared and refilled in place, because both popup
                        // adapters and the drawer grid keep a reference to this same list.
                        personnelModelList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getType().equals("user")) {
                                personnelModelList.add(list.get(i));
                            }
                        }
                        // The selection count goes back to zero and the placeholder is shown.
                        // personnelModelSelectList itself is cleared by hightSeachReSet in the
                        // callers that switch project.
                        selectPersonneSize = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photographer_text.setVisibility(View.VISIBLE);
                                personne_recy.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Runs for every reply that is not code 600, so the drawer grid is refreshed
                    // even when the reply code was an error code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (personneAdapter != null) {
                                personneAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the previous personnel list unchanged.
            @Override
            public void Fail(Call call, IOException e) {

            }
        });
    }

    /**
     * baseTeamPhotoModelList is the full server list of date groups. seachList is the latest
     * filtered result; its groups are new objects, but its items are the same objects as in the
     * full list.
     */
    private List<BaseTeamPhotoModel> baseTeamPhotoModelList, seachList;

    private String selectProjectId;
    private boolean isSelectType;
    /**
     * Count of selected items, shown as "(n/15)" and given to the adapter. Every add is capped at
     * 15, and the count is never lowered below zero.
     */
    public int selectSize;
    /**
     * seachType 0 keeps every item, 1 keeps attachPaths containing "png", and 2 keeps those
     * containing "mp4". downloadSize counts finished download workers in the current batch and is
     * only changed under the activity lock.
     */
    private int seachType, selectPersonneSize, projectPosition, openDrawerType, downloadSize;
    /**
     * An empty string means that date has not been picked yet.
     */
    private String startDate_str = "", endDate_str = "";
    private LinearLayout main_lin;
    private boolean reCall = false;
    private PersonneAdapter personneAdapter;
    /**
     * Chooses what happens when a batch finishes: share the files (true) or show the saved toast
     * (false).
     */
    private boolean isShare = false;
    /**
     * Filled by share workers under the activity lock and passed to ShareUtil once the batch ends.
     */
    private ArrayList<Uri> shareList;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Request codes for the preview screens; onActivityResult also handles
     * ShareUtil.SHARE_REQUEST_CODE.
     */
    private final int PHOTO_PREVIEW_RESULT = 201, VIDEO_PREVIEW_RESULT = 202;

    /**
     * Applies the drawer filters to the full list, not to an earlier search result. The filters
     * are a date range, the chosen photographers, the media type, and text terms from the content,
     * type and address fields. If resetSeach is set, it shows the full list without filtering.
     * When nothing matches, the adapter gets an empty list, but seachList and isSeach keep their
     * previous values. Any exception hides the progress bar and leaves the view as it was.
     */
    private void seach() {
        try {
            progress.setVisibility(View.VISIBLE);
            // mapList is the same object as baseTeamPhotoModelList; the filters only read it.
            List<BaseTeamPhotoModel> mapList = baseTeamPhotoModelList;
            if (resetSeach) {
                resetSeach = false;
                teamPhotoAdapter.setPhotoModelList(mapList);
                hideProgressInSeach();
                no_data_rela.setVisibility(View.GONE);
                team_photo_recy.setVisibility(View.VISIBLE);
                return;
            }
            //组合查询条件
            StringBuffer stringBuffer = new StringBuffer();
            // The terms are joined with ";" in the order content, type, address. For example,
            // content "A" and address "B" give "A;B;", which split turns into ["A","B"], because
            // split drops trailing empty strings.
            if (watermark_content_edit.getText().length() > 0) {
                stringBuffer.append(watermark_content_edit.getText() + ";");
            }
            if (watermark_type_edit.getText().length() > 0) {
                stringBuffer.append(watermark_type_edit.getText() + ";");
            }
            if (shooting_address_edit.getText().length() > 0) {
                stringBuffer.append(shooting_address_edit.getText() + ";");
            }

            // Date checks run before any filtering. A missing date or a start later than the end
            // shows a toast and stops the search, and the current list stays on screen.
            if (isSelectTime) {
                if (startDate_str.length() < 1) {
                    Toast.makeText(ProjectPhotoActivity.this, "请设置开始时间", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    return;
                }
                if (endDate_str.length() < 1) {
                    Toast.makeText(ProjectPhotoActivity.this, "请设置结束时间", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    return;
                }
                if (DateUtil.getTimestampYMD(startDate_str) > DateUtil.getTimestampYMD(endDate_str)) {
                    Toast.makeText(ProjectPhotoActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    return;
                }
            }

            if (stringBuffer.toString().length() > 0) {
                String mSearch[] = stringBuffer.toString().split(";");
                List<BaseTeamPhotoModel> resultBaseTeamPhotoModelList = new ArrayList<>();
                for (int j = 0; j < mapList.size(); j++) {
                    if (isSelectTime) {
                        long mStartTime = DateUtil.getTimestampYMD(startDate_str);
                        long mEndtime = DateUtil.getTimestampYMD(endDate_str);
                        String newTime = mapList.get(j).getSubmitTime();
                        // A text date such as "Y年M月D日" becomes "Y-M-D", the form that
                        // getTimestampYMD parses.
                        if (mapList.get(j).getSubmitTime().contains("月") || mapList.get(j).getSubmitTime().contains("日")) {
                            newTime = mapList.get(j).getSubmitTime().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        // Only days strictly outside the range are skipped, so groups on the start
                        // day or the end day are kept.
                        if (DateUtil.getTimestampYMD(newTime) < mStartTime || DateUtil.getTimestampYMD(newTime) > mEndtime) {
                            continue;
                        }
                    }
                    BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                    List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
                    for (int k = 0; k < mapList.get(j).getList().size(); k++) {
                        // The type text must appear in the watermark name. It is also one of the
                        // search terms, so it must appear in the watermark content as well.
                        if (watermark_type_edit.getText().length() > 0) {
                            if (mapList.get(j).getList().get(k).getWatermarkName() != null &&
                                    mapList.get(j).getList().get(k).getWatermarkName().contains(watermark_type_edit.getText().toString())) {

                            } else {
                                continue;
                            }
                        }
                        boolean ishasPersonne = false;
                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) {
                            for (int i = 0; i < personnelModelSelectList.size(); i++) {
                                // A selected person matches when their title contains the item's
                                // creator name; for example, a title that holds a name plus a role
                                // suffix still matches that name.
                                if (personnelModelSelectList.get(i).getTitle().contains(mapList.get(j).getList().get(k).getCreateUserName())) {
                                    ishasPersonne = true;
                                    break;
                                }
                            }
                        }
                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) {
                            if (!ishasPersonne) {
                                continue;
                            }
                        }
                        // The media type test looks only at the attachPath text, not at the file
                        // contents.
                        if (seachType == 1) {
                            if (!mapList.get(j).getList().get(k).getAttachPath().contains("png")) {
                                continue;
                            }
                        } else if (seachType == 2) {
                            if (!mapList.get(j).getList().get(k).getAttachPath().contains("mp4")) {
                                continue;
                            }
                        }
                        // Terms are tested in order, and testing stops at the first term the
                        // watermark content lacks. The item is added once, when every term matched.
                        for (int i = 0; i < mSearch.length; i++) {
                            if (mapList.get(j).getList().get(k).getWatermarkContent() != null &&
                                    mapList.get(j).getList().get(k).getWatermarkContent().contains(mSearch[i])) {
                                // Reaching the last index means every earlier term matched, so the
                                // item is added once, together with its group's submit time.
                                if (i == mSearch.length - 1) {
                                    baseTeamPhotoModel.setSubmitTime(mapList.get(j).getSubmitTime());
                                    teamPhotoModelList.add(mapList.get(j).getList().get(k));
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (teamPhotoModelList.size() > 0) {
                        baseTeamPhotoModel.setList(teamPhotoModelList);
                        resultBaseTeamPhotoModelList.add(baseTeamPhotoModel);
                    }
                }
                if (resultBaseTeamPhotoModelList.size() > 0) {
                    seachList = new ArrayList<>();
                    seachList.addAll(resultBaseTeamPhotoModelList);
                    isSeach = true;
                    no_data_rela.setVisibility(View.GONE);
                    team_photo_recy.setVisibility(View.VISIBLE);
                } else {
                    no_data_rela.setVisibility(View.VISIBLE);
                    team_photo_recy.setVisibility(View.GONE);
                }
                teamPhotoAdapter.setPhotoModelList(resultBaseTeamPhotoModelList);
                hideProgressInSeach();
            } else {
                // Without text terms, only the date, photographer and media type filters apply.
                List<BaseTeamPhotoModel> resultBaseTeamPhotoModelList = new ArrayList<>();
                for (int j = 0; j < mapList.size(); j++) {
                    if (isSelectTime) {
                        long mStartTime = DateUtil.getTimestampYMD(startDate_str);
                        long mEndtime = DateUtil.getTimestampYMD(endDate_str);
                        String newTime = mapList.get(j).getSubmitTime();
                        if (mapList.get(j).getSubmitTime().contains("月") || mapList.get(j).getSubmitTime().contains("日")) {
                            newTime = mapList.get(j).getSubmitTime().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        if (DateUtil.getTimestampYMD(newTime) < mStartTime || DateUtil.getTimestampYMD(newTime) > mEndtime) {
                            continue;
                        }
                    }
                    BaseTeamPhotoModel baseTeamPhotoModel = new BaseTeamPhotoModel();
                    List<TeamPhotoModel> teamPhotoModelList = new ArrayList<>();
                    for (int k = 0; k < mapList.get(j).getList().size(); k++) {
                        boolean ishasPersonne = false;
                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) {
                            for (int i = 0; i < personnelModelSelectList.size(); i++) {
                                if (personnelModelSelectList.get(i).getTitle().contains(mapList.get(j).getList().get(k).getCreateUserName())) {
                                    ishasPersonne = true;
                                    break;
                                }
                            }
                        }
                        if (personnelModelSelectList != null && personnelModelSelectList.size() > 0) {
                            if (!ishasPersonne) {
                                continue;
                            }
                        }
                        if (seachType == 1) {
                            if (!mapList.get(j).getList().get(k).getAttachPath().contains("png")) {
                                continue;
                            }
                        } else if (seachType == 2) {
                            if (!mapList.get(j).getList().get(k).getAttachPath().contains("mp4")) {
                                continue;
                            }
                        }
                        baseTeamPhotoModel.setSubmitTime(mapList.get(j).getSubmitTime());
                        teamPhotoModelList.add(mapList.get(j).getList().get(k));
                    }
                    if (teamPhotoModelList.size() > 0) {
                        baseTeamPhotoModel.setList(teamPhotoModelList);
                        resultBaseTeamPhotoModelList.add(baseTeamPhotoModel);
                    }
                }
                if (resultBaseTeamPhotoModelList.size() > 0) {
                    seachList = new ArrayList<>();
                    seachList.addAll(resultBaseTeamPhotoModelList);
                    isSeach = true;
                    no_data_rela.setVisibility(View.GONE);
                    team_photo_recy.setVisibility(View.VISIBLE);
                } else {
                    no_data_rela.setVisibility(View.VISIBLE);
                    team_photo_recy.setVisibility(View.GONE);
                }
                teamPhotoAdapter.setPhotoModelList(resultBaseTeamPhotoModelList);
                hideProgressInSeach();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressInSeach();
        }
    }

    /**
     * The progress bar stays up for one more second after the work ends, even when filtering
     * finished at once.
     */
    private void hideProgressInSeach() {
        hideProgressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        }, 1000);
    }

    // 显示人员选择弹窗
    private void ShowPersonnelPopWindow() {
        if (personnelPopwindow != null) {
            personnePopListAdapter.setPersonnelModelList(personnelModelList);
        }
        if (personnelPopwindow == null) {
            personnelPopwindow = new PopupWindow(ProjectPhotoActivity.this);
            personnelWindowView = LayoutInflater.from(ProjectPhotoActivity.this).inflate(R.layout.personnel_pop_layout, null);
            projectpersonne_recy = personnelWindowView.findViewById(R.id.projectpersonne_recy);
            title_project = personnelWindowView.findViewById(R.id.title_project);
            personnel_reset_rela = personnelWindowView.findViewById(R.id.personnel_reset_rela);
            personnel_done_rela = personnelWindowView.findViewById(R.id.personnel_done_rela);
            all_select_rela = personnelWindowView.findViewById(R.id.all_select_rela);
            personne_pop_close_img = personnelWindowView.findViewById(R.id.personne_pop_close_img);

            // Reset clears every flag in the full list and empties the selection, then lets
            // setPersonneAdapter hide the grid and show the placeholder.
            personnel_reset_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // Selecting all adds every listed person, in list order, so the count equals
            // personnelModelList.size(), for example "(已选择5人)" for five people.
            all_select_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personnelModelSelectList.clear();
                    for (int i = 0; i < personnelModelList.size(); i++) {
                        personnelModelList.get(i).setSelected(true);
                        personnelModelSelectList.add(personnelModelList.get(i));
                    }
                    selectPersonneSize = personnelModelSelectList.size();
                    title_project.setText("请选择拍摄人" + "(已选择" + selectPersonneSize + "人)");
                    select_personnel_text.setVisibility(View.VISIBLE);
                    photographer_text.setVisibility(View.GONE);
                    personnePopListAdapter.Update();
                    setPersonneAdapter();
                }
            });

            title_project.setText("请选择拍摄人" + "(已选择" + selectPersonneSize + "人)");
            // The item's flag is read after the tap: a set flag means a person was added, and a
            // cleared flag means one was removed. The selection is then rebuilt from the flags, so
            // it keeps the order of the full list, not the order of the taps.
            personnePopListAdapter = new PersonnePopListAdapter(ProjectPhotoActivity.this, personnelModelList, new PersonnePopListAdapter.OnClickItemListener() {
                @Override
                public void OnClickItem(int position) {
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
                    title_project.setText("请选择拍摄人" + "(已选择" + selectPersonneSize + "人)");
                    setPersonneAdapter();
                }
            });

            personne_pop_close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personnelPopwindow.dismiss();
                }
            });

            projectpersonne_recy.setLayoutManager(new LinearLayoutManager(ProjectPhotoActivity.this));
            projectpersonne_recy.setAdapter(personnePopListAdapter);
        }

        personnelPopwindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        personnelPopwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        personnelPopwindow.setContentView(personnelWindowView);
        personnelPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        personnelPopwindow.setOutsideTouchable(true);
        personnelPopwindow.setTouchable(true);
        // The popup must be focusable for its content view to receive the back key handled below.
        personnelPopwindow.setFocusable(true);
        personnelPopwindow.setAnimationStyle(R.style.picker_view_slide_anim);
        personnelPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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

    /**
     * Set by any worker that saved its file. At the end of a batch, the share or toast happens
     * only if at least one file was saved, and then the flag is cleared.
     */
    private boolean isDownloadSuccess;
    /**
     * Sends the ids of all selected items as one comma-joined string, for example ids 7, 9 and 12
     * give "7,9,12". On success it waits 300 ms, clears both searches and the filters, and reloads
     * the current project. That reload also clears the selection.
     */
    private void deletePhoto() {
        DeleteModel deleteModel = new DeleteModel();
        StringBuffer id = new StringBuffer();
        for (int i = 0; i < photo_selectList.size(); i++) {
            if (i == photo_selectList.size() - 1) {
                id.append(photo_selectList.get(i).getTeamPhotoModel().getId());
            } else {
                id.append(photo_selectList.get(i).getTeamPhotoModel().getId() + ",");
            }
        }
        deleteModel.setIds(id.toString());
        progress.setVisibility(View.VISIBLE);
        OkHttpClient okHttpClient = new OkHttpClient();
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // As in getTeamPhotograph, the cast needs the code to be a JSON number.
                    int errCode = (int) jsonObject.get("code");
                    if (errCode == 600) {
                        MainApplication.getInstance().showNetErrorDialog();
                        return;
                    }
                    if (errCode != 503 && errCode != 500 && errCode != 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress bar stays visible through the delay; the reload's
                                // UI update hides it.
                                progress.setVisibility(View.VISIBLE);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This Handler is created on the UI thread, so the delayed
                                        // reload runs there.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                bottom_function_lin.setVisibility(View.GONE);
                                                reCall = true;
                                                isSeach = false;
                                                seach_edit.setText("");
                                                hightSeachReSet();
                                                getTeamPhotograph(projectModelList.get(projectPosition).getId());
                                            }
                                        }, 300);
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                                Toast.makeText(ProjectPhotoActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(ProjectPhotoActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Each call starts its own thread, so the downloads of a batch run at the same time.
     * Connecting times out after 8 s and reading after 5 s. The response is written in 1 KB chunks
     * and then announced to the media scanner. Every outcome, success or any exception, raises
     * downloadSize once and posts the new value to downloadHandler.
     */
    private void download(final String url, final int index, final File file, boolean ishared) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL mUrl = new URL(url);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setReadTimeout(5000);
                    int code = urlConnection.getResponseCode();
                    InputStream inputStream;
                    // Only a 200 reply writes a file; other replies are counted by the catch below.
                    if (code == 200) {
                        inputStream = urlConnection.getInputStream();
                        // For shares, the ShareCache folder is created before the file is written
                        // into it.
                        if (ishared) {
                            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
                            if (!mediaStorageDir.exists()) {
                                mediaStorageDir.mkdirs();
                            }
                        }
                        // DCIM/水印相机 exists only once the camera has saved a shot.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                            }
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                            inputStream.close();
                        }
                        // The media scan broadcast makes a downloaded file appear in the gallery.
                        ProjectPhotoActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(file.getPath()))));
                        if (ishared) {
                            // All workers lock the same activity instance, so additions to shared
                            // lists and the count stay consistent across threads.
                            synchronized (ProjectPhotoActivity.this) {
                                shareList.add(Uri.fromFile(file));
                            }
                        } else {
                            // 本地写入
                            SyncModel model = new SyncModel();
                            model.setAssociatedItem(photo_selectList.get(index).getTeamPhotoModel().getAssociatedItem());
                            model.setWatermarkId(photo_selectList.get(index).getTeamPhotoModel().getWatermarkId());
                            model.setShootTime(photo_selectList.get(index).getTeamPhotoModel().getShootTime());
                            model.setShootingAddress(photo_selectList.get(index).getTeamPhotoModel().getShootingAddress());
                            model.setWatermarkContent(photo_selectList.get(index).getTeamPhotoModel().getWatermarkContent());
                            model.setFileName(photo_selectList.get(index).getTeamPhotoModel().getFileName());
                            model.setAttachPath(photo_selectList.get(index).getTeamPhotoModel().getAttachPath());
                            model.setFileSize(photo_selectList.get(index).getTeamPhotoModel().getFileSize());
                            // The local albums link a record to its file by localPath.
                            model.setLocalPath(file.getPath());
                            // The append and the full rewrite of the records file happen under one
                            // lock, so two workers cannot write the file at the same moment.
                            synchronized (ProjectPhotoActivity.this) {
                                syncModels.add(model);
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(syncModels);
                                FileUtils.savaWaterMarkPhotoDataToSD("watermark_photo_json.txt", jsonString);
                            }
                        }
                        isDownloadSuccess = true;
                        // The count is read inside the lock, so each worker posts a different
                        // value from 1 up to the batch size.
                        Message message = new Message();
                        synchronized (ProjectPhotoActivity.this) {
                            downloadSize++;
                            message.obj = downloadSize;
                        }
                        downloadHandler.sendMessage(message);
                    } else {
                        throw new IOException("HTTP " + code);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    synchronized (ProjectPhotoActivity.this) {
                        downloadSize++;
                        message.obj = downloadSize;
                    }
                    downloadHandler.sendMessage(message);
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the activity, so it runs on the UI thread. For example, with 3 items selected
     * the messages carry 1, 2 and 3, and the batch ends on 3. The selection and select mode are
     * then reset before the share or the toast.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The batch finishes only when the reported count equals the number of selected items.
            // Each worker reports its count when it ends, whatever the reply.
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDownloadSuccess) {
                            // The Uris go to ShareUtil in the order their downloads finished.
                            // Returning from the share screen comes back with SHARE_REQUEST_CODE.
                            if (isShare) {
                                ShareUtil.ShareFileArray(ProjectPhotoActivity.this, shareList);
                            } else {
                                Toast.makeText(ProjectPhotoActivity.this, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                            }
                        }
                        isDownloadSuccess = false;
                    }
                });
            }
        }
    };

    /**
     * The argument is the id of a single item. Each date group loses at most its first item with
     * that id, groups left empty stay in the list, and the adapter is then given the full list.
     */
    private void deleteUpdateList(String projectId) {
        for (int i = 0; i < baseTeamPhotoModelList.size(); i++) {
            for (int k = 0; k < baseTeamPhotoModelList.get(i).getList().size(); k++) {
                if (baseTeamPhotoModelList.get(i).getList().get(k).getId().equals(projectId)) {
                    baseTeamPhotoModelList.get(i).getList().remove(k);
                    break;
                }
            }
        }
        teamPhotoAdapter.setPhotoModelList(baseTeamPhotoModelList);
    }

    /**
     * Puts every drawer filter back to its default, including the "all" media type and its
     * highlight. The quick search text and seachList are left unchanged.
     */
    private void hightSeachReSet() {
        startDate_str = "";
        endDate_str = "";
        start_date_text.setText("开始日期");
        end_date_text.setText("结束日期");
        isSelectTime = false;
        photographer_text.setVisibility(View.VISIBLE);
        personne_recy.setVisibility(View.GONE);
        personnelModelSelectList.clear();
        selectPersonneSize = 0;
        for (int i = 0; i < personnelModelList.size(); i++) {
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

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * setContentView must come before initView, which binds views from that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_photo_activity);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        initView();
    }

    /**
     * Read from the "isFormXMMH" extra in InitData. It turns on select-and-return mode:
     * confirm_button sends the picks back through PushModule and finishes.
     */
    private boolean isFormXMMH = false;
    private int loginType = 0;

    /**
     * The preview screens return the id of an item deleted there, and deleteUpdateList drops that
     * item locally without a new request. Returning from a share puts the adapter's select mode
     * back to its current value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_PREVIEW_RESULT:
                if (data != null && data.getStringExtra("id") != null) {
                    deleteUpdateList(data.getStringExtra("id"));
                }
                break;
            case VIDEO_PREVIEW_RESULT:
                if (data != null && data.getStringExtra("id") != null) {
                    deleteUpdateList(data.getStringExtra("id"));
                }
                break;
            case ShareUtil.SHARE_REQUEST_CODE:
                if (teamPhotoAdapter != null) {
                    teamPhotoAdapter.setSelectType(isSelectType);
                }
                break;
        }
    }

    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lin:
                    hideKeyboard();
                    finish();
                    break;
                case R.id.sift_icon:
                    // Opens the drawer with the filter panel and its bottom buttons, and hides the
                    // project list.
                    openDrawerType = 1;
                    projectList_Lin.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);
                    break;
                case R.id.switch_text:
                    // Opens the drawer with the project list, and hides the filter panel.
                    openDrawerType = 0;
                    nestedScroll.setVisibility(View.GONE);
                    bottom_lin.setVisibility(View.GONE);
                    projectList_Lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);
                    projectListAdapter.setProjectModelList(projectModelList);
                    break;
                case R.id.date_start_rela:
                    // Each picker stores its date as text and sets isSelectTime. seach() checks
                    // later that both dates are set and in order.
                    DateUtil.ShowDateView(ProjectPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String start_time_str = DateUtil.formatString_ymd(date);
                            start_date_text.setText(start_time_str);
                            startDate_str = start_time_str;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.date_end_rela:
                    DateUtil.ShowDateView(ProjectPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String end_time_str = DateUtil.formatString_ymd(date);
                            end_date_text.setText(end_time_str);
                            endDate_str = end_time_str;
                            isSelectTime = true;
                        }
                    });
                    break;
                // The three type buttons set seachType and move the highlight. The filter applies
                // only when done_rela runs seach().
                case R.id.all_type_rela:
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
                case R.id.share_rela:
                    // A new shareList is made for every share, so Uris from an earlier share are
                    // not sent again.
                    isShare = true;
                    shareList = new ArrayList<>();
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        // Share files are named after the current time in ms plus the item index.
                        // They get ".png" when the path contains ".png", else ".mp4".
                        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/", (System.currentTimeMillis() + i)
                                + (photo_selectList.get(i).getTeamPhotoModel().getAttachPath().contains(".png") ? ".png" : ".mp4"));
                        download(photo_selectList.get(i).getCompleteUrl(), i, file, true);
                    }
                    break;
                case R.id.download_rela:
                    // Existing records are read first, so the records of this batch are added to
                    // them instead of replacing them. If the file is missing or cannot be parsed,
                    // any list already in memory is kept; with none, an empty list is used.
                    isShare = false;
                    progress.setVisibility(View.VISIBLE);
                    try {
                        String res = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
                        if (res != null && !res.equals("")) {
                            // 解析json
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<SyncModel>>() {
                            }.getType();
                            syncModels = gson.fromJson(res, type);
                        }
                        if (syncModels == null) {
                            syncModels = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < photo_selectList.size(); i++) {
                        int finalI = i;
                        // Downloads go to DCIM/水印相机 under external storage. The extension test
                        // here is "png" without the dot. The name is the current time in ms plus
                        // the item index, so names differ within one batch and still parse as a
                        // timestamp in the local albums.
                        final File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/", (System.currentTimeMillis() + finalI)
                                + (photo_selectList.get(finalI).getTeamPhotoModel().getAttachPath().contains("png") ? ".png" : ".mp4"));
                        download(photo_selectList.get(finalI).getCompleteUrl(), finalI, file1, false);
                    }
                    break;
                case R.id.delete_rela:
                    // The delete request is sent only after the user confirms in this dialog.
                    new AlertDialog.Builder(ProjectPhotoActivity.this)
                            .setTitle("提示")
                            .setMessage("确认删除？删除后将无法恢复")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    deletePhoto();
                                }
                            }).create().show();
                    break;
                case R.id.reset_rela:
                    // resetSeach makes seach() skip filtering and show the full list again.
                    hightSeachReSet();
                    resetSeach = true;
                    isSeach = false;
                    progress.setVisibility(View.VISIBLE);
                    drawer.closeDrawer(Gravity.RIGHT);
                    seach();
                    break;
                case R.id.done_rela:
                    drawer.closeDrawer(Gravity.RIGHT);
                    seach();
                    break;
                case R.id.select_lin:
                    // In normal mode the label toggles select mode on and off. In XMMH mode,
                    // cancel clears the selection but select mode stays on, and the label is
                    // hidden.
                    if (select_text.getText().equals("选择")) {
                        select_text.setText("取消");
                        isSelectType = true;
                        if (teamPhotoAdapter != null) {
                            teamPhotoAdapter.setSelectType(isSelectType);
                        }
                    } else {
                        select_text.setText(isFormXMMH ? "取消" : "选择");
                        selectSize = 0;
                        total_select_text.setText("");
                        isSelectType = isFormXMMH;
                        if (isFormXMMH) {
                            select_text.setVisibility(View.GONE);
                            teamPhotoAdapter.setFromXMMH(isFormXMMH);
                            if (photo_selectList != null) {
                                photo_selectList.clear();
                            }
                        }
                        if (teamPhotoAdapter != null) {
                            teamPhotoAdapter.setSelectSize(selectSize);
                            teamPhotoAdapter.setSelectType(isSelectType);
                            bottom_function_lin.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.photographer_rela:
                    ShowPersonnelPopWindow();
                    break;
                case R.id.confirm_button:
                    // The button is disabled to block repeat taps. It is enabled again only by the
                    // "nothing selected" dialog, because a successful confirm finishes the
                    // activity.
                    confirm_button.setClickable(false);
                    if (photo_selectList != null && photo_selectList.size() > 0) {
                        List<UploadFileForRnModel> uploadFileForRnModelList = new ArrayList<>();
                        // A one-element array, so the load callbacks can raise the shared count;
                        // the list is sent once the count equals the number of selected items.
                        int[] num = {0};
                        for (int i = 0; i < photo_selectList.size(); i++) {
                            final String name = photo_selectList.get(i).getTeamPhotoModel().getFileName();
                            String fileType = "";
                            // The file type comes from the file name: for example "a.mp4" gives
                            // "mp4", and a name with none of the four extensions gives "".
                            if (name.contains(".mp4")) {
                                fileType = "mp4";
                            } else if (name.contains(".jpg")) {
                                fileType = "jpg";
                            } else if (name.contains(".png")) {
                                fileType = "png";
                            } else if (name.contains(".jpeg")) {
                                fileType = "jpeg";
                            }
                            final String finalfileType = fileType;
                            final int finalI = i;

                            // 获取网络图片的宽高
                            Glide.with(ProjectPhotoActivity.this)
                                    .load(photo_selectList.get(i).getCompleteUrl())
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            int height = resource.getIntrinsicHeight();// 获取图片高
                                            int width = resource.getIntrinsicWidth();// 获取图片宽
                                            UploadFileForRnModel uploadFileForRnModel = new UploadFileForRnModel();
                                            uploadFileForRnModel.setAttachPath(photo_selectList.get(finalI).getTeamPhotoModel().getAttachPath());
                                            uploadFileForRnModel.setLocalPath("");
                                            uploadFileForRnModel.setFileName(name);
                                            uploadFileForRnModel.setFileSize(photo_selectList.get(finalI).getTeamPhotoModel().getFileSize());
                                            uploadFileForRnModel.setFileType(finalfileType);
                                            uploadFileForRnModel.setSource("示例水印相机");
                                            uploadFileForRnModel.setResolution(width + "x" + height + "像素");
                                            uploadFileForRnModel.setShootingAddress(photo_selectList.get(finalI).getTeamPhotoModel().getShootingAddress());
                                            uploadFileForRnModel.setShootTime(photo_selectList.get(finalI).getTeamPhotoModel().getShootTime());
                                            uploadFileForRnModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                            uploadFileForRnModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                            uploadFileForRnModelList.add(uploadFileForRnModel);
                                            num[0]++;
                                            if (num[0] == photo_selectList.size()) {
                                                Gson gson = new Gson();
                                                String data = gson.toJson(uploadFileForRnModelList);
                                                PushModule.sendAnnexEvent(data);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            UploadFileForRnModel uploadFileForRnModel = new UploadFileForRnModel();
                                            uploadFileForRnModel.setAttachPath(photo_selectList.get(finalI).getTeamPhotoModel().getAttachPath());
                                            uploadFileForRnModel.setLocalPath("");
                                            uploadFileForRnModel.setFileName(name);
                                            uploadFileForRnModel.setFileSize(photo_selectList.get(finalI).getTeamPhotoModel().getFileSize());
                                            uploadFileForRnModel.setFileType(finalfileType);
                                            uploadFileForRnModel.setSource("示例水印相机");
                                            uploadFileForRnModel.setShootingAddress(photo_selectList.get(finalI).getTeamPhotoModel().getShootingAddress());
                                            uploadFileForRnModel.setShootTime(photo_selectList.get(finalI).getTeamPhotoModel().getShootTime());
                                            uploadFileForRnModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                            uploadFileForRnModel.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                            uploadFileForRnModelList.add(uploadFileForRnModel);
                                            num[0]++;
                                            if (num[0] == photo_selectList.size()) {
                                                Gson gson = new Gson();
                                                String data = gson.toJson(uploadFileForRnModelList);
                                                PushModule.sendAnnexEvent(data);
                                                finish();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // The dialog is built once and reused; its OK button enables
                        // confirm_button again.
                        if (dialog_select == null) {
                            dialog_select = new AlertDialog.Builder(ProjectPhotoActivity.this).setTitle("提示")
                                    .setMessage("请选择图片或视频")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirm_button.setClickable(true);
                                            dialog_select.dismiss();
                                        }
                                    }).create();
                        }
                        dialog_select.show();
                    }
                    break;
            }
        }
    }

    private AlertDialog dialog_select;
}
