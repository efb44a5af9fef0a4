/*
 * Lists the photos in the DCIM/水印相机 folder as day groups in a RecyclerView, and lets the user
 * search them, select up to 15, and delete, share or upload the selection to a project.
 * reSetDataList scans the folder and attaches records from watermark_photo_json.txt by path. It
 * then sorts newest first, groups by day into basePhotoModelList and keeps a copy in
 * source_basePhotoModelList; the search watcher filters photoModelList into seachBasePhotoModels.
 * An upload runs ShowSyncPopWindow, ShowUploadTipsDialog and UploadCos, and upload_handler counts
 * finished files until it reaches selectSize, when UploadSyncPhoto submits the records and
 * rewrites the JSON file. State goes to the host through WmPhotoFragmentCallBack, and the host
 * context is cast to MyPhotoActivity.
 */
package com.allenex.camera.engineeringcamera.fragment;

import com.allenex.base.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.MyPhotoActivity;
import com.allenex.camera.engineeringcamera.PhotoVideoPreViewActivity;
import com.allenex.camera.engineeringcamera.adapter.MyPhotoAdapter;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.model.BasePhotoModel;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.model.ProJectDataModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.camera.engineeringcamera.util.WeakDataHolder;
import com.allenex.util.CosServiceUtils;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection lives on the PhotoModel objects themselves. photoModelList, the day groups, the search
 * groups and the source copy all hold the same PhotoModel instances, so a flag set through any one
 * list shows in all of them.
 */
public class WaterMarkPhotoFragment extends Fragment {

    /**
     * Bound in onViewCreated. bottom_function_lin is shown while at least one photo is selected,
     * and no_data_rela replaces photo_recy when the shown group list is empty.
     */
    private RelativeLayout view_rela,delete_rela,upload_rela,share_rela,no_data_rela,sync_rela;
    private ProgressBar progress_upload;
    private EditText seach_edit;
    private WmPhotoFragmentCallBack wmPhotoFragmentCallBack;
    private String user_name = "";
    /**
     * Cleared and refilled in place by setProjectList, never replaced, because
     * UploadProjectAdapter and the preview intent are handed this same list instance.
     */
    private List<ProjectModel>projectModelList = new ArrayList<>();
    private RecyclerView photo_recy, upload_project_recy;
    /**
     * Flat list of every readable photo from the folder, newest first, rebuilt by reSetDataList;
     * the search watcher scans it.
     */
    private List<PhotoModel> photoModelList;
    /**
     * Day groups from the latest reSetDataList call. The list object is replaced on each rebuild,
     * and UploadCos reads selections from it.
     */
    private List<BasePhotoModel> basePhotoModelList;
    /**
     * Day groups from the latest reSetDataList call. Clearing the search shows this list again.
     */
    private List<BasePhotoModel> source_basePhotoModelList;
    /**
     * Copy of the group list that the adapter passed on the last tap or long press; the delete
     * confirmation reads selection flags from it.
     */
    private List<BasePhotoModel>bpModelList;
    /**
     * SyncModel records gathered while UploadCos runs, one per file whose image Glide could load;
     * UploadSyncPhoto submits them and resetSelectSize clears them.
     */
    private List<SyncModel> uploadModelList;
    private MyPhotoAdapter adapter;
    private TextView sync_text,tenant_name_text;
    private OkHttpClient okHttpClient;
    private  PopupWindow mSyncPopwindow;
    private SyncSelectModel syncSelectModel;
    private String token;
    private LinearLayout bottom_function_lin;
    private CustomOnClickListener customOnClickListener;
    private ImageView sift_icon;
    /**
     * Count of selected photos. Both increment sites stop at 15 and the decrement stops at 0.
     * upload_handler also uses it as the number of finished files that ends an upload.
     */
    public int selectSize;
    private UploadProjectAdapter uploadProjectAdapter;
    private int selectPosition=0;
    private boolean isSelectType = false;
    private boolean isSeach;
    private boolean isSelectTime;
    private String tenantName;
    private String SelectedTenantId;
    private int openDrawerType;

    /**
     * @description 搜索操作
     * */
    public void setSeach(boolean seach) {
        // goToPreView uses this flag to decide whether item positions index the search groups or
        // basePhotoModelList.
        isSeach = seach;
    }

    public List<BasePhotoModel> getBasePhotoModelList(){
        // Returns the list object built by the latest reSetDataList; a caller holding an older
        // reference does not see later rebuilds.
        return basePhotoModelList;
    }

    public List<BasePhotoModel> getSource_basePhotoModelList(){
        return source_basePhotoModelList;
    }

