/*
 * Shows a swipeable full-screen preview of photos or videos and lets the user share, download,
 * delete, rotate, inspect, open the linked form for, or upload the item on screen. onCreate asks
 * for storage permissions and then init turns the launch intent into a list of PhotoModel pages,
 * which PreViewPagerAdapter shows in a ViewPager2. The pages come from one local file, one server
 * attachPath, or one page per SyncModel parsed from JSON. The page callback keeps currentPostition
 * and path on the shown item, and every button handler reads those two fields together with
 * syncModelList, which uses the same index. File saving runs on worker threads, and an upload goes
 * to CosServiceUtils, then NetWorkUtil.syncWaterMarkSubmit, then rewrites the local watermark JSON
 * file.
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.WebNativeActivity;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.PreViewPagerAdapter;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;
import com.allenex.push.PushModule;
import com.allenex.util.CosServiceUtils;
import com.allenex.util.FileUtil;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：显示图片或视频的预览界面
 */
public class AttachmentPreviewActivity extends BaseAppCompatActivity {
    /**
     * Root layout that anchors both the detail popup and the project chooser popup through
     * showAtLocation.
     */
    private RelativeLayout view_rela;
    private ViewPager2 viewPager;
    /**
     * path holds the full server URL or local file path of the page on screen, and share,
     * download, delete, detail and upload all read it; it is set in the SyncModel branch of init
     * and on every page selection.
     */
    private String path, tenantName, userName, id, tenant_abbr_name, isFileWatermarking;

    /**
     * Becomes true only after a successful sync submit, and both exit routes (the back row and the
     * back key) return it as the "isUploaded" extra.
     */
    private boolean isUploaded = false;
    private LinearLayout back_lin, bottom_lin;
    /**
     * Bottom and top toolbar rows; init shows or hides them from the intent extras, and each one
     * is wired to a click handler there.
     */
    private RelativeLayout share_rela, download_rela, delete_rela, upload_rela, progress_rela, detail_rela, association_rela, rotate_rela;
    /**
     * A single PopupWindow created once in init and reused by detail_popup, which replaces its
     * content view each time it runs.
     */
    private PopupWindow mPopupWindow;
    /**
     * Top bar, hidden in landscape by both orientationEvent and onConfigurationChanged.
     */
    private RelativeLayout top;
    /**
     * Watermark text and size from the intent; they are only passed on to PreViewPagerAdapter.
     */
    private String fileWatermarkingContent, fileWatermarkingSize;

    private PreViewPagerAdapter preViewPagerAdapter;
    /**
     * One entry per page; in the SyncModel branch index i here pairs with index i in
     * syncModelList, which lets handlers use currentPostition on both lists.
     */
    private List<PhotoModel> photoModelList;

    /**
     * Records parsed from the "jsonData" extra; it stays an empty list when that extra is missing
     * or the preview is of a downloaded file.
     */
    private List<SyncModel> syncModelList;
    /**
     * Records collected for one sync request; UploadCos replaces it with a fresh list on each
     * upload, and UploadSyncPhoto sends all of it.
     */
    private List<SyncModel> uploadModelList;
    /**
     * Contents of watermark_photo_json.txt as read by UploadCos; UploadSyncPhoto marks or appends
     * entries in it and writes the whole list back to the same file.
     */
    private List<SyncModel> watermarkModelList;

    /**
     * Project chooser popup, built on the first ShowSyncPopWindow call and reused after that, so
     * its adapter and list survive between uploads.
     */
    private PopupWindow mSyncPopwindow;
    private RecyclerView upload_project_recy;
    private View popup_syncWindow;
    /**
     * token is passed to every NetWorkUtil and CosServiceUtils call; SelectedTenantId is copied
     * onto records built by UploadCos.
     */
    private String token, SelectedTenantId;
    /**
     * Projects offered in the upload chooser, taken from the serializable "projectList" extra.
     */
    private List<ProjectModel> projectModelList;
    private UploadProjectAdapter uploadProjectAdapter;
    private String syncWebPath;
    /**
     * Record built by UploadCos when no stored watermark entry matches the uploaded file; it is a
     * field so the Glide callbacks can reach it.
     */
    private SyncModel syncModel = null;
    /**
     * Target file of a video share; download() opens it with another app once the copy finishes.
     */
    private String sharePath;

    /**
     * Written only by onConfigurationChanged, and read by orientationEvent, onBackPressed and
     * onDestroy to choose the next orientation request.
     */
    private int ORIENTATION = 1;
    /***
     * ORIENTATION 0：横屏模式 1：竖屏模式
     * 对应系统MANIFEST文件的android:configChanges="orientation|keyboardHidden|screenSize",属性
     * 如果不加，则设置屏幕是否自动旋转时，activity不会响应方法。
     */
    private int currentPostition;

