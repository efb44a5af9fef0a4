/*
 * Previews a list of team photos and videos in a swipeable pager, with share, download, delete,
 * upload, rotate and detail actions. The list arrives as JSON through WeakDataHolder under
 * "team_photo", and the starting index comes from the intent. init wires the pager and the toolbar
 * buttons, and each action reads the shared fields currentPostition and path, which onPageSelected
 * keeps pointed at the page on screen. Share and download fetch the remote file on a background
 * thread, through Glide for images or HttpURLConnection for mp4, write it under external storage
 * and tell the media scanner. Delete either posts the item id to the server or removes a local
 * file, then returns result code 201. Upload sends the file through CosServiceUtils and then
 * submits any matching sync record for the chosen project.
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.TeamPreViewPagerAdapter;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.model.TeamPhotoModel;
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
 * The intent flags isFromPhotoActivity and isFromProjectPhotoActivity decide which toolbar buttons
 * are shown and which share and delete paths run.
 */
public class TeamPhotoVideoPreViewActivity extends BaseAppCompatActivity {
    private RelativeLayout view_rela, share_rela, download_rela, delete_rela, upload_rela, rotate_rela, detail_rela, top;
    private LinearLayout back_lin, bottom_lin;
    /**
     * Parsed once in init. If the parse yields null, init returns early and none of the click
     * listeners below are installed.
     */
    private List<TeamPhotoModel> teamPhotoModelList;
    private ViewPager2 viewPager;
    /**
     * Index of the page on screen. It starts from the intent extra, onPageSelected updates it, and
     * every action reads teamPhotoModelList at this index.
     */
    private int currentPostition;
    private TeamPreViewPagerAdapter teamPreViewPagerAdapter;
    /**
     * path is Constant.SERVER_URL followed by the current item's attachPath, and share, download,
     * delete and upload all act on it. sharePath is the cache file a video share writes to, and it
     * is read back once that download ends.
     */
    private String path, sharePath, tenantName;
    private PopupWindow mPopupWindow;
    /**
     * Built empty at each upload in UploadCos, filled in its success callback, then sent by
     * UploadSyncPhoto.
     */
    private List<SyncModel> uploadModelList;
    private String token;
    private List<ProjectModel> projectModelList;
    private int file_position;
    /**
     * Read from the intent only in project-photo mode; sent as the delete id and returned to the
     * caller in the result intent.
     */
    private String id;
    private RelativeLayout progress_rela;
    /**
     * Stays empty in project-photo mode. Otherwise it takes the intent extra, which is null if
     * that extra is absent.
     */
    private String syncWebPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideo_preview_activity);
        // All view lookups and listeners are set up in init, after the layout has been inflated.
        init();
    }

    /**
     * Order matters here: views are bound first, then the list is parsed, and only then are path
     * and the adapter built, since both index the list at currentPostition. A null list returns
     * before any listener is set and before the project list, token or id are read.
     */
    private void init() {
        view_rela = findViewById(R.id.view_rela);
        viewPager = findViewById(R.id.viewpager);
        back_lin = findViewById(R.id.back_lin);
        share_rela = findViewById(R.id.share_rela);
        download_rela = findViewById(R.id.download_rela);
        delete_rela = findViewById(R.id.delete_rela);
        upload_rela = findViewById(R.id.upload_rela);
        bottom_lin = findViewById(R.id.bottom_lin);
        progress_rela = findViewById(R.id.progress_rela);
        detail_rela = findViewById(R.id.detail_rela);
        rotate_rela = findViewById(R.id.rotate_rela);
        top = findViewById(R.id.top);
        mPopupWindow = new PopupWindow(this);
        delete_rela.setVisibility(View.VISIBLE);
        // Photo-activity mode swaps download for upload, so exactly one of the two buttons is
        // visible; delete is shown in both modes.
        if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
            upload_rela.setVisibility(View.VISIBLE);
            download_rela.setVisibility(View.GONE);
        } else {
            upload_rela.setVisibility(View.GONE);
            download_rela.setVisibility(View.VISIBLE);
        }
        teamPhotoModelList = new ArrayList<>();
        // The list is passed through WeakDataHolder rather than as an intent extra. The TypeToken
        // keeps the element type, so Gson builds TeamPhotoModel objects rather than maps.
        String json = (String) WeakDataHolder.getInstance()
                .getData("team_photo");
        tenantName = getIntent().getStringExtra("tenantName");
        Type type1 = new TypeToken<List<TeamPhotoModel>>() {
        }.getType();
        teamPhotoModelList = new Gson().fromJson(json, type1);
        if (teamPhotoModelList == null) {
            return;
        }
        // A missing extra defaults to 0, the first item. An index past the end of the list makes
        // the get on the next line throw IndexOutOfBoundsException.
        currentPostition = getIntent().getIntExtra("currentPostition", 0);
        path = Constant.SERVER_URL + teamPhotoModelList.get(currentPostition).getAttachPath();
        teamPreViewPagerAdapter = new TeamPreViewPagerAdapter(this, teamPhotoModelList, viewPager);
        viewPager.setAdapter(teamPreViewPagerAdapter);
        // Passing false jumps straight to the page without the smooth-scroll animation.
        viewPager.setCurrentItem(currentPostition, false);//每次进入原始显示的位置
        // -1 is ViewPager2's default offscreen limit, so pages out of view are left to the inner
        // RecyclerView's own caching.
        viewPager.setOffscreenPageLimit(-1);
        //ViewPager2 的滑动监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPostition, the adapter index and path are updated together, so the
                // buttons act on the page that was just selected.
                currentPostition = position;
                teamPreViewPagerAdapter.setIndex(currentPostition);
                path = Constant.SERVER_URL + teamPhotoModelList.get(currentPostition).getAttachPath();
            }
        });
        back_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享指定文件
                if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
                    // In photo-activity mode no download happens: path is wrapped as a file Uri
                    // and shared as a one-element list.
                    ArrayList<Uri> uris = new ArrayList<>();
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    uris.add(uri);
                    ShareUtil.ShareFileArray(TeamPhotoVideoPreViewActivity.this, uris);
                } else {
                    // Video is detected by "mp4" anywhere in the URL. sharePath is set before the
                    // download starts because download opens that path when it finishes. The file
                    // name is the current time in milliseconds.
                    if (path.contains("mp4")) {
                        sharePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/ShareCache/" + System.currentTimeMillis() + ".mp4";
                        download(path, new File(sharePath), true);
                    } else {
                        downloadPhoto(true);
                    }
                }
            }
        });
        download_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mp4 test as share. Videos go straight to DCIM/水印相机 under a timestamp name,
                // and images go through downloadPhoto, which picks the folder itself.
                if (path.contains("mp4")) {
                    download(path, new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/水印相机/" + System.currentTimeMillis() + ".mp4"), false);
                } else {
                    downloadPhoto(false);
                }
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
                //提醒删除
                AlertDialog.Builder builder = new AlertDialog.Builder(TeamPhotoVideoPreViewActivity.this)
                        .setTitle("提示")
                        .setMessage("确认删除？删除后将无法恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //返回什么也不做
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Project-photo items are deleted on the server, with the spinner
                                // shown until the reply arrives; in any other mode the item is
                                // treated as a local file at path.
                                if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                                    progress_rela.setVisibility(View.VISIBLE);
                                    postDeleteProjectPhoto();
                                } else {
                                    deleteLocalData();
                                }
                            }
                        });
                builder.create().show();
            }
        });
        rotate_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换横竖屏
                orientationEvent();
            }
        });
        detail_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_popup();
            }
        });
        // This is an unchecked cast and may be null. ShowSyncPopWindow replaces a null list with
        // an empty one when it first builds the popup.
        projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
        token = getIntent().getStringExtra("token");

        syncWebPath = "";
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            id = getIntent().getStringExtra("id");
        }else {
            syncWebPath = getIntent().getStringExtra("syncWebPath");
        }
    }

    /**
     * Only landscape is tested, so any other requested orientation, including the unspecified
     * start state, switches to landscape first. The top bar is hidden while in landscape and shown
     * again in portrait.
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
     * Inflates a new detail view on every call and installs it in the shared mPopupWindow. Every
     * field comes from the item at currentPostition, and StringUtil.isEmpty returns the text shown
     * for each string field.
     */
    private void detail_popup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.photo_detail_layout, null);
        mPopupWindow.setContentView(contentView);
        RelativeLayout detail_pop_rela = contentView.findViewById(R.id.detail_pop_rela);
        ImageView close_img = contentView.findViewById(R.id.close_img);
        TextView file_name_text = contentView.findViewById(R.id.file_name_text);
        TextView time_text = contentView.findViewById(R.id.time_text);
        TextView size1_text = contentView.findViewById(R.id.size1_text);
        TextView size2_text = contentView.findViewById(R.id.size2_text);
        TextView location_text = contentView.findViewById(R.id.location_text);
        TextView user_text = contentView.findViewById(R.id.user_text);
        TextView uploadTime_text = contentView.findViewById(R.id.uploadTime_text);
        TextView source_text = contentView.findViewById(R.id.source_text);
        TextView systemForm_text = contentView.findViewById(R.id.systemForm_text);
        // A tap on the backdrop and a tap on the close icon both dismiss the popup.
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
        file_name_text.setText(StringUtil.isEmpty(teamPhotoModelList.get(currentPostition).getFileName()));
        user_text.setText(StringUtil.isEmpty(teamPhotoModelList.get(currentPostition).getCreateUserName()));
        uploadTime_text.setText(StringUtil.isEmpty(teamPhotoModelList.get(currentPostition).getCreateTime()));
        String shootTime = StringUtil.isEmpty(teamPhotoModelList.get(currentPostition).getShootTime());
        String shootingAddress = StringUtil.isEmpty(teamPhotoModelList.get(currentPostition).getShootingAddress());
        systemForm_text.setText(StringUtil.isEmpty(tenantName));
        time_text.setText(shootTime);
        location_text.setText(shootingAddress);
        source_text.setText(StringUtil.isEmpty(teamPhotoModelList.get(currentPostition).getSource()));
        // getFileSize must hold a whole number of bytes, because Long.parseLong throws
        // NumberFormatException on null or non-numeric text.
        size2_text.setText(StringUtil.sizeValueToString(Long.parseLong(teamPhotoModelList.get(currentPostition).getFileSize()), null));
        // When no resolution is stored, Glide loads the image at path just to read its intrinsic
        // size. For example, a 4000 by 3000 image shows "4000x3000" plus the pixel suffix. This
        // text is filled in asynchronously, after the popup is already on screen.
        if (teamPhotoModelList.get(currentPostition).getResolution() == null) {
            Glide.with(TeamPhotoVideoPreViewActivity.this)
                    .load(path)
                    .into(new SimpleTarget<Drawable>() { // 此处要传Drawable类型
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // 此时可以拿到宽高
                            final int height = resource.getIntrinsicHeight();
                            final int width = resource.getIntrinsicWidth();
                            size1_text.setText(width + "x" + height + "像素");
                        }
                    });
        } else {
            // The pixel suffix is added only when it is missing, so a stored "1920x1080" and a
            // stored "1920x1080像素" display the same text.
            if (teamPhotoModelList.get(currentPostition).getResolution().contains("像素")) {
                size1_text.setText(teamPhotoModelList.get(currentPostition).getResolution());
            } else {
                size1_text.setText(teamPhotoModelList.get(currentPostition).getResolution() + "像素");
            }
        }
        // Shown last, so every field set synchronously above is already in place when the popup
        // appears.
        showPopWindow();
    }

    /**
     * Expects the content view to be set already; detail_popup does that before calling. Width
     * fills the screen and height wraps the content.
     */
    private void showPopWindow() {
        // 设置PopupWindow的宽高
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background is set, which with outside-touchable and focusable lets taps
        // outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // 点击屏幕之外的地方就让popupWindow消失
        mPopupWindow.setFocusable(true);
        // 设置PopupWindow的出入动画
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow的显示和隐藏位置
        mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        if (mPopupWindow.getContentView() != null) {
            // The back key closes the popup and consumes the event; any other key returns false
            // and is passed on.
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    //返回键关闭弹窗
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
     * 隐藏popupwindow
     */
    private void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    //下载图片
    private void downloadPhoto(final boolean isShare) {
        // Runs on a new thread because FutureTarget.get blocks until Glide has fetched and decoded
        // the image. SIZE_ORIGINAL keeps full resolution instead of scaling to a view size.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FutureTarget<Bitmap> future = null;
                Bitmap share_bitmap;
                try {
                    future = Glide.with(TeamPhotoVideoPreViewActivity.this)
                            .asBitmap()
                            .load(path)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    share_bitmap = future.get(); // 只能在子线程执行
                    // A null bitmap is skipped without a message. Glide failures are only logged
                    // in the catches below, so the user sees nothing either.
                    if (share_bitmap != null) {
                        saveImageToGallery(TeamPhotoVideoPreViewActivity.this, share_bitmap, isShare);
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
     * Only an existing file is deleted. In that case the scanner is told and 201 is returned with
     * needUpdate so the caller refreshes. If no file exists, nothing happens and the screen stays
     * open.
     */
    private void deleteLocalData() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            updateGallery(TeamPhotoVideoPreViewActivity.this, file.getPath());
            Intent intent = new Intent();
            intent.putExtra("needUpdate", true);
            setResult(201, intent);
            finish();
        }
    }

    //刷新系统相册
    public void updateGallery(Context context, String path) {
        // Sends the media scanner broadcast for a single file Uri, so the gallery reflects the
        // added or removed file. The path parameter hides the field of the same name.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }



    /**
     * Posts the id, wrapped in a DeleteModel, with the stored token. The callbacks may run off the
     * UI thread, so every branch switches back through runOnUiThread before hiding the spinner or
     * finishing.
     */
    private void postDeleteProjectPhoto() {
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setIds(id);
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, final Response response) throws IOException {
                String result = response.body().string();
                final JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A missing "code" key raises JSONException, which the catch below turns into
                    // the same error toast.
                    int code = (Integer) jsonObject.get("code");
                    // Only 503, 500 and 404 count as failures. Any other code, 200 for example, is
                    // treated as success and returns 201 with the deleted id.
                    if (code == 503 || code == 500 || code == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(TeamPhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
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
                            Toast.makeText(TeamPhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(TeamPhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Reads the stored sync records from watermark_photo_json.txt and uploads the single file at
     * path. It then finds the record whose localPath contains the uploaded local path, tags it
     * with projectId and the server-relative attach path, and hands it to UploadSyncPhoto. An
     * exception while reading or starting the upload is only logged.
     */
    private void UploadCos(final String projectId) {
        String[] localPaths = new String[1];
        localPaths[0] = path;
        try {
            String jsonStr = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            List<SyncModel> importModelList = new ArrayList<>();
            // A missing or empty file, or JSON that parses to null, leaves an empty list. The
            // upload still runs, but no record can match.
            if (jsonStr != null && !jsonStr.equals("")) {
                Type type1 = new TypeToken<List<SyncModel>>() {
                }.getType();
                importModelList = new Gson().fromJson(jsonStr, type1);
            }
            if (importModelList == null) {
                importModelList = new ArrayList<>();
            }
            final List<SyncModel> finalSyncModels = importModelList;
            uploadModelList = new ArrayList<>();
            progress_rela.setVisibility(View.VISIBLE);
            // One path in the array and index 0 describe a single-file upload. progress_rela stays
            // visible until a result callback hides it.
            CosServiceUtils.getInstance().callCosNetWork(this,
                    token,
                    localPaths,
                    0,
                    new OkHttpClient(),
                    new UpLoadCallBack() {
                        @Override
                        public void onSuccess(String cosPath) {

                        }

                        @Override
                        public void onSuccessResult(String cosPath, String localPath) {
                            // Stops at the first match, so only one record is sent even if several
                            // local paths contain the uploaded one.
                            for (int i = 0; i < finalSyncModels.size(); i++) {
                                if (finalSyncModels.get(i).getLocalPath() != null && finalSyncModels.get(i).getLocalPath().contains(localPath)) {
                                    final SyncModel syncModel = finalSyncModels.get(i);
                                    syncModel.setAssociatedItem(projectId);//设置上传文件到哪个项目
                                    // Keeps everything from the first "docFile" on; for example
                                    // ".../x/docFile/a.jpg" becomes "docFile/a.jpg". The cos path
                                    // must contain docFile, since substring rejects the -1 that
                                    // indexOf returns when it is absent.
                                    syncModel.setAttachPath(cosPath.substring(cosPath.indexOf("docFile"), cosPath.length()));
                                    uploadModelList.add(syncModel);
                                    break;
                                }
                            }
                            // Called whether or not a record matched. With an empty list,
                            // UploadSyncPhoto only hides the spinner.
                            UploadSyncPhoto();
                        }

                        @Override
                        public void onSuccessResults(List<CosUploadModel> cosUploadModelList) {
                        }

                        @Override
                        public void onProgress(long process, long max) {

                        }

                        @Override
                        public void onFail() {
                            // Error feedback is posted to the UI thread because the upload
                            // callback may arrive on a worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_rela.setVisibility(View.GONE);
                                    Toast.makeText(TeamPhotoVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends every collected record in one request. Success does not read the response body, so any
     * reply that reaches it counts as uploaded. Only a transport IOException shows the network
     * error.
     */
    public void UploadSyncPhoto() {
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_rela.setVisibility(View.GONE);
            return;
        }
        progress_rela.setVisibility(View.VISIBLE);
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, final Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(TeamPhotoVideoPreViewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(TeamPhotoVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before uploading into the chosen project. On confirm it closes the
     * project popup first, then starts UploadCos with projectId.
     */
    private void ShowUploadTipsDialog(String projectName, final String projectId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TeamPhotoVideoPreViewActivity.this)
                .setTitle("提示")
                .setMessage("确认上传文件到" + projectName + "?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //返回什么也不做
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSyncPopwindow.dismiss();
                        UploadCos(projectId);
                    }
                });
        builder.create().show();
    }

    /**
     * Created on the first upload tap and kept for the activity's life; the adapter is built once
     * over projectModelList.
     */
    private PopupWindow mSyncPopwindow;
    private RecyclerView upload_project_recy;
    private View popup_syncWindow;
    private UploadProjectAdapter uploadProjectAdapter;

    /**
     * The popup, its RecyclerView and the adapter are built only on the first call. Every call
     * then clears the selection and shows the popup anchored at the bottom centre of the screen.
     */
    private void ShowSyncPopWindow() {
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(this).inflate(R.layout.upload_pop_layout, null);
            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            if (projectModelList == null) {
                projectModelList = new ArrayList<>();
            }
            uploadProjectAdapter = new UploadProjectAdapter(
                    this,
                    projectModelList,
                    null,
                    new UploadProjectAdapter.SyncItemOnClick() {
                        // Tapping a row only marks it selected and opens the dialog; the upload
                        // itself starts from the dialog's confirm button.
                        @Override
                        public void OnSyncClick(int position) {
                            //选中项目
                            uploadProjectAdapter.updateSelected(position);
                            //提示
                            ShowUploadTipsDialog(projectModelList.get(position).getProjectName(), projectModelList.get(position).getId());
                        }

                        @Override
                        public void OnClick(int position, boolean isChecked) {

                        }
                    });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator())
                    .setSupportsChangeAnimations(false);
            // Change animations are switched off and then the animator is removed entirely, so
            // updateSelected redraws rows with no item animation.
            upload_project_recy.setItemAnimator(null);
        }
        if (uploadProjectAdapter != null) {
            // Resets the selection with -1 before showing, since the same adapter is reused from
            // any previous opening.
            uploadProjectAdapter.updateSelected(-1);
        }
        // 设置PopupWindow的宽高和View
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        // 点击屏幕之外的地方就让popupWindow消失
        mSyncPopwindow.setFocusable(true);
        // 设置PopupWindow的出入动画
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow的显示和隐藏位置
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        if (mSyncPopwindow.getContentView() != null) {
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    //返回键关闭弹窗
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
     * 下载视频
     */
    private void download(final String urlStr, final File f, final boolean isShare) {
        // Streams urlStr into f on a new thread, with an 8 s connect timeout and a 5 s read
        // timeout. A non-200 response or any exception ends quietly with no toast, and finally
        // always disconnects. On success the scanner is told, then the UI thread either shows a
        // toast or, for a share, opens sharePath in another app.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    // 使用Get请求
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        // For shares the ShareCache folder is created here. f already lies inside
                        // it, so the parent mkdirs below would also create it.
                        if (isShare) {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                        // DCIM/水印相机 exists only once the camera has saved a shot.
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                        FileOutputStream fos = new FileOutputStream(f);
                        try {
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            // finally closes both streams even if a write throws.
                            byte[] buf = new byte[1024];
                            int ch;
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                            is.close();
                        }

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath()))));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isShare) {
                                    Toast.makeText(TeamPhotoVideoPreViewActivity.this, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Shares open the sharePath field rather than f; the share
                                    // click sets it just before starting the download.
                                    if (sharePath == null) {
                                        return;
                                    }
                                    ShareUtil.openFileThirdApp(TeamPhotoVideoPreViewActivity.this, sharePath);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }.start();
    }

    /**
     * Writes the bitmap as JPEG at quality 90, under a millisecond timestamp name, to ShareCache
     * for shares or to DCIM/水印相机 otherwise. The Pictures directory assigned first is always
     * replaced by one of the two branches. A write failure returns early with no scan, share or
     * toast. This runs on the downloadPhoto thread, so the toast goes through runOnUiThread.
     */
    public void saveImageToGallery(final Context context, Bitmap bmp, final boolean isShare) {
        // 首先保存图片
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        if (isShare) {
            appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
        } else {
            appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/");
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        // Shares go out as a one-element Uri list through the same helper the photo-activity share
        // uses; no success toast is shown for a share.
        if (isShare) {
            ArrayList<Uri> uris = new ArrayList<>();
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
            ShareUtil.ShareFileArray(this, uris);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShare) {
                    Toast.makeText(context, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 0 equals Activity.RESULT_CANCELED, which differs from the 201 returned after a delete.
        setResult(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In project-photo mode, a result for request 0x116 deletes the whole ShareCache folder,
        // removing the files written there for sharing.
        if (requestCode == 0x116 && getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            FileUtil.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/ShareCache/"));
        }
    }
}
