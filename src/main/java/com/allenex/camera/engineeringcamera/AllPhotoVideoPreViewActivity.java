/*
 * Shows a swipeable full-screen pager over a list of photos passed as JSON through WeakDataHolder,
 * opening at the index given in the intent. Its toolbar can share, download, delete, rotate, show
 * details and upload the photo on the current page. Every action reads path and currentPostition,
 * which the page-change callback keeps pointed at the visible item. The extra isFromPhotoActivity
 * shows upload instead of download and shares the local file directly. The extra
 * isFromProjectPhotoActivity turns delete into a server request by id and enables cleanup of the
 * share cache. Upload runs as a chain: project picker, confirm dialog, COS upload, building a
 * SyncModel from a JSON cache file or the photo's own model, sync submit, then rewriting the cache
 * file.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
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
import com.allenex.camera.engineeringcamera.util.WeakDataHolder;
import com.allenex.util.CosServiceUtils;
import com.allenex.util.FileUtil;
import com.allenex.util.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from its fields, this activity shares state through the cache file
 * watermark_allphoto_json.txt, which UploadCos reads and UploadSyncPhoto rewrites, and through the
 * WeakDataHolder entry read once in init.
 */
public class AllPhotoVideoPreViewActivity extends BaseAppCompatActivity {
    private LinearLayout bottom_lin, back_lin;
    private RelativeLayout detail_rela, rotate_rela, top, view_rela, progress_rela, upload_rela, delete_rela, share_rela, download_rela;
    private ViewPager2 viewPager;
    private PreViewPagerAdapter preViewPagerAdapter;
    /**
     * Index into photoModelList of the page on screen. It is set from the intent, then updated by
     * onPageSelected, and detail_popup reads the entry at this index.
     */
    private int currentPostition;
    /**
     * path is the location of the current page's photo and is used by share, download, delete,
     * details and upload. id is the server id that postDeleteProjectPhoto sends, and it is set
     * only in project-photo mode.
     */
    private String path, id;
    private List<PhotoModel> photoModelList;
    private PopupWindow mPopupWindow;
    private String userName;
    private String tenantName;