    /**
     * Handles only the filter icon, asking the host to change its drawer state with key 1.
     */
    class CustomOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sift_icon) {
                wmPhotoFragmentCallBack.updateDrawerState(1);
            }
        }
    }

    /**
     * Must run before the view is created, because onViewCreated reads these five values from
     * getArguments() without a null check.
     */
    public  void setData(String token,String user_name,String SelectedTenantId,String tenantName,int loginType){
        Bundle bundle = new Bundle();
        bundle.putString("token",token);
        bundle.putString("user_name",user_name);
        bundle.putString("tenantName",tenantName);
        bundle.putString("SelectedTenantId",SelectedTenantId);
        bundle.putInt("loginType",loginType);
        setArguments(bundle);
    }

    /**
     * The callback is stored for the fragment's lifetime and is called without null checks, so it
     * must not be null.
     */
    public WaterMarkPhotoFragment(WmPhotoFragmentCallBack wmPhotoFragmentCallBack) {
        this.wmPhotoFragmentCallBack = wmPhotoFragmentCallBack;
    }
    /**
     * Records read from watermark_photo_json.txt at the start of each UploadCos call. Upload
     * callbacks edit them in place and UploadSyncPhoto merges new records into them and writes the
     * whole list back.
     */
    List<SyncModel> finalSyncModels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.watermark_photo_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view_rela = (RelativeLayout) view.findViewById(R.id.view_rela);
        delete_rela = view.findViewById(R.id.delete_rela);
        upload_rela = view.findViewById(R.id.upload_rela);
        share_rela = view.findViewById(R.id.share_rela);
        photo_recy = view.findViewById(R.id.photo_recy);
        no_data_rela = view.findViewById(R.id.no_data_rela);
        progress_upload = view.findViewById(R.id.progress_upload);
        seach_edit = view.findViewById(R.id.seach_edit);
        bottom_function_lin = view.findViewById(R.id.bottom_function_lin);
        sift_icon = view.findViewById(R.id.sift_icon);
        seach_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customOnClickListener = new CustomOnClickListener();
        sift_icon.setOnClickListener(customOnClickListener);
        // Values come from the Bundle that setData built.
        token = StringUtil.isEmpty(getArguments().getString("token"));
        user_name = StringUtil.isEmpty(getArguments().getString("user_name"));
        tenantName  = StringUtil.isEmpty(getArguments().getString("tenantName"));
        SelectedTenantId  = StringUtil.isEmpty(getArguments().getString("SelectedTenantId"));
        loginType = getArguments().getInt("loginType");
        okHttpClient = new OkHttpClient();
        // Passes true because the adapter is created further down; with false, reSetDataList would
        // call setPhotoModelList on a null adapter. The adapter is then built over the
        // basePhotoModelList produced here.
        reSetDataList(true);
        // A loginType of 0 picks one project endpoint and any other value the other; both hand
        // their records to setProjectList.
        if ( loginType==0){
            getAppProjectList();
        }else {
            getAppProjectList_cj();
        }

        seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete confirmation sets isDelete just before clearing this field, so the
                // edit made by that clearing is skipped once and the flag is reset.
                if (isDelete){
                    isDelete = false;
                    return;
                }
                // From here on, item clicks index the search groups until the query is emptied.
                isSeach = true;
                seachPhotoModelList.clear();
                // An empty query clears every selection and the count, and shows the full groups
                // without a filter.
                if (s.toString().length() == 0) {
                    for (int i = 0; i < source_basePhotoModelList.size(); i++) {
                        for (int j = 0; j < source_basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                            source_basePhotoModelList.get(i).getPhotoModelList().get(j).setSelect(false);
                        }
                    }

                    isSeach = false;
                    adapter.setPhotoModelList(source_basePhotoModelList);
                    wmPhotoFragmentCallBack.updateTotalText("");
                    bottom_function_lin.setVisibility(View.GONE);
                    selectSize = 0;
                    adapter.setSelectSize(selectSize);
                    wmPhotoFragmentCallBack.updateSelectSize(selectSize);
                    no_data_rela.setVisibility(View.GONE);
                    photo_recy.setVisibility(View.VISIBLE);
                    return;
                }

                // A photo matches only if it has a record from the JSON file and the query is a
                // plain case-sensitive substring of its shooting address or, failing that, its
                // watermark content. Photos without a record never match. Every photo's selection
                // is cleared on the way. Example: "Park" matches the address "North Park Rd" but
                // not "north park".
                for (int i = 0; i < photoModelList.size(); i++) {
                    photoModelList.get(i).setSelect(false);
                    if (photoModelList.get(i).getSyncModel() != null) {
                        if (photoModelList.get(i).getSyncModel().getShootingAddress() != null && photoModelList.get(i).getSyncModel().getShootingAddress().contains(s.toString())) {
                            photoModelList.get(i).setSelect(false);
                            seachPhotoModelList.add(photoModelList.get(i));
                        } else if (photoModelList.get(i).getSyncModel().getWatermarkContent() != null && photoModelList.get(i).getSyncModel().getWatermarkContent().contains(s.toString())) {
                            photoModelList.get(i).setSelect(false);
                            seachPhotoModelList.add(photoModelList.get(i));
                        }
                    }
                }

                // photoModelList is newest first, so the matches keep that order and same-day
                // photos sit next to each other. A group starts at index 0 and wherever a photo's
                // day title differs from the previous one; the inner loop takes the run until the
                // title changes. Example: days A, A, B: i=0 makes A with two photos, i=1 matches
                // its predecessor and is skipped, i=2 makes B with one.
                seachBasePhotoModels = new ArrayList<>();
                if (seachPhotoModelList.size() > 0) {
                    for (int i = 0; i < seachPhotoModelList.size(); i++) {
                        if (i == 0) {
                            BasePhotoModel basePhotoModel = new BasePhotoModel();
                            basePhotoModel.setTime_title(DateUtil.longToYMDC(seachPhotoModelList.get(0).getTime()));
                            List<PhotoModel> photoModels = new ArrayList<>();
                            for (int j = i; j < seachPhotoModelList.size(); j++) {
                                if (DateUtil.longToYMDC(seachPhotoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())) {
                                    seachPhotoModelList.get(j).setSelect(false);
                                    photoModels.add(seachPhotoModelList.get(j));
                                } else {
                                    break;
                                }
                            }
                            basePhotoModel.setPhotoModelList(photoModels);
                            seachBasePhotoModels.add(basePhotoModel);
                        } else {
                            if (!DateUtil.longToYMDC(seachPhotoModelList.get(i).getTime()).equals(DateUtil.longToYMDC(seachPhotoModelList.get(i - 1).getTime()))) {
                                BasePhotoModel basePhotoModel = new BasePhotoModel();
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(seachPhotoModelList.get(i).getTime()));
                                List<PhotoModel> photoModels = new ArrayList<>();
                                for (int j = i; j < seachPhotoModelList.size(); j++) {
                                    if (DateUtil.longToYMDC(seachPhotoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())) {
                                        seachPhotoModelList.get(j).setSelect(false);
                                        photoModels.add(seachPhotoModelList.get(j));
                                    } else {
                                        break;
                                    }
                                }
                                basePhotoModel.setPhotoModelList(photoModels);
                                seachBasePhotoModels.add(basePhotoModel);
                            }
                        }
                    }
                }
              // Any search drops the old selection: the count goes to 0 and the bottom bar hides.
              // The no-data view appears when no photo matched.
              adapter.setPhotoModelList(seachBasePhotoModels);
              wmPhotoFragmentCallBack.updateSelect_text("");
              bottom_function_lin.setVisibility(View.GONE);
              selectSize = 0;
              wmPhotoFragmentCallBack.updateSelectSize(selectSize);
                if (seachBasePhotoModels!=null&&seachBasePhotoModels.size()>0){
                    no_data_rela.setVisibility(View.GONE);
                    photo_recy.setVisibility(View.VISIBLE);
                }else {
                    no_data_rela.setVisibility(View.VISIBLE);
                    photo_recy.setVisibility(View.GONE);
                }
            }
        });

        // The adapter starts over the groups from the reSetDataList call above, with a select
        // count of 0.
        photo_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyPhotoAdapter(getContext(), basePhotoModelList, selectSize, new MyPhotoAdapter.OnClickItem() {
            @Override
            public void onClick(int position, int chilPosition, List<BasePhotoModel> seachBasePhotoModels,boolean isSelectType) {
                // The adapter passes the list it currently shows. isSeach chooses between that
                // list and basePhotoModelList, so position and chilPosition must refer to the
                // chosen list.
                goToPreView(isSeach?seachBasePhotoModels:basePhotoModelList, position, chilPosition);
            }

            @Override
            public void onClickImg(int position, int chilPosition,List<BasePhotoModel> seachBasePhotoModels,boolean isSelect) {
                // isSelect is the tapped photo's new state. The count rises up to 15 and falls no
                // lower than 0. The adapter's groups are copied so the delete confirmation can
                // find the flagged photos. Example: with 3 selected, selecting one more gives 4
                // and the host total text "(4/15)".
                bpModelList = new ArrayList<>(seachBasePhotoModels);
                bottom_function_lin.setVisibility(View.VISIBLE);
                if (isSelect){
                    if (selectSize < 15) {
                        selectSize++;
                    }
                }else {
                    if (selectSize<=0){
                        selectSize = 0;
                    }else {
                        selectSize--;
                    }
                }
                wmPhotoFragmentCallBack.updateSelectSize(selectSize);
                adapter.setSelectSize(selectSize);
                // Deselecting the last photo hides the bottom bar again, even though it was made
                // visible at the top of this callback.
                if (selectSize==0){
                    bottom_function_lin.setVisibility(View.GONE);
                    wmPhotoFragmentCallBack.updateTotalText("");
                }else {
                    wmPhotoFragmentCallBack.updateTotalText("("+selectSize+"/15)");
                }
            }

            @Override
            public void onLongClick(int position, int chilPosition,List<BasePhotoModel> seachBasePhotoModels,boolean isSelectType) {
                bpModelList = new ArrayList<>(seachBasePhotoModels);
                // Select mode starts only when the host's select label reads "选择", which then
                // becomes "取消". Each long press also counts one selection, up to 15.
                if(((MyPhotoActivity)getContext()).getSelect_text().equals("选择")){
                    WaterMarkPhotoFragment.this.isSelectType = true;
                    wmPhotoFragmentCallBack.updateSelect_text("取消");
                    adapter.setSelectType(WaterMarkPhotoFragment.this.isSelectType);
                }
                if (selectSize<15){
                    selectSize++;
                }
                wmPhotoFragmentCallBack.updateSelectSize(selectSize);
                adapter.setSelectSize(selectSize);
                if (selectSize==0){
                    bottom_function_lin.setVisibility(View.GONE);
                    wmPhotoFragmentCallBack.updateTotalText("");
                }else {
                    wmPhotoFragmentCallBack.updateTotalText("("+selectSize+"/15)");
                    bottom_function_lin.setVisibility(View.VISIBLE);
                }
            }
        });
        photo_recy.setAdapter(adapter);
        // Delete asks for confirmation first. On confirm it removes the selected files, resets the
        // host's selection state, clears the search field and rebuilds the list from disk.
        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("确认删除？删除后将无法恢复").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                  }
              }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      progress_upload.setVisibility(View.VISIBLE);
                      File file;
                      // bpModelList holds the groups as the last tap saw them. A selected file that
                      // is already gone fails the exists check and is skipped.
                      for(int i=0;i<bpModelList.size();i++){
                          for (PhotoModel photoModel:bpModelList.get(i).getPhotoModelList()){
                              if (photoModel.isSelect()){
                                  file = new File(photoModel.getPath());
                                  if (file.exists()){
                                      file.delete();
                                      // Broadcasts a scan for each deleted path so the media store
                                      // drops its entry.
                                      updateGallery(getContext(),file.getPath());
                                  }
                              }
                          }
                      }
                      wmPhotoFragmentCallBack.updateSelectLinState(1);
                      wmPhotoFragmentCallBack.updateSelect_text("取消");
                      wmPhotoFragmentCallBack.updateTotalText("");
                      isDelete = true;
                      seach_edit.setText("");
                      bottom_function_lin.setVisibility(View.GONE);
                      dialog.dismiss();
                      selectSize = 0;
                      wmPhotoFragmentCallBack.updateSelectSize(selectSize);
                      // Passes false so the rebuilt groups are pushed into the existing adapter.
                      reSetDataList(false);
                  }
              }).create().show();
            }
        });

        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri>uris = new ArrayList<>();
                // Reads selections from whatever group list the adapter shows, search results or
                // full groups. Selected photos with a null path are left out, and each other path
                // becomes a file Uri.
                List<BasePhotoModel>basePhotoModels = adapter.getBasePhotoModelList();
                for(int i=0;i<basePhotoModels.size();i++){
                    for(PhotoModel photoModel:basePhotoModels.get(i).getPhotoModelList()){
                        if (photoModel.isSelect()){
                            if (photoModel.getPath()!=null)
                                uris.add(Uri.fromFile(new File(photoModel.getPath())));
                        }
                    }
                }
                ShareUtil.ShareFileArray(getContext(), uris);
            }
        });

        upload_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts with choosing a project in the popup.
                ShowSyncPopWindow();
            }
        });

    }

    /**
     * @description 更新适配器
     * */
    public void UpdateAdapter(List<BasePhotoModel>basePhotoModels){
        // Visibility is set before the adapter check, so the no-data view is right even when the
        // adapter does not exist yet. A null or empty list shows the no-data view.
        if (basePhotoModels!=null&&basePhotoModels.size()>0){
            no_data_rela.setVisibility(View.GONE);
            photo_recy.setVisibility(View.VISIBLE);
        }else {
            no_data_rela.setVisibility(View.VISIBLE);
            photo_recy.setVisibility(View.GONE);
        }
        if (adapter==null)return;
        adapter.setPhotoModelList(basePhotoModels);
        // The stale search matches are dropped so the next search starts empty.
        seachPhotoModelList.clear();
    }

    public void setAdapterSelectType(boolean isSelectType){
        // Does nothing until onViewCreated has built the adapter.
        if (adapter==null)
            return;
        adapter.setSelectType(isSelectType);
    }

    public void setBottom_function_linState(int flag){
        if (bottom_function_lin==null)return;
        // Flag 0 hides the bar and any other value shows it; nothing happens before the view is
        // bound.
        if (flag==0){
            bottom_function_lin.setVisibility(View.GONE);
        }else {
            bottom_function_lin.setVisibility(View.VISIBLE);
        }
    }

    public void  resetSelectSize(){
        // Only the count and the gathered upload records are reset; neither the adapter nor the
        // host is told.
        selectSize = 0;
        if (uploadModelList!=null)
            uploadModelList.clear();
    }

    /**
     * Flattens every group into one list in display order and finds the tapped photo's index in
     * it. The list travels as JSON through WeakDataHolder, and the preview starts through the host
     * activity with request code 201. Example: groups of 3 and 2 photos, tap position 1 child 0:
     * flattened index 3.
     */
    private void goToPreView(List<BasePhotoModel>basePhotoModelList, int position, int chilPosition) {
        Intent intent = new Intent(getContext(), PhotoVideoPreViewActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("userName", ((MyPhotoActivity)getContext()).getIntent().getStringExtra("userName"));
        //判断是从什么地方跳转过来
        intent.putExtra("isPreview", true);
        intent.putExtra("isFromPhotoActivity", true);
        intent.putExtra("SelectedTenantId", SelectedTenantId);
        intent.putExtra("tenantName", tenantName);
        // A null path is sent as an empty string.
        intent.putExtra("path", basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath()!=null?basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath():"");
        intent.putExtra("projectList", (Serializable) projectModelList);
        List<PhotoModel> photoModels = new ArrayList<>();
        int currentIndex = 0;
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (int j = 0; j < basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                photoModels.add(basePhotoModelList.get(i).getPhotoModelList().get(j));
            }
        }

        // The loop does not stop at the first hit, so with duplicate paths the last match wins. A
        // null tapped path leaves the index at 0.
        for (int i = 0; i < photoModels.size(); i++) {
            if (basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath() != null && basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath().equals(photoModels.get(i).getPath())) {
                currentIndex = i;
            }
        }
        String photoList = new Gson().toJson(photoModels);
        // Stored under the key "local_photo" for the preview screen to read.
        WeakDataHolder.getInstance().saveData("local_photo", photoList);
        intent.putExtra("currentPostition",currentIndex);
        // Without a record the local path is used; with one, the server URL from Constant is
        // joined to the record's attach path.
        if (basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getSyncModel()==null)
            intent.putExtra("syncWebPath",basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath());
        else
            intent.putExtra("syncWebPath", Constant.SERVER_URL+basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getSyncModel().getAttachPath());
        intent.putExtra("IMAGE_URI", basePhotoModelList.get(position).getPhotoModelList().get(chilPosition).getPath());
        ((MyPhotoActivity)getContext()).startActivityForResult(intent, PHOTO_PREVIEW_RESULT);
    }

    /**
     * Request code given with the preview launch; the result goes to the host activity, which
     * started it.
     */
    private final int PHOTO_PREVIEW_RESULT = 201;
    private final int VIDEO_PREVIEW_RESULT = 202;
    /**
     * One-shot flag read and reset by the search watcher.
     */
    private boolean isDelete = false;

    /**
     * seachPhotoModelList is refilled on each search and cleared by UpdateAdapter;
     * seachBasePhotoModels is replaced on each search.
     */
    private List<PhotoModel> seachPhotoModelList = new ArrayList<>();
    private List<BasePhotoModel> seachBasePhotoModels = new ArrayList<>();
    private int index;
    /**
     * Rebuilds photoModelList and the day groups from the files in DCIM/水印相机. Every call also
     * refreshes source_basePhotoModelList.
     */
    public void reSetDataList(boolean isIint) {
        // The scan runs synchronously on the calling thread, between showing and hiding the
        // progress bar.
        progress_upload.setVisibility(View.VISIBLE);
        photoModelList = new ArrayList<>();
        basePhotoModelList = new ArrayList<>();
        File waterMakePhotoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机");
        // listFiles gives null when the folder is missing or unreadable; an empty array then makes
        // the scan a no-op.
        pathList = waterMakePhotoPath.listFiles();
        if (pathList == null) {
            pathList = new File[]{};
        }

        for (File file : pathList) {
            // Any path containing "hwbk" is left out.
            if (file.getPath().contains("hwbk")) {
                continue;
            } else {
                try {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setPath(file.getPath());
                    photoModel.setSelect(false);
                    photoModel.setUpload(true);
                    // The time is the file name minus its last four characters, parsed as a long.
                    // Example: "12345.jpg" gives 12345. A non-numeric name throws, and the catch
                    // below skips that file, so it never appears.
                    photoModel.setTime(Long.parseLong(file.getName().substring(0, file.getName().length() - 4)));
                    photoModelList.add(photoModel);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        try {
            // If the file is empty, syncModelList keeps whatever it held from the previous call.
            String jsonStr = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            if (jsonStr != null && !jsonStr.equals("")) {
                Type type = new TypeToken<List<SyncModel>>() {
                }.getType();
                syncModelList = new Gson().fromJson(jsonStr, type);
            }
            if (syncModelList == null) {
                syncModelList = new ArrayList<>();
            }

            // Each photo gets the first record whose localPath is a substring of the photo's path;
            // records without a localPath are ignored. The inner loop also overwrites each
            // record's source label as it passes it.
            for (int i = 0; i < photoModelList.size(); i++) {
                photoModelList.get(i).setSelect(false);
                for (int j = 0; j < syncModelList.size(); j++) {
                    syncModelList.get(j).setSource("示例应用");
                    if (syncModelList.get(j).getLocalPath()!=null&&photoModelList.get(i).getPath().contains(syncModelList.get(j).getLocalPath())) {
                        photoModelList.get(i).setSyncModel(syncModelList.get(j));
                        break;
                    }
                }
            }
        }catch (IOException e){
            e.printStackTrace();
            progress_upload.setVisibility(View.GONE);
        }

        // Sorts newest first. The sign of the difference is returned instead of the difference
        // itself, so a large long gap cannot be truncated to a wrong int. Example: o1 at 200 and
        // o2 at 100 give diff 100 and return -1, putting o1 first.
        Collections.sort(photoModelList, new Comparator<PhotoModel>() {
            @Override
            public int compare(PhotoModel o1, PhotoModel o2) {
                long diff = o1.getTime() - o2.getTime();
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Day grouping works like the search grouping: a new group starts at index 0 and wherever
        // the day title differs from the previous photo's, and the run of equal titles goes into
        // it.
        if (photoModelList.size() > 0) {
            for (int i = 0; i < photoModelList.size(); i++) {
                photoModelList.get(i).setSelect(false);
                if (i == 0) {
                    BasePhotoModel basePhotoModel = new BasePhotoModel();
                    basePhotoModel.setTime_title(DateUtil.longToYMDC(photoModelList.get(0).getTime()));
                    List<PhotoModel> photoModels = new ArrayList<>();
                    for (int j = i; j < photoModelList.size(); j++) {
                        if (DateUtil.longToYMDC(photoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())){
                            photoModels.add(photoModelList.get(j));
                        }else {
                            break;
                        }
                    }
                    basePhotoModel.setPhotoModelList(photoModels);
                    basePhotoModelList.add(basePhotoModel);
                } else {
                    if (!DateUtil.longToYMDC(photoModelList.get(i).getTime()).equals(DateUtil.longToYMDC(photoModelList.get(i - 1).getTime()))) {
                        BasePhotoModel basePhotoModel = new BasePhotoModel();
                        basePhotoModel.setTime_title(DateUtil.longToYMDC(photoModelList.get(i).getTime()));
                        List<PhotoModel> photoModels = new ArrayList<>();
                        for (int j = i; j < photoModelList.size(); j++) {
                            if (DateUtil.longToYMDC(photoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())){
                                photoModels.add(photoModelList.get(j));
                            }else {
                                break;
                            }
                        }
                        basePhotoModel.setPhotoModelList(photoModels);
                        basePhotoModelList.add(basePhotoModel);
                    }
                }
            }
        }
        // A shallow copy: a new list holding the same group objects, so replacing
        // basePhotoModelList later leaves it alone, but selection flags on the shared photos still
        // show in it.
        source_basePhotoModelList = new ArrayList<>();
        source_basePhotoModelList.addAll(basePhotoModelList);
        progress_upload.setVisibility(View.GONE);
        // Only the call from onViewCreated passes true, and that happens before the adapter
        // exists.
        if (!isIint){
            adapter.setPhotoModelList(basePhotoModelList);
        }
    }

    /**
     * Runs on OkHttp's callback thread. A body that is not a JSON object throws JSONException at
     * the JSONObject step and ends here quietly. Codes 503, 500 and 404 are ignored; otherwise any
     * records go to setProjectList. A network failure leaves the project list as it was.
     */
    public void getAppProjectList() {
        NetWorkUtil.getAppProjectList(token, okHttpClient, new NetWorkCallBack() {

            @Override
            public void Success(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    ProJectDataModel proJectDataModel = new Gson().fromJson(responseStr,ProJectDataModel.class);
                    if (proJectDataModel.getCode()==503||proJectDataModel.getCode()==500||proJectDataModel.getCode()==404){
                    }else {
                        if (proJectDataModel!=null&&proJectDataModel.getData()!=null&&proJectDataModel.getData().getRecords()!=null){
                            setProjectList(proJectDataModel.getData().getRecords());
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
     * Same handling as getAppProjectList, for the endpoint used when loginType is not 0.
     */
    public void getAppProjectList_cj() {
        NetWorkUtil.getAppProjectList_cj(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    ProJectDataModel proJectDataModel = new Gson().fromJson(responseStr,ProJectDataModel.class);
                    if (proJectDataModel.getCode()==503||proJectDataModel.getCode()==500||proJectDataModel.getCode()==404){
                    }else {
                        if (proJectDataModel!=null&&proJectDataModel.getData()!=null&&proJectDataModel.getData().getRecords()!=null){
                            setProjectList(proJectDataModel.getData().getRecords());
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

    private void setProjectList(List<ProjectModel> records) {
        // Skipped once the fragment is detached, since the update needs the activity's UI thread.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refilled in place so UploadProjectAdapter, which holds this same list, sees the
                // new records. The adapter is notified only if the popup has already been built.
                projectModelList.clear();
                projectModelList.addAll(records);
                if (uploadProjectAdapter != null) {
                    uploadProjectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void ShowUploadTipsDialog(String project,String projectId) {
        // The message counts selectSize files. Confirming closes the project popup and starts
        // UploadCos with the chosen project's id.
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("确认上传" + selectSize + "个文件到" + project + "?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSyncPopwindow.dismiss();
                UploadCos(projectId);
            }
        }).create().show();
    }

    /**
     * Collects the selected photos from basePhotoModelList, the full groups rather than the search
     * groups, in display order, and hands their paths to CosServiceUtils. Each file's outcome adds
     * one to uploadSize, whether it succeeded, failed to load in Glide or failed to upload, so
     * upload_handler can tell when all of them are done.
     */
    private void UploadCos(String projectId) {
        List<PhotoModel> photoModels = new ArrayList<>();
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (int j = 0; j < basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                if (basePhotoModelList.get(i).getPhotoModelList().get(j).isSelect()) {
                    photoModels.add(basePhotoModelList.get(i).getPhotoModelList().get(j));
                }
            }
        }
        String[] path_all = new String[photoModels.size()];
        for (int i = 0; i < photoModels.size(); i++) {
            path_all[i] = photoModels.get(i).getPath();
        }
        try {
            // The JSON file is read again here so uploaded files can be matched to their existing
            // records; an empty or null result becomes an empty list.
            String jsonStr = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            List<SyncModel> syncModels = new ArrayList<>();
            if (jsonStr != null && !jsonStr.equals("")) {
                Type type = new TypeToken<List<SyncModel>>() {
                }.getType();
                syncModels = new Gson().fromJson(jsonStr, type);
            }
            if (syncModels == null) {
                syncModels = new ArrayList<>();
            }
            // Reset before any callback can fire, together with the shared record list and the
            // upload list.
            uploadSize = 0;
            finalSyncModels = syncModels;
            uploadModelList = new ArrayList<>();
            progress_upload.setVisibility(View.VISIBLE);
            CosServiceUtils.getInstance().callCosNetWork(getContext(), token, path_all, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onSuccess(String url) {

                }

                @Override
                public void onSuccessResult(String url, String localPath) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean exist = false;
                            // A record matches when its localPath contains the uploaded path; the
                            // first match is updated in place, so UploadSyncPhoto's write-back
                            // saves these edits as well.
                            for (int i = 0; i < finalSyncModels.size(); i++) {
                                if (finalSyncModels.get(i).getLocalPath()!=null&&finalSyncModels.get(i).getLocalPath().contains(localPath)) {
                                    exist = true;
                                    final SyncModel syncModel = finalSyncModels.get(i);
                                    syncModel.setAssociatedItem(projectId);
                                    // The attach path is the part of the URL from "docFile" on.
                                    // Example: ".../x/docFile/a.png" gives "docFile/a.png".
                                    syncModel.setAttachPath(url.substring(url.indexOf("docFile"), url.length()));
                                    syncModel.setSource("示例应用");
                                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    syncModel.setIsUploaded(1);
                                    syncModel.setTenantId(SelectedTenantId);
                                    // The image is loaded only to read its pixel size for the
                                    // resolution field. The record is queued and counted when
                                    // loading finishes.
                                    Glide.with(getContext()).load(localPath).into(new SimpleTarget<Drawable>() {
                                                                                      @Override
                                                                                      public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                                                          int height = resource.getIntrinsicHeight();
                                                                                          int width = resource.getIntrinsicWidth();

                                                                                          syncModel.setResolution(width + "x" + height + "像素");
                                                                                          syncModel.setCreateTime(null);
                                                                                          uploadModelList.add(syncModel);
                                                                                          // Counted once the record is queued, so only the last file's message carries selectSize.
                                                                                          uploadSize++;
                                                                                          Message message = new Message();
                                                                                          message.obj = uploadSize;
                                                                                          upload_handler.sendMessage(message);
                                                                                      }

                                                                                      @Override
                                                                                      public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                                                          // A failed load still counts the file but queues no
                                                                                          // record, so the count can reach selectSize while
                                                                                          // fewer records go to the server.
                                                                                          super.onLoadFailed(errorDrawable);
                                                                                          uploadSize++;
                                                                                          Message message = new Message();
                                                                                          message.obj = uploadSize;
                                                                                          upload_handler.sendMessage(message);
                                                                                      }
                                                                                  }
                                    );
                                    break;
                                }
                            }

                            // No stored record matched, so a new one is built from the file and
                            // the upload result.
                            if (!exist) {
                                try {
                                    File file = new File(localPath);
                                    final SyncModel syncModel = new SyncModel();
                                    String[] strings = url.split("/");
                                    // The file name is the last "/" segment of the returned URL.
                                    // The type is "mp4" when the local path contains "mp4" and
                                    // "png" otherwise. Shooting and upload times are both set to
                                    // now.
                                    syncModel.setFileName(strings[strings.length - 1]);
                                    syncModel.setFileSize(file.length() + "");
                                    syncModel.setFileType(localPath.contains("mp4") ? "mp4" : "png");
                                    syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    syncModel.setShootingAddress("");
                                    syncModel.setTenantId(SelectedTenantId);
                                    syncModel.setAssociatedItem(projectId);
                                    syncModel.setSaveKey("photo");
                                    syncModel.setLocalPath(localPath);
                                    syncModel.setSource("示例应用");
                                    syncModel.setTenantId(SelectedTenantId);
                                    syncModel.setIsUploaded(1);
                                    syncModel.setAttachPath(url.substring(url.indexOf("docFile"), url.length()));
                                    Glide.with(getContext()).load(localPath).into(new SimpleTarget<Drawable>() {
                                                                                      @Override
                                                                                      public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                                                          int height = resource.getIntrinsicHeight();
                                                                                          int width = resource.getIntrinsicWidth();

                                                                                          syncModel.setResolution(width + "x" + height);
                                                                                          uploadModelList.add(syncModel);
                                                                                          uploadSize++;
                                                                                          Message message = new Message();
                                                                                          message.obj = uploadSize;
                                                                                          upload_handler.sendMessage(message);
                                                                                      }

                                                                                      @Override
                                                                                      public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                                                          super.onLoadFailed(errorDrawable);
                                                                                          uploadSize++;
                                                                                          Message message = new Message();
                                                                                          message.obj = uploadSize;
                                                                                          upload_handler.sendMessage(message);
                                                                                      }
                                                                                  }
                                    );
                                } catch (Exception e) {
                                    // Any exception while building the new record is only printed;
                                    // no count is sent for that file.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> cosUploadModels) {

                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onFail() {
                    // An upload failure is counted too, so the handler still reaches selectSize.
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
     * Compares the count in each message with selectSize and submits the gathered records once
     * they are equal. Example: with selectSize 3, messages 1 and 2 do nothing and message 3 hides
     * the progress bar and calls UploadSyncPhoto.
     */
    private Handler upload_handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (selectSize == Integer.parseInt(msg.obj.toString())) {
                progress_upload.setVisibility(View.GONE);
                UploadSyncPhoto();
            }
        }
    };

    private File[] pathList;
    private List<SyncModel> syncModelList = new ArrayList<>();
    private int uploadSize = 0;
    private boolean resetSeach;
    private int loginType=0;

    /**
     * Submits the gathered records, then merges them into finalSyncModels, writes that list back
     * to watermark_photo_json.txt and rebuilds the photo list on the UI thread. When nothing was
     * gathered, for example because every image failed to load, it only hides the progress bar.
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
                // The server's reply is checked first; a rejected submit leaves the JSON file
                // untouched.
                if (NetWorkUtil.isSyncFailed(response)) {
                    ((MyPhotoActivity)getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_upload.setVisibility(View.GONE);
                            Toast.makeText(getContext(),"上传失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                //本地记录中已存在的数据直接标记为已上传，不存在的追加到记录中
                List<SyncModel> syncModels_add = new ArrayList<>();
                for (int i = 0; i < uploadModelList.size(); i++) {
                    boolean exist = false;
                    for (int j = 0; j < finalSyncModels.size(); j++) {
                        // Records reused from finalSyncModels in UploadCos match themselves here
                        // by exact path, so only newly built records are appended.
                        if (uploadModelList.get(i).getLocalPath().equals(finalSyncModels.get(j).getLocalPath())) {
                            exist = true;
                            finalSyncModels.get(j).setIsUploaded(1);
                            break;
                        }
                    }
                    if (!exist) {
                        syncModels_add.add(uploadModelList.get(i));
                    }
                }
                finalSyncModels.addAll(syncModels_add);
                // Writes the whole merged list, including the records edited in place during the
                // upload.
                FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(finalSyncModels));

                ((MyPhotoActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_upload.setVisibility(View.GONE);
                        // Rebuilding from disk and the updated JSON file shows the new upload
                        // state and clears every selection; the host is then told to reset its
                        // count.
                        reSetDataList(false);
                        selectSize = 0;
                        ((MyPhotoActivity)getActivity()).reSetSelectSize();
                        Toast.makeText(getContext(),"上传成功",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                ((MyPhotoActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure only reports the error; records and the JSON file
                        // stay unchanged.
                        progress_upload.setVisibility(View.GONE);
                        Toast.makeText(getContext(),"上传失败，请检查网络",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     *@description popupwindow
     * */
    private View popup_syncWindow;
    /**
     * The popup, its layout and UploadProjectAdapter are built on the first call and reused.
     * Because the adapter holds projectModelList, projects loaded later appear on the next show.
     */
    private void ShowSyncPopWindow() {
        //选择项目
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(getContext());
            popup_syncWindow = LayoutInflater.from(getContext()).inflate(R.layout.upload_pop_layout, null);
            tenant_name_text = popup_syncWindow.findViewById(R.id.tenant_name_text);
            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            uploadProjectAdapter = new UploadProjectAdapter(getContext(), projectModelList, syncSelectModel, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnSyncClick(int position) {
                    // Tapping a project highlights it and opens the upload confirmation with that
                    // project's name and id.
                    uploadProjectAdapter.updateSelected(position);
                    ShowUploadTipsDialog(projectModelList.get(position).getProjectName(),projectModelList.get(position).getId());
                }

                @Override
                public void OnClick(int position, boolean isPreView) {

                }
            });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(getContext()));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            upload_project_recy.setItemAnimator(null);
        }
        // Each show starts with no project highlighted.
        if (uploadProjectAdapter!=null)
            uploadProjectAdapter.updateSelected(-1);
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Full width, at the bottom of view_rela; focusable and outside-touchable, so a tap
        // outside closes it.
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (mSyncPopwindow.getContentView() != null) {
            // The back key on the content view dismisses the popup and consumes the event.
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mSyncPopwindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * @description 更新相册
     **/
    public void updateGallery(Context context, String filePath) {
        // Sends the media-scanner scan-file broadcast with a file Uri, so the media store
        // refreshes its entry for that path; the delete flow calls it after each removed file.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static  WaterMarkPhotoFragment  newInstance(String token, String user_name, String SelectedTenantId) {

        return null;
    }

    /**
     * Calls from this fragment into the host: the select label text, the selection bar state, the
     * select count, the total text and the drawer state.
     */
    public interface WmPhotoFragmentCallBack{
        void updateSelect_text(String select_text);
        void updateSelectLinState(int key);
        void updateTotal(int key);
        void updateSelectSize(int key);
        void updateTotalText(String total_text);
        void updateDrawerState(int key);
    }
}
