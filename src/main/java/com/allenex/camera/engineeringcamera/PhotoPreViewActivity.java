/*
 * Shows one photo full screen and lets the user share, download, delete or upload it, with the
 * visible buttons and the data source chosen by intent extras. When "isFromProjectPhotoActivity"
 * is set, the photo at path is loaded through Glide and deletion goes to the server by id;
 * otherwise getBitmap reads a local Uri or file and sets path, and deletion removes the file. The
 * shared path field feeds download, delete and the cloud upload. The upload first sends the file
 * to COS, then matches it to a record in the stored watermark JSON and submits that record to the
 * chosen project. Network callbacks switch to the UI thread before touching views, and both delete
 * modes return result code 201 to the caller.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.adapter.UploadProjectAdapter;
import com.allenex.camera.engineeringcamera.editimage.view.IMGView;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.view.TouchImageView;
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

public class PhotoPreViewActivity extends BaseAppCompatActivity {
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    private IMGView image_canvas;
    private LinearLayout back_lin;
    private RelativeLayout share_rela;
    private RelativeLayout download_rela;
    private RelativeLayout delete_rela;
    private RelativeLayout upload_rela;
    private LinearLayout bottom_lin;
    private TouchImageView img;
    private RelativeLayout progress_rela;
    /**
     * Location of the shown photo: a Glide-loadable string in project mode, or the Uri path or
     * file path set by getBitmap otherwise. Download, delete and upload all read it.
     */
    private String path;
    private String syncWebPath;
    private RelativeLayout view_rela;
    private PopupWindow mSyncPopwindow;
    private View popup_syncWindow;
    private RecyclerView upload_project_recy;
    /**
     * Projects offered in the upload popup, taken from the "projectList" extra; ShowSyncPopWindow
     * replaces a null list with an empty one when it builds the popup.
     */
    private List<ProjectModel> projectModelList;
    private UploadProjectAdapter uploadProjectAdapter;
    private List<SyncModel> uploadModelList;//准备同步的数据列表
    /**
     * Sent with every server call made here: delete, COS upload and sync submit.
     */
    private String token;
    /**
     * Server id of the photo in project mode; it is sent for deletion and handed back to the
     * caller afterwards.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview_activity);
        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
    }
    private void initView() {
        view_rela = findViewById(R.id.view_rela);
        image_canvas = findViewById(R.id.image_canvas);
        back_lin = findViewById(R.id.back_lin);
        share_rela = findViewById(R.id.share_rela);
        download_rela = findViewById(R.id.download_rela);
        delete_rela = findViewById(R.id.delete_rela);
        upload_rela = findViewById(R.id.upload_rela);
        bottom_lin=findViewById(R.id.bottom_lin);
        progress_rela = findViewById(R.id.progress_rela);
        img = findViewById(R.id.img);

        // A photo from the photo activity can be uploaded but not downloaded; all others can be
        // downloaded but not uploaded.
        if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
            upload_rela.setVisibility(View.VISIBLE);
            download_rela.setVisibility(View.GONE);
        } else {
            upload_rela.setVisibility(View.GONE);
            download_rela.setVisibility(View.VISIBLE);
        }
        back_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        share_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo from the photo activity is already a local file and is shared as is.
                // Other photos are first saved to ShareCache by downloadPhoto(true), which then
                // shares that copy.
                if (getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
                    ArrayList<Uri> pics = new ArrayList<>();
                    pics.add(Uri.fromFile(new File(((String) getIntent().getStringExtra("path")))));
                    ShareUtil.ShareFileArray(PhotoPreViewActivity.this, pics);
                } else {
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
            public void onClick(View v) {
                ShowSyncPopWindow();
            }
        });
        delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PhotoPreViewActivity.this).setTitle("提示").setMessage("确认删除？删除后将无法恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Project photos live on the server and are removed by id; all others are
                        // local files.
                        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                            progress_rela.setVisibility(View.VISIBLE);
                            postDeleteProjectPhoto();
                        } else {
                            deleteLocalData();
                        }
                    }
                }).create().show();
            }
        });
        // Unchecked cast of the serialized extra; a null result is handled when the upload popup
        // is built.
        projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
        token = getIntent().getStringExtra("token");
        syncWebPath="";
        // In project mode EXTRA_IMAGE_URI holds a string that Glide loads. Otherwise getBitmap
        // decodes the extra and sets path as a side effect.
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
            path = getIntent().getStringExtra(EXTRA_IMAGE_URI);
            id = getIntent().getStringExtra("id");
            Glide.with(this).load(path).into(img);
        } else {
            syncWebPath=getIntent().getStringExtra("syncWebPath");
            img.setImageBitmap(getBitmap());
        }
    }
    private void downloadPhoto(boolean isShare) {
        // Glide's get() blocks until the full-size bitmap is ready, so the fetch and the file
        // write run on a new thread. Failures are only logged and the user sees nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Glide.with(PhotoPreViewActivity.this).asBitmap().load(path).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (bitmap != null) {
                        saveImageToGallery(PhotoPreViewActivity.this, bitmap, isShare);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void deleteLocalData() {
        File child_photo = new File(path);
        // If the file is already gone nothing happens and the activity stays open. After deletion,
        // a scan broadcast lets the gallery drop the entry, and result 201 with needUpdate tells
        // the caller to refresh.
        if (child_photo.exists()) {
            child_photo.delete();
            updateGallery(PhotoPreViewActivity.this,child_photo.getPath());
            Intent intent = new Intent();
            intent.putExtra("needUpdate", true);
            setResult(201, intent);
            finish();
        }
    }
    /**
     * Asks the media scanner to rescan one file path, so a deleted or newly written file is
     * reflected in the gallery.
     */
    public void updateGallery(Context mContext, String path) {
        Intent intent1 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent1.setData(Uri.fromFile(new File(path)));
        mContext.sendBroadcast(intent1);
    }
    private void postDeleteProjectPhoto() {
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setIds(id);
        // The callback runs off the UI thread, so each view change goes through runOnUiThread. The
        // progress view shown before this call is hidden on every outcome.
        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only codes 503, 500 and 404 count as failure. Any other code finishes with
                    // 201 and the deleted id. A missing "code" key throws JSONException, which
                    // hides the progress view and shows the failure message.
                    if ((int) jsonObject.get("code") == 503 || (int) jsonObject.get("code") == 500 || (int) jsonObject.get("code") == 404) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(PhotoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(PhotoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(PhotoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Uploads the photo at path to COS and then submits its watermark record to the project with
     * this id. Records come from watermark_photo_json.txt. A missing or empty file, or JSON that
     * parses to null, leaves an empty list; then no record matches and UploadSyncPhoto only hides
     * the progress view. Exceptions while reading or starting the upload are only logged.
     */
    private void UploadCos(String id) {
        String[] path_data = new String[1];
        path_data[0] = path;
        try {
            List<SyncModel> syncModels;
            List<SyncModel> syncJsonModels;
            String syncFileName = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            syncModels = new ArrayList<>();
            if (syncFileName != null && !syncFileName.equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<SyncModel>>() {
                }.getType();
                syncJsonModels = gson.fromJson(syncFileName, type);
                syncModels = syncJsonModels;
            }
            if (syncModels == null) {
                syncModels = new ArrayList<>();
            }
            uploadModelList = new ArrayList<>();
            progress_rela.setVisibility(View.VISIBLE);
            List<SyncModel> finalSyncModels = syncModels;
            CosServiceUtils.getInstance().callCosNetWork(this, token, path_data, 0, new OkHttpClient(), new UpLoadCallBack() {
                @Override
                public void onSuccessResult(String result, String cosPath) {
                    // Takes the first record whose local path contains the uploaded COS path and
                    // tags it with the project id. The attachment path keeps the result from
                    // "docFile" onward, e.g. "abc/docFile/x.jpg" becomes "docFile/x.jpg".
                    for (int i = 0; i < finalSyncModels.size(); i++) {
                        if (finalSyncModels.get(i).getLocalPath() != null && finalSyncModels.get(i).getLocalPath().contains(cosPath)) {
                            SyncModel model = finalSyncModels.get(i);
                            model.setAssociatedItem(id);
                            model.setAttachPath(result.substring(result.indexOf("docFile"), result.length()));
                            uploadModelList.add(model);
                            break;
                        }
                    }
                    // Called even when no record matched; UploadSyncPhoto then stops without
                    // submitting.
                    UploadSyncPhoto();
                }
                @Override
                public void onFail() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(PhotoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String msg) {

                }

                @Override
                public void onSuccessResults(List<CosUploadModel> cosUploadModelList) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Submits the matched records to the server. A null or empty list hides the progress view and
     * ends here.
     */
    public void UploadSyncPhoto() {
        if (uploadModelList == null || uploadModelList.size() == 0) {
            progress_rela.setVisibility(View.GONE);
            return;
        }
        progress_rela.setVisibility(View.VISIBLE);
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, new OkHttpClient(), new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // A response the server marks as failed is routed to Fail, so both paths show the
                // same message.
                if (NetWorkUtil.isSyncFailed(response)) {
                    Fail(call, new IOException("sync failed"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(PhotoPreViewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void Fail(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(PhotoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Asks for confirmation before uploading. On confirm, the project popup is closed first and
     * then UploadCos runs with the chosen project's id.
     */
    private void ShowUploadTipsDialog(String projectName, String id) {
        new AlertDialog.Builder(PhotoPreViewActivity.this).setTitle("提示").setMessage("确认上传文件到" + projectName + "?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSyncPopwindow.dismiss();
                UploadCos(id);
            }
        }).create().show();
    }
    private void ShowSyncPopWindow() {
        // The popup, its content view and its adapter are built once and reused each time the
        // popup opens again.
        if (mSyncPopwindow == null) {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(this).inflate(R.layout.upload_pop_layout, null);
            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            if (projectModelList == null) {
                projectModelList = new ArrayList<>();
            }
            uploadProjectAdapter = new UploadProjectAdapter(this, projectModelList, null, new UploadProjectAdapter.SyncItemOnClick() {
                @Override
                public void OnClick(int position, boolean isChecked) {

                }

                @Override
                public void OnSyncClick(int position) {
                    uploadProjectAdapter.updateSelected(position);
                    // Picking a row highlights it and asks for confirmation before any upload
                    // starts.
                    ShowUploadTipsDialog(projectModelList.get(position).getProjectName(),projectModelList.get(position).getId());
                }
            });
            upload_project_recy.setLayoutManager(new LinearLayoutManager(this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            upload_project_recy.setItemAnimator(null);
        }
        // Clears any selection left over from an earlier opening.
        if (uploadProjectAdapter != null) {
            uploadProjectAdapter.updateSelected(-1);
        }
        // 设置窗口宽度为填充父布局
        mSyncPopwindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置窗口高度为包裹内容
        mSyncPopwindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        // A transparent background, together with the outside-touchable and focusable settings,
        // lets a tap outside the popup close it.
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);
        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
     * Runs on the downloadPhoto worker thread. Share copies go to ShareCache and downloads go to
     * DCIM/水印相机. The file is named by the current time in milliseconds plus ".jpg" and written as
     * JPEG at quality 90. On a write error the method returns before the scan broadcast, the share
     * and the toast.
     */
    public void saveImageToGallery(Context context, Bitmap bmp, boolean isShare) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File mSaveFile = new File(isShare ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/" :
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/");
        if (!mSaveFile.exists()) {
            mSaveFile.mkdirs();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(mSaveFile, fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan is broadcast only after the write above succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        if (isShare) {
            ArrayList<Uri> pics = new ArrayList<>();
            pics.add(Uri.fromFile(file));
            ShareUtil.ShareFileArray(this, pics);
        }
        // Toasts must be posted to the UI thread because this method runs on the worker thread;
        // the toast appears only for downloads.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShare) {
                    Toast.makeText(context, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Decodes the photo in local mode and records its path. EXTRA_IMAGE_URI may carry either a Uri
     * parcelable or a plain path string, and the Uri is tried first. Returns null when there is no
     * intent, when neither form is present, or when decoding fails.
     */
    public Bitmap getBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Uri u = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        // 没有 uri 时按文件路径读取
        if (u == null) {
            // This local variable shadows the field, so setPath is what stores it; a null path is
            // stored as well.
            String path = intent.getStringExtra(EXTRA_IMAGE_URI);
            setPath(path);
            if (path == null) {
                return null;
            } else {
                return BitmapFactory.decodeFile(path);
            }
        }
        // A file Uri's path is the photo's path, which download and delete use.
        setPath(u.getPath());
        return getBitmapFromUri(u);
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Reads the image through the content resolver; any exception yields null, so the view shows
     * no image.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(PhotoPreViewActivity.this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In project mode, the copies saved to ShareCache exist only for sharing, so the whole
        // folder is deleted once the share activity returns.
        if (requestCode == ShareUtil.SHARE_REQUEST_CODE) {
            if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false)) {
                File shareFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/");
                FileUtil.deleteDirectory(shareFileDir);
            }
        }
    }
}