    private PopupWindow mSyncPopwindow;
    private View popup_syncWindow;
    private RecyclerView upload_project_recy;
    private List<ProjectModel> projectModelList;
    private UploadProjectAdapter uploadProjectAdapter;
    private String token;
    /**
     * Cached SyncModel entries parsed from the JSON cache file at the start of each upload. The
     * list is empty when the file is missing or empty, or when parsing gives null.
     */
    private List<SyncModel> finalSyncModels;
    /**
     * Models queued for the next sync submit. Each UploadCos call recreates it empty, and the
     * Glide callbacks fill it before UploadSyncPhoto sends it.
     */
    private List<SyncModel> uploadModelList;
    private String syncWebPath;
    private String SelectedTenantId;
    /**
     * Becomes true only after a sync submit succeeds. Both back paths send it to the caller so the
     * caller can refresh.
     */
    private boolean isUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideo_preview_activity);
        init();
    }

    /**
     * Binds the views, applies the intent mode to the toolbar buttons, loads the photo list and
     * wires every click handler. No network or file work starts here.
     */
    private void init() {
        view_rela = (RelativeLayout) findViewById(R.id.view_rela);
        viewPager = (ViewPager2) findViewById(R.id.viewpager);
        back_lin = (LinearLayout) findViewById(R.id.back_lin);
        share_rela = (RelativeLayout) findViewById(R.id.share_rela);
        download_rela = (RelativeLayout) findViewById(R.id.download_rela);
        delete_rela = (RelativeLayout) findViewById(R.id.delete_rela);
        upload_rela = (RelativeLayout) findViewById(R.id.upload_rela);
        bottom_lin = (LinearLayout) findViewById(R.id.bottom_lin);
        progress_rela = (RelativeLayout) findViewById(R.id.progress_rela);
        detail_rela = (RelativeLayout) findViewById(R.id.detail_rela);
        rotate_rela = (RelativeLayout) findViewById(R.id.rotate_rela);
        top = (RelativeLayout) findViewById(R.id.top);
        // This one PopupWindow is reused by every detail_popup call, which only swaps its content
        // view.
        mPopupWindow = new PopupWindow(this);

        delete_rela.setVisibility(View.VISIBLE);

        // Photos from the camera screen are local files, so they show upload and hide download.
        // Other callers get download instead.
        if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
            upload_rela.setVisibility(View.VISIBLE);
            download_rela.setVisibility(View.GONE);
        } else {
            upload_rela.setVisibility(View.GONE);
            download_rela.setVisibility(View.VISIBLE);
        }

        photoModelList = new ArrayList<>();
        userName = getIntent().getStringExtra("userName");
        tenantName = StringUtil.isEmpty(getIntent().getStringExtra("tenantName"));
        SelectedTenantId = getIntent().getStringExtra("SelectedTenantId");

        // The photo list arrives as a JSON string stored under the key local_photo rather than as
        // an intent extra. Gson turns it back into PhotoModel objects.
        String data = (String) WeakDataHolder.getInstance().getData("local_photo");
        Type type = new TypeToken<List<PhotoModel>>() {
        }.getType();
        photoModelList = new Gson().fromJson(data, type);
        // Defaults to 0 when the caller passes no position. The value is used directly as a list
        // index, so the caller has to pass one within the list size.
        currentPostition = getIntent().getIntExtra("currentPostition", 0);

        // When the JSON yields null, path stays null and the adapter receives a null list.
        if (photoModelList != null) {
            path = StringUtil.isEmpty(photoModelList.get(currentPostition).getPath());
        }

        // The adapter's rotation listener has an empty body. Rotation is done by orientationEvent,
        // through rotate_rela.
        preViewPagerAdapter = new PreViewPagerAdapter(this, false, null, null, null, null, null,
                photoModelList, viewPager, new PreViewPagerAdapter.OrientationListener() {
            @Override
            public void ortListener(int rota) {
            }
        });
        viewPager.setAdapter(preViewPagerAdapter);
        // The page-change callback is registered after this jump, so path and currentPostition for
        // the first page come from the lines above, not from onPageSelected.
        viewPager.setCurrentItem(currentPostition, false);
        // -1 is ViewPager2's default offscreen limit, so RecyclerView's own caching decides which
        // pages are kept.
        viewPager.setOffscreenPageLimit(-1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeping currentPostition, the adapter index and path in step here is what makes
                // every toolbar action act on the visible photo. For example, swiping from index 2
                // to index 3 makes delete, share and details use the entry at index 3.
                currentPostition = position;
                preViewPagerAdapter.setIndex(position);
                path = photoModelList.get(position).getPath();
            }
        });

        back_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 201 with photoType 2 goes back to the caller, and isUploaded lets it
                // refresh after a sync. onBackPressed sends the same result.
                Intent intent = new Intent();
                intent.putExtra("isUploaded", isUploaded);
                intent.putExtra("photoType", 2);
                setResult(201, intent);
                finish();
            }
        });

        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local photos are shared by file Uri right away. Any other photo is first fetched
                // and saved under ShareCache by downloadPhoto(true), and the saved copy is what
                // gets shared.
                if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
                    ArrayList<Uri> list = new ArrayList<>();
                    list.add(Uri.fromFile(new File(path)));
                    ShareUtil.ShareFileArray(AllPhotoVideoPreViewActivity.this, list);
                } else {
                    //分享先下载到本地再分享
                    downloadPhoto(true);
                }
            }
        });

        download_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPhoto(false);
            }
        });

        upload_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSyncPopWindow();
            }
        });

        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出提示
                new AlertDialog.Builder(AllPhotoVideoPreViewActivity.this)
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
                                // Project photos are deleted on the server by id, with the spinner
                                // shown until the request returns. All other photos go through
                                // deleteLocalData.
                                if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                                    progress_rela.setVisibility(View.VISIBLE);
                                    postDeleteProjectPhoto();
                                } else {
                                    deleteLocalData();
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });

        rotate_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationEvent();
            }
        });

        detail_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detail_popup();
            }
        });

        // May be null when the caller sends no list; ShowSyncPopWindow replaces null with an empty
        // list.
        projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
        token = getIntent().getStringExtra("token");
        // Starts as the empty string. In non-project mode it takes the intent extra instead, which
        // can itself be null.
        syncWebPath = "";
        // id is read only in project-photo mode, where postDeleteProjectPhoto needs it.
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            id = getIntent().getStringExtra("id");
        } else {
            syncWebPath = getIntent().getStringExtra("syncWebPath");
        }
    }

    /**
     * Decides only from the requested orientation. Any requested value other than landscape,
     * including the unspecified default, switches to landscape. The top bar is hidden in landscape
     * and shown again in portrait.
     */
    public void orientationEvent() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            top.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            top.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a details sheet for the current page. Name and byte size come from the file at path,
     * and capture time from the PhotoModel. Address, source and upload time come from its
     * SyncModel when one exists. Pixel dimensions appear once Glide decodes the image.
     */
    private void detail_popup() {
        View popWindow = LayoutInflater.from(this).inflate(R.layout.photo_detail_layout, null);
        // Each call inflates a fresh layout and replaces the previous content, so texts and
        // listeners never carry over from an earlier photo.
        mPopupWindow.setContentView(popWindow);

        RelativeLayout detail_pop_rela = (RelativeLayout) popWindow.findViewById(R.id.detail_pop_rela);
        ImageView close_img = (ImageView) popWindow.findViewById(R.id.close_img);
        TextView file_name_text = (TextView) popWindow.findViewById(R.id.file_name_text);
        TextView time_text = (TextView) popWindow.findViewById(R.id.time_text);
        TextView size1_text = (TextView) popWindow.findViewById(R.id.size1_text);
        TextView size2_text = (TextView) popWindow.findViewById(R.id.size2_text);
        TextView location_text = (TextView) popWindow.findViewById(R.id.location_text);
        TextView user_text = (TextView) popWindow.findViewById(R.id.user_text);
        TextView source_text = (TextView) popWindow.findViewById(R.id.source_text);
        TextView uploadTime_text = (TextView) popWindow.findViewById(R.id.uploadTime_text);
        TextView systemForm_text = (TextView) popWindow.findViewById(R.id.systemForm_text);

        // Tapping the backdrop and tapping the close icon both dismiss the sheet.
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

        // The File is built from path even when path is not a local file; the shown name is the
        // last path segment either way.
        File file = new File(path);
        file_name_text.setText(file.getName());
        user_text.setText(StringUtil.isEmpty(userName));
        // getTime is formatted by DateUtil.longToYMDHMS_, the same formatter used below for upload
        // and shoot times.
        String time = DateUtil.longToYMDHMS_(photoModelList.get(currentPostition).getTime());
        // A photo without a SyncModel shows an empty address, source and upload time.
        String location = photoModelList.get(currentPostition).getSyncModel() != null ? StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getShootingAddress()) : "";
        String source = photoModelList.get(currentPostition).getSyncModel() != null ? StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getSource()) : "";

        systemForm_text.setText(StringUtil.isEmpty(tenantName));
        time_text.setText(time);
        location_text.setText(location);
        // An empty source is shown as the fixed local-upload label, the same text UploadCos stores
        // as the source.
        source_text.setText(source.equals("") ? "本地上传" : source);
        if (photoModelList.get(currentPostition).getSyncModel() == null) {
            uploadTime_text.setText("");
        } else {
            uploadTime_text.setText(StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getUploadTime()));
        }
        // size2 shows the file's byte count, converted by StringUtil.sizeValueToString.
        size2_text.setText(StringUtil.sizeValueToString(FileUtil.getFileSize(file), null));

        // The dimensions arrive asynchronously, so size1_text stays blank until decoding finishes
        // and also if decoding fails. For example, a 4000 by 3000 image shows 4000x3000.
        Glide.with(AllPhotoVideoPreViewActivity.this).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int drawableH = resource.getIntrinsicHeight();
                int drawableW = resource.getIntrinsicWidth();
                String value = drawableW + "x" + drawableH;
                size1_text.setText(value);
            }
        });

        showPopWindow();
    }

    /**
     * Applies the sheet settings: full width, content height and transparent background. It can be
     * dismissed by touching outside, and it takes focus so its content view receives key events.
     */
    private void showPopWindow() {
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to view_rela with no gravity at offset 0,0, which is the top-left corner of the
        // window.
        mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (mPopupWindow.getContentView() != null) {
            // While the popup has focus, BACK reaches this listener; consuming it closes only the
            // sheet, so the activity stays open.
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

    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    /**
     * Called from the download thread, so the toast is posted to the UI thread. The message
     * depends on whether a share or a download failed.
     */
    private void showFailToast(final boolean isShare) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AllPhotoVideoPreViewActivity.this, isShare ? "分享失败" : "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //分享和下载功能
    private void downloadPhoto(boolean isShare) {
        // Glide's get() blocks until the bitmap is decoded, so it must run off the main thread.
        // SIZE_ORIGINAL keeps full resolution. If loading fails or is interrupted, the user is
        // told that the download or share failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Glide.with(AllPhotoVideoPreViewActivity.this)
                            .asBitmap()//必须
                            .load(path)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    // A null bitmap ends the thread without any toast.
                    if (bitmap != null) {
                        saveImageToGallery(AllPhotoVideoPreViewActivity.this, bitmap, isShare);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    showFailToast(isShare);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    showFailToast(isShare);
                }
            }
        }).start();
    }

    //本地照片删除
    private void deleteLocalData() {
        // Nothing happens when the file is missing: no result is set and the screen stays open.
        // When the file exists, it is deleted and the gallery is asked to rescan the path.
        // needUpdate then tells the caller to reload its list before the screen closes.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            updateGallery(this, file.getPath());
            Intent intent = new Intent();
            intent.putExtra("needUpdate", true);
            intent.putExtra("photoType", 2);
            setResult(201, intent);
            finish();
        }
    }

    public void updateGallery(Context context, String filename) {
        // Broadcasting a scan for a path that no longer exists lets the media store drop its
        // entry, so the gallery stops listing the deleted photo.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filename);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    private void postDeleteProjectPhoto() {
        // The request body carries only the single id taken from the intent.
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setIds(id);
        OkHttpClient okHttpClient = new OkHttpClient();
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string here and its JSON
                // code field decides the outcome.
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = (int) jsonObject.get("code");
                    // Only 503, 500 and 404 in the JSON "code" count as failure. Any other value
                    // is taken as a successful delete and closes the screen. A body that is not
                    // JSON hides the spinner and shows the failure message.
                    if (code == 503 || code == 500 || code == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(AllPhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // On success the deleted id goes back to the caller with result 201, so
                        // the caller can remove that item before this screen finishes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("photoType", 2);
                                setResult(201, intent);
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(AllPhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // Transport errors show the same message as the server error codes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(AllPhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Uploads the current file to COS, then builds the SyncModel that describes it for the chosen
     * project and hands it to UploadSyncPhoto. projectId comes from the row picked in the sync
     * popup.
     */
    private void UploadCos(final String projectId) {
        // A single-element array, so only the photo on screen is uploaded.
        String[] upLoadPaths = new String[]{path};
        // The cache is read before the upload starts, so onSuccessResult can look up the entry for
        // this path.
        try {
            //先检查本地是否有缓存的水印照片对象
            String data = FileUtils.readWaterMarkPhotoDataFromSD("watermark_allphoto_json.txt");
            List<SyncModel> list = new ArrayList<>();
            if (data != null && !data.equals("")) {
                Type type = new TypeToken<List<SyncModel>>() {
                }.getType();
                list = new Gson().fromJson(data, type);
            }
            // Gson returns null for JSON that is literally null, so null is replaced with an empty
            // list.
            finalSyncModels = list == null ? new ArrayList<>() : list;
            uploadModelList = new ArrayList<>();
            // The spinner is shown here. It is hidden later by UploadSyncPhoto or by one of the
            // failure branches below.
            progress_rela.setVisibility(View.VISIBLE);
            CosServiceUtils.getInstance().callCosNetWork(AllPhotoVideoPreViewActivity.this, token, upLoadPaths, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onSuccess(String path) {

                }

                @Override
                public void onProgress(long progress, long max) {

                }

                @Override
                public void onSuccessResult(String getCosPath, final String path) {
                    // The matching and the Glide loads below touch views and Glide targets, so the
                    // whole step is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean flag = false;
                            for (int i = 0; i < finalSyncModels.size(); i++) {
                                if (finalSyncModels.get(i).getLocalPath() != null && finalSyncModels.get(i).getLocalPath().contains(path)) {
                                    flag = true;
                                    SyncModel syncModel = finalSyncModels.get(i);
                                    syncModel.setAssociatedItem(projectId);
                                    // attachPath keeps everything from docFile onward. For
                                    // example, a COS path ending in /docFile/p1/123.jpg gives
                                    // docFile/p1/123.jpg.
                                    String attachPath = getCosPath.substring(getCosPath.indexOf("docFile"), getCosPath.length());
                                    syncModel.setAttachPath(attachPath);
                                    syncModel.setSource("本地上传");
                                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    // The file type is the text after the first dot in attachPath,
                                    // so docFile/p1/123.jpg gives jpg.
                                    syncModel.setFileType(attachPath.substring(attachPath.indexOf(".") + 1, attachPath.length()));
                                    String[] fileNameArray = getCosPath.split("/");
                                    // The file name is the last slash-separated segment of the COS
                                    // path, for example 123.jpg.
                                    syncModel.setFileName(fileNameArray[fileNameArray.length - 1]);
                                    syncModel.setTenantId(SelectedTenantId);

                                    // A cached shoot time that parses as a long is treated as
                                    // epoch milliseconds and reformatted with
                                    // DateUtil.longToYMDHMS_. A value that does not parse is kept
                                    // as it is, and a missing one becomes the current time.
                                    if (finalSyncModels.get(i).getShootTime() != null) {
                                        try {
                                            //处理时间戳
                                            syncModel.setShootTime(DateUtil.longToYMDHMS_(Long.parseLong(finalSyncModels.get(i).getShootTime())));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            syncModel.setShootTime(finalSyncModels.get(i).getShootTime());
                                        }
                                    } else {
                                        syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    }

                                    // The sync request waits for Glide to report the image size.
                                    // If decoding fails, it is sent without one.
                                    Glide.with(AllPhotoVideoPreViewActivity.this).load(path).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            int drawableH = resource.getIntrinsicHeight();
                                            int drawableW = resource.getIntrinsicWidth();
                                            String resolution = drawableW + "x" + drawableH;
                                            syncModel.setResolution(resolution);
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
                                    // Only the first match is used, so this branch queues at most
                                    // one model.
                                    break;
                                }
                            }
                            // If no cached entry matched, the SyncModel attached to the PhotoModel
                            // is used instead. Like a cached entry it gets the project, the COS
                            // path and file name, resolution, source, upload time and tenant. If
                            // nothing matches or the search throws, the spinner is hidden and a
                            // failure message is shown.
                            if (!flag) {
                                //如果还是没找到，就把它的时间加上
                                try {
                                    for (int i = 0; i < photoModelList.size(); i++) {
                                        // This fallback searches the whole photo list, not just
                                        // the current page, again matching with contains on
                                        // localPath.
                                        if (photoModelList.get(i).getSyncModel() != null && photoModelList.get(i).getSyncModel().getLocalPath().contains(path)) {
                                            SyncModel syncModel = photoModelList.get(i).getSyncModel();
                                            syncModel.setAssociatedItem(projectId);
                                            // attachPath is cut from docFile onward, the same way
                                            // as in the cached branch.
                                            syncModel.setAttachPath(getCosPath.substring(getCosPath.indexOf("docFile"), getCosPath.length()));
                                            // lastIndexOf('/') + 1 gives the same last segment as
                                            // the split used in the cached branch.
                                            syncModel.setFileName(getCosPath.substring(getCosPath.lastIndexOf("/") + 1));
                                            Glide.with(AllPhotoVideoPreViewActivity.this).load(path).into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                    int drawableH = resource.getIntrinsicHeight();
                                                    int drawableW = resource.getIntrinsicWidth();
                                                    String resolution = drawableW + "x" + drawableH;
                                                    // Here source, upload time and tenant are set only
                                                    // inside the decode-success callback. If decoding
                                                    // fails, the model is queued without them.
                                                    syncModel.setResolution(resolution);
                                                    syncModel.setSource("本地上传");
                                                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                                    syncModel.setTenantId(SelectedTenantId);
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
                                            flag = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    // For example, a SyncModel with a null localPath throws from
                                    // contains, which ends the search with flag still false.
                                    e.printStackTrace();
                                }
                                if (!flag) {
                                    progress_rela.setVisibility(View.GONE);
                                    Toast.makeText(AllPhotoVideoPreViewActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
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
                    // A COS upload failure hides the spinner, and no sync request is sent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(AllPhotoVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors thrown while reading the cache or starting the upload are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Submits uploadModelList to the sync endpoint. On success it merges the submitted models into
     * finalSyncModels and rewrites the cache file, so the next UploadCos sees them marked as
     * uploaded.
     */
    public void UploadSyncPhoto() {
        // An empty queue means no model was built, so the spinner is hidden and no request is
        // made.
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_rela.setVisibility(View.GONE);
            return;
        }
        progress_rela.setVisibility(View.VISIBLE);
        OkHttpClient okHttpClient = new OkHttpClient();
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, okHttpClient, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // A response that NetWorkUtil.isSyncFailed rejects is routed to Fail, which shows
                // the same toast as a network error.
                if (NetWorkUtil.isSyncFailed(response)) {
                    Fail(call, new IOException("sync failed"));
                    return;
                }
                List<SyncModel> adds = new ArrayList<>();
                // Merges by exact localPath. A submitted model already in the cache marks that
                // cache entry uploaded (1) with a fresh upload time, and any other is stamped and
                // queued for appending. For example, cache [A] and submitted [A, B] give [A, B],
                // both marked uploaded.
                for (int i = 0; i < uploadModelList.size(); i++) {
                    boolean flag = false;
                    for (int j = 0; j < finalSyncModels.size(); j++) {
                        if (uploadModelList.get(i).getLocalPath().equals(finalSyncModels.get(j).getLocalPath())) {
                            flag = true;
                            finalSyncModels.get(j).setIsUploaded(1);
                            finalSyncModels.get(j).setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            uploadModelList.get(i).setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            break;
                        }
                    }
                    if (!flag) {
                        uploadModelList.get(i).setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                        uploadModelList.get(i).setIsUploaded(1);
                        adds.add(uploadModelList.get(i));
                    }
                }
                // New entries are appended after the loop, so the inner search only covers the
                // entries loaded by UploadCos.
                finalSyncModels.addAll(adds);
                // The whole list is serialised and written on the callback thread, replacing the
                // file that UploadCos reads next time.
                FileUtils.writeFile("watermark_allphoto_json.txt", new Gson().toJson(finalSyncModels));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isUploaded is set on the UI thread together with the success toast, and
                        // the back paths then report it.
                        isUploaded = true;
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(AllPhotoVideoPreViewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(AllPhotoVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Confirming closes the project picker and starts UploadCos with the chosen project's id.
     * Cancelling only closes the dialog and leaves the picker open.
     */
    private void ShowUploadTipsDialog(String projectName, final String projectId) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认上传文件到" + projectName + "?")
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
                        //接着上传文件
                        UploadCos(projectId);
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds the project picker on first use and reuses the same window, layout and adapter
     * afterwards. The adapter therefore keeps the projectModelList it got on the first call.
     */
    private void ShowSyncPopWindow() {
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(this).inflate(R.layout.upload_pop_layout, null);
            upload_project_recy = (RecyclerView) popup_syncWindow.findViewById(R.id.upload_project_recy);

            if (projectModelList == null) {
                projectModelList = new ArrayList<>();
            }
            uploadProjectAdapter = new UploadProjectAdapter(this, projectModelList, null, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnSyncClick(int position) {
                    // The tapped row is marked selected before the confirm dialog opens.
                    uploadProjectAdapter.updateSelected(position);
                    ShowUploadTipsDialog(projectModelList.get(position).getProjectName(), projectModelList.get(position).getId());
                }

                @Override
                public void OnClick(int position, boolean isUploaded) {
                }

            });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations are switched off and then the animator is removed entirely, so
            // rows are redrawn without animation when the selection changes.
            upload_project_recy.setItemAnimator(null);
        }
        if (uploadProjectAdapter != null) {
            // Runs on every opening, not just the first, passing -1 instead of a tapped position.
            uploadProjectAdapter.updateSelected(-1);
        }
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom of view_rela, centred horizontally.
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (mSyncPopwindow.getContentView() != null) {
            // While the picker has focus, BACK closes only the picker.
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

    //保存图片到相册并通知刷新
    public void saveImageToGallery(final Context context, Bitmap bmp, final boolean isShare) {
        //在文件夹下创建本地文件
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        // Runs on the download thread. The bitmap is written as a JPEG, the media scanner is asked
        // to index it, and then either the share sheet opens or a download toast appears. Shares
        // are saved to ShareCache at the storage root and downloads to a folder under DCIM; mkdirs
        // creates any missing parents.
        File directory = new File(isShare ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(directory, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 压缩格式为JPEG图像, 压缩的百分比
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // 立即刷入文件
            fos.flush();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            // A failed write shows the failure toast and returns before the scan broadcast and
            // before any share.
            showFailToast(isShare);
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            showFailToast(isShare);
            return;
        } finally {
            // The finally block closes the stream on every path, including the early failure
            // returns.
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

        // onActivityResult checks ShareUtil.SHARE_REQUEST_CODE to decide whether to delete the
        // ShareCache folder after sharing.
        if (isShare) {
            ArrayList<Uri> arrayList = new ArrayList<>();
            arrayList.add(Uri.fromFile(file));
            ShareUtil.ShareFileArray(AllPhotoVideoPreViewActivity.this, arrayList);
        }
        // Only downloads get a success toast; for a share, the share sheet is the only feedback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShare) {
                    Toast.makeText(context, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the same result as the toolbar back button: code 201, photoType 2 and the isUploaded
     * flag. The result is set before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isUploaded", isUploaded);
        intent.putExtra("photoType", 2);
        setResult(201,intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a share returns, the ShareCache folder is deleted only in project-photo mode. In
        // other modes the saved copies stay in place.
        if (requestCode == ShareUtil.SHARE_REQUEST_CODE) {
            //删除分享缓存文件夹
            if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
                FileUtil.deleteDirectory(file);
            }
        }
    }
}