    /**
     * Request code of the runtime permission dialogs; onRequestPermissionsResult acts only on
     * results carrying this code, including its own follow-up requests.
     */
    private final int PERMISSIONS_REQUEST_STORAGE_CODE = 102;//文件读写权限
    /**
     * Request code passed when opening the all-files-access settings screen.
     */
    private final int PERMISSIONS_REQUEST_MANAGER_STORAGE_CODE = 108;//文件读写权限
    /**
     * Value 1 shows the association button; the default of 0 hides it.
     */
    private int projectPictureWall;
    /**
     * Values above 1 show the share and download buttons in init.
     */
    private int permissionCode;//水印照片墙权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideo_preview_activity);
        // The permission request is asynchronous, so init runs right away and does not wait for
        // the user's answer.
        requestWriteStorageRuntimePermission();
        init();
    }

    private void init() {
        // Views must be looked up before any visibility change or listener below uses them.
        this.view_rela = (RelativeLayout) findViewById(R.id.view_rela);
        this.viewPager = (ViewPager2) findViewById(R.id.viewpager);
        this.back_lin = (LinearLayout) findViewById(R.id.back_lin);
        this.share_rela = (RelativeLayout) findViewById(R.id.share_rela);
        this.download_rela = (RelativeLayout) findViewById(R.id.download_rela);
        this.delete_rela = (RelativeLayout) findViewById(R.id.delete_rela);
        this.upload_rela = (RelativeLayout) findViewById(R.id.upload_rela);
        this.bottom_lin = (LinearLayout) findViewById(R.id.bottom_lin);
        this.progress_rela = (RelativeLayout) findViewById(R.id.progress_rela);
        this.detail_rela = (RelativeLayout) findViewById(R.id.detail_rela);
        this.association_rela = (RelativeLayout) findViewById(R.id.association_rela);
        this.rotate_rela = (RelativeLayout) findViewById(R.id.rotate_rela);
        this.top = (RelativeLayout) findViewById(R.id.top);
        // Created once here so that detail_popup and showPopWindow always work on the same window
        // instance.
        mPopupWindow = new PopupWindow(this);
        rotate_rela.setVisibility(View.VISIBLE);

        // Starting with an empty list lets the size checks in the click handlers run without a
        // null check when no JSON is supplied.
        syncModelList = new ArrayList<>();
        // StringUtil.isEmpty returns a String here, not a boolean; the value is shown later in the
        // detail popup's system form field.
        tenantName = StringUtil.isEmpty(getIntent().getStringExtra("tenant_name"));
        SelectedTenantId = getIntent().getStringExtra("SelectedTenantId");
        tenant_abbr_name = getIntent().getStringExtra("tenant_abbr_name");
        fileWatermarkingContent = getIntent().getStringExtra("fileWatermarkingContent");
        fileWatermarkingSize = getIntent().getStringExtra("fileWatermarkingSize");

        isFileWatermarking = getIntent().getStringExtra("isFileWatermarking");
        projectPictureWall = getIntent().getIntExtra("projectPictureWall", 0);

        permissionCode = getIntent().getIntExtra("permissionCode", 0);

        // JSON records are parsed only when the preview is not of a downloaded file; a
        // downloaded-file preview keeps the empty list.
        if (!getIntent().getBooleanExtra("isFromDownLoad", false) && getIntent().getStringExtra("jsonData") != null) {
            String jsonString = getIntent().getStringExtra("jsonData");
            //json转List<SyncModel>
            Type type = new TypeToken<List<SyncModel>>() {
            }.getType();
            // Gson builds the list using the generic type captured by the anonymous TypeToken
            // subclass above.
            syncModelList = new Gson().fromJson(jsonString, type);
        }
        userName = getIntent().getStringExtra("userName");
        // Starting page; it defaults to 0 and is also the first value of currentPostition.
        currentPostition = getIntent().getIntExtra("index", 0);

        if (projectPictureWall == 1) {
            association_rela.setVisibility(View.VISIBLE);
        } else {
            association_rela.setVisibility(View.GONE);
        }

        // Threshold check: a permissionCode of 2 or more shows share and download, and 0 or 1
        // hides both; the downloaded-file branch below overrides this.
        if (permissionCode>1){
            share_rela.setVisibility(View.VISIBLE);
            download_rela.setVisibility(View.VISIBLE);
        }else{
            share_rela.setVisibility(View.GONE);
            download_rela.setVisibility(View.GONE);
        }

        photoModelList = new ArrayList<>();

        //预览已下载的文件
        if (getIntent().getBooleanExtra("isFromDownLoad", false)) {
            // A local file may only be passed to another app, so download, association and detail
            // are hidden.
            share_rela.setVisibility(View.VISIBLE);
            download_rela.setVisibility(View.GONE);
            association_rela.setVisibility(View.GONE);
            detail_rela.setVisibility(View.GONE);
            PhotoModel photoModel = new PhotoModel();
            photoModel.setSyncModel(null);
            photoModel.setSelect(false);
            photoModel.setUpload(false);
            // pathUrl is used as given, with no server prefix, because it already points at a
            // local file.
            photoModel.setPath(getIntent().getStringExtra("pathUrl"));
            photoModelList.add(photoModel);
        } else {
            if (getIntent().getStringExtra("attachPath") != null) {
                detail_rela.setVisibility(View.GONE);
                PhotoModel photoModel = new PhotoModel();
                photoModel.setSyncModel(null);
                photoModel.setSelect(false);
                photoModel.setUpload(false);
                // A single server attachment has no SyncModel, so detail is hidden and the path is
                // built from the server prefix plus attachPath.
                photoModel.setPath(Constant.SERVER_URL + getIntent().getStringExtra("attachPath"));
                photoModelList.add(photoModel);
            } else {
                for (int i = 0; i < syncModelList.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setSyncModel(syncModelList.get(i));
                    photoModel.setSelect(false);
                    photoModel.setUpload(false);
                    photoModel.setPath(Constant.SERVER_URL + syncModelList.get(i).getAttachPath());
                    // shootTime is taken from the third "/"-separated segment of attachPath with
                    // its last four characters removed, so "a/b/12345.jpg" gives ss[2]
                    // "12345.jpg", then "12345", then 12345.
                    long shootTime = 0;
                    try {
                        String[] ss = syncModelList.get(i).getAttachPath().split("/");
                        String sub = ss[2].substring(0, ss[2].length() - 4);
                        shootTime = Long.parseLong(sub);
                    } catch (Exception e) {
                        String time = null;
                        if (photoModel.getSyncModel().getCreateTime()==null){
                            time = photoModel.getSyncModel().getUploadTime();
                        }else{
                            time = photoModel.getSyncModel().getCreateTime();
                        }
                        if (time!=null){
                            shootTime = DateUtil.getTimestamp(time);
                        }
                    }
                    photoModel.setTime(shootTime);
                    photoModelList.add(photoModel);
                }
                // An index outside the list, such as 5 when there are 3 records, throws here and
                // leaves path as an empty string instead of crashing init.
                try {
                    path = photoModelList.get(currentPostition).getPath();
                } catch (Exception e) {
                    path = "";
                }
            }
        }

        // The second argument is true only when no attachPath extra was given; the orientation
        // listener is left empty.
        preViewPagerAdapter = new PreViewPagerAdapter(this, getIntent().getStringExtra("attachPath")!=null?false:true,userName, tenant_abbr_name, isFileWatermarking, fileWatermarkingSize, fileWatermarkingContent, photoModelList, viewPager, new PreViewPagerAdapter.OrientationListener() {
            @Override
            public void ortListener(int ort) {
            }
        });
        viewPager.setAdapter(preViewPagerAdapter);
        // Passing false jumps straight to the start page without a smooth scroll animation.
        viewPager.setCurrentItem(currentPostition, false);
        // -1 is ViewPager2's OFFSCREEN_PAGE_LIMIT_DEFAULT, which leaves offscreen page retention
        // to RecyclerView's default behaviour.
        viewPager.setOffscreenPageLimit(-1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // These three updates keep the activity, the adapter and path on the same page;
                // every button handler depends on currentPostition and path matching the visible
                // item.
                currentPostition = position;
                preViewPagerAdapter.setIndex(position);
                path = photoModelList.get(position).getPath();
                // Same rule as in init: the association button depends only on projectPictureWall,
                // not on the page.
                if (projectPictureWall == 1) {
                    association_rela.setVisibility(View.VISIBLE);
                } else {
                    association_rela.setVisibility(View.GONE);
                }
            }
        });

        association_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String formUrl = "";
                // formUrl stays empty when there are no records or the record's form type is 0 or
                // less, and the request below is still sent in that case.
                if (syncModelList.size() > 0) {
                    if (syncModelList.get(currentPostition).getFormType() > 0) {
                        Integer formType = syncModelList.get(currentPostition).getFormType();
                        // These four form type codes use the billView route; every other positive
                        // form type uses the plain view route, and both carry the record's form id
                        // and type.
                        if (formType == 322 || formType == 318 || formType == 333 || formType == 366) {
                            formUrl = "/office/common/billView?billId=" + StringUtil.isEmpty(syncModelList.get(currentPostition).getPkFormId()) + "&billType=" + syncModelList.get(currentPostition).getFormType() + "&showReturn=0";
                        } else {
                            formUrl = "/office/common/view?billId=" + StringUtil.isEmpty(syncModelList.get(currentPostition).getPkFormId()) + "&billType=" + syncModelList.get(currentPostition).getFormType() + "&showReturn=0";
                        }
                    }
                }
                // The relative form URL is URL-encoded and sent to NetWorkUtil.getUrl; a reply
                // with code 200 carries in data a path that is prefixed with the server URL and
                // opened in WebNativeActivity.
                NetWorkUtil.getUrl(token, Uri.encode(formUrl), new OkHttpClient(), new NetWorkCallBack() {
                    @Override
                    public void Success(Call call, Response response) throws IOException {
                        try {
                            String result = response.body().string();
                            JSONObject resultJson = new JSONObject(result);
                            // The cast expects an integer code; any other type, or a missing
                            // field, throws and lands in the catch below, which only prints the
                            // error.
                            if ((int) resultJson.get("code") == 200) {
                                String data = (String) resultJson.get("data");
                                String loginUrl = Constant.SERVER_URL + data;
                                Intent intent = new Intent(AttachmentPreviewActivity.this, WebNativeActivity.class);
                                intent.putExtra("url", loginUrl);
                                startActivity(intent);
                            } else {
                                // Network callbacks do not run on the main thread, so the toast is
                                // posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AttachmentPreviewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A failed request shows nothing to the user.
                    @Override
                    public void Fail(Call call, IOException e) {

                    }
                });
            }
        });

        //返回监听
        back_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Portrait is requested before finishing so the calling screen is not left in
                // landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent intent = new Intent();
                intent.putExtra("isUploaded", isUploaded);
                intent.putExtra("photoType", 1);
                // Result code 201 with photoType 1 is the same result the back key and the delete
                // paths return.
                setResult(201, intent);
                finish();

            }
        });

        rotate_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationEvent();
            }
        });

        //分享监听
        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three share routes: files from the photo screen are shared as a file URI,
                // downloaded files are opened with another app, and server items are first copied
                // to the ShareCache folder.
                if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
                    ArrayList<Uri> list = new ArrayList<>();
                    list.add(Uri.fromFile(new File(path)));
                    ShareUtil.ShareFileArray(AttachmentPreviewActivity.this,list);
                } else if (getIntent().getBooleanExtra("isFromDownLoad", false)) {
                    ShareUtil.openFileThirdApp(AttachmentPreviewActivity.this,path);
                } else {
                    // Any path containing "mp4" counts as a video and is streamed to a time-named
                    // file in ShareCache, which download() then opens from sharePath; anything
                    // else is rendered through Glide and saved as a JPEG.
                    if (path.contains("mp4")) {
                        sharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/" + System.currentTimeMillis() + ".mp4";
                        download(path, new File(sharePath), true);
                    } else {
                        downloadPhoto(true);
                    }
                }
            }
        });

        //下载监听
        download_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download record is submitted whether or not the copy below succeeds. Its
                // response is only drained, and failures are ignored. A single attachPath has no
                // record to submit.
                if (currentPostition < syncModelList.size()) {
                    NetWorkUtil.submitDownloadHistory(token, syncModelList.get(currentPostition).getId(), syncModelList.get(currentPostition).getDocInfoId(), syncModelList.get(currentPostition).getIndex(), new OkHttpClient(), new NetWorkCallBack() {
                        @Override
                        public void Success(Call call, Response response) throws IOException {
                            response.body().string();
                        }

                        @Override
                        public void Fail(Call call, IOException e) {

                        }
                    });
                }

                // The download folder is created before either branch writes into it, since
                // download() only creates ShareCache.
                File paths = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Download/examplecam");
                if (!paths.exists()) {
                    paths.mkdirs();
                }

                // A video is recognised by a substring anywhere in path, so a path containing
                // "mov" or "MP4" takes the stream-copy route instead of Glide.
                if (path.contains("mp4") || path.contains("MP4") || path.contains("MOV") || path.contains("mov") || path.contains("MP4")) {
                    // With exactly one record and a non-empty file name, the saved name is that
                    // name plus ".mp4" after fileNameOnly removes any folders, so "dir/clip"
                    // becomes "clip.mp4"; all other cases get a name from the current
                    // milliseconds.
                    if (syncModelList != null && syncModelList.size() == 1) {
                        if (syncModelList.get(currentPostition).getFileName() != null && !syncModelList.get(currentPostition).getFileName().equals("")) {
                            download(path, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Download/examplecam", fileNameOnly(syncModelList.get(currentPostition).getFileName() + ".mp4", System.currentTimeMillis() + ".mp4")), false);
                        } else {
                            download(path, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Download/examplecam", System.currentTimeMillis() + ".mp4"), false);
                        }
                    } else {
                        download(path, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Download/examplecam", System.currentTimeMillis() + ".mp4"), false);
                    }
                } else {
                    // Images go through Glide, so the saved file is a re-encoded JPEG and not a
                    // copy of the server bytes.
                    downloadPhoto(false);
                }
            }
        });

        //上传监听
        upload_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading starts with choosing a project; the upload itself begins only after
                // the confirmation dialog.
                ShowSyncPopWindow();
            }
        });

        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs confirmation because neither route below can be undone.
                new AlertDialog.Builder(AttachmentPreviewActivity.this)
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
                                dialog.dismiss();
                                // Project photos are deleted on the server by id, with progress
                                // shown until the reply arrives; any other item is deleted as a
                                // local file at path.
                                if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                                    progress_rela.setVisibility(View.VISIBLE);
                                    postDeleteProjectPhoto();
                                } else {
                                    deleteLocalData();
                                }
                            }
                        })
                        .create().show();
            }
        });

        detail_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_popup();
            }
        });

        // token and the project list are read at the end of init, so they are set before any click
        // can reach a network call; id is only used as the server-side delete key.
        projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
        token = getIntent().getStringExtra("token");
        syncWebPath = "";
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            id = getIntent().getStringExtra("id");
        } else {
            syncWebPath = getIntent().getStringExtra("syncWebPath");
        }


    }

    /**
     * Fills the detail layout from the current page's record and the launch extras, puts it into
     * the shared mPopupWindow and shows it; any exception thrown while filling the fields is
     * printed and leaves the popup unshown.
     */
    private void detail_popup() {

        // Inflated with no parent because a PopupWindow will host it.
        final View view = LayoutInflater.from(this).inflate(R.layout.photo_detail_layout, null);
        mPopupWindow.setContentView(view);
        RelativeLayout detail_pop_rela;
        ImageView close_img;
        TextView file_name_text, time_text, size1_text, size2_text, location_text, user_text, source_text, uploadTime_text, systemForm_text;
        detail_pop_rela = view.findViewById(R.id.detail_pop_rela);
        close_img = view.findViewById(R.id.close_img);
        file_name_text = view.findViewById(R.id.file_name_text);
        time_text = view.findViewById(R.id.time_text);
        size1_text = view.findViewById(R.id.size1_text);
        size2_text = view.findViewById(R.id.size2_text);
        location_text = view.findViewById(R.id.location_text);
        user_text = view.findViewById(R.id.user_text);
        source_text = view.findViewById(R.id.source_text);
        uploadTime_text = view.findViewById(R.id.uploadTime_text);

        systemForm_text = view.findViewById(R.id.systemForm_text);

        // Tapping the dimmed background or the close icon both dismiss the popup.
        detail_pop_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        try {
            File file = new File(path);
            // The record's file name is preferred; otherwise the last segment of path is used, so
            // ".../docFile/a/abc.jpg" shows "abc.jpg".
            if (syncModelList != null && syncModelList.size() > 0) {
                if (!StringUtil.isEmpty(syncModelList.get(currentPostition).getFileName()).equals("")) {
                    file_name_text.setText(syncModelList.get(currentPostition).getFileName());
                } else {
                    file_name_text.setText(file.getName());
                }
            } else {
                file_name_text.setText(file.getName());
            }
            // The record's creator name is preferred, with the launch userName as the fallback.
            if (photoModelList.get(currentPostition).getSyncModel().getCreateUserName()==null){
                user_text.setText(StringUtil.isEmpty(userName));
            }else{
                user_text.setText(StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getCreateUserName()));
            }
            // The record's shoot time string is preferred; otherwise the page's numeric time is
            // formatted, and a time of 0 is shown as the current time.
            String timestamp = "";
            if (photoModelList.get(currentPostition).getSyncModel() != null) {
                if (!StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getShootTime()).equals("")) {
                    timestamp = photoModelList.get(currentPostition).getSyncModel().getShootTime();
                } else {
                    timestamp = DateUtil.longToYMDHMS_(photoModelList.get(currentPostition).getTime() == 0 ? System.currentTimeMillis() : photoModelList.get(currentPostition).getTime());
                }
            } else {
                timestamp = DateUtil.longToYMDHMS_(photoModelList.get(currentPostition).getTime() == 0 ? System.currentTimeMillis() : photoModelList.get(currentPostition).getTime());
            }
            String shootingAddress = "";
            String source = "";
            // fileSize is a string on the record; a null or empty value gives 0, and a non-numeric
            // value throws NumberFormatException, which the outer catch handles.
            long size = 0;
            if (photoModelList.get(currentPostition).getSyncModel() != null) {
                shootingAddress = StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getShootingAddress());
                source = StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getSource());
                if (photoModelList.get(currentPostition).getSyncModel().getFileSize() == null || photoModelList.get(currentPostition).getSyncModel().getFileSize().equals("")) {
                    size = 0;
                } else {
                    size = Long.parseLong(photoModelList.get(currentPostition).getSyncModel().getFileSize());
                }
            }
            systemForm_text.setText(StringUtil.isEmpty(tenantName));
            time_text.setText(timestamp);
            location_text.setText(shootingAddress);
            source_text.setText(source);
            // createTime is preferred over uploadTime for the upload time field.
            if (photoModelList.get(currentPostition).getSyncModel().getCreateTime()==null){
                uploadTime_text.setText(StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getUploadTime()));
            }else{
                uploadTime_text.setText(StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getCreateTime()));
            }
            size2_text.setText(StringUtil.sizeValueToString(size, null));

            // Resolution is filled in later, once Glide has loaded the image; a 4000 by 3000 image
            // shows "4000x3000" followed by the pixel label.
            Glide.with(this).load(path).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int picH = resource.getIntrinsicHeight();
                    int picW = resource.getIntrinsicWidth();
                    size1_text.setText(picW + "x" + picH + "像素");
                }
            });

            // When the record names an updating user, their name is fetched and written to the
            // userName field, so later popups for records without a creator name also show it.
            if (photoModelList.get(currentPostition).getSyncModel().getUpdateUser() != null) {
                NetWorkUtil.getUserName(token, photoModelList.get(currentPostition).getSyncModel().getUpdateUser(), new OkHttpClient(), new NetWorkCallBack() {
                    @Override
                    public void Success(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            userName = jsonObject.getString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    user_text.setText(StringUtil.isEmpty(userName));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Call call, IOException e) {
                    }
                });
            }
            // Shown only after every field has been set without an exception.
            showPopWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared popup as full width and content height with a transparent background,
     * makes it focusable so it receives the back key, and shows it at the top-left of the root
     * layout.
     */
    private void showPopWindow() {
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//自己设置长度 也可以设置 ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//自己设置长度 也可以设置 ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // NO_GRAVITY with 0,0 places the popup at the anchor window's origin.
        mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // The content view handles the back key itself because a focusable popup receives key
        // events before the activity does.
        if (mPopupWindow.getContentView() != null) {
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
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
     * 响应用户返回 listener
     */
    private void hidePopupWindow() {
        // Called from the back-key handler of the detail popup.
        mPopupWindow.dismiss();
    }

    /***
     * 控制当前屏幕旋转模式
     */
    public void orientationEvent() {
        //从横屏到竖屏
        if (ORIENTATION == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            top.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            top.setVisibility(View.GONE);
        }
        //锁定当前方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * 下载图片
     *
     * @param share
     */
    private void downloadPhoto(boolean share) {
        // Runs on a worker thread because Glide's FutureTarget.get blocks and Glide does not allow
        // it on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // SIZE_ORIGINAL asks Glide for the full-resolution bitmap, not one scaled to a
                    // view.
                    Bitmap bitmap = Glide.with(AttachmentPreviewActivity.this)
                            .asBitmap()
                            .load(path)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    //bitmap 获取当前照片或图片
                    if (bitmap != null) {
                        // saveImageToGallery is called on this worker thread, and only its toast
                        // is posted to the UI thread.
                        saveImageToGallery(AttachmentPreviewActivity.this, bitmap, share);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 下载视频
     *
     * @param urlStr
     * @param f
     */
    private void download(String urlStr, File f, boolean share) {
        // Streams an HTTP GET of urlStr into f on a worker thread; only a 200 reply writes the
        // file, other codes do nothing, and exceptions are printed, with the connection closed in
        // finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect timeout is 8 seconds; the 5 second read timeout applies to each read
                    // call, not to the whole transfer.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream is = conn.getInputStream()) {
                            // ShareCache is created only for shares, because for downloads the
                            // click handler has already made the target folder.
                            if (share) {
                                File paths = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/" + "ShareCache"+"/");
                                if (!paths.exists()) {
                                    paths.mkdirs();
                                }
                            }
                            // createNewFile only returns false when the file already exists, and
                            // FileOutputStream truncates it anyway.
                            f.createNewFile();
                            try (FileOutputStream fos = new FileOutputStream(f)) {
                                // Copies 1 KB at a time until read returns -1 at end of stream,
                                // then flushes before try-with-resources closes both streams.
                                byte[] b = new byte[1024];
                                int len = 0;
                                while ((len = is.read(b)) != -1) fos.write(b, 0, len);
                                fos.flush();
                            }
                        }

                        // The media scan broadcast makes the new file visible to gallery apps.
                        AttachmentPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath()))));
                        // 其中 f.getPath() 是你保存文件的路径。
                        AttachmentPreviewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A plain download shows a toast and sends a "downLoadFile" event
                                // to the React Native side with path, readable size, name and
                                // extension.
                                if (!share) {
                                    Toast.makeText(AttachmentPreviewActivity.this, "文件" + f.getName() + "成功下载至【我的-->我的下载】", Toast.LENGTH_LONG).show();

                                    String size = StringUtil.sizeValueToString(f.length(), null);
                                    //通知RN端文件已下载
                                    WritableMap map = Arguments.createMap();
                                    map.putString("path", f.getPath());
                                    map.putString("fileSize", size);
                                    map.putString("fname", f.getName());
                                    // The extension is everything after the last dot, so
                                    // "12345.mp4" gives "mp4"; a name with no dot has lastIndexOf
                                    // -1 and the whole name is used.
                                    map.putString("fnameSuffix", f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()));
                                    PushModule.sendEvent(MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext(), "downLoadFile", map);
                                } else {
                                    // sharePath is set by the share handler before download() is
                                    // called; the null check stops the open call if it is missing.
                                    if (sharePath==null) return;
                                    ShareUtil.openFileThirdApp(AttachmentPreviewActivity.this,sharePath);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }

            }
        }).start();
    }

    //删除目标文件
    private void deleteLocalData() {
        // Removes the local file at path, tells the media scanner, and returns needUpdate to the
        // caller; when the file does not exist nothing happens and the activity stays open.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            updateGallery(this, file.getPath());
            Intent intent = new Intent();
            intent.putExtra("needUpdate", true);
            intent.putExtra("photoType", 1);
            setResult(201, intent);
            finish();
        }
    }

    public void updateGallery(final Context context, final String path) {
        // Scanning the deleted path lets the media store drop its entry for that file.
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }


    private void postDeleteProjectPhoto() {
        // The id given at launch is the only id sent for deletion.
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setIds(id);
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = (int) jsonObject.get("code");
                    // Only codes 503, 500 and 404 count as a failed delete; any other code is
                    // treated as success and finishes with the deleted id.
                    if (code == 503 || code == 500 || code == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(AttachmentPreviewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("photoType", 1);
                                setResult(201, intent);
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported the same way as a failed delete.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(AttachmentPreviewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // A network failure hides the progress view and shows the same delete error toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(AttachmentPreviewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 上传到COS服务器
     *
     * @param projectId
     */
    private void UploadCos(String projectId) {
        // Uploads the current file to COS, then links the result to projectId and submits it; the
        // local watermark records are read first so UploadSyncPhoto can merge into them.
        String[] localpathList = {path};
        try {
            String photoData = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            List<SyncModel> syncModels = new ArrayList<>();
            if (photoData != null && !photoData.equals("")) {
                Type type = new TypeToken<List<SyncModel>>() {
                }.getType();
                syncModels = new Gson().fromJson(photoData, type);
            }
            // A null parse result, for example from a file containing "null", becomes an empty
            // list so the loops below still work.
            this.watermarkModelList = syncModels == null ? new ArrayList<>() : syncModels;
            this.uploadModelList = new ArrayList<>();
            // Progress stays visible until UploadSyncPhoto or onFail hides it.
            progress_rela.setVisibility(View.VISIBLE);
            CosServiceUtils.getInstance().callCosNetWork(this, token, localpathList, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onSuccess(String cosPath) {
                }

                @Override
                public void onSuccessResult(String cosPath, String localPath) {

                    // Result handling runs on the UI thread because it starts Glide loads and
                    // later touches views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isUpdate = false;
                            //List去重
                            for (int i = 0; i < watermarkModelList.size(); i++) {
                                if (watermarkModelList.get(i).getLocalPath() != null) {
                                    if (watermarkModelList.get(i).getLocalPath().contains(localPath)) {
                                        SyncModel syncModel1 = watermarkModelList.get(i);
                                        syncModel1.setAssociatedItem(projectId);
                                        // attachPath keeps everything from "docFile" on, so
                                        // "bucket/x/docFile/a/b.jpg" becomes "docFile/a/b.jpg".
                                        syncModel1.setAttachPath(cosPath.substring(cosPath.indexOf("docFile"), cosPath.length()));
                                        syncModel1.setSource("示例水印相机");
                                        syncModel1.setIsUploaded(1);
                                        // The record is submitted once its resolution is known,
                                        // or without one when the load fails.
                                        Glide.with(AttachmentPreviewActivity.this).load(localPath).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                int picH = resource.getIntrinsicHeight();
                                                int picW = resource.getIntrinsicWidth();
                                                syncModel1.setResolution(picW + "x" + picH);
                                                uploadModelList.add(syncModel1);
                                                UploadSyncPhoto();
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                uploadModelList.add(syncModel1);
                                                UploadSyncPhoto();
                                            }
                                        });
                                        isUpdate = true;
                                        break;
                                    }
                                }
                            }
                            // No stored record matched, so a new record is built from the local
                            // file and the COS path.
                            if (!isUpdate) {
                                try {
                                    File file = new File(localPath);
                                    syncModel = new SyncModel();
                                    // The file name is the last "/" segment of the COS path.
                                    String[] split = cosPath.split("/");
                                    String fileName = split[split.length - 1];
                                    syncModel.setFileName(fileName);
                                    syncModel.setFileSize(file.length() + "");
                                    // The type is "mp4" when the local path contains that text,
                                    // and "png" otherwise.
                                    syncModel.setFileType(localPath.contains("mp4")?"mp4":"png");
                                    // With no capture data at hand, the shoot time is the moment
                                    // of upload and the address is left empty.
                                    syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    syncModel.setShootingAddress("");
                                    syncModel.setTenantId(SelectedTenantId);
                                    //设置关联到的projectId
                                    syncModel.setAssociatedItem(projectId);
                                    syncModel.setSaveKey("photo");
                                    syncModel.setLocalPath(localPath);
                                    //设置照片来源
                                    syncModel.setSource("示例水印相机");
                                    syncModel.setIsUploaded(1);
                                    syncModel.setAttachPath(cosPath.substring(cosPath.indexOf("docFile"), cosPath.length()));
                                    // As in the matched branch, the record is queued and submitted
                                    // once Glide reports the size or fails.
                                    Glide.with(AttachmentPreviewActivity.this).load(localPath).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            int picH = resource.getIntrinsicHeight();
                                            int picW = resource.getIntrinsicWidth();
                                            syncModel.setResolution(picW + "x" + picH);
                                            uploadModelList.add(syncModel);
                                            UploadSyncPhoto();
                                        }
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            uploadModelList.add(syncModel);
                                            UploadSyncPhoto();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> cosUploadModelList) {
                }

                @Override
                public void onFail() {
                    // A COS upload failure hides progress and shows the network error toast, and
                    // no sync request is sent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(AttachmentPreviewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(long progress, long max) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交syncModel到网络服务器
     */
    public void UploadSyncPhoto() {
        // An empty list means nothing to submit, so progress is hidden and no request is made;
        // each call otherwise submits the whole list.
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_rela.setVisibility(View.GONE);
            return;
        }
        progress_rela.setVisibility(View.VISIBLE);
        // Called from Glide callbacks on the UI thread; the request callbacks below run off it and
        // post UI changes back.
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // A reply that NetWorkUtil.isSyncFailed rejects is routed into Fail so the user
                // sees the same message as for a network error.
                if (NetWorkUtil.isSyncFailed(response)) {
                    Fail(call, new IOException("sync failed"));
                    return;
                }
                //去重,以本地路径作为判断依据
                List<SyncModel> waitModels = new ArrayList<>();
                //拿uploadModelList中每个model去与watermarkModelList的localPath属性比较
                for (int i = 0; i < uploadModelList.size(); i++) {
                    boolean isPathExist = false;
                    for (int j = 0; j < watermarkModelList.size(); j++) {
                        if (uploadModelList.get(i).getLocalPath().equals(watermarkModelList.get(j).getLocalPath())) {
                            //本地路径已存在watermarkModelList中，则跳出
                            isPathExist = true;
                            watermarkModelList.get(j).setIsUploaded(1);
                            break;
                        }
                    }
                    if (!isPathExist) {
                        //本地路径在watermarkModelList中不存在，需要保存
                        waitModels.add(uploadModelList.get(i));
                    }
                }
                // Appending happens after the loop so new entries are not compared against each
                // other.
                watermarkModelList.addAll(waitModels);
                // The whole merged list is written back before the success toast, on the callback
                // thread.
                FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(watermarkModelList));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result extra reports the upload to the calling screen when this one
                        // closes.
                        isUploaded = true;
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(AttachmentPreviewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(AttachmentPreviewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void ShowUploadTipsDialog(String name, String projectId) {
        // Confirms the chosen project by name; confirming closes the chooser and starts the upload
        // with that project's id.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认上传文件到" + name + "?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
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

    //选择上传项目popup
    private void ShowSyncPopWindow() {
        // The chooser is built once; later calls reuse the same popup, view and adapter.
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(this).inflate(R.layout.upload_pop_layout, null);
            upload_project_recy = (RecyclerView) popup_syncWindow.findViewById(R.id.upload_project_recy);
            // A missing project list becomes an empty one so the adapter always has a list.
            if (projectModelList == null) projectModelList = new ArrayList<>();
            uploadProjectAdapter = new UploadProjectAdapter(this, projectModelList, null, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnClick(int position, boolean mulSelect) {

                }

                @Override
                public void OnSyncClick(int position) {
                    // The tapped row is marked selected before the confirmation dialog appears.
                    uploadProjectAdapter.updateSelected(position);
                    ShowUploadTipsDialog(projectModelList.get(position).getProjectName(), projectModelList.get(position).getId());
                }
            });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            //去掉recycleView 更新item 闪烁的问题
            ((SimpleItemAnimator) (upload_project_recy.getItemAnimator())).setSupportsChangeAnimations(false);
            upload_project_recy.setItemAnimator(null);
        }

        // Clears the previous selection each time the chooser opens.
        if (uploadProjectAdapter != null) uploadProjectAdapter.updateSelected(-1);
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//自己设置长度 也可以设置 ViewGroup.LayoutParams.MATCH_PARENT
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//自己设置长度 也可以设置 ViewGroup.LayoutParams.MATCH_PARENT
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom centre of the root layout, unlike the detail popup.
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (mSyncPopwindow.getContentView() != null) {
            // Back key on the chooser closes only the chooser.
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


    //定义方法，将压缩过的Bitmap对象存到本地图库文件夹下
    public void saveImageToGallery(Context context, Bitmap bmp, boolean share) {
        // 首先保存图片
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();

        // Shares are saved under ShareCache, which onActivityResult may delete later; downloads go
        // to a subfolder of DCIM.
        File paths = new File(share ? Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + "ShareCache" + "/" : Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + Environment.DIRECTORY_DCIM + "/examplecam/");
        if (!paths.exists()) {
            paths.mkdirs();
        }

        // The name comes from the record when there is exactly one record, or when the index has a
        // record with a non-null name; ".jpg" is added when the name has no dot, so "report"
        // becomes "report.jpg", while "a.png" keeps its name.
        String picName = "";
        if (syncModelList != null && syncModelList.size() == 1) {
            if (syncModelList.get(currentPostition).getFileName() != null && !syncModelList.get(currentPostition).getFileName().equals("")) {
                if (syncModelList.get(currentPostition).getFileName().contains(".")) {
                    picName = syncModelList.get(currentPostition).getFileName();
                } else {
                    picName = syncModelList.get(currentPostition).getFileName() + ".jpg";
                }
            } else {
                picName = System.currentTimeMillis() + ".jpg";
            }
        } else if (currentPostition < syncModelList.size() && syncModelList.get(currentPostition).getFileName() != null) { // a single attachPath has no record: the time name below
            if (syncModelList.get(currentPostition).getFileName().contains(".")) {
                picName = syncModelList.get(currentPostition).getFileName();
            } else {
                picName = syncModelList.get(currentPostition).getFileName() + ".jpg";
            }
        }

        // An empty picName becomes the milliseconds fallback through fileNameOnly, and any folders
        // in a record name are dropped.
        File file = new File(paths, fileNameOnly(picName, System.currentTimeMillis() + ".jpg"));

        FileOutputStream fos = null;
        try {
            // The bitmap is written as JPEG at quality 90; on a write failure the method returns
            // before the scan broadcast, share or event.
            fos = new FileOutputStream(file);
            // Bitmap.CompressFormat可以设置JPEG, PNG等格式，quality是质量参数
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));

        //分享时调起分享
        if (share) {
            // The share sheet is opened from this worker thread with the saved file's URI.
            ArrayList<Uri> list = new ArrayList<>();
            list.add(Uri.fromFile(file));
            ShareUtil.ShareFileArray(this, list);
        }
        //传递给Native的数据
        WritableMap map = Arguments.createMap();
        // fileSize is sent here as a raw byte count, while download() sends a formatted size
        // string.
        map.putString("path", file.getPath());
        map.putDouble("fileSize", file.length());
        map.putString("fname", file.getName());
        map.putString("fnameSuffix", file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()));
        // The event is sent for shares as well as downloads, from the worker thread.
        PushModule.sendEvent(MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext(), "downLoadFile", map);
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              // The success toast is skipped for shares, since the share sheet
                              // replaces it.
                              if (!share) {
                                  Toast.makeText(AttachmentPreviewActivity.this, "文件" + file.getName() + "成功下载至【我的-->我的下载】", Toast.LENGTH_LONG).show();
                              }
                          }
                      }

        );
    }

    /**
     * Returns only the last path component of name, so "../x/y.jpg" gives "y.jpg"; an empty
     * result, ".", or ".." gives fallback.
     */
    private static String fileNameOnly(String name, String fallback) {
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return fallback;
        }
        return base;
    }

    /***
     * 申请文件读写权限
     */
    private void requestWriteStorageRuntimePermission() {
        // On Android 11 and later the dialog is asked for when either write or all-files access is
        // missing; 0 is PERMISSION_GRANTED, and the request also includes fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0 || ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != 0) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        PERMISSIONS_REQUEST_STORAGE_CODE);
            }
        } else {
            // Earlier versions only check write access before asking for write and location
            // together.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_STORAGE_CODE);
            }
        }
    }

    private void requestmanageexternalstorage_Permission() {
        // Opens the system settings page for this package's all-files access, which cannot be
        // granted through a runtime dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERMISSIONS_REQUEST_MANAGER_STORAGE_CODE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps ORIENTATION and the top bar in line with the real orientation after each rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ORIENTATION = 0;
            top.setVisibility(View.GONE);
        } else {
            ORIENTATION = 1;
            top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Portrait is requested before leaving so the previous screen does not open in landscape.
        if (ORIENTATION == 0) {  //返回键切换到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The result must be set before super.onBackPressed, which finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("isUploaded", isUploaded);
        intent.putExtra("photoType", 1);
        setResult(201, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the screen in portrait when the activity is destroyed while in landscape.
        if (ORIENTATION == 0) {  //销毁时切换到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_STORAGE_CODE) {
            // A single denied result on Android 11 and later opens the all-files settings page
            // after 1 second, unless the app already manages external storage.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Environment.isExternalStorageManager()) {
                                requestmanageexternalstorage_Permission();
                            }
                        }
                    }, 1000);
                }
            } else {
                // On Android 11 and later, the first two-or-three-item result leads to a runtime
                // request for all-files access under the same request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE_CODE);
                } else {
                    // Before Android 11, the first two-item result asks for write access alone;
                    // that request's single-item result stops here when granted and goes to the
                    // branch above when denied.
                    if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE_CODE);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a share started from the project photo screen returns, the ShareCache copies are
        // no longer needed and the folder is deleted.
        if (requestCode == ShareUtil.SHARE_REQUEST_CODE && getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)){
            FileUtil.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ShareCache/"));
        }
    }
}
