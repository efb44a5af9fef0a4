/*
 * Lists every video and image in the device media store as day-grouped sections, newest first, and
 * lets the user search, select up to 15 items, delete, share or upload them. reSetDataList builds
 * a flat photoModelList on a background thread, attaches upload records saved in a JSON file,
 * sorts and groups it into basePhotoModelList, then hands it to MyPhotoAdapter through
 * dataReady_handler. Upload asks for a project in a popup, sends the selected files through
 * CosServiceUtils, builds one SyncModel per finished file, and once the finished count equals
 * selectSize submits them with NetWorkUtil, writes the merged records back to the JSON file and
 * reloads. The host must be a MyPhotoActivity implementing AllPhotoFragmentCallBack, and setData
 * must run before the view is created because onViewCreated reads its values from the arguments.
 */
package com.allenex.camera.engineeringcamera.fragment;

import com.allenex.base.Constant;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.allenex.camera.engineeringcamera.AllPhotoVideoPreViewActivity;
import com.allenex.camera.engineeringcamera.MyPhotoActivity;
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

public class AllPhotoFragment extends Fragment {


    //用来展示列表的集合
    private List<PhotoModel> photoModelList;
    /**
     * Day groups built from photoModelList; reSetDataList swaps in a new instance on each load, so
     * earlier references (such as the adapter's) keep the old groups until the adapter is handed
     * the new list.
     */
    private List<BasePhotoModel> basePhotoModelList;
    /**
     * Copy of the group list made at the end of each load, shown again when the search box is
     * emptied.
     */
    private List<BasePhotoModel> source_basePhotoModelList;
    /**
     * Copy of the adapter's group list taken on each tap or long press; the delete dialog removes
     * files from it and then shows it.
     */
    private List<BasePhotoModel> bpModelList;
    private RecyclerView photo_recy;
    private String user_name = "";
    private int selectPosition = 0;
    private int index;
    /**
     * Stays between 0 and 15: click handlers raise it only below 15 and lower it only above 0. The
     * upload handler compares finished-file counts against it.
     */
    public int selectSize = 0;//选择数量
    private boolean isSelectType = false;
    private RelativeLayout view_rela,delete_rela,upload_rela,share_rela,seach_rela,no_data_rela;
    private RelativeLayout sync_rela;
    private TextView sync_text;
    private ImageView sift_icon;
    private File[] pathList;
    /**
     * One instance for the fragment's lifetime, shared with UploadProjectAdapter and sent to the
     * preview screen, so setProjectList clears and refills it instead of replacing it.
     */
    private List<ProjectModel> projectModelList = new ArrayList<>();
    //上传
    private String token;
    private PopupWindow mSyncPopwindow;
    private View popup_syncWindow;
    /**
     * Upload records parsed from watermark_allphoto_json.txt, matched to photos by local path
     * during each load.
     */
    private List<SyncModel> syncModelList = new ArrayList<>();
    private RecyclerView upload_project_recy;
    /**
     * Flat list of photos whose shooting address or watermark content contains the search text, in
     * the sorted order of photoModelList.
     */
    private List<PhotoModel> seachPhotoModelList = new ArrayList<>();
    private List<BasePhotoModel> seachBasePhotoModels = new ArrayList<>();
    private SyncSelectModel syncSelectModel;
    private UploadProjectAdapter uploadProjectAdapter;
    private MyPhotoAdapter adapter;
    private boolean resetSeach;
    private CustomOnClickListener customOnClickListener;
    private EditText seach_edit;
    /**
     * Set just before the delete flow empties the search box, so the text watcher returns early
     * once instead of restoring the source groups.
     */
    private boolean isDelete = false;
    private AllPhotoFragmentCallBack allPhotoFragmentCallBack;
    private final int PHOTO_PREVIEW_RESULT = 201;
    private final int VIDEO_PREVIEW_RESULT = 202;
    /**
     * 0 loads projects with getAppProjectList; any other value uses getAppProjectList_cj.
     */
    private int loginType = 0;
    private String tenantName;
    private TextView tenant_name_text;
    private String SelectedTenantId;
    private OkHttpClient okHttpClient;
    private int openDrawerType;
    private ProgressBar progress_upload;
    private List<SyncModel> uploadModelList;//用来记录上传的文件集合
    private LinearLayout bottom_function_lin;

    private boolean isSelectTime;

    /**
     * At upload start, the SyncModel of every loaded photo; after a successful submit it also
     * holds newly uploaded records and is written to the JSON file.
     */
    private List<SyncModel> finalSyncModels;
    /**
     * Counts files the upload has finished with, whether Glide decoded them, failed to, or the COS
     * upload reported failure; each count is posted to upload_handler.
     */
    private int uploadSize;




    /**
     * The callback receives the selection count, label text, drawer and bottom-bar requests this
     * fragment raises.
     */
    public AllPhotoFragment(AllPhotoFragmentCallBack allPhotoFragmentCallBack){
       this.allPhotoFragmentCallBack = allPhotoFragmentCallBack;
    }

    /**
     * Lets the host say whether the list shows search results; the item tap handler uses it to
     * choose which group list the preview indexes into.
     */
    public void setSeach(boolean isSeach) {
        this.isSeach = isSeach;
    }

    private boolean isSeach;

