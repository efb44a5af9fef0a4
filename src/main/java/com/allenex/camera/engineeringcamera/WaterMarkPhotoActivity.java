/*
 * Lists the photos and videos in the watermark camera's DCIM folder as day groups, newest first,
 * and lets the user select up to 15 of them to delete, share, upload to a project or upload as
 * attachments. reSetDataList builds the PhotoModel objects, attaches each one's SyncModel from
 * watermark_photo_json.txt and groups them by day. The text search and the drawer filter build new
 * groupings that reuse those same objects, so a selection made in any view is seen by code that
 * walks the full lists. Upload results are counted in uploadSize, and a batch finishes when that
 * count equals selectSize.
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.MainActivity;
import com.allenex.R;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.MyPhotoAdapter;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.model.BasePhotoModel;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.model.ProJectDataModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.model.UploadFileForRnModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.WeakDataHolder;
import com.allenex.push.PushModule;
import com.allenex.util.CosServiceUtils;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterMarkPhotoActivity extends BaseAppCompatActivity {

    private LinearLayout back_lin,bottom_lin;
    private RelativeLayout delete_rela,share_rela,upload_rela,bottom_rela,all_type_rela,photo_type_rela,video_type_rela;
    private RelativeLayout date_start_rela,date_end_rela,photo_user_title_rela,photographer_rela,reset_rela,done_rela,view_rela;
    private NestedScrollView nestedScroll;
    private RecyclerView photo_recy,upload_project_recy;
    private LinearLayout select_lin,bottom_function_lin;
    private Button confirm_button;
    private TextView total_select_text,sync_text,select_text,tenant_name_text,start_date_text,end_date_text,photographer_text,select_personnel_text;
    private TextView all_text,photo_text,video_text;
    private ImageView sift_icon;
    private ProgressBar progress_upload;
    /**
     * Number of items currently selected. The adapter callbacks keep it between 0 and 15, and it
     * is reset to 0 whenever the list or the selection mode is reset. It is also the number of
     * upload results a batch waits for, so it has to match how many PhotoModel objects are flagged
     * selected, or no completion check ever fires.
     */
    public int selectSize;
    private PopupWindow mSyncPopwindow;
    private RelativeLayout  sync_rela;
    private View popup_syncWindow;
    /**
     * Date filter bounds in the form DateUtil.formatString_ymd produces; an empty string means no
     * date was chosen. When isSelectTime is set, seach() refuses to run until both are filled and
     * the start is not after the end.
     */
    private String startDate_str="";
    private String endDate_str="";
    private String user_name="";
    private int selectPosition=0;
    private boolean isSelectType=false;
    /**
     * Projects offered in the upload popup. getAppProjectList only clears and refills this list
     * object and never reassigns the field, and the popup's adapter is built with this list, so a
     * refresh needs only notifyDataSetChanged.
     */
    private List<ProjectModel> projectModelList=new ArrayList<>();
    private DrawerLayout drawer;
    private int openDrawerType;
    private EditText seach_edit,shooting_address_edit,watermark_type_edit,watermark_content_edit;
    /**
     * Media filter chosen in the drawer: 0 keeps every item, 1 keeps only paths containing "png",
     * 2 keeps only paths containing "mp4".
     */
    private int seachType;
    /**
     * Sync records read from watermark_photo_json.txt on each reload. A photo is linked to the
     * first record whose localPath is a substring of the photo's path.
     */
    private List<SyncModel> syncModelList=new ArrayList<>();
    /**
     * Flat list of text-search matches, in the newest-first order of photoModelList. The grouping
     * step below depends on that order.
     */
    private List<PhotoModel>  seachPhotoModelList=new ArrayList<>();
    private List<BasePhotoModel> seachBasePhotoModels=new ArrayList<>();
    /**
     * Upload results counted so far in the current batch, successes and failures alike. It is
     * compared with selectSize to detect the end of the batch. It is set to 0 when a batch starts
     * and again in UploadSyncPhoto.
     */
    private int uploadSize;
    /**
     * Sync records gathered by UploadCos, one per successfully uploaded file, for UploadSyncPhoto
     * to submit. A new list is created at the start of each batch, so records from an earlier
     * batch are never resent.
     */
    private List<SyncModel> uploadModelList;
    private UploadProjectAdapter uploadProjectAdapter;
    private SyncSelectModel syncSelectModel;
    /**
     * resetSeach is set by the drawer's reset button and cleared by the next seach() call, which
     * then only restores the unfiltered snapshot.
     */
    private boolean isSeach,resetSeach;
    private File[] pathList;
    /**
     * One-shot flag that makes the search watcher ignore its next callback. The delete flow sets
     * it just before clearing the search box, so clearing the box does not rebuild the list a
     * second time on top of the reload.
     */
    private boolean isDelete=false;
    private CustomOnClickListener customOnClickListener;
    private String token;
    private String SelectedTenantId;
    private OkHttpClient okHttpClient;
    private boolean isSelectTime;
    /**
     * photoModelList is the flat list of every file, sorted newest first. basePhotoModelList holds
     * the same objects grouped by day, and source_basePhotoModelList is a snapshot of that
     * grouping used to restore the view.
     */
    private List<PhotoModel> photoModelList;
    private MyPhotoAdapter adapter;
    private List<BasePhotoModel> basePhotoModelList;
    private List<BasePhotoModel> source_basePhotoModelList;
    private int index;
    private int loginType;
    /**
     * Request codes for the preview screen, matched in onActivityResult. Both trigger the same
     * conditional reload.
     */
    private final int PHOTO_PREVIEW_RESULT = 201;
    private final int VIDEO_PREVIEW_RESULT = 202;
    public static final int PHOTO_CAMERA_DATA = 3022;
    public static final int EDIT_RESULT= 3023; // 编辑页面返回

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_photo_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
    }

    /**
     * Order matters here. reSetDataList must fill basePhotoModelList before the adapter is
     * constructed with it, and progress_upload must be looked up before reSetDataList touches it.
     */
    private void initView() {
        view_rela = findViewById(R.id.view_rela);
        back_lin = findViewById(R.id.back_lin);
        delete_rela = findViewById(R.id.delete_rela);
        upload_rela = findViewById(R.id.upload_rela);
        share_rela = findViewById(R.id.share_rela);
        select_lin = findViewById(R.id.select_lin);
        total_select_text = findViewById(R.id.total_select_text);
        photo_recy = findViewById(R.id.photo_recy);
        progress_upload = findViewById(R.id.progress_upload);
        select_text = findViewById(R.id.select_text);
        seach_edit = findViewById(R.id.seach_edit);
        bottom_function_lin = findViewById(R.id.bottom_function_lin);
        sift_icon = findViewById(R.id.sift_icon);
        confirm_button = findViewById(R.id.confirm_button);
        bottom_rela = findViewById(R.id.bottom_rela);
        nestedScroll = findViewById(R.id.nestedScroll); // 筛选
        drawer = findViewById(R.id.drawer);
        bottom_lin = findViewById(R.id.bottom_lin);
        all_type_rela = findViewById(R.id.all_type_rela);
        photo_type_rela = findViewById(R.id.photo_type_rela);
        video_type_rela = findViewById(R.id.video_type_rela);
        reset_rela = findViewById(R.id.reset_rela);
        done_rela = findViewById(R.id.done_rela);
        date_start_rela = findViewById(R.id.date_start_rela);
        date_end_rela = findViewById(R.id.date_end_rela);
        photo_user_title_rela = findViewById(R.id.photo_user_title_rela);
        photographer_rela = findViewById(R.id.photographer_rela);
        all_text = findViewById(R.id.all_text);
        photo_text = findViewById(R.id.photo_text);
        video_text = findViewById(R.id.video_text);
        start_date_text = findViewById(R.id.start_date_text);
        end_date_text = findViewById(R.id.end_date_text);
        photographer_text = findViewById(R.id.photographer_text);
        select_personnel_text = findViewById(R.id.select_personnel_text);
        shooting_address_edit = findViewById(R.id.shooting_address_edit);
        watermark_type_edit = findViewById(R.id.watermark_type_edit);
        watermark_content_edit = findViewById(R.id.watermark_content_edit);
        customOnClickListener = new CustomOnClickListener();
        sift_icon.setOnClickListener(customOnClickListener);
        all_type_rela.setOnClickListener(customOnClickListener);
        photo_type_rela.setOnClickListener(customOnClickListener);
        video_type_rela.setOnClickListener(customOnClickListener);
        date_start_rela.setOnClickListener(customOnClickListener);
        date_end_rela.setOnClickListener(customOnClickListener);
        done_rela.setOnClickListener(customOnClickListener);
        reset_rela.setOnClickListener(customOnClickListener);
        select_lin.setOnClickListener(customOnClickListener);
        confirm_button.setOnClickListener(customOnClickListener);
        seach_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        seach_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);//软键盘"完成"
        photo_user_title_rela.setVisibility(View.GONE);
        photographer_rela.setVisibility(View.GONE);

        // The token authorises the project list, the uploads and the sync submit. SelectedTenantId
        // is also written into every new SyncModel that UploadCos creates.
        token = getIntent().getStringExtra("token");
        user_name = getIntent().getStringExtra("user_name");
        SelectedTenantId=getIntent().getStringExtra("SelectedTenantId");
        // The COS key is docFile/<tenant>/<name>; this screen is opened from JS, not after the camera.
        CosServiceUtils.getInstance().setSelectedTenantId(SelectedTenantId);
        // One client is shared by the project-list request and the sync submit; each upload batch
        // is given its own new OkHttpClient instead.
        okHttpClient = new OkHttpClient();
        // Called with true because the adapter does not exist yet; the groups built here are
        // passed to the adapter constructor further down. getAppProjectList runs asynchronously
        // and fills projectModelList whenever the response arrives.
        reSetDataList(true);
        getAppProjectList();
        seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Takes the flag and resets it, so exactly one text change is ignored after a
                // delete.
                if(isDelete){
                    isDelete=false;
                    // 不做操作
                }else{
                    isSeach=true;
                    seachPhotoModelList.clear();
                    if(s.toString().length()==0){ // 搜索内容为空时恢复原列表
                        // Every selection flag in the snapshot is cleared before the snapshot is
                        // shown again. The PhotoModel objects are shared, so flags set while
                        // searching would otherwise stay set and be picked up by delete and
                        // upload.
                        for(int i=0;i<source_basePhotoModelList.size();i++){
                            for(int j=0;j<source_basePhotoModelList.get(i).getPhotoModelList().size();j++){
                                source_basePhotoModelList.get(i).getPhotoModelList().get(j).setSelect(false); // 重置选中状态
                            }
                        }
                        isSeach=false;
                        adapter.setPhotoModelList(source_basePhotoModelList);
                        total_select_text.setText("");
                        bottom_rela.setVisibility(View.GONE);
                        selectSize=0;
                    }else{
                        // Searches the full flat list, not the current view. An item matches when
                        // its sync record's shooting address contains the typed text, or failing
                        // that its watermark content does, using case-sensitive String.contains.
                        // Items without a sync record never match, and every item's flag is
                        // cleared along the way.
                        for(int i=0;i<photoModelList.size();i++){
                            photoModelList.get(i).setSelect(false);
                            if(photoModelList.get(i).getSyncModel()!=null){
                                if(photoModelList.get(i).getSyncModel().getShootingAddress()!=null&&photoModelList.get(i).getSyncModel().getShootingAddress().contains(s.toString())){
                                    photoModelList.get(i).setSelect(false); // 重置选中状态
                                    seachPhotoModelList.add(photoModelList.get(i));
                                }else if(photoModelList.get(i).getSyncModel().getWatermarkContent()!=null&&photoModelList.get(i).getSyncModel().getWatermarkContent().contains(s.toString())){
                                    photoModelList.get(i).setSelect(false); // 重置选中状态
                                    seachPhotoModelList.add(photoModelList.get(i));
                                }
                            }
                        }
                        // Groups the matches by day in the same way reSetDataList does. Same-day
                        // matches sit next to each other because the source list is newest first.
                        // A new group starts at each item whose day title differs from the
                        // previous item's, and it collects forward until the title changes. For
                        // example, titles A, A, B give a group A with two items and a group B with
                        // one.
                        seachBasePhotoModels=new ArrayList<>();
                        if(seachPhotoModelList.size()>0){
                            for(int i=0;i<seachPhotoModelList.size();i++){
                                if(i==0){
                                    BasePhotoModel basePhotoModel=new BasePhotoModel();
                                    basePhotoModel.setTime_title(DateUtil.longToYMDC(seachPhotoModelList.get(0).getTime()));
                                    List<PhotoModel> photoModels=new ArrayList<>();
                                    for(int j=i;j<seachPhotoModelList.size();j++){
                                        if(DateUtil.longToYMDC(seachPhotoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())){
                                            seachPhotoModelList.get(j).setSelect(false); // 重置选中状态
                                            photoModels.add(seachPhotoModelList.get(j));
                                        }else{
                                            break;
                                        }
                                    }
                                    basePhotoModel.setPhotoModelList(photoModels);
                                    seachBasePhotoModels.add(basePhotoModel);
                                }else {
                                    if(!DateUtil.longToYMDC(seachPhotoModelList.get(i).getTime()).equals(DateUtil.longToYMDC(seachPhotoModelList.get(i-1).getTime()))){
                                        BasePhotoModel basePhotoModel=new BasePhotoModel();
                                        basePhotoModel.setTime_title(DateUtil.longToYMDC(seachPhotoModelList.get(i).getTime()));
                                        List<PhotoModel> photoModels=new ArrayList<>();
                                        for(int j=i;j<seachPhotoModelList.size();j++){
                                            if(DateUtil.longToYMDC(seachPhotoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())){
                                                seachPhotoModelList.get(j).setSelect(false); // 重置选中状态
                                                photoModels.add(seachPhotoModelList.get(j));
                                            }else{
                                                break;
                                            }
                                        }
                                        basePhotoModel.setPhotoModelList(photoModels);
                                        seachBasePhotoModels.add(basePhotoModel);
                                    }
                                }
                            }
                        }

                        // The counter and the bottom bar are reset because every selection flag
                        // was cleared above. The adapter now shows only the matches, even if there
                        // are none.
                        adapter.setPhotoModelList(seachBasePhotoModels);
                        total_select_text.setText("");
                        bottom_rela.setVisibility(View.GONE);
                        selectSize=0;

                    }
                }
            }
        });
        photo_recy.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the groups built by reSetDataList and the current count. It reports
        // taps through the three callbacks below, and each callback pushes the new count back with
        // setSelectSize and keeps the "(n/15)" label in step.
        adapter = new MyPhotoAdapter(this, basePhotoModelList,selectSize, new MyPhotoAdapter.OnClickItem() {
            @Override
            public void onClick(int position, int chilPosition,List<BasePhotoModel>basePhotoModelList,boolean isSelect) {
                bottom_rela.setVisibility(View.VISIBLE);
                // A tap reported here switches the screen into selection mode if the label still
                // reads 选择, then adds one to the count. The count is capped at 15, so a tap at 15
                // leaves the label at "(15/15)".
                if (select_text.getText().toString().equals("选择")) {
                    isSelectType = true;
                    select_text.setText("取消");
                    adapter.setSelectType(isSelectType);
                }
                if (selectSize < 15) {
                    selectSize++;
                }
                adapter.setSelectSize(selectSize);
                if (selectSize == 0) {
                    bottom_rela.setVisibility(View.GONE);
                    total_select_text.setText("");
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }

            @Override
            public void onClickImg(int position, int chilPosition,List<BasePhotoModel>basePhotoModelList,boolean isSelect) {
                bottom_rela.setVisibility(View.VISIBLE);
                // isSelect says which way the image was toggled. true adds one, capped at 15;
                // false removes one, stopping at 0. For example, deselecting the only selected
                // item drops the count from 1 to 0, which hides the bottom bar and clears the
                // label.
                if(isSelect){
                    if (selectSize < 15) {
                        selectSize++;
                    }
                }else{
                    if (selectSize <= 0) {
                        selectSize =0;
                    }else{
                        selectSize--;
                    }
                }
                adapter.setSelectSize(selectSize);
                if (selectSize == 0) {
                    bottom_rela.setVisibility(View.GONE);
                    total_select_text.setText("");
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }




            @Override
            public void onLongClick(int position, int chilPosition,List<BasePhotoModel> basePhotoModelList,boolean isSelect) {
                // A long press does the same as onClick: it enters selection mode if needed and
                // adds one to the count, capped at 15.
                if (select_text.getText().toString().equals("选择")) {
                    isSelectType = true;
                    select_text.setText("取消");
                    adapter.setSelectType(isSelectType);
                }
                if (selectSize < 15) {
                    selectSize++;
                }
                adapter.setSelectSize(selectSize);
                if (selectSize == 0) {
                    bottom_rela.setVisibility(View.GONE);
                    total_select_text.setText("");
                } else {
                    total_select_text.setText("(" + selectSize + "/15)");
                }
            }
        });
        photo_recy.setAdapter(adapter);
        back_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so that a keyboard opened by the search
                // box does not stay on screen after the activity closes.
                hideKeyboard();
                finish();
            }
        });

        /**
         * 删除
         * */
        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(WaterMarkPhotoActivity.this).setTitle("提示")
                        .setMessage("确认删除？删除后将无法恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isDelete is set before the search box is cleared so the watcher skips
                        // that change; reSetDataList below rebuilds the list instead. The label is
                        // set to 取消, so the screen stays in selection mode with the count reset to
                        // 0.
                        progress_upload.setVisibility(View.VISIBLE);
                        select_lin.setVisibility(View.VISIBLE);
                        select_text.setText("取消");
                        total_select_text.setText("");
                        isDelete=true;
                        seach_edit.setText("");
                        bottom_rela.setVisibility(View.GONE);
                        dialog.dismiss();
                        selectSize=0;
                        total_select_text.setText("");
                        // 删除图片和手机相册
                        for(int i=0;i<photoModelList.size();i++){
                            if(photoModelList.get(i).isSelect()){
                                File file=new File(photoModelList.get(i).getPath()); // 删除图片
                                if(file.exists()) {
                                    file.delete();
                                    // 删除文件之后，立即更新系统相册
                                    updateGallery(WaterMarkPhotoActivity.this, file.getPath());
                                }
                            }
                        }
                        // Reloads with false so the adapter receives the rebuilt groups. This also
                        // replaces the snapshot, so deleted files are gone from the restored view
                        // as well.
                        reSetDataList(false);
                    }
                }).create().show();
            }
        });


        /**
         * 分享
         * */
        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 批量分享
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                List<BasePhotoModel> photoModels = adapter.getBasePhotoModelList();
                for (int m = 0; m < photoModels.size(); m++) {
                    for (PhotoModel photoModel : photoModels.get(m).getPhotoModelList()) {
                        if (photoModel.isSelect() && photoModel.getPath() != null) {
                            imageUris.add(Uri.fromFile(new File(photoModel.getPath())));
                        }
                    }
                }
                ShareUtil.ShareFileArray(WaterMarkPhotoActivity.this,imageUris);
            }
        });


        upload_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the project picker only. The upload itself starts after a project is
                // tapped and the confirmation dialog is accepted.
                ShowSyncPopWindow();
            }
        });

    }

    /**
     * Flattens the groups so the preview can page through every shown item in order. The flat list
     * goes to the preview as JSON under the WeakDataHolder key "local_photo" rather than as an
     * extra. currentIndex is the position whose path equals the tapped item's path; if paths
     * repeat the last match wins, and a null path leaves it at 0.
     */
    private void goToPreView(List<BasePhotoModel> basePhotoModelList, int position, int chilPosition) {
        Intent intent=new Intent(this,PhotoVideoPreViewActivity.class);
        intent.putExtra("token",token);
        intent.putExtra("userName",getIntent().getStringExtra("userName"));
        intent.putExtra("isPreview",true);
        intent.putExtra("isFromPhotoActivity",true);
        intent.putExtra("path", basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath()==null?"":basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath());
        intent.putExtra("projectList", (Serializable) projectModelList);
        List<PhotoModel> tempList = new ArrayList<>();
        for (int m = 0; m < basePhotoModelList.size(); m++) {
            for (int n = 0; n < basePhotoModelList.get(m).getPhotoModelList().size(); n++) {
                tempList.add(basePhotoModelList.get(m).getPhotoModelList().get(n));
            }
        }
        int currentIndex = 0;
        for(int i=0;i<tempList.size();i++){
            if(basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath()!=null&&basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath().equals(tempList.get(i).getPath())){
                currentIndex=i;
            }
        }
        String finalString = new Gson().toJson(tempList);
        WeakDataHolder.getInstance().saveData("local_photo",finalString);
        intent.putExtra("currentPostition", currentIndex);
        // Without a sync record the preview gets the local path. Otherwise it gets
        // Constant.SERVER_URL with the record's attachPath appended exactly as stored, for example
        // "docFile/T/N".
        if(basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getSyncModel()==null){
            intent.putExtra("syncWebPath", basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath());
        }else{
            intent.putExtra("syncWebPath", Constant.SERVER_URL+basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getSyncModel().getAttachPath());
        }
        intent.putExtra("IMAGE_URI", basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath());
        // The result comes back in onActivityResult under PHOTO_PREVIEW_RESULT and triggers a
        // reload unless the preview reports needUpdate false.
        startActivityForResult(intent,PHOTO_PREVIEW_RESULT);

    }

    /**
     * Rebuilds the flat list, the day groups and the snapshot from the folder contents and the
     * sync file. isInit true skips the adapter update, because during initView the adapter has not
     * been created yet.
     */
    private void reSetDataList(boolean isInit) {
        progress_upload.setVisibility(View.VISIBLE);
        photoModelList = new ArrayList<>();
        basePhotoModelList=new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read. An empty array
        // is used instead, so the loop runs zero times and the screen shows an empty list.
        pathList =  new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/水印相机").listFiles();
        if(pathList==null){
            pathList=new File[0];
        }
        for (File file : pathList) {
            // 跳过路径中含 hwbk 的文件
            if (!file.getPath().contains("hwbk")) {
                try {
                    PhotoModel model = new PhotoModel();
                    model.setPath(file.getPath());
                    model.setSelect(false);
                    model.setUpload(true);
                    // The timestamp is the file name minus its last four characters, so a name is
                    // expected to be a millisecond count plus a four-character extension such as
                    // ".png" or ".mp4". For example, a 17-character name of 13 digits plus ".png"
                    // gives substring(0, 13), which is just the digits. A name that does not parse
                    // throws NumberFormatException, is caught below and is left out of the list.
                    model.setTime(Long.parseLong(file.getName().substring(0, file.getName().length() - 4)));
                    photoModelList.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // When the file content is null or empty, syncModelList keeps whatever it held after
            // the previous load.
            String jsonString = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            if (jsonString != null && !jsonString.equals("")) {
                Gson gson = new Gson();
                Type type6 = new TypeToken<List<SyncModel>>() {
                }.getType();
                syncModelList = gson.fromJson(jsonString, type6);
            }
            // Gson returns null for JSON text that is the literal null. Using an empty list here
            // lets the loop below run zero times instead of throwing.
            if (syncModelList == null) {
                syncModelList = new ArrayList<>();
            }
            for (int m = 0; m < photoModelList.size(); m++) {
                photoModelList.get(m).setSelect(false);
                for (int k = 0; k < syncModelList.size(); k++) {
                    // A photo is linked to the first record whose localPath occurs inside the
                    // photo's path, so a stored localPath can be a full path or only a file name.
                    // If reading the file throws IOException, no photo gets a record, the progress
                    // bar is hidden and the method carries on.
                    if (syncModelList.get(k).getLocalPath() != null &&
                            photoModelList.get(m).getPath().contains(syncModelList.get(k).getLocalPath())) {
                        photoModelList.get(m).setSyncModel(syncModelList.get(k));
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            progress_upload.setVisibility(View.GONE);
        }
        // Sorts newest first: compare returns -1 when p1 is later. For example, with times 300 and
        // 100 the difference is 200, so the result is -1 and 300 is placed before 100. The day
        // grouping below depends on this order.
        Collections.sort(photoModelList, new Comparator() { //排序
            @Override
            public int compare(Object o1, Object o2) {
                PhotoModel p1 = (PhotoModel) o1;
                PhotoModel p2 = (PhotoModel) o2;
                long l = p1.getTime() - p2.getTime();
                if (l > 0) {
                    return -1;
                } else if (l < 0){
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Splits the sorted list into runs of the same day title, one BasePhotoModel per run, and
        // clears every flag. An empty folder leaves basePhotoModelList empty.
        if(photoModelList.size()>0){
            for(int i=0;i<photoModelList.size();i++){
                photoModelList.get(i).setSelect(false); // 重置选中状态
                if(i==0){
                    BasePhotoModel basePhotoModel=new BasePhotoModel();
                    basePhotoModel.setTime_title(DateUtil.longToYMDC(photoModelList.get(0).getTime()));
                    List<PhotoModel> photoModels=new ArrayList<>();
                    for(int j=i;j<photoModelList.size();j++){
                        if(DateUtil.longToYMDC(photoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())){
                            photoModels.add(photoModelList.get(j));
                        }else{
                            break;
                        }
                    }
                    basePhotoModel.setPhotoModelList(photoModels);
                    basePhotoModelList.add(basePhotoModel);
                }else {
                    if(!DateUtil.longToYMDC(photoModelList.get(i).getTime()).equals(DateUtil.longToYMDC(photoModelList.get(i-1).getTime()))){
                        BasePhotoModel basePhotoModel=new BasePhotoModel();
                        basePhotoModel.setTime_title(DateUtil.longToYMDC(photoModelList.get(i).getTime()));
                        List<PhotoModel> photoModels=new ArrayList<>();
                        for(int j=i;j<photoModelList.size();j++){
                            if(DateUtil.longToYMDC(photoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())){
                                photoModels.add(photoModelList.get(j));
                            }else{
                                break;
                            }
                        }
                        basePhotoModel.setPhotoModelList(photoModels);
                        basePhotoModelList.add(basePhotoModel);
                    }
                }
            }
        }
        // The source snapshot is retaken on every load, so reloads after delete or preview
        // replace it together with basePhotoModelList. Clearing the search box and resetting the
        // filter both show this snapshot.
        source_basePhotoModelList=new ArrayList<>();
        // addAll copies only references, so the snapshot holds the same BasePhotoModel and
        // PhotoModel objects as basePhotoModelList; selection flags set through either list show
        // up in both.
        source_basePhotoModelList.addAll(basePhotoModelList);

        progress_upload.setVisibility(View.GONE);
        // When isInit is false the adapter is handed the new grouping. The text-search and
        // drawer-filter results are not reapplied, so a reload always shows every file.
        if (!isInit) {
            adapter.setPhotoModelList(basePhotoModelList);
        }
    }

    /**
     * The callback runs wherever NetWorkUtil delivers it, so the list change is posted to the UI
     * thread. A failed request does nothing and leaves the previous project list in place.
     */
    public void getAppProjectList() {
        NetWorkUtil.getAppProjectList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                try {
                    // The JSONObject is built only to check that the body is a JSON object. A body
                    // that is not one throws JSONException, which is caught below, and the project
                    // list is left unchanged.
                    new JSONObject(responseString);
                    ProJectDataModel model = new Gson().fromJson(responseString, ProJectDataModel.class);
                    // Responses with code 503, 500 or 404 are ignored. Otherwise the records
                    // are copied into the list on the UI thread, only when data and records are
                    // both present.
                    if (model.getCode() != 503 && model.getCode() != 500 && model.getCode() != 404) {
                        if (model != null) {
                            if (model.getData() != null) {
                                if(model.getData().getRecords() != null) {
                                    final List<ProjectModel> records = model.getData().getRecords();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clears and refills on the UI thread so the list
                                            // never changes while the popup's RecyclerView reads
                                            // it. uploadProjectAdapter is null until the popup has
                                            // been opened once; in that case the popup reads the
                                            // list when it is built.
                                            projectModelList.clear();
                                            projectModelList.addAll(records);
                                            if (uploadProjectAdapter != null) {
                                                uploadProjectAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {

            }
        });
    }


    /**
     * 上传到项目
     * */
    private void ShowUploadTipsDialog(String tenantName,String projectId) {
        // The message shows selectSize as the number of files. Cancelling closes only the dialog
        // and leaves the project popup open.
        new AlertDialog.Builder(WaterMarkPhotoActivity.this).setTitle("提示")
                .setMessage("确认上传"+selectSize+"个文件到"+tenantName+"?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The popup is dismissed before the upload starts. The project id passed in is
                // stored as associatedItem on every sync record in the batch.
                mSyncPopwindow.dismiss();
                UploadCos(projectId);
            }
        }).create().show();
    }


    private void UploadCos(String assoiciatedItem) {
        List<PhotoModel> tempSelectList = new ArrayList<>();
        // Collects selections from the full grouping, which includes items selected in any
        // filtered view because the objects are shared. The path array follows the newest-first
        // grouping order.
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (int j = 0; j < basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                if (basePhotoModelList.get(i).getPhotoModelList().get(j).isSelect()) {
                    tempSelectList.add(basePhotoModelList.get(i).getPhotoModelList().get(j));
                }
            }
        }
        String[] filepaths = new String[tempSelectList.size()];
        for (int k = 0; k < tempSelectList.size(); k++) {
            filepaths[k] = tempSelectList.get(k).getPath();
        }
        try {
            // The sync file is read again here instead of reusing syncModelList, so matching
            // records come from the file as it is now. Records that match are changed in place and
            // added to uploadModelList.
            String jsonString = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            List<SyncModel> finalSyncModels = new ArrayList<>();
            if (jsonString != null && !jsonString.equals("")) {
                Gson gson = new Gson();
                Type type6 = new TypeToken<List<SyncModel>>() {
                }.getType();
                finalSyncModels = gson.fromJson(jsonString, type6);
            }
            if (finalSyncModels == null) {
                finalSyncModels = new ArrayList<>();
            }
            uploadSize = 0;
            uploadModelList = new ArrayList<>();
            progress_upload.setVisibility(View.VISIBLE);
            // Raw alias of the list so the anonymous callback can use it as an effectively final
            // variable. That is why each element is cast to SyncModel below.
            List finalSyncModels1 = finalSyncModels;
            // Each uploaded file reports back through onSuccessResult with its URL and local path,
            // or through onFail. Both count toward uploadSize, and neither changes the file on
            // disk.
            CosServiceUtils.getInstance().callCosNetWork(this, token, filepaths, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onSuccessResult(String url, String filepath) {
                    uploadSize++;
                    boolean isExitSyncModel = false;
                    // An existing record matches when its localPath contains the uploaded path,
                    // which is the reverse direction of the join in reSetDataList. Its attachPath
                    // becomes the URL from "docFile" to the end; for example, ".../docFile/T/N"
                    // gives "docFile/T/N".
                    for (int i = 0; i < finalSyncModels1.size(); i++) {
                        if (((SyncModel) finalSyncModels1.get(i)).getLocalPath() != null &&
                                ((SyncModel) finalSyncModels1.get(i)).getLocalPath().contains(filepath)) {
                            SyncModel syncModel = ((SyncModel) finalSyncModels1.get(i));
                            syncModel.setAssociatedItem(assoiciatedItem);
                            syncModel.setAttachPath(url.substring(url.indexOf("docFile"), url.length()));
                            uploadModelList.add(syncModel);
                            isExitSyncModel = true;
                            break;
                        }
                    }

                    // With no matching record a new one is built. fileName is the last URL
                    // segment, fileType is "mp4" when the path contains "mp4" and "png" otherwise,
                    // shootTime is the current time, the address is empty and saveKey is "photo".
                    // If building it throws, the file gets no record but is still counted below.
                    if (!isExitSyncModel) {
                        try {
                            File file = new File(filepath);
                            SyncModel syncModel = new SyncModel(); // 新增同步
                            String[] filedatas = url.split("/");
                            syncModel.setFileName(filedatas[filedatas.length - 1]);
                            syncModel.setFileSize(file.length() + "");
                            syncModel.setFileType(filepath.contains("mp4") ? "mp4" : "png");
                            syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            syncModel.setShootingAddress("");
                            syncModel.setTenantId(SelectedTenantId);
                            syncModel.setAssociatedItem(assoiciatedItem);
                            syncModel.setSaveKey("photo");
                            syncModel.setLocalPath(filepath);
                            syncModel.setAttachPath(url.substring(url.indexOf("docFile"), url.length()));
                            uploadModelList.add(syncModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The count is sent as a Message because the callback may run off the main
                    // thread. upload_handler is created in a field initializer during activity
                    // construction, so handleMessage runs on that thread's looper.
                    Message message = new Message();
                    message.obj = uploadSize;
                    upload_handler.sendMessage(message);


                }

                @Override
                public void onSuccess(String url) {
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> modelList) {

                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onFail() {
                    // A failure is counted as well, so the batch can still reach selectSize; a
                    // failed file adds no sync record to uploadModelList.
                    uploadSize++;
                    Message message = new Message();
                    message.obj = uploadSize;
                    upload_handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传文件到附件管理
     * */
    private List<UploadFileForRnModel> uploadFileForRnModelList=new ArrayList<>();
    /**
     * Uploads the selected files for the attachment flow, which is started by confirm_button.
     * Instead of submitting sync records, it builds one UploadFileForRnModel per successful file,
     * sends the whole list as JSON through PushModule.sendAnnexEvent once every result is in, and
     * then closes the screen.
     */
    private void UploadAnnexToCos() {
        List<PhotoModel> tempSelectList = new ArrayList<>();
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (int j = 0; j < basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                if (basePhotoModelList.get(i).getPhotoModelList().get(j).isSelect()) {
                    tempSelectList.add(basePhotoModelList.get(i).getPhotoModelList().get(j));
                }
            }
        }
        String[] filepaths = new String[tempSelectList.size()];
        for (int k = 0; k < tempSelectList.size(); k++) {
            filepaths[k] = tempSelectList.get(k).getPath();
        }
        try {
            uploadSize = 0;
            uploadModelList = new ArrayList<>();
            progress_upload.setVisibility(View.VISIBLE);
            CosServiceUtils.getInstance().callCosNetWork(this, token, filepaths, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onSuccessResult(String url, String filepath) {
                    // Model building and the Glide load are switched to the UI thread. The file
                    // counts toward uploadSize only once its model is in the list, so the event
                    // is not sent before every upload's model has been built.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first name fragment that matches decides the type, so the order
                            // of the checks matters. For example, "a.docx" contains ".doc" and
                            // gets "doc", and "a.xlsx" gets "xls" in the same way. A file that no
                            // longer exists, or one with no listed fragment, keeps a null type.
                            File file = new File(filepath);
                            String fileType = null;
                            if (file.exists()) {
                                if (file.getName().contains(".mp4")) {
                                    fileType = "mp4";
                                } else if (file.getName().contains(".jpg")) {
                                    fileType = "jpg";
                                } else if (file.getName().contains(".png")) {
                                    fileType = "png";
                                } else if (file.getName().contains(".jpeg")) {
                                    fileType = "jpeg";
                                } else if (file.getName().contains(".apk")) {
                                    fileType = "apk";
                                } else if (file.getName().contains(".doc")) {
                                    fileType = "doc";
                                } else if (file.getName().contains(".docx")) {
                                    fileType = "docx";
                                } else if (file.getName().contains(".xls")) {
                                    fileType = "xls";
                                } else if (file.getName().contains(".xlsx")) {
                                    fileType = "xlsx";
                                } else if (file.getName().contains(".pdf")) {
                                    fileType = "pdf";
                                } else if (file.getName().contains(".txt")) {
                                    fileType = "txt";
                                } else if (file.getName().contains(".xml")) {
                                    fileType = "xml";
                                } else if (file.getName().contains(".html")) {
                                    fileType = "html";
                                }
                            }
                            Message message = new Message();
                            // Sends an empty Message to MainActivity's dialogHandler once for
                            // every successful upload, before the model for that file is built.
                            MainActivity.getInstance().dialogHandler.sendMessage(message);
                            UploadFileForRnModel model=new UploadFileForRnModel();
                            try{
                                String finalFileType = fileType;
                                // Glide decodes the file only to read its intrinsic width and
                                // height for the "WxH" resolution field. Glide delivers these
                                // target callbacks on the main thread, so in this flow uploadSize
                                // and the model list are only changed there.
                                Glide.with(WaterMarkPhotoActivity.this)
                                        .load(filepath)
                                        .into(new SimpleTarget<Drawable>() {

                                            @Override
                                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                                int  fileHeight=drawable.getIntrinsicHeight();
                                                int  fileWidth=drawable.getIntrinsicWidth();
                                                // The stored name is the third segment of
                                                // attachPath: "docFile/T/N" splits into docFile, T
                                                // and N, which gives "N". localPath keeps only the
                                                // last segment of the local path. The shoot, upload
                                                // and create times are all set to the current time.
                                                model.setAttachPath(url.substring(url.indexOf("docFile"),url.length()));
                                                String[] localPathArray = filepath.split("/");
                                                String localPath = localPathArray[localPathArray.length - 1];
                                                String[] filedatas = model.getAttachPath().split("/");
                                                model.setLocalPath(localPath);
                                                model.setFileName(filedatas[2]);
                                                model.setFileSize( String.valueOf(file.length()));
                                                model.setFileType(finalFileType);
                                                model.setResolution(fileWidth+"x"+fileHeight);
                                                model.setFileName(filedatas[2]);
                                                model.setSource("示例相机");
                                                model.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                                model.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                                model.setCreateTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                                // The shooting address is copied from a selected
                                                // item whose sync record's localPath contains the
                                                // uploaded path. The loop does not stop at the first
                                                // hit, so the last match wins, and with no match the
                                                // address stays unset.
                                                for (int i = 0; i < tempSelectList.size(); i++) {
                                                    if(tempSelectList.get(i).getSyncModel()!=null&&
                                                            tempSelectList.get(i).getSyncModel().getLocalPath()!=null&&
                                                            tempSelectList.get(i).getSyncModel().getLocalPath().contains(filepath)){
                                                        model.setShootingAddress(tempSelectList.get(i).getSyncModel().getShootingAddress());
                                                    }
                                                }
                                                uploadFileForRnModelList.add(model);
                                                uploadSize++;
                                                // Completion is checked here, in onLoadFailed
                                                // and in the catch branch below, after a model
                                                // has been added. A failure still increments
                                                // uploadSize through onFail, and so still counts
                                                // toward reaching selectSize.
                                                if(uploadSize==selectSize){
                                                    // For example, with 3 selected where two uploads
                                                    // succeed and one fails, three increments happen in
                                                    // total, and whichever comes last sends the event
                                                    // with two models and finishes the activity.
                                                    progress_upload.setVisibility(View.GONE);
                                                    PushModule.sendAnnexEvent(new Gson().toJson(uploadFileForRnModelList)); // 通知react-native 新增文件
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                // When Glide cannot decode the file, for example a
                                                // file that is not an image, the model still records
                                                // its path, name, size, type and source. It has no
                                                // resolution, no times and no shooting address.
                                                model.setAttachPath(url.substring(url.indexOf("docFile"),url.length()));
                                                String[] localPathArray = filepath.split("/");
                                                model.setLocalPath(localPathArray[localPathArray.length - 1]);
                                                model.setFileName(model.getAttachPath().split("/")[2]);
                                                model.setFileSize( String.valueOf(file.length()));
                                                model.setFileType(finalFileType);
                                                model.setSource("示例相机");
                                                uploadFileForRnModelList.add(model);
                                                uploadSize++;
                                                if(uploadSize==selectSize){
                                                    progress_upload.setVisibility(View.GONE);
                                                    PushModule.sendAnnexEvent(new Gson().toJson(uploadFileForRnModelList)); // 通知react-native 新增文件
                                                    finish();
                                                }
                                            }
                                        });
                            }catch (Exception e){
                                    // If setting up the Glide load throws, the same fields are
                                    // filled as on success except the resolution and the times.
                                    // The shooting address is still looked up from the selected
                                    // items.
                                    model.setAttachPath(url.substring(url.indexOf("docFile"),url.length()));
                                    String[] localPathArray = filepath.split("/");
                                    String localPath = localPathArray[localPathArray.length - 1];
                                    String[] filedatas = model.getAttachPath().split("/");
                                    model.setLocalPath(localPath);
                                    model.setFileName(filedatas[2]);
                                    model.setFileSize( String.valueOf(file.length()));
                                    model.setFileType(fileType);
                                    model.setSource("示例相机");
                                    model.setLocalPath(localPath);
                                    for (int i = 0; i < tempSelectList.size(); i++) {
                                        if(tempSelectList.get(i).getSyncModel()!=null&&
                                                tempSelectList.get(i).getSyncModel().getLocalPath()!=null&&
                                                tempSelectList.get(i).getSyncModel().getLocalPath().contains(filepath)){
                                            model.setShootingAddress(tempSelectList.get(i).getSyncModel().getShootingAddress());
                                        }
                                    }
                                    uploadFileForRnModelList.add(model);
                                    uploadSize++;
                                    if(uploadSize==selectSize){
                                        progress_upload.setVisibility(View.GONE);
                                        PushModule.sendAnnexEvent(new Gson().toJson(uploadFileForRnModelList)); // 通知react-native 新增文件
                                        finish();
                                    }
                            }

                        }
                    });

                }

                @Override
                public void onSuccess(String url) {
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> modelList) {

                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onFail() {
                    // Counts the failure on the UI thread so the total can still reach
                    // selectSize, and completes the batch when it does.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure is counted on the UI thread, where the Glide callbacks
                            // also count, so uploadSize is only changed on one thread in this
                            // flow.
                            uploadSize++;
                            if(uploadSize==selectSize){
                                progress_upload.setVisibility(View.GONE);
                                PushModule.sendAnnexEvent(new Gson().toJson(uploadFileForRnModelList)); // 通知react-native 新增文件
                                finish();
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 上传照片到服务器
    private Handler upload_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds uploadSize as it was when the message was sent, parsed back through
            // toString. Messages sent before the last result do nothing. The one whose count
            // equals selectSize hides the progress bar and submits the collected sync records.
            if (selectSize == Integer.parseInt(msg.obj.toString())) {
                progress_upload.setVisibility(View.GONE);
                UploadSyncPhoto();
            }
        }
    };

    private  Handler upload_annexhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (selectSize == Integer.parseInt(msg.obj.toString())) {
                progress_upload.setVisibility(View.GONE);
                UploadSyncPhoto();
            }
        }
    };

    /**
     * Sends uploadModelList to the server with syncWaterMarkSubmit. It returns at once when there
     * is nothing to send, for example when every upload in the batch failed. The records are not
     * written back to watermark_photo_json.txt here, so the local sync file stays as it was.
     */
    public void UploadSyncPhoto() {
        uploadSize = 0;
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_upload.setVisibility(View.GONE);
            return;
        }
        progress_upload.setVisibility(View.VISIBLE);
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // A response that arrives but that isSyncFailed rejects is routed to Fail, so the
                // user sees the network-failure toast rather than the success toast.
                if (NetWorkUtil.isSyncFailed(response)) {
                    Fail(call, new IOException("sync failed"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_upload.setVisibility(View.GONE);
                        Toast.makeText(WaterMarkPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_upload.setVisibility(View.GONE);
                        Toast.makeText(WaterMarkPhotoActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 高级筛选重置
     * */
    private void hightSeachReSet() {
        // Puts every drawer control back to its default state. It does not change the displayed
        // list; the unfiltered snapshot is shown by the next seach() call, through the resetSeach
        // flag set by the reset button.
        start_date_text.setText("开始日期");
        end_date_text.setText("结束日期");
        startDate_str = "";
        endDate_str = "";
        isSelectTime=false;
        photographer_text.setVisibility(View.VISIBLE);
        shooting_address_edit.setText("");
        watermark_type_edit.setText("");
        watermark_content_edit.setText("");
        seachType = 0;
        // Uses the same styling as the all_type_rela case in the click listener, so that seachType
        // 0 and the highlighted button stay in agreement.
        all_type_rela.setBackground(getDrawable(R.drawable.seach_selected_bg));
        all_text.setTextColor(Color.parseColor("#2e78e9"));
        photo_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
        photo_text.setTextColor(Color.parseColor("#666666"));
        video_type_rela.setBackground(getDrawable(R.drawable.seach_bg));
        video_text.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 高级筛选查询
     * */
    private void seach() {
        try{
            // Filtering starts from the full grouping of the last reload, not from the text-search
            // result, so the drawer filter ignores whatever is typed in the search box.
            List<BasePhotoModel> temp_basePhotoModelList = new ArrayList<>();
            temp_basePhotoModelList.addAll(basePhotoModelList);
            // After a reset, done only restores the unfiltered snapshot and closes the drawer;
            // none of the other fields are read.
            if (resetSeach) {
                resetSeach = false;
                adapter.setPhotoModelList(source_basePhotoModelList);
                drawer.closeDrawer(Gravity.RIGHT);
                return;
            }
            // Terms are joined with ";" and split again below. For example, content "A", an empty
            // type and address "B" give "A;B;", which splits into A and B because split drops
            // trailing empty strings. A ";" typed inside a field splits it into more terms.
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

            // The date checks run before any filtering. Each failure shows a toast and returns,
            // leaving the drawer open and the list as it was.
            if (isSelectTime) {
                if (startDate_str.length() < 1) {
                    Toast.makeText(this, "请设置开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endDate_str.length() < 1) {
                    Toast.makeText(this, "请设置结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DateUtil.getTimestampYMD(startDate_str) > DateUtil.getTimestampYMD(endDate_str)) {
                    Toast.makeText(this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (stringBuffer.toString().length() > 0) { // 带条件查询
                String[] seachContent = stringBuffer.toString().split(";");
                List<BasePhotoModel> tempList = new ArrayList<>();
                for (int i = 0; i < temp_basePhotoModelList.size(); i++) {
                    if (isSelectTime) {
                        long startTime = DateUtil.getTimestampYMD(startDate_str);
                        long endTime = DateUtil.getTimestampYMD(endDate_str);
                        // The group title is turned into dash form before parsing: a title
                        // containing 月 or 日, such as "Y年M月D日", becomes "Y-M-D". Groups outside the
                        // inclusive start-to-end range are skipped whole.
                        String dateString = temp_basePhotoModelList.get(i).getTime_title();
                        if (temp_basePhotoModelList.get(i).getTime_title().contains("月") || temp_basePhotoModelList.get(i).getTime_title().contains("日")) {
                            dateString = temp_basePhotoModelList.get(i).getTime_title().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        if (DateUtil.getTimestampYMD(dateString) < startTime || DateUtil.getTimestampYMD(dateString) > endTime) {
                            // 日期不在范围
                            continue;
                        }
                    }

                    BasePhotoModel tempPhotoMoodel=new BasePhotoModel();
                    List<PhotoModel> tempPhotoModels=new ArrayList<>();
                    for (int j = 0; j < temp_basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                        // The media type is checked by substring anywhere in the path, so a path
                        // that contains "png" or "mp4" outside its extension also passes.
                        if (seachType == 1) { // 只查照片
                            if (temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath() == null ||
                                    !temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath().contains("png")) {
                                continue;
                            }
                        } else if (seachType == 2) { // 只查视频
                            if (temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath() == null ||
                                    !temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath().contains("mp4")) {
                                continue;
                            }
                        }

                        //筛选
                        if (watermark_type_edit.getText().length() > 0 || watermark_content_edit.getText().length() > 0 || shooting_address_edit.getText().length() > 0) {
                            // When any text field is set, an item needs a sync record that has
                            // watermark content, and that content must contain the type text. An
                            // empty type text accepts any content, because contains("") is always
                            // true.
                            if (temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getSyncModel() == null || temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getSyncModel().getWatermarkContent()==null) {
                                continue;
                            } else {
                                if (!temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getSyncModel().getWatermarkContent().contains(watermark_type_edit.getText().toString())) { // 过滤掉类型
                                    continue;
                                }
                            }
                        }

                        //过滤非水印内容
                        boolean isMactchWatermarkContent=seachContent.length>0;
                        // Every term must occur in the watermark content, so the terms work as
                        // AND. The shooting-address term is looked up in the watermark content
                        // too, not in the shooting address.
                        for(int k=0;k<seachContent.length;k++){
                            if(temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getSyncModel()==null ||
                                    temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getSyncModel().getWatermarkContent()==null ||
                                    !temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getSyncModel().getWatermarkContent().contains(seachContent[k])){
                                isMactchWatermarkContent=false;
                                break;
                            }
                        }
                        if(!isMactchWatermarkContent){
                            continue;
                        }
                        // The title is recomputed from the item's own time; every item in a group
                        // has the same day, so the title equals the original group title.
                        tempPhotoMoodel.setTime_title(DateUtil.longToYMDC(temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getTime()));
                        tempPhotoModels.add(temp_basePhotoModelList.get(i).getPhotoModelList().get(j));
                    }

                    if(tempPhotoModels.size()>0){
                        tempPhotoMoodel.setPhotoModelList(tempPhotoModels);
                        tempList.add(tempPhotoMoodel);
                    }
                }
                // The stored search grouping is replaced only when something matched, but the
                // adapter is given tempList either way, so no match shows an empty list.
                if(tempList.size()>0){
                    seachBasePhotoModels=new ArrayList<>();
                    seachBasePhotoModels.addAll(tempList);
                    isSeach=true;
                }
                adapter.setPhotoModelList(tempList);

            } else {
                // With no text terms only the date range and the media type apply, so an item
                // without a sync record can still pass here.
                List<BasePhotoModel> tempList = new ArrayList<>();
                // 不带条件查询
                for (int i = 0; i < temp_basePhotoModelList.size(); i++) {
                    if (isSelectTime) {
                        long startTime = DateUtil.getTimestampYMD(startDate_str);
                        long endTime = DateUtil.getTimestampYMD(endDate_str);
                        String dateString = temp_basePhotoModelList.get(i).getTime_title();
                        if (temp_basePhotoModelList.get(i).getTime_title().contains("月") || temp_basePhotoModelList.get(i).getTime_title().contains("日")) {
                            dateString = temp_basePhotoModelList.get(i).getTime_title().replace("日", "").replace("月", "-").replace("年", "-");
                        }
                        if (DateUtil.getTimestampYMD(dateString) < startTime || DateUtil.getTimestampYMD(dateString) > endTime) {
                            // 日期不在范围
                            continue;
                        }
                    }

                    BasePhotoModel tempPhotoMoodel=new BasePhotoModel();
                    List<PhotoModel> tempPhotoModels=new ArrayList<>();

                    for (int j = 0; j < temp_basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                        if (seachType == 1) { // 只查照片
                            if (temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath() == null ||
                                    !temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath().contains("png")) {
                                continue;
                            }
                        } else if (seachType == 2) { // 只查视频
                            if (temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath() == null ||
                                    !temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getPath().contains("mp4")) {
                                continue;
                            }
                        }
                        tempPhotoMoodel.setTime_title(DateUtil.longToYMDC(temp_basePhotoModelList.get(i).getPhotoModelList().get(j).getTime()));
                        tempPhotoModels.add(temp_basePhotoModelList.get(i).getPhotoModelList().get(j));
                    }
                    if(tempPhotoModels.size()>0){
                        tempPhotoMoodel.setPhotoModelList(tempPhotoModels);
                        tempList.add(tempPhotoMoodel);
                    }
                }
                if(tempList.size()>0){
                    seachBasePhotoModels=new ArrayList<>();
                    seachBasePhotoModels.addAll(tempList);
                    isSeach=true;
                }
                adapter.setPhotoModelList(tempList);
            }

            // The drawer closes only after a filter has been applied. An exception thrown during
            // filtering is printed and leaves the drawer open.
            drawer.closeDrawer(Gravity.RIGHT);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 打开上传到项目弹框
     */
    private void ShowSyncPopWindow() {

        // The popup, its view and its adapter are created once, on the first open; later opens
        // reuse them and only reapply the settings below.
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(this).inflate(R.layout.upload_pop_layout, null);
            tenant_name_text = popup_syncWindow.findViewById(R.id.tenant_name_text);
            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            uploadProjectAdapter = new UploadProjectAdapter(this, projectModelList, syncSelectModel, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnSyncClick(int selectPosition) {
                    // Highlights the tapped row and then asks for confirmation, giving the
                    // project's name for the message and its id for the upload.
                    uploadProjectAdapter.updateSelected(selectPosition);
                    ShowUploadTipsDialog(projectModelList.get(selectPosition).getProjectName(),projectModelList.get(selectPosition).getId());
                }

                @Override
                public void OnClick(int selectPosition, boolean isChecked) {

                }
            });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            // The cast above must stay before this line. Once the animator has been set to null,
            // getItemAnimator returns null and that call would throw.
            upload_project_recy.setItemAnimator(null);
        }
        if (uploadProjectAdapter != null) {
            // Clears the highlight left from the last time the popup was open, so no project
            // appears chosen when it opens again.
            uploadProjectAdapter.updateSelected(-1);
        }

        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside close the popup and lets the popup receive key events such as back.
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置窗口显示的位置。是以xoff,yoff为基础的
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        if (mSyncPopwindow.getContentView() != null) {
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes only the popup and consumes the key, so the activity itself is
                    // not finished.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键时的操作
                        mSyncPopwindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
    /**
     * 点击监听
     */

    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves every view registered in initView, and it tells them apart by
            // view id.
            switch (v.getId()) {
                case R.id.sift_icon:
                    // Shows the filter panel and its buttons, then slides the drawer in from the
                    // right.
                    openDrawerType = 1;
                    nestedScroll.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                    drawer.openDrawer(Gravity.RIGHT);
                    break;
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
                case R.id.date_start_rela:
                    // Choosing either date sets isSelectTime, and seach() then requires both
                    // dates; only hightSeachReSet clears the flag again.
                    DateUtil.ShowDateView(WaterMarkPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String time_string = DateUtil.formatString_ymd(date);
                            start_date_text.setText(time_string);
                            startDate_str = time_string;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.date_end_rela:
                    DateUtil.ShowDateView(WaterMarkPhotoActivity.this, 0, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String time_string = DateUtil.formatString_ymd(date);
                            end_date_text.setText(time_string);
                            endDate_str = time_string;
                            isSelectTime = true;
                        }
                    });
                    break;
                case R.id.reset_rela:
                    // The controls are reset now; setting resetSeach makes the next done restore
                    // the unfiltered list.
                    hightSeachReSet();
                    resetSeach=true;
                    isSeach=false;
                    break;
                case R.id.done_rela:
                    seach();
                    break;
                case R.id.select_lin:
                    // The label text is the mode state. Leaving selection mode resets the count,
                    // the label and the bottom bar, and tells the adapter the new mode.
                    if (select_text.getText().toString().equals("选择")) {
                        isSelectType = true;
                        select_text.setText("取消");
                        adapter.setSelectType(isSelectType);
                    } else {
                        isSelectType = false;
                        select_text.setText("选择");
                        selectSize = 0;
                        total_select_text.setText("");
                        bottom_rela.setVisibility(View.GONE);
                        adapter.setSelectType(isSelectType);
                    }
                    break;
                case R.id.confirm_button:
                    // Starts the attachment upload of the current selection; the activity finishes
                    // once every result is counted.
                    UploadAnnexToCos();
                    break;
                default:
                    break;
            }
        }
    }

    /* 隐藏软键盘 */
    public void hideKeyboard() {
        // Uses the decor view's window token so the keyboard is hidden no matter which view has
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    /** * 通知系统刷新本地相册 */
    public void updateGallery(Context context, String filename) {
        // Asks the media scanner to scan the path again so the system gallery matches the folder,
        // which matters after a file has been deleted.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filename);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The preview reloads when it reports needUpdate as true or sends no such extra, since the
        // default is true. A null result intent skips the reload.
        switch (requestCode) {
            case PHOTO_PREVIEW_RESULT:
                if(intent!=null&&intent.getBooleanExtra("needUpdate",true)){
                    reSetDataList(false);
                }
                break;
            case VIDEO_PREVIEW_RESULT:
                if(intent!=null&&intent.getBooleanExtra("needUpdate",true)){
                    reSetDataList(false);
                }
                break;
            case ShareUtil.SHARE_REQUEST_CODE:
                if (adapter != null) {
                    // Coming back from sharing reapplies the current selection mode so the adapter
                    // keeps showing the selection controls.
                    adapter.setSelectType(isSelectType);
                }
                break;
            case PHOTO_CAMERA_DATA:
                    // Reloads, then rescans the file at index, which keeps its default of 0 in
                    // this class, so the newest file is scanned. With an empty list get throws and
                    // the catch shows a toast.
                    reSetDataList(false);
                    try{
                        updateGallery(this, photoModelList.get(index).getPath());
                    }catch (Exception e){
                        Toast.makeText(this,"图片选择异常",Toast.LENGTH_SHORT).show();
                    }
                break;
        }

    }


}
