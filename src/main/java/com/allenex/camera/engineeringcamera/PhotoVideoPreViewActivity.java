/*
 * Shows a swipeable preview of local photo and video records, each handed over as a JSON list
 * through WeakDataHolder, and offers actions on the page currently shown: share, save to the
 * gallery, delete, rotate, show details, and upload to a chosen project. The fields path and
 * currentPostition follow the selected page, and every action reads them. An upload takes two
 * steps: UploadCos sends the file to cloud storage and builds or updates a record, then
 * UploadSyncPhoto submits the queued records and writes them back to watermark_photo_json.txt.
 * Network callbacks run off the main thread and go through runOnUiThread for views. Every exit
 * path reports to the caller with result code 201 and a photoType of 1.
 */
package com.allenex.camera.engineeringcamera;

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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoVideoPreViewActivity extends BaseAppCompatActivity
{
    /**
     * The view fields are bound in init. The page changes and the action buttons toggle the top
     * bar, the bottom bar and the progress overlay.
     */
    private ViewPager2 viewPager;
    private PreViewPagerAdapter preViewPagerAdapter;
    private LinearLayout back_lin;
    private RelativeLayout share_rela, download_rela, delete_rela, upload_rela, progress_rela, detail_rela, rotate_rela;
    private LinearLayout bottom_lin;
    private RelativeLayout view_rela;
    private RelativeLayout top;
    /**
     * mPopupWindow is built once in init and gets a fresh content view on each detail_popup call;
     * mSyncPopwindow is built lazily on the first upload click and then reused.
     */
    private PopupWindow mPopupWindow, mSyncPopwindow;
    private View popup_syncWindow;

    /**
     * Local file path of the page shown. It is set from the intent position in init, replaced on
     * each page selection, and read by share, download, delete, details and upload.
     */
    private String path;
    /**
     * Index into photoModelList of the page shown. The page callback keeps it in step with path.
     */
    private int currentPostition;
    /**
     * id is the server record id used by postDeleteProjectPhoto when the screen was opened from
     * the project photo list; syncWebPath is read only in the other case.
     */
    private String id, syncWebPath;
    /**
     * Records decoded from the "local_photo" JSON. It stays null if that data is missing, and the
     * catch in init then leaves path empty.
     */
    private List<PhotoModel> photoModelList;
    private UploadProjectAdapter uploadProjectAdapter;
    /**
     * token authorises the delete, upload and sync requests; SelectedTenantId is stamped on every
     * uploaded record; userName and tenantName only feed the detail popup.
     */
    private String token, userName, tenantName, SelectedTenantId;
    /**
     * Upload targets passed in the intent. ShowSyncPopWindow swaps a null list for an empty one.
     */
    private List<ProjectModel> projectModelList;
    private RecyclerView upload_project_recy;
    /**
     * All records read from watermark_photo_json.txt at the start of UploadCos. Matched entries
     * are updated in place, new ones are appended, and the whole list is written back after a
     * successful sync.
     */
    private List<SyncModel> finalSyncModels;
    /**
     * Records queued for the sync submit. It is reset in UploadCos and filled only from the Glide
     * callbacks once a record is complete.
     */
    private List<SyncModel> uploadModelList;
    /**
     * Set after a successful sync and returned to the caller by the back button and onBackPressed,
     * so the caller knows to refresh.
     */
    private boolean isUploaded = false;
    /**
     * Holds the record built for a file with no local entry, so the Glide callbacks created in the
     * same block can reach it.
     */
    private SyncModel syncModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideo_preview_activity);
        // All view binding, intent parsing and listener setup happen in init.
        init();
    }

    /**
     * init is not run again here, so the pages keep the list and position built in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    /**
     * Binds the views, decodes the record list, sets up the pager and its listeners, and reads the
     * remaining intent extras. The pager must have its list and position before any click can read
     * path.
     */
    private void init()
    {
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
        // Delete is offered in every mode. Upload and download are exclusive and depend on the
        // screen that opened this one.
        delete_rela.setVisibility(View.VISIBLE);
        try
        {
            // A launch from the camera screen means the file is local and can be uploaded; any
            // other launch offers saving it to the gallery instead.
            if (getIntent().getBooleanExtra("isFromPhotoActivity", false))
            {
                upload_rela.setVisibility(View.VISIBLE);
                download_rela.setVisibility(View.GONE);
            }
            else
            {
                upload_rela.setVisibility(View.GONE);
                download_rela.setVisibility(View.VISIBLE);
            }

            photoModelList = new ArrayList<>();
            userName = getIntent().getStringExtra("userName");
            tenantName = StringUtil.isEmpty(getIntent().getStringExtra("tenantName"));
            SelectedTenantId = getIntent().getStringExtra("SelectedTenantId");
            // The list arrives as a JSON string in a shared holder, not as an extra. The TypeToken
            // subclass keeps the generic element type that Gson needs, which plain List.class
            // would lose.
            String localData = (String) WeakDataHolder.getInstance().getData("local_photo");
            Type type = new TypeToken<List<PhotoModel>>()
            {
            }.getType();
            photoModelList = new Gson().fromJson(localData, type);
            // With no position extra the pager opens on the first record.
            currentPostition = getIntent().getIntExtra("currentPostition", 0);
            // A null list or an index outside the list throws here. The catch below then sets path
            // to an empty string, so later File(path) calls never receive null.
            path = StringUtil.isEmpty(photoModelList.get(currentPostition).getPath());
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            path = "";
        }

        // The adapter reports the orientation it has applied: 0 hides the top and bottom bars to
        // give the media the full screen, and any other value shows them again.
        preViewPagerAdapter = new PreViewPagerAdapter(PhotoVideoPreViewActivity.this, false, null, null, null, null, null, photoModelList, viewPager, new PreViewPagerAdapter.OrientationListener()
        {
            @Override
            public void ortListener(int ort)
            {
                if (ort == 0)
                {
                    top.setVisibility(View.GONE);
                    bottom_lin.setVisibility(View.GONE);
                }
                else
                {
                    top.setVisibility(View.VISIBLE);
                    bottom_lin.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setAdapter(preViewPagerAdapter);
        // The jump happens without animation so the chosen record appears at once. The page
        // callback registered below is not yet attached, which is why init sets path and
        // currentPostition itself.
        viewPager.setCurrentItem(currentPostition, false);
        // -1 is ViewPager2's default limit value, so page retention is left to RecyclerView's own
        // caching.
        viewPager.setOffscreenPageLimit(-1);
        // Each page selection updates the index, tells the adapter which page is current, and
        // moves path to that record. Share, delete, details and upload then act on the visible
        // page.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                currentPostition = position;
                preViewPagerAdapter.setIndex(position);
                path = photoModelList.get(position).getPath();
            }
        });
        // Ends with the same result as onBackPressed, so the caller sees isUploaded whichever way
        // the user leaves.
        back_lin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("isUploaded", isUploaded);
                intent.putExtra("photoType", 1);
                setResult(201, intent);
                finish();
            }
        });
        // A camera-screen file is shared straight from its local path. In other modes the image is
        // first fetched through Glide and written as a JPEG under ShareCache by
        // downloadPhoto(true).
        share_rela.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getIntent().getBooleanExtra("isFromPhotoActivity", false))
                {
                    ArrayList<Uri> tempArrays = new ArrayList<>();
                    tempArrays.add(Uri.fromFile(new File(path)));
                    ShareUtil.ShareFileArray(PhotoVideoPreViewActivity.this, tempArrays);
                }
                else
                {
                    downloadPhoto(true);
                }

            }
        });
        download_rela.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                downloadPhoto(false);
            }
        });
        upload_rela.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowSyncPopWindow();
            }
        });
        // Deletion asks for confirmation first. Project photos are deleted on the server behind
        // the progress overlay; other files are removed from local storage.
        delete_rela.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AlertDialog.Builder(PhotoVideoPreViewActivity.this).setTitle("提示").setMessage("确认删除？删除后将无法恢复").setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false))
                        {
                            progress_rela.setVisibility(View.VISIBLE);
                            postDeleteProjectPhoto();
                        }
                        else
                        {
                            deleteLocalData();
                        }
                    }
                }).create().show();
            }
        });
        rotate_rela.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                orientationEvent();
            }
        });
        detail_rela.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                detail_popup();
            }
        });
        // The project list may be absent, which leaves this null until ShowSyncPopWindow replaces
        // it with an empty list.
        projectModelList = (List<ProjectModel>) getIntent().getSerializableExtra("projectList");
        token = getIntent().getStringExtra("token");
        syncWebPath = "";
        // The project flag decides which identifier is meaningful: the server id for project
        // photos, otherwise syncWebPath.
        if (getIntent().getBooleanExtra("isFromProjectPhotoActivity", false))
        {
            this.id = getIntent().getStringExtra("id");
        }
        else
        {
            syncWebPath = getIntent().getStringExtra("syncWebPath");
        }
    }

    /**
     * Toggles the requested orientation. Only a current request of landscape goes back to
     * portrait; any other value, including the unspecified value at start, goes to landscape. The
     * adapter receives 0 for landscape and 1 for portrait, the same codes its own listener
     * reports.
     */
    public void orientationEvent()
    {
        int currentOrientation;
        currentOrientation = getRequestedOrientation();
        int ort = 1;
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            top.setVisibility(View.VISIBLE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            top.setVisibility(View.GONE);
            ort = 0;
        }
        if (preViewPagerAdapter != null)
        {
            preViewPagerAdapter.reSetVideoSize(ort);
        }
    }

    /**
     * Fills the shared popup with details of the current record. The time, location, source and
     * upload time come from its sync record when one exists, and the name, size and resolution
     * come from the file at path.
     */
    private void detail_popup()
    {
        View layout = LayoutInflater.from(this).inflate(R.layout.photo_detail_layout, null);
        mPopupWindow.setContentView(layout);

        RelativeLayout layout_content = layout.findViewById(R.id.detail_pop_rela);
        ImageView close_img = layout.findViewById(R.id.close_img);
        TextView file_name_text = layout.findViewById(R.id.file_name_text);
        TextView time_text = layout.findViewById(R.id.time_text);
        TextView size1_text = layout.findViewById(R.id.size1_text);
        TextView size2_text = layout.findViewById(R.id.size2_text);
        TextView location_text = layout.findViewById(R.id.location_text);
        TextView user_text = layout.findViewById(R.id.user_text);
        TextView source_text = layout.findViewById(R.id.source_text);
        TextView uploadTime_text = layout.findViewById(R.id.uploadTime_text);
        TextView systemForm_text = layout.findViewById(R.id.systemForm_text);

        // Tapping the dimmed background or the close icon both dismiss the popup.
        layout_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.dismiss();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.dismiss();
            }
        });
        // With an empty path this file has an empty name, so the name and size fields show the
        // values for no file.
        File file = new File(path);
        file_name_text.setText(file.getName());
        user_text.setText(StringUtil.isEmpty(userName));
        // If a sync record exists and its shoot time is non-empty, that time is used. Otherwise
        // the record's own time is formatted, with 0 treated as now; for example, a record with
        // time 0 and no sync record shows the current time.
        String time = photoModelList.get(currentPostition).getSyncModel() != null ? !StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getShootTime()).equals("") ? photoModelList.get(currentPostition).getSyncModel().getShootTime() : DateUtil.longToYMDHMS_(photoModelList.get(currentPostition).getTime() == 0 ? System.currentTimeMillis() : photoModelList.get(currentPostition).getTime()) : DateUtil.longToYMDHMS_(photoModelList.get(currentPostition).getTime() == 0 ? System.currentTimeMillis() : photoModelList.get(currentPostition).getTime());
        // Location and source are empty when there is no sync record.
        String location = photoModelList.get(currentPostition).getSyncModel() != null ? StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getShootingAddress()) : "";
        String source = photoModelList.get(currentPostition).getSyncModel() != null ? StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getSource()) : "";
        systemForm_text.setText(StringUtil.isEmpty(tenantName));
        time_text.setText(time);
        location_text.setText(location);
        // An empty source shows the default camera label instead.
        source_text.setText(source.equals("") ? "样例相机" : source);
        if (photoModelList.get(currentPostition).getSyncModel() == null)
            uploadTime_text.setText("");
        else
            uploadTime_text.setText(StringUtil.isEmpty(photoModelList.get(currentPostition).getSyncModel().getUploadTime()));
        size2_text.setText(StringUtil.sizeValueToString(FileUtil.getFileSize(file), null));

        // The resolution is measured asynchronously from the decoded drawable, so the popup is
        // shown first and the size text fills in once Glide finishes, for example "1920x1080".
        Glide.with(PhotoVideoPreViewActivity.this).load(path).into(new SimpleTarget<Drawable>()
                {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition)
                    {
                        int height = drawable.getIntrinsicHeight();
                        int width = drawable.getIntrinsicWidth();
                        size1_text.setText(width + "x" + height);
                    }
                }

        );

        showPopWindow();
    }

    /**
     * Full width, content height and a transparent background drawable. The background lets
     * outside touches dismiss the popup, and focusable lets the back key reach the content view's
     * key listener set below.
     */
    private void showPopWindow()
    {
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored at the top-left of the root view with no gravity and no offset.
        mPopupWindow.showAtLocation(view_rela, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        // The back key closes only the popup and is consumed, so the activity does not finish at
        // the same time.
        if (mPopupWindow.getContentView() != null)
        {
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        hidePopupWindow();
                        return true;
                    }
                    return false;
                }

            });
        }
    }

    private void hidePopupWindow()
    {
        mPopupWindow.dismiss();
    }

    /**
     * Runs on a new thread because Glide's submit().get() blocks until the bitmap is decoded.
     * SIZE_ORIGINAL keeps the full resolution. A failed load is only logged, and no file, toast or
     * share follows.
     */
    private void downloadPhoto(boolean isShare)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                try
                {
                    bitmap = Glide.with(PhotoVideoPreViewActivity.this).asBitmap().load(path).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (bitmap != null)
                    {
                        saveImageToGallery(PhotoVideoPreViewActivity.this, bitmap, isShare);
                    }
                }
                catch (ExecutionException e)
                {
                    e.printStackTrace();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Acts only when the file exists; otherwise nothing happens and the screen stays open. After
     * deleting, it asks the media scanner to refresh the path and returns needUpdate to the
     * caller.
     */
    private void deleteLocalData()
    {
        File file = new File(path);
        if (file.exists())
        {
            file.delete();

            updateGallery(PhotoVideoPreViewActivity.this, file.getPath());

            Intent intent = new Intent();
            intent.putExtra("needUpdate", true);
            intent.putExtra("photoType", 1);
            setResult(201, intent);
            finish();
        }
    }

    /**
     * Sends a media-scanner broadcast for the path so the gallery picks up a removed or newly
     * written file.
     */
    public void updateGallery(Context context, String absolutePath)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(absolutePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the stored id in a DeleteModel. The callbacks arrive off the main thread, so every
     * overlay change and toast goes through runOnUiThread.
     */
    private void postDeleteProjectPhoto()
    {
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setIds(id);

        NetWorkUtil.postDeleteProjectPhoto(token, deleteModel, new OkHttpClient(), new NetWorkCallBack()
        {
            @Override
            public void Success(Call call, Response response) throws IOException
            {
                // The body is read once into a string, so the response stream is consumed here.
                String json = response.body().string();
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    // Body codes 503, 500 and 404 count as failure and any other code counts as
                    // success. A body with no "code" key makes get throw a JSONException, which
                    // lands in the failure branch below.
                    if ((int) jsonObject.get("code") == 503 || (int) jsonObject.get("code") == 500 || (int) jsonObject.get("code") == 404)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(PhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progress_rela.setVisibility(View.GONE);
                                // The deleted id is returned so the caller can drop that record
                                // from its list.
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("photoType", 1);
                                setResult(201, intent);
                                finish();
                            }
                        });
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(PhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // A transport failure shows the same message as a failing body code, and the screen
            // stays open.
            @Override
            public void Fail(Call call, IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(PhotoVideoPreViewActivity.this, "请求删除异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Loads the local record list, uploads the current file to cloud storage, and on success
     * updates the matching local record or builds a new one. Either record is queued for
     * UploadSyncPhoto only after its resolution is measured. Failures before the upload starts are
     * only logged.
     */
    private void UploadCos(String projectId)
    {
        // The upload helper takes an array, so the single current path is wrapped; the following 0
        // is passed through unchanged.
        String path_[] = new String[]{path};
        try
        {
            String json = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
            List<SyncModel> localModelList = new ArrayList<>();
            // A missing or empty record file, or JSON that decodes to null, leaves an empty list,
            // so the matching loop simply finds nothing.
            if (json != null && !json.equals(""))
            {
                Type type = new TypeToken<List<SyncModel>>()
                {
                }.getType();
                localModelList = new Gson().fromJson(json, type);
            }
            finalSyncModels = localModelList == null ? new ArrayList<>() : localModelList;
            uploadModelList = new ArrayList<>();

            progress_rela.setVisibility(View.VISIBLE);
            CosServiceUtils.getInstance().callCosNetWork(this, token, path_, 0, new OkHttpClient(), new UpLoadCallBack()
            {
                @Override
                public void onProgress(long currentSize, long totalSize)
                {

                }

                @Override
                public void onSuccess(String str)
                {

                }

                @Override
                public void onSuccessResult(String result, final String path)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            boolean bool = false;
                            // A record matches when its local path contains the uploaded path.
                            // Only the first match is updated, because of the break below.
                            for (int i = 0; i < finalSyncModels.size(); i++)
                            {
                                if (finalSyncModels.get(i).getLocalPath() != null && finalSyncModels.get(i).getLocalPath().contains(path))
                                {
                                    bool = true;
                                    SyncModel model = finalSyncModels.get(i);
                                    model.setAssociatedItem(projectId);
                                    // Keeps the part of the remote location from "docFile" to the
                                    // end; for example, "a/b/docFile/x.jpg" becomes
                                    // "docFile/x.jpg".
                                    model.setAttachPath(result.substring(result.indexOf("docFile"), result.length()));
                                    model.setSource("样例相机");
                                    model.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    model.setIsUploaded(1);
                                    model.setTenantId(SelectedTenantId);

                                    File file = new File(path);
                                    // 文件名是拍摄时的时间戳，去掉扩展名后作为创建时间
                                    if (model.getCreateTime() == null)
                                    {
                                        // The last four characters are dropped as the extension,
                                        // so a name such as 1234.jpg gives 1234. A name that is
                                        // not numeric throws here into the outer catch, which only
                                        // logs it.
                                        model.setCreateTime(DateUtil.longToYMDHMS_(Long.parseLong(file.getName().substring(0, file.getName().length() - 4))));
                                    }

                                    // The record is queued and submitted once Glide has
                                    // measured the resolution, or without one if the load fails.
                                    Glide.with(PhotoVideoPreViewActivity.this).load(path).into(new SimpleTarget<Drawable>()
                                    {
                                        @Override
                                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition)
                                        {
                                            int height = drawable.getIntrinsicHeight();
                                            int width = drawable.getIntrinsicWidth();
                                            model.setResolution(width + "x" + height);
                                            uploadModelList.add(model);
                                            UploadSyncPhoto();
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable)
                                        {
                                            super.onLoadFailed(errorDrawable);
                                            uploadModelList.add(model);
                                            UploadSyncPhoto();
                                        }
                                    });
                                    // Stops at the first match, so at most one existing record is
                                    // queued per upload.
                                    break;
                                }
                            }
                            // No local record covered this file, so a full record is built from
                            // the file and the upload result.
                            if (!bool)
                            {
                                try
                                {
                                    // Builds a new record for a file with no local entry. Any
                                    // exception here, such as a non-numeric file name, hides the
                                    // overlay with a failure message, and nothing is submitted.
                                    File file = new File(path);
                                    syncModel = new SyncModel();
                                    List<String> list_str = Arrays.asList(result.split("/"));
                                    // The remote file name is the last segment after the final
                                    // "/"; for example, "a/b/c.png" gives "c.png".
                                    String str_url = list_str.get(list_str.size() - 1).toString();
                                    syncModel.setFileName(str_url);
                                    syncModel.setFileSize(file.length() + "");
                                    // Any path containing "mp4" is typed as video; every other
                                    // file is typed as png.
                                    syncModel.setFileType(path.contains("mp4") ? "mp4" : "png");
                                    syncModel.setShootTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    if (syncModel.getCreateTime() == null)
                                    {
                                        // Uses the same rule as above: the name without its
                                        // four-character extension must be a millisecond count.
                                        syncModel.setCreateTime(DateUtil.longToYMDHMS_(Long.parseLong(file.getName().substring(0, file.getName().length() - 4))));
                                    }
                                    syncModel.setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                                    syncModel.setShootingAddress("");
                                    syncModel.setTenantId(SelectedTenantId);
                                    syncModel.setAssociatedItem(projectId);
                                    syncModel.setSaveKey("photo");
                                    syncModel.setLocalPath(path);
                                    syncModel.setSource("样例相机");
                                    syncModel.setIsUploaded(1);
                                    syncModel.setAttachPath(result.substring(result.indexOf("docFile"), result.length()));

                                    // As with the matched record, the record is queued and
                                    // submitted only once Glide has measured the resolution, or
                                    // without it if the load fails.
                                    Glide.with(PhotoVideoPreViewActivity.this).load(path).into(new SimpleTarget<Drawable>()
                                    {
                                        @Override
                                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition)
                                        {
                                            int height = drawable.getIntrinsicHeight();
                                            int width = drawable.getIntrinsicWidth();
                                            syncModel.setResolution(width + "x" + height);
                                            uploadModelList.add(syncModel);
                                            UploadSyncPhoto();
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable)
                                        {
                                            super.onLoadFailed(errorDrawable);
                                            uploadModelList.add(syncModel);
                                            UploadSyncPhoto();
                                        }
                                    });
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    progress_rela.setVisibility(View.GONE);
                                    Toast.makeText(PhotoVideoPreViewActivity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSuccessResults(List<CosUploadModel> list)
                {

                }

                // An upload failure hides the overlay and shows a network message; no record is
                // queued.
                @Override
                public void onFail()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progress_rela.setVisibility(View.GONE);
                            Toast.makeText(PhotoVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Submits every queued record in one request. On success it marks each record uploaded, merges
     * new ones into finalSyncModels and rewrites watermark_photo_json.txt. UploadCos must have set
     * finalSyncModels first, because the merge reads it.
     */
    public void UploadSyncPhoto()
    {
        // An empty queue just clears the overlay without sending a request.
        if (uploadModelList == null || uploadModelList.size() == 0)
        {
            progress_rela.setVisibility(View.GONE);
            return;
        }
        progress_rela.setVisibility(View.VISIBLE);
        NetWorkUtil.syncWaterMarkSubmit(token, uploadModelList, new OkHttpClient(), new NetWorkCallBack()
        {
            @Override
            public void Success(Call call, Response response) throws IOException
            {
                // A failed HTTP status or a body code other than 200 counts as failure.
                if (NetWorkUtil.isSyncFailed(response))
                {
                    // Sends failure through the same path as a transport error, so the overlay is
                    // hidden and the network message is shown.
                    Fail(call, new IOException("sync failed"));
                    return;
                }
                List<SyncModel> localUploadList = new ArrayList<>();
                for (int i = 0; i < uploadModelList.size(); i++)
                {
                    boolean bool = false;
                    // Records are matched by local path. A record taken from finalSyncModels in
                    // UploadCos is the same object, so it finds itself here and gets its flag and
                    // upload time.
                    for (int j = 0; j < finalSyncModels.size(); j++)
                    {
                        if (uploadModelList.get(i).getLocalPath().equals(finalSyncModels.get(j).getLocalPath()))
                        {
                            bool = true;
                            finalSyncModels.get(j).setIsUploaded(1);
                            finalSyncModels.get(j).setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));

                            uploadModelList.get(i).setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                            break;
                        }
                    }
                    // Records with no local match are stamped and collected, then appended after
                    // the loop, so finalSyncModels is not grown while it is being scanned.
                    if (!bool)
                    {
                        uploadModelList.get(i).setUploadTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                        uploadModelList.get(i).setIsUploaded(1);
                        localUploadList.add(uploadModelList.get(i));
                    }
                }
                finalSyncModels.addAll(localUploadList);
                // The merged list replaces the whole record file, on the network thread, before
                // the UI is told the upload succeeded.
                FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(finalSyncModels));
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Recorded so that leaving the screen reports a successful upload to the
                        // caller.
                        isUploaded = true;
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(PhotoVideoPreViewActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void Fail(Call call, IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progress_rela.setVisibility(View.GONE);
                        Toast.makeText(PhotoVideoPreViewActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before uploading to the named project. Cancel closes only the dialog
     * and leaves the project list open; confirm closes the list and starts UploadCos with that
     * project's id.
     */
    private void ShowUploadTipsDialog(String string, String projectId)
    {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认上传文件到" + string + "?").setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mSyncPopwindow.dismiss();
                UploadCos(projectId);
            }
        }).create().show();
    }

    /**
     * Builds the project picker on first use and reuses it afterwards. Picking a row marks it
     * selected and opens the confirmation dialog for that project.
     */
    private void ShowSyncPopWindow()
    {
        if (mSyncPopwindow == null)
        {
            mSyncPopwindow = new PopupWindow(this);
            popup_syncWindow = LayoutInflater.from(PhotoVideoPreViewActivity.this).inflate(R.layout.upload_pop_layout, null);

            upload_project_recy = popup_syncWindow.findViewById(R.id.upload_project_recy);
            if (projectModelList == null)
                projectModelList = new ArrayList<>();
            // Row clicks are passed as indexes into projectModelList, which is why a null list is
            // swapped for an empty one just above.
            uploadProjectAdapter = new UploadProjectAdapter(PhotoVideoPreViewActivity.this, projectModelList, null, new UploadProjectAdapter.SyncItemOnClick()
            {
                @Override
                public void OnSyncClick(int i)
                {
                    uploadProjectAdapter.updateSelected(i);
                    ShowUploadTipsDialog(projectModelList.get(i).getProjectName(), projectModelList.get(i).getId());
                }

                @Override
                public void OnClick(int i, boolean isSelected)
                {

                }
            });
            // Item animations are disabled so that changing the selection redraws rows without a
            // change animation.
            upload_project_recy.setLayoutManager(new LinearLayoutManager(PhotoVideoPreViewActivity.this));
            upload_project_recy.setAdapter(uploadProjectAdapter);
            ((SimpleItemAnimator) upload_project_recy.getItemAnimator()).setSupportsChangeAnimations(false);
            upload_project_recy.setItemAnimator(null);
        }
        // Each opening clears any selection left from the previous time.
        if (uploadProjectAdapter != null)
            uploadProjectAdapter.updateSelected(-1);
        mSyncPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSyncPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSyncPopwindow.setContentView(popup_syncWindow);
        mSyncPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mSyncPopwindow.setOutsideTouchable(true);
        mSyncPopwindow.setTouchable(true);
        mSyncPopwindow.setFocusable(true);

        mSyncPopwindow.setAnimationStyle(R.style.PopupAnimation);
        mSyncPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown across the bottom of the root view. Its width, focus and back-key handling match
        // the detail popup.
        mSyncPopwindow.showAtLocation(view_rela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSyncPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });
        if (mSyncPopwindow.getContentView() != null)
        {
            mSyncPopwindow.getContentView().setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        mSyncPopwindow.dismiss();
                        return true;
                    }
                    return false;
                }

            });
        }
    }

    /**
     * @param context 用于发送媒体扫描广播和提示
     * @param bmp     图片
     * @param isShare 保存后是否分享
     */
    public void saveImageToGallery(Context context, Bitmap bmp, final boolean isShare)
    {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        // A file being shared goes to a ShareCache folder, which onActivityResult may clear later;
        // a download goes to a folder under DCIM so it appears in the gallery.
        String path = isShare ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + "水印相机/";
        File newFile = new File(path);
        if (!newFile.exists())
        {
            newFile.mkdirs();
        }
        // The current millisecond time names the file, so repeated saves do not overwrite one
        // another.
        String screenName = System.currentTimeMillis() + ".jpg";
        File shareFile = new File(newFile, screenName);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(shareFile);
            // JPEG at quality 90, whatever the source format was.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        }
        catch (FileNotFoundException e)
        {
            // A failed open or write returns before the scan, the share and the toast, so nothing
            // is reported to the user.
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // The scan broadcast is sent only after the write above succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(shareFile.getPath()))));
        // Only a share request hands the written file to the share sheet; a plain download instead
        // gets the toast below.
        if (isShare)
        {
            ArrayList<Uri> tempArrays = new ArrayList<>();
            tempArrays.add(Uri.fromFile(shareFile));
            ShareUtil.ShareFileArray(this, tempArrays);
        }
        // This runs on the downloadPhoto thread, so the toast is posted to the main thread.
        PhotoVideoPreViewActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isShare)
                    Toast.makeText(context, "下载成功，请到相册查看", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the same result as the back button before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("isUploaded", isUploaded);
        intent.putExtra("photoType", 1);
        setResult(201, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // When the share sheet returns in project mode, the ShareCache folder of JPEGs written for
        // sharing is deleted.
        if (requestCode == ShareUtil.SHARE_REQUEST_CODE && getIntent().getBooleanExtra("isFromProjectPhotoActivity", false))
        {
            com.allenex.util.FileUtil.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareCache/"));
        }
    }
}