    /**
     * Stores the values in the fragment's argument bundle; onViewCreated reads them back, so this
     * must be called before the fragment's view is created.
     */
    public void setData(String token, String user_name, String SelectedTenantId, String tenantName,int loginType) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("user_name", user_name);
        bundle.putString("tenantName", tenantName);
        bundle.putString("SelectedTenantId", SelectedTenantId);
        bundle.putInt("loginType", loginType);
        setArguments(bundle);
    }

    /**
     * Returns the group list from the most recent load; the reference changes each time
     * reSetDataList runs.
     */
    public List<BasePhotoModel> getBasePhotoModelList() {
        return basePhotoModelList;
    }

    public static WaterMarkPhotoFragment newInstance(String token, String user_name, String SelectedTenantId) {
        return null;
    }

    public List<BasePhotoModel> getSource_basePhotoModelList() {
        return source_basePhotoModelList;
    }

    /**
     * Only inflates the layout; all view lookups and listeners are set up in onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.watermark_photo_fragment_layout, container, false);
        return itemView;
    }


    /**
     * Wires views and listeners, reads the arguments, starts the media load and the project list
     * request, and builds the adapter. The adapter must exist before dataReady_handler runs; that
     * holds because the handler's message is processed on the main thread after this method
     * returns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view_rela = view.findViewById(R.id.view_rela);
        delete_rela = view.findViewById(R.id.delete_rela);
        upload_rela = view.findViewById(R.id.upload_rela);
        share_rela = view.findViewById(R.id.share_rela);
        photo_recy = view.findViewById(R.id.photo_recy);
        seach_rela = view.findViewById(R.id.seach_rela);
        no_data_rela = view.findViewById(R.id.no_data_rela);
        progress_upload = view.findViewById(R.id.progress_upload);
        seach_edit = view.findViewById(R.id.seach_edit);
        bottom_function_lin = view.findViewById(R.id.bottom_function_lin);
        sift_icon = view.findViewById(R.id.sift_icon);
        // The search row starts hidden.
        seach_rela.setVisibility(View.GONE);
        // Plain text input with keyboard suggestions turned off.
        seach_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        customOnClickListener = new CustomOnClickListener();
        sift_icon.setOnClickListener(customOnClickListener);

        token = StringUtil.isEmpty(getArguments().getString("token"));
        user_name = StringUtil.isEmpty(getArguments().getString("user_name"));
        tenantName = StringUtil.isEmpty(getArguments().getString("tenantName"));
        SelectedTenantId = StringUtil.isEmpty(getArguments().getString("SelectedTenantId"));
        loginType = getArguments().getInt("loginType");

        // This client is reused by the project list requests and the sync submit; UploadCos gives
        // COS its own new client.
        okHttpClient = new OkHttpClient();
        // Starts the background load with isInit true so the handler pushes the result into the
        // adapter. It also assigns the new, still empty basePhotoModelList that the adapter
        // constructor below receives.
        reSetDataList(true);
        if(loginType==0){
            getAppProjectList();
        }else{
            getAppProjectList_cj();
        }

        seach_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit rebuilds the displayed list from scratch and resets the selection; the
            // one edit caused by delete is skipped through isDelete.
            @Override
            public void afterTextChanged(Editable s) {
                if(isDelete){
                    isDelete = false;
                    return;
                }
                isSeach = true;
                seachPhotoModelList.clear();

                // Empty text clears every select flag in the saved source groups and shows them
                // again, leaving search mode.
                if (s.toString().length() == 0) {
                    for (int i = 0; i < source_basePhotoModelList.size(); i++) {
                        for (int j = 0; j < source_basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                            source_basePhotoModelList.get(i).getPhotoModelList().get(j).setSelect(false);
                        }
                    }
                    isSeach = false;
                    adapter.setPhotoModelList(source_basePhotoModelList);
                    no_data_rela.setVisibility(View.GONE);
                    photo_recy.setVisibility(View.VISIBLE);
                } else {
                    // Matching uses String.contains, so it is case-sensitive and checks shooting
                    // address first, then watermark content; a photo matching both is added once.
                    // Photos with no SyncModel never match.
                    for (int i = 0; i < photoModelList.size(); i++) {
                        if (photoModelList.get(i).getSyncModel() != null) {
                            if (photoModelList.get(i).getSyncModel().getShootingAddress()!=null&&photoModelList.get(i).getSyncModel().getShootingAddress().contains(s.toString())) {
                                photoModelList.get(i).setSelect(false);
                                seachPhotoModelList.add(photoModelList.get(i));
                            }else if(photoModelList.get(i).getSyncModel().getWatermarkContent()!=null&&photoModelList.get(i).getSyncModel().getWatermarkContent().contains(s.toString())){
                                photoModelList.get(i).setSelect(false);
                                seachPhotoModelList.add(photoModelList.get(i));
                            }
                        }
                    }

                    // Because matches keep the newest-first order, each run of consecutive items
                    // with the same day title becomes one group. Example: days A, A, B give at i=0
                    // a group A holding items 0 and 1 (the inner loop stops at item 2), i=1 is
                    // skipped because its day equals item 0's, and i=2 starts group B.
                    seachBasePhotoModels = new ArrayList<>();
                    if (seachPhotoModelList.size() > 0) {
                        for (int i = 0; i < seachPhotoModelList.size(); i++) {
                            if (i == 0) {
                                BasePhotoModel basePhotoModel = new BasePhotoModel();
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(seachPhotoModelList.get(0).getTime()));
                                List<PhotoModel> childPhotoModels = new ArrayList<>();
                                for (int j = i; j < seachPhotoModelList.size(); j++) {
                                    if (DateUtil.longToYMDC(seachPhotoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())) {
                                        seachPhotoModelList.get(j).setSelect(false);
                                        childPhotoModels.add(seachPhotoModelList.get(j));
                                    } else {
                                        break;
                                    }
                                }

                                basePhotoModel.setPhotoModelList(childPhotoModels);
                                seachBasePhotoModels.add(basePhotoModel);
                            } else if (!DateUtil.longToYMDC(seachPhotoModelList.get(i).getTime()).equals(DateUtil.longToYMDC(seachPhotoModelList.get(i - 1).getTime()))) {
                                BasePhotoModel basePhotoModel = new BasePhotoModel();
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(seachPhotoModelList.get(i).getTime()));
                                List<PhotoModel> childPhotoModels = new ArrayList<>();
                                for (int j = i; j < seachPhotoModelList.size(); j++) {
                                    if (DateUtil.longToYMDC(seachPhotoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())) {
                                        seachPhotoModelList.get(j).setSelect(false);
                                        childPhotoModels.add(seachPhotoModelList.get(j));
                                    } else {
                                        break;
                                    }
                                }

                                basePhotoModel.setPhotoModelList(childPhotoModels);
                                seachBasePhotoModels.add(basePhotoModel);
                            }
                        }

                    }
                    // Showing results resets selection: the host label is cleared, the bottom bar
                    // hidden and the count set to 0 on both sides.
                    adapter.setPhotoModelList(seachBasePhotoModels);
                    allPhotoFragmentCallBack.updateSelect_text("");
                    bottom_function_lin.setVisibility(View.GONE);
                    selectSize = 0;
                    allPhotoFragmentCallBack.updateSelectSize(selectSize);
                    // An empty result swaps the list for the no-data view.
                    if (seachBasePhotoModels != null && seachBasePhotoModels.size() > 0) {
                        no_data_rela.setVisibility(View.GONE);
                        photo_recy.setVisibility(View.VISIBLE);
                    } else {
                        no_data_rela.setVisibility(View.VISIBLE);
                        photo_recy.setVisibility(View.GONE);
                    }

                }
            }
        });

        photo_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyPhotoAdapter(getContext(), basePhotoModelList, selectSize, new MyPhotoAdapter.OnClickItem() {
            @Override
            public void onClick(int position, int chilPosition, List<BasePhotoModel> basePhotoModelList1, boolean isSelect) {

                // Outside search mode the preview indexes the fragment's basePhotoModelList; in
                // search mode it uses the list the adapter passed, so position and child position
                // match the displayed groups.
                goToPreView(!isSeach ? basePhotoModelList : basePhotoModelList1, position, chilPosition);
            }

            @Override
            public void onClickImg(int position, int chilPosition, List<BasePhotoModel> basePhotoModelList, boolean isSelect) {
                // Each tap takes the adapter's groups as they are now. The delete dialog walks this
                // list.
                bpModelList = new ArrayList<>(basePhotoModelList);
                // The bottom bar is shown first and hidden again below if the count drops to 0.
                bottom_function_lin.setVisibility(View.VISIBLE);
                // Selecting raises the count only up to 15, and deselecting lowers it only down to
                // 0; for example, a select at 15 leaves 15.
                if (isSelect) {
                    if (selectSize < 15) {
                        selectSize++;
                    }
                } else {
                    if (selectSize <= 0) {
                        selectSize = 0;
                    } else {
                        selectSize--;
                    }

                }

                allPhotoFragmentCallBack.updateSelectSize(selectSize);
                // The adapter receives the same count the host gets.
                adapter.setSelectSize(selectSize);
                if (selectSize == 0) {
                    bottom_function_lin.setVisibility(View.GONE);
                    allPhotoFragmentCallBack.updateTotalText("");
                } else {
                    // The host shows the count against the limit, for example "(3/15)" for three
                    // items.
                    allPhotoFragmentCallBack.updateTotalText("(" + selectSize + "/15)");
                }

            }

            @Override
            public void onLongClick(int position, int chilPosition, List<BasePhotoModel> basePhotoModelList, boolean isSelect) {
                 bpModelList = new ArrayList<>(basePhotoModelList);
                 if(((MyPhotoActivity)getContext()).getSelect_text().equals("选择")){
                     isSelectType = true;
                     allPhotoFragmentCallBack.updateSelect_text("取消");
                     adapter.setSelectType(isSelectType);
                 }

                // Since the count is raised before the check below, it is at least 1 there and the
                // bottom bar is shown.
                if (selectSize < 15) {
                    selectSize++;
                }
                allPhotoFragmentCallBack.updateSelectSize(selectSize);
                adapter.setSelectSize(selectSize);
                if (selectSize == 0) {
                    bottom_function_lin.setVisibility(View.GONE);
                    allPhotoFragmentCallBack.updateTotalText("");
                } else {
                    allPhotoFragmentCallBack.updateTotalText("("+selectSize + "/15)");
                    bottom_function_lin.setVisibility(View.VISIBLE);
                }
            }
        });

        photo_recy.setAdapter(adapter);


        // Confirming walks bpModelList, the group snapshot from the last tap or long press,
        // deleting each selected file that still exists.
        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("确认删除？删除后将无法恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A selected item whose file no longer exists is left in its
                                // group. When a file is removed, the item is taken out of both its
                                // group and the flat photoModelList. Example: selected items at
                                // j=1 and j=2; removing j=1 shifts the next item to 1, and j--
                                // makes the loop visit index 1 again.
                                for (int i = 0; i < bpModelList.size(); i++) {
                                    List<PhotoModel> photoModelList1 = bpModelList.get(i).getPhotoModelList();
                                    for (int j = 0; j < photoModelList1.size(); j++) {
                                        PhotoModel photoModel = photoModelList1.get(j);
                                        if (photoModel.isSelect()) {
                                            File file = new File(photoModel.getPath());
                                            if (file.exists()) {
                                                file.delete();
                                                bpModelList.get(i).getPhotoModelList().remove(j);
                                                photoModelList.remove(photoModel);
                                                // 删除后下一项前移到当前下标
                                                j--;
                                                // Asks the media scanner to rescan the deleted path
                                                // so the media store no longer lists it on the next
                                                // load.
                                                updateGallery(getContext(), file.getPath());
                                            }
                                        }

                                    }
                                }
                                // The host is told to reset its select bar state, label and total
                                // text.
                                allPhotoFragmentCallBack.updateSelectLinState(1);
                                allPhotoFragmentCallBack.updateSelect_text("取消");
                                allPhotoFragmentCallBack.updateTotalText("");
                                // Set before the text is cleared so the watcher's afterTextChanged
                                // returns at once and does not replace the list with the source
                                // groups.
                                isDelete = true;
                                seach_edit.setText("");
                                bottom_function_lin.setVisibility(View.GONE);
                                dialog.dismiss();
                                selectSize = 0;
                                allPhotoFragmentCallBack.updateSelectSize(selectSize);
                                // After one second the adapter is given the edited snapshot. The
                                // Handler is created on the main thread inside the dialog click,
                                // so the runnable runs there.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setPhotoModelList(bpModelList);

                                    }
                                }, 1000);


                            }
                        })
                        .create().show();
            }
        });

        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every selected item with a non-null path in the adapter's current groups becomes
                // a file Uri, and the whole set is handed to ShareUtil.ShareFileArray.
                ArrayList<Uri> uriArrayList = new ArrayList<>();
                List<BasePhotoModel> basePhotoModelList = adapter.getBasePhotoModelList();
                for (int i = 0; i < basePhotoModelList.size(); i++) {
                    for (PhotoModel photoModel : basePhotoModelList.get(i).getPhotoModelList()) {
                        if (photoModel.isSelect() && photoModel.getPath() != null) {
                            uriArrayList.add(Uri.fromFile(new File(photoModel.getPath())));
                        }
                    }
                }
                ShareUtil.ShareFileArray(getContext(), uriArrayList);
            }
        });

        upload_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup lists projects; choosing one leads through a confirm dialog to
                // UploadCos.
                ShowSyncPopWindow();
            }
        });
    }

    /**
     * Lets the host push a group list to show, for example after a filter. Visibility is set from
     * the list first; then, once the adapter exists, seachBasePhotoModels is refilled with the
     * same groups and the adapter shows them.
     */
    public void UpdateAdapter(List<BasePhotoModel> photoModelList) {
        if (photoModelList != null && photoModelList.size() > 0) {
            no_data_rela.setVisibility(View.GONE);
            photo_recy.setVisibility(View.VISIBLE);
        } else {
            no_data_rela.setVisibility(View.VISIBLE);
            photo_recy.setVisibility(View.GONE);
        }

        if(adapter == null) return;
        seachBasePhotoModels.clear();
        seachBasePhotoModels.addAll(photoModelList);
        adapter.setPhotoModelList(photoModelList);
    }

    /**
     * Does nothing before onViewCreated has built the adapter.
     */
    public void setAdapterSelectType(boolean isSelectType){
        if(adapter == null) return;
        adapter.setSelectType(isSelectType);
    }

    /**
     * 0 hides the bottom bar and any other value shows it; it is skipped before the view exists.
     */
    public void setBottom_function_linState(int type) {
        if(bottom_function_lin==null) return;
        if (type == 0) {
            bottom_function_lin.setVisibility(View.GONE);
        } else {
            bottom_function_lin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转预览
     *
     * @param basePhotoModelList
     * @param position
     * @param childPosition
     */
    private void goToPreView(List<BasePhotoModel> basePhotoModelList, int position, int childPosition) {
        // Extras carry the session values; the user name comes from the host activity's intent
        // rather than this fragment's user_name.
        Intent intent = new Intent(getContext(), AllPhotoVideoPreViewActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("userName", ((MyPhotoActivity) getContext()).getIntent().getStringExtra("userName"));
        intent.putExtra("isPreview", true);
        intent.putExtra("isFromPhotoActivity", true);
        intent.putExtra("SelectedTenantId", SelectedTenantId);
        intent.putExtra("tenantName", tenantName);

        // A null path is sent as an empty string.
        intent.putExtra("path", basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getPath() != null ? basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getPath() : "");
        intent.putExtra("projectList", (Serializable) projectModelList);
        // All groups are flattened in display order. index is the last position whose path equals
        // the tapped path; the loop does not stop at the first match. Example: with 3 items in
        // group 0, tapping group 1 child 0 gives index 3 when paths are unique.
        List<PhotoModel> mList = new ArrayList<>();
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (int j = 0; j < basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                mList.add(basePhotoModelList.get(i).getPhotoModelList().get(j));
            }
        }
        int index = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getPath() != null
                    && basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getPath().equals(mList.get(i).getPath())) {
                index = i;
            }
        }
        // The flattened list goes to WeakDataHolder as JSON under "local_photo" instead of into
        // the intent; the preview screen is expected to read it from there.
        Gson gson = new Gson();
        String mListJson = gson.toJson(mList);
        WeakDataHolder.getInstance().saveData("local_photo", mListJson);//载体

        intent.putExtra("currentPostition", index);
        // Without a SyncModel the preview gets the local path; otherwise Constant.SERVER_URL
        // followed by the record's attach path.
        if (basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getSyncModel() == null) {
            intent.putExtra("syncWebPath", basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getPath());
        } else {
            intent.putExtra("syncWebPath", Constant.SERVER_URL + basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getSyncModel().getAttachPath());
        }

        intent.putExtra("IMAGE_URI", basePhotoModelList.get(position).getPhotoModelList().get(childPosition).getPath());
        ((MyPhotoActivity) getContext()).startActivityForResult(intent, PHOTO_PREVIEW_RESULT);

    }

    /**
     * Zeroes the count and empties the collected upload records; the adapter's select flags are
     * not touched here.
     */
    public void resetSelectSize() {
        selectSize = 0;
        if (uploadModelList != null) {
            uploadModelList.clear();
        }
    }

    /**
     * Created on the thread that constructs the fragment. Each message carries uploadSize, and
     * only the message whose count equals selectSize triggers the submit. Example: with 3
     * selected, messages 1, 2 and 3 arrive and only 3 calls UploadSyncPhoto. If no message's count
     * equals selectSize, nothing is submitted.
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

    //同步
    public void UploadSyncPhoto() {
        // The counter is reset so a later UploadCos round starts counting from 0.
        uploadSize = 0;
        // When no records were collected, for instance if every Glide load failed, the spinner is
        // hidden and no request is sent.
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_upload.setVisibility(View.GONE);
            return;
        } else {
            progress_upload.setVisibility(View.VISIBLE);

            NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, okHttpClient, new NetWorkCallBack() {
                @Override
                public void Success(Call call, Response response) throws IOException {
                    // A response NetWorkUtil.isSyncFailed flags ends here: the records are not
                    // merged and the JSON file is left unchanged.
                    if (NetWorkUtil.isSyncFailed(response)) {
                        ((MyPhotoActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_upload.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    List<SyncModel> syncModels = new ArrayList<>();

                    // For each submitted record, a record in finalSyncModels with the same local
                    // path is marked uploaded (1); records with no match are collected and
                    // appended afterwards. Example: submitting paths a and b when finalSyncModels
                    // holds a gives a flagged and b added.
                    for (int i = 0; i < uploadModelList.size(); i++) {//已经上传的数据
                        boolean status = false;
                        for (int j = 0; j < finalSyncModels.size(); j++) {
                            if (uploadModelList.get(i).getLocalPath().equals(finalSyncModels.get(j).getLocalPath())) {
                                status = true;
                                finalSyncModels.get(j).setIsUploaded(1);
                                break;
                            }
                        }
                        if (!status) {
                            syncModels.add(uploadModelList.get(i));
                        }
                    }

                    finalSyncModels.addAll(syncModels);
                    // reSetDataList reads this file on each load, so the saved records are
                    // attached to their photos again on the next load.
                    FileUtils.writeFile("watermark_allphoto_json.txt", new Gson().toJson(finalSyncModels));

                    ((MyPhotoActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads with isInit true so the adapter shows fresh groups, and
                            // zeroes the count here and in the host.
                            progress_upload.setVisibility(View.GONE);
                            reSetDataList(true);
                            selectSize = 0;
                            ((MyPhotoActivity) getActivity()).reSetSelectSize();
                            Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void Fail(Call call, IOException e) {

                    ((MyPhotoActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_upload.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }

    /**
     * Builds the popup and its project list once, then reuses them. Because the adapter holds
     * projectModelList itself, later setProjectList calls show up without rebuilding. Each showing
     * clears the highlighted row. Tapping a row highlights it and opens the confirm dialog with
     * that project's name and id.
     */
    private void ShowSyncPopWindow() {
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(getContext());
            popup_syncWindow = LayoutInflater.from(getContext()).inflate(R.layout.upload_pop_layout, null);
            tenant_name_text = popup_syncWindow.findViewById(R.id.tenant_name_text);
            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            uploadProjectAdapter = new UploadProjectAdapter(getContext(), projectModelList, syncSelectModel, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnSyncClick(int position) {
                    uploadProjectAdapter.updateSelected(position);
                    ShowUploadTipsDialog(projectModelList.get(position).getProjectName(), projectModelList.get(position).getId());
                }

                @Override
                public void OnClick(int position, boolean isCheck) {
                }
            });

            upload_project_recy.setLayoutManager(new LinearLayoutManager(getContext()));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            upload_project_recy.setItemAnimator(null);
        }

        if(uploadProjectAdapter!=null){
            uploadProjectAdapter.updateSelected(-1);
        }

        // Full width, content height and a transparent background; with outside touch and focus
        // enabled, a tap outside closes it.
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击popupwindow外屏幕其它地方消失
        mSyncPopwindow.setOutsideTouchable(true);

        mSyncPopwindow.setTouchable(true);

        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);

        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //指定popupwindow在activity根布局下
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        if (mSyncPopwindow.getContentView() != null) {
            // The back key closes the popup and consumes the event.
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
     * 刷新
     */
    public void reSetDataList(boolean isInit) {

        // Both lists are replaced at once on the calling thread; the background thread fills these
        // new instances, and the adapter keeps its old list until dataReady_handler passes it
        // basePhotoModelList. With isInit false the lists are rebuilt but not pushed.
        photoModelList = new ArrayList<>();
        basePhotoModelList = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询媒体数据库
                ContentResolver mContentResolver = getContext().getContentResolver();
                Cursor cursor = null;
                try {
                    //遍历媒体数据库
                    cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            //获取文件的路径
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            String timeLong = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                            String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                            // Paths containing "hwbk" are left out.
                            if (!path.contains("hwbk")) {
                                try {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setPath(path);
                                    photoModel.setSelect(false);
                                    photoModel.setUpload(false);
                                    // A missing date leaves the PhotoModel's time at whatever
                                    // PhotoModel starts with.
                                    if (timeLong != null) {
                                        photoModel.setTime(Long.parseLong(timeLong));
                                    }
                                    SyncModel syncModel = new SyncModel();
                                    syncModel.setFileName(name);
                                    syncModel.setSource("本地上传");
                                    syncModel.setLocalPath(path);
                                    if (timeLong != null) {
                                        // Video shoot times are stored already formatted by
                                        // longToYMDHMS_, while images store the raw millisecond
                                        // string; UploadCos tries to parse it as a number and
                                        // keeps the text as is when that fails.
                                        syncModel.setShootTime(DateUtil.longToYMDHMS_(Long.parseLong(timeLong)));
                                    }
                                    syncModel.setSaveKey("photo");
                                    syncModel.setFileSize(size);
                                    syncModel.setTenantId(SelectedTenantId);
                                    // The type is "mp4" when the display name contains ".mp4",
                                    // otherwise "png".
                                    syncModel.setFileType(name.contains(".mp4") ? "mp4" : "png");
                                    syncModel.setShootingAddress("");
                                    photoModel.setSyncModel(syncModel);
                                    photoModelList.add(photoModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // The video cursor is closed before the variable is reused for images; the
                        // finally block closes whichever cursor the variable holds last.
                        cursor.close();
                        //遍历媒体数据库
                        cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                //获取图片的路径
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                                String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                                String timeLong = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                                String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                                if (path.contains("hwbk")) {
                                    continue;
                                }

                                try {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setPath(path);
                                    photoModel.setSelect(false);
                                    photoModel.setUpload(false);
                                    if (timeLong != null) {
                                        photoModel.setTime(Long.parseLong(timeLong));
                                    }
                                    SyncModel syncModel = new SyncModel();
                                    syncModel.setSource("本地上传");
                                    syncModel.setLocalPath(path);
                                    if (timeLong != null) {
                                        syncModel.setShootTime(timeLong);
                                    }
                                    syncModel.setSaveKey("photo");
                                    syncModel.setFileSize(size);
                                    syncModel.setTenantId(SelectedTenantId);
                                    syncModel.setFileType(name.contains(".mp4") ? "mp4" : "png");
                                    syncModel.setShootingAddress("");
                                    syncModel.setResolution("");
                                    photoModel.setSyncModel(syncModel);
                                    photoModelList.add(photoModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }


                    try {
                        // Stored records replace the fresh SyncModels. A missing or empty file
                        // keeps the last parsed list, which starts empty.
                        String allphotoJson = FileUtils.readWaterMarkPhotoDataFromSD("watermark_allphoto_json.txt");
                        if (allphotoJson != null && !allphotoJson.equals("")) {
                            Type type = new TypeToken<List<SyncModel>>() {
                            }.getType();
                            syncModelList = new Gson().fromJson(allphotoJson, type);
                        }
                        if (syncModelList == null) {
                            syncModelList = new ArrayList<>();
                        }
                        // For each photo, the first stored record whose local path is a substring
                        // of the photo's path becomes its SyncModel. Example: a record with path
                        // /x/a.jpg is attached to /x/a.jpg. Every stored record's source is also
                        // reset to "本地上传".
                        for (int i = 0; i < photoModelList.size(); i++) {
                            photoModelList.get(i).setSelect(false);
                            for (int j = 0; j < syncModelList.size(); j++) {
                                syncModelList.get(j).setSource("本地上传");
                                if (syncModelList.get(j).getLocalPath() != null && photoModelList.get(i).getPath().contains(syncModelList.get(j).getLocalPath())) {
                                    photoModelList.get(i).setSyncModel(syncModelList.get(j));
                                    break;
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read failure leaves each photo with the SyncModel built from the media
                        // store.
                        progress_upload.setVisibility(View.GONE);
                    }


                    // Newest first, ordering by the sign of the time difference; Collections.sort
                    // is stable, so equal times keep their query order, videos before images.
                    Collections.sort(photoModelList, new Comparator<PhotoModel>() {
                        @Override
                        public int compare(PhotoModel o1, PhotoModel o2) {
                            long diff = o1.getTime() - o2.getTime();
                            if (diff > 0) {
                                return -1;
                            } else if (diff < 0) {
                                return 1;
                            }
                            return 0;
                        }
                    });


                    // Same run-based grouping as the search: consecutive items with the same day
                    // title form one group, in sorted order.
                    if (photoModelList.size() > 0) {
                        for (int i = 0; i < photoModelList.size(); i++) {
                            photoModelList.get(i).setSelect(false);
                            if (i == 0) {
                                BasePhotoModel basePhotoModel = new BasePhotoModel();
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(photoModelList.get(0).getTime()));
                                List<PhotoModel> childPhotoModels = new ArrayList<>();
                                for (int j = i; j < photoModelList.size(); j++) {
                                    if (DateUtil.longToYMDC(photoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())) {
                                        childPhotoModels.add(photoModelList.get(j));
                                    } else {
                                        break;
                                    }
                                }

                                basePhotoModel.setPhotoModelList(childPhotoModels);
                                basePhotoModelList.add(basePhotoModel);
                            } else if (!DateUtil.longToYMDC(photoModelList.get(i).getTime()).equals(DateUtil.longToYMDC(photoModelList.get(i - 1).getTime()))) {
                                BasePhotoModel basePhotoModel = new BasePhotoModel();
                                basePhotoModel.setTime_title(DateUtil.longToYMDC(photoModelList.get(i).getTime()));
                                List<PhotoModel> childPhotoModels = new ArrayList<>();
                                for (int j = i; j < photoModelList.size(); j++) {
                                    if (DateUtil.longToYMDC(photoModelList.get(j).getTime()).equals(basePhotoModel.getTime_title())) {
                                        childPhotoModels.add(photoModelList.get(j));
                                    } else {
                                        break;
                                    }
                                }

                                basePhotoModel.setPhotoModelList(childPhotoModels);
                                basePhotoModelList.add(basePhotoModel);
                            }
                        }
                    }

                    // The grouping is captured again on every load. Clearing the search box
                    // restores this list.
                    source_basePhotoModelList = new ArrayList<>();
                    source_basePhotoModelList.addAll(basePhotoModelList);
                    // The message carries isInit, which the handler reads to decide whether to
                    // update the adapter.
                    Message message = new Message();
                    message.obj = isInit;
                    dataReady_handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the handler is still notified so the spinner is hidden; the
                    // lists may then hold only what was read before the error.
                    Message message = new Message();
                    message.obj = isInit;
                    dataReady_handler.sendMessage(message);
                } finally {
                    if (cursor != null) {
                        cursor.close();

                    }
                }
            }
        }).start();

    }

    /**
     * Runs on the main thread; it always hides the spinner but hands basePhotoModelList to the
     * adapter only when the load was started with isInit true.
     */
    private Handler dataReady_handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            progress_upload.setVisibility(View.GONE);

            if ((Boolean) msg.obj) {
                adapter.setPhotoModelList(basePhotoModelList);
            }


        }
    };

    public void getAppProjectList() {
        // The body is read as a string and must parse as a JSON object before Gson maps it; a
        // JSONException is logged and the project list is unchanged. Failures reach Fail, which
        // does nothing.
        NetWorkUtil.getAppProjectList(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // 校验是否为合法JSON
                    new JSONObject(json);
                    ProJectDataModel proJectDataModel = new Gson().fromJson(json, ProJectDataModel.class);
                    // Codes 503, 500 and 404 leave projectModelList as it was, and so does a body
                    // that is not a JSON object. Records are copied into the list on the UI
                    // thread.
                    if (proJectDataModel.getCode() != 503 && proJectDataModel.getCode() != 500 && proJectDataModel.getCode() != 404) {
                        if (proJectDataModel != null && proJectDataModel.getData() != null) {
                            if (proJectDataModel.getData().getRecords() != null) {
                                setProjectList(proJectDataModel.getData().getRecords());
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
     * Same parsing and code checks as getAppProjectList, but the request goes through
     * NetWorkUtil.getAppProjectList_cj; used when loginType is not 0.
     */
    public void getAppProjectList_cj() {
        NetWorkUtil.getAppProjectList_cj(token, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // 校验是否为合法JSON
                    new JSONObject(json);
                    ProJectDataModel proJectDataModel = new Gson().fromJson(json, ProJectDataModel.class);
                    if (proJectDataModel.getCode() != 503 && proJectDataModel.getCode() != 500 && proJectDataModel.getCode() != 404) {
                        if (proJectDataModel != null && proJectDataModel.getData() != null) {
                            if (proJectDataModel.getData().getRecords() != null) {
                                setProjectList(proJectDataModel.getData().getRecords());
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
     * Skipped once the fragment is detached. On the UI thread the shared list is cleared and
     * refilled in place, so the popup adapter and later previews see the new projects.
     */
    private void setProjectList(List<ProjectModel> records) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                projectModelList.clear();
                projectModelList.addAll(records);
                if (uploadProjectAdapter != null) {
                    uploadProjectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The prompt quotes selectSize and the project name; confirming closes the popup and starts
     * UploadCos with the project id.
     */
    private void ShowUploadTipsDialog(String projectName, String projectId) {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("确认上传" + selectSize + "个文件到" + projectName + "?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSyncPopwindow.dismiss();
                        UploadCos(projectId);
                    }
                })
                .create().show();
    }


    /**
     * Uploads every selected photo in the full group list and, per finished file, builds the
     * record the later submit sends.
     */
    private void UploadCos(String projectId) {

        // Selection is read from basePhotoModelList, the full grouping, not from search results.
        List<PhotoModel> uploadPictureList = new ArrayList<>();
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (int j = 0; j < basePhotoModelList.get(i).getPhotoModelList().size(); j++) {
                if (basePhotoModelList.get(i).getPhotoModelList().get(j).isSelect()) {
                    uploadPictureList.add(basePhotoModelList.get(i).getPhotoModelList().get(j));
                }

            }
        }


        //list转Array
        String[] strArray = new String[uploadPictureList.size()];
        // COS receives the selected paths as an array in group order.
        for (int i = 0; i < uploadPictureList.size(); i++) {
            strArray[i] = uploadPictureList.get(i).getPath();
        }

        try {
            // Resets per-upload state: the counter, finalSyncModels filled with each loaded
            // photo's SyncModel, and an empty uploadModelList.
            uploadSize = 0;
            finalSyncModels = new ArrayList<>();
            for (int i = 0; i < photoModelList.size(); i++) {
                finalSyncModels.add(photoModelList.get(i).getSyncModel());
            }

            uploadModelList = new ArrayList<>();
            progress_upload.setVisibility(View.VISIBLE);
            CosServiceUtils.getInstance().callCosNetWork(getContext(), token, strArray, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onProgress(long complete, long target) {

                }

                @Override
                public void onSuccess(String filePath) {

                }

                @Override
                public void onFail() {
                    uploadSize++;
                    Message message = new Message();
                    message.obj = uploadSize;
                    upload_handler.sendMessage(message);
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> cosUploadModelList) {

                }


                @Override
                public void onSuccessResult(String resultStr, String localPath) {
                    // Each successful file is handled on the UI thread; getActivity() must still
                    // be attached when this callback arrives.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is raised below once Glide has decoded the image or failed
                            // to, so only the last file's message carries selectSize.
                                    boolean isNoExist = true;
                                    // Finds the first record whose local path contains the
                                    // callback's localPath and completes it for the chosen
                                    // project.
                                    for (int i = 0; i < finalSyncModels.size(); i++) {
                                         if (finalSyncModels.get(i).getLocalPath()!=null&&finalSyncModels.get(i).getLocalPath().contains(localPath)) {
                                              SyncModel syncModel = finalSyncModels.get(i);
                                              isNoExist = false;
                                              syncModel.setAssociatedItem(projectId);
                                              // The attach path is resultStr from the first
                                              // "docFile" to the end; the type is the text after
                                              // the first dot in that path, and the file name is
                                              // the last "/" segment of resultStr. Example:
                                              // "a/docFile/b/c.jpg" gives path "docFile/b/c.jpg",
                                              // type "jpg" and name "c.jpg".
                                              String path = resultStr.substring(resultStr.indexOf("docFile"), resultStr.length());
                                              syncModel.setAttachPath(path);
                                              syncModel.setSource("本地上传");
                                              syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                              String type = path.substring(path.indexOf(".") + 1, path.length());
                                              syncModel.setFileType(type);
                                              String[] xc = resultStr.split("/");
                                              syncModel.setFileName(xc[xc.length - 1]);
                                              syncModel.setTenantId(SelectedTenantId);
                                              // A raw millisecond string is reformatted with
                                              // longToYMDHMS_; a string that fails to parse, such
                                              // as an already formatted video time, is kept as it
                                              // was; no shoot time gets the current time.
                                              if (finalSyncModels.get(i).getShootTime()!=null) {
                                                  try {
                                                      syncModel.setShootTime(DateUtil.longToYMDHMS_(Long.parseLong(finalSyncModels.get(i).getShootTime())));
                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                      syncModel.setShootTime(finalSyncModels.get(i).getShootTime());
                                                  }
                                              } else {
                                                  syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                              }

                                              // The local file is decoded only to read its size,
                                              // stored as width x height, for example "4000x3000";
                                              // the record is added and the counter raised only
                                              // after that.
                                              Glide.with(getContext())
                                                      .load(localPath).into(new SimpleTarget<Drawable>() {
                                                  @Override
                                                  public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                                      int width = resource.getIntrinsicWidth();
                                                      int height = resource.getIntrinsicHeight();
                                                      syncModel.setResolution(width + "x" + height);
                                                      // Only records whose local image decodes reach
                                                      // uploadModelList. If the load fails, nothing is
                                                      // added, but the file is still counted.
                                                      uploadModelList.add(syncModel);
                                                      uploadSize++;
                                                      Message message = new Message();
                                                      message.obj = uploadSize;
                                                      upload_handler.sendMessage(message);
                                                  }


                                                  @Override
                                                  public void onLoadFailed(Drawable errorDrawable) {
                                                      super.onLoadFailed(errorDrawable);
                                                      uploadSize++;
                                                      Message message = new Message();
                                                      message.obj = uploadSize;
                                                      upload_handler.sendMessage(message);
                                                  }
                                              });
                                            // Only the first matching record is completed, so each
                                            // success callback starts one Glide load.
                                            break;

                                        }
                                    }
                                    // With no match in finalSyncModels, the photo's own SyncModel
                                    // is searched; this path sets resolution, source, upload time
                                    // and tenant, but not the project, attach path, type or name.
                                    if (isNoExist) {
                                        try {
                                            for (int i = 0; i < photoModelList.size(); i++) {
                                                 if (photoModelList.get(i).getSyncModel() != null&&photoModelList.get(i).getSyncModel().getLocalPath().contains(localPath)) {
                                                     SyncModel syncModel = photoModelList.get(i).getSyncModel();
                                                     Glide.with(getContext())
                                                            .load(localPath).into(new SimpleTarget<Drawable>() {
                                                                @Override
                                                                public void onLoadFailed(Drawable errorDrawable) {
                                                                    super.onLoadFailed(errorDrawable);
                                                                    uploadSize++;
                                                                    Message message = new Message();
                                                                    message.obj = uploadSize;
                                                                    upload_handler.sendMessage(message);
                                                                }

                                                            @Override
                                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {

                                                                int width = resource.getIntrinsicWidth();
                                                                int height = resource.getIntrinsicHeight();
                                                                syncModel.setResolution(width + "x" + height);
                                                                syncModel.setSource("本地上传");
                                                                syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                                                syncModel.setTenantId(SelectedTenantId);
                                                                uploadModelList.add(syncModel);
                                                                uploadSize++;
                                                                Message message = new Message();
                                                                message.obj = uploadSize;
                                                                upload_handler.sendMessage(message);
                                                            }
                                                        });
                                                break;

                                            }
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only the sift icon is handled; it asks the host to open its drawer with type 1.
     */
    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sift_icon) {
                    allPhotoFragmentCallBack.updateDrawerState(1);
            }
        }
    }


    /**
     * Broadcasts a media scanner request for the file's Uri so the media store updates its entry
     * for that path.
     */
    public void updateGallery(Context context, String filename) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filename));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Implemented by the host; the fragment uses these methods to push the selection count, select
     * label, total text, select bar state and drawer requests to the host.
     */
    public interface AllPhotoFragmentCallBack {

        void updateSelectSize(int selectSize);

        void updateDrawerState(int type);

        void updateSelectLinState(int type);

        void updateSelect_text(String text);

        void updateTotalText(String text);

        void updateTotal(int total);
    }
}
