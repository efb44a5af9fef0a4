package com.allenex.camera.engineeringcamera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.adapter.FilterAdapter;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkViewPagerAdapter;
import com.allenex.camera.engineeringcamera.controller.CameraViewController;
import com.allenex.camera.engineeringcamera.model.FilterModel;
import com.allenex.camera.engineeringcamera.model.TimeModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.allenex.util.SnackBarUtil;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.filter.Filters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomCamera extends BaseAppCompatActivity {
    private boolean updateCover;//记录模板封面是否改变
    private Gson gson;
    private boolean isPhotoConfirm;
    private LinearLayout flash_lin;//闪光灯自选
    /**滤镜*/
    private RelativeLayout bottom_filter_rela;
    private ImageView close_bottom_filter_img;
    private LinearLayout compared_lin;
    private RecyclerView filter_recy;
    private FilterAdapter adapter;
    private SharedPreferences mPreferences;
    public MyCustomBroadcastReceiver mMyCustomBroadcastReceiver;
    private List<StructureModel> appRecently_list;//模板（存放最近使用）
    private RelativeLayout bottom_switch_rela;
    private LinearLayout function_lin;
    private CameraViewController cameraViewController;
    private CameraView mCamera;
    private RelativeLayout rela_bottom;
    private RelativeLayout view_rela;
    private CustomWaterMarksView waterMarkView;
    private EngineerController waterMarkViewController;
    private WaterMarkViewPagerAdapter waterMarkViewPagerAdapter;
    private int flashItem;
    private int filterPosition;

    public void goToGpsSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 120);
    }

    /**显示滤镜*/
    private void ShowBottomFilterView() {
        //滤镜
        bottom_filter_rela = findViewById(R.id.bottom_filter_rela);
        close_bottom_filter_img = findViewById(R.id.close_bottom_filter_img);
        compared_lin = findViewById(R.id.compared_lin);
        filter_recy = findViewById(R.id.filter_recy);
        bottom_filter_rela.setVisibility(View.VISIBLE);
        // The filter panel and the bottom bar are shown one at a time. Closing the panel restores
        // the bar.
        rela_bottom.setVisibility(View.GONE);
        List<FilterModel> filterModelList = new ArrayList<>();
        // List order defines the positions stored in filterPosition and passed to the adapter.
        // Index 0 must stay the no-filter entry.
        filterModelList.add(new FilterModel(R.mipmap.filter_round, "原画", Filters.NONE.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.vignette, "推荐1",
                Filters.VIGNETTE.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.auto_fix, "推荐2",
                Filters.AUTO_FIX.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.black_and_white, "推荐3",
                Filters.BLACK_AND_WHITE.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.fill_light, "推荐4",
                Filters.FILL_LIGHT.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.brightness, "推荐5",
                Filters.BRIGHTNESS.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.contrast, "推荐6",
                Filters.CONTRAST.newInstance()));
        filterModelList.add(new FilterModel(R.mipmap.cross_process, "推荐7",
                Filters.CROSS_PROCESS.newInstance()));
        // A one-element array, because the anonymous listeners can only capture effectively final
        // locals. It starts at 0, not at filterPosition, so until an item is tapped in this panel,
        // releasing the compare button restores the first entry.
        final int[] currentItem = {0};
        adapter = new FilterAdapter(this, filterModelList, filterPosition);
        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                currentItem[0] = position;
                // The adapter listener updates the live filter, the remembered position and the
                // highlight together, so reopening the panel highlights the same entry.
                cameraViewController.setFilter(filterModelList.get(position).getFilter());
                filterPosition = position;
                adapter.setFilterPosition(position);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_recy.setLayoutManager(linearLayoutManager);
        filter_recy.setAdapter(adapter);

        compared_lin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        cameraViewController.setFilter(Filters.NONE.newInstance());
                        break;
                    case MotionEvent.ACTION_UP://弹起
                        cameraViewController.setFilter(filterModelList.get(currentItem[0]).getFilter());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cameraViewController.setFilter(filterModelList.get(currentItem[0]).getFilter());
                        break;
                }
                // Returning true on ACTION_DOWN is required to receive the later ACTION_UP or
                // ACTION_CANCEL. Without it, the unfiltered preview would stay on.
                return true;
            }
        });
        close_bottom_filter_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom_filter_rela.setVisibility(View.GONE);
                rela_bottom.setVisibility(View.VISIBLE);
            }
        });
    }


    private int pager_adapter_item_position;//切换水印viewpage中的模板设置
    private int pagerType;//记录模板是由哪个界面选择的

    private int isEntranceFromMain;//判断水印相机是否从主界面进去的
    private int isFromAiFun;

    private void showWatermarkTipsDialog() {
        // Entering from the AI function skips the confirmation. Otherwise capture only starts
        // after the user confirms. In both cases the camera mode decides photo or video.
        if (isFromAiFun == 1) {
            //如果是从AI功能进入，直接拍摄
            if (mCamera.getMode() == Mode.PICTURE) {
                capturePhoto();//调用拍摄
            } else {
                captureVideo();
            }
        } else {
            //否则先提示用户确认
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前使用的水印不是所选同步项目的水印，是否继续拍摄?")
                    .setNegativeButton("取消"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCamera.getMode() == Mode.PICTURE) {
                                capturePhoto();//调用拍摄
                            } else {
                                captureVideo();
                            }
                        }
                    })
                    .create().show();
        }
    }

    private boolean isWindowFocus;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guard makes the setup run once, on the first focus change, whichever value hasFocus
        // has. Running it on every focus change would rebuild the views and settings each time.
        if (!isWindowFocus) {
            isWindowFocus = true;
            //此时代表布局加载完毕
            initView();
            initSetting();//需要在获取到控件宽高之后才能执行
            zoomViewInit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press below function_lin's bottom edge hides both panels. The null check covers
        // touches before initView has run on first focus. Returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (function_lin != null) {
                if (event.getY() > function_lin.getBottom()) {
                    function_lin.setVisibility(View.GONE);
                    flash_lin.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    private boolean checkCameraOrAudioPermission() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // True only when neither camera nor audio is denied. Either one missing counts as no
        // permission.
        return permissionCamera != PackageManager.PERMISSION_DENIED && permissionAudio != PackageManager.PERMISSION_DENIED;
    }


    public void removeParent() {
        if (waterMarkView.getParent() != null) {
            ViewParent parent = waterMarkView.getParent();
            if (parent instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) parent;
                // Clears every child of the watermark view's parent, not just the watermark view.
                // Parents other than LinearLayout or RelativeLayout are left untouched.
                linearLayout.removeAllViews();
            } else if (parent instanceof RelativeLayout) {
                RelativeLayout relativeLayout = (RelativeLayout) parent;
                relativeLayout.removeAllViews();
            }
        }
    }

    private void requestWriteStorageRuntimePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                SnackBarUtil.show(this, view_rela, "相机/存储/麦克风/位置信息的权限说明", "用于水印相机的拍照或拍摄视频,保存图片/视频，水印上的当前位置显示，周边地点搜索", 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 102);
            }

        } else {
            // Also checks MANAGE_EXTERNAL_STORAGE, but the rationale snackbar below shows only
            // when one of the four ordinary permissions is missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                //缺少权限时提示用户
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    SnackBarUtil.show(this, view_rela, "相机/存储/麦克风/位置信息的权限说明", "用于水印相机的拍照或拍摄视频,保存图片/视频，水印上的当前位置显示，周边地点搜索", 1);
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 102);

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // A single result only comes from the one-permission follow-up requests. On R and
            // above, a denial there waits one second, then opens the all-files settings page if
            // access is still missing.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean manageStorage = Environment.isExternalStorageManager();
                            if (!manageStorage) {
                                //没有所有文件访问权限，跳转设置页申请
                                requestmanageexternalstorage_Permission();
                            }
                        }
                    }, 1000);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Uses request code 102 again, so its result returns to this method.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 102);
                } else {
                    // Below R, write storage is asked for again unless this was a single granted
                    // result.
                    if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied on every return, before the request code is checked. A return from 120 (location
        // settings) does only this, since no case handles 120.
        if (flashItem == 2) {
            mCamera.setFlash(Flash.AUTO);
        }
        switch (requestCode) {
            case 1:
                cameraViewController.updateGallery(this, data);
                break;
            case 103:
                cameraViewController.CheckCameraSetting();
                // Re-read after returning from settings, defaulting to true when the preference is
                // absent.
                isPhotoConfirm = mPreferences.getBoolean("isPhotoConfirm", true);
                break;
            case 108://申请所有文件
                try {
                    String readFromSD = FileUtils.readFromSD("watermark_cache_json.txt");
                    Type type = new TypeToken<List<StructureModel>>() {
                    }.getType();
                    if (readFromSD != null) {
                        // Gson returns null for empty JSON, which the next check turns into an
                        // empty list. If the read returns null, the previous list is kept. On
                        // either caught exception, the list is left as it was.
                        appRecently_list = new Gson().fromJson(readFromSD, type);
                    }
                    if (appRecently_list == null) {
                        appRecently_list = new ArrayList<>();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 3037:
                //查询水印模板后，将选中的水印更新到对应位置
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    StructureModel structureModel = (StructureModel) bundle.getSerializable("model");
                    waterMarkViewController.UpdateWaterMark(structureModel, pager_adapter_item_position, pagerType);
                }
                //继续执行下一个分支
            case 3010:
                if (data != null) {
                    int intExtra = data.getIntExtra("position", 0);
                    StructureModel structureModel = waterMarkViewController.getAppAdminTemplateLists().get(intExtra);
                    waterMarkViewPagerAdapter.addNewProjectWaterMarkModel(structureModel);
                }
                break;
            case 3051:
                if (resultCode != RESULT_CANCELED) {
                    updateCover = true;//标记已更新封面
                    // data is read without a null check whenever the result is not
                    // RESULT_CANCELED.
                    String coverPath = data.getStringExtra("coverPath");
                    waterMarkViewController.syncCoverPath(coverPath);//同步waterMarkViewController模型中的路径
                    int structureId = mPreferences.getInt("index", 0);
                    for (int i = 0; i < waterMarkViewController.getAppProjectTemplateList().size(); i++) {
                        // The loop only checks that the selected structure's id is in the project
                        // list. The cover is written at the stored "index", not at the matching
                        // position i.
                        if (waterMarkViewController.getAppProjectTemplateList().get(i).getOption().getId() == waterMarkViewController.getStructureModel().getOption().getId()) {
                            //在模板列表中找到选中的结构
                            waterMarkViewController.getAppProjectTemplateList().get(structureId).getHeader().getCover().setCover(coverPath);
                            //只是更新实体水印的cover路径
                            break;
                        }
                    }
                    if (waterMarkViewPagerAdapter != null && waterMarkViewPagerAdapter.getProjectWaterMarkAdapter() != null) {
                        waterMarkViewPagerAdapter.getProjectWaterMarkAdapter().notifyDataSetChanged();
                    }
                }
                break;
            case 3021:
                cameraViewController.photoPickedWithData(data);
                break;
            case 3022:
                String picturePath = "";
                if (data != null && data.getStringExtra("path") != null) {
                    //说明图片来自水印相机
                    picturePath = data.getStringExtra("path");
                }
                // An empty path is passed when the result carries no "path" extra.
                setPhotoData(resultCode, picturePath);
                break;
            case 3033:
                waterMarkViewController.setLogoPicture(data);
                break;
            case 3034:
                waterMarkViewController.updateView(data);
                break;
            case 3035://主动关闭水印相机
                if (resultCode != RESULT_CANCELED) {
                    //表示关闭成功
                    bottom_switch_rela.setVisibility(View.GONE);
                    if (isEntranceFromMain == 1) {
                        // The POI name is preferred. The location text is used only when the POI
                        // name is null.
                        String location_content = waterMarkViewController.getPoiName() == null ? waterMarkViewController.getLocation_content() : waterMarkViewController.getPoiName();
                        try {
                            cameraViewController.saveVideoData(resultCode, data, location_content);
                        } catch (IOException e) {
                            // Propagates the IOException from an onActivityResult override that
                            // cannot declare it.
                            throw sneakyThrow(e);
                        }

                    } else {
                        File videoFile_ = new File(data.getStringExtra("path"));
                        long time_ = data.getLongExtra("videoDuration", 0);
                        int bufferSize_ = 0;
                        // If the file does not exist, nothing is saved.
                        if (videoFile_.exists()) {
                            /**下面这部分用于读取视频大小*/
                            FileInputStream in_ = null;
                            try {
                                in_ = new FileInputStream(videoFile_);
                                // For a local file stream this is the byte count still readable,
                                // i.e. the file size, held in an int. A failed close resets it to
                                // 0.
                                bufferSize_ = in_.available();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (in_ != null) {
                                    try {
                                        in_.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        bufferSize_ = 0;
                                    }
                                }
                            }
                            /**上面这部分用于读取视频大小*/
                            saveSyncModelData(videoFile_, time_, bufferSize_, true);
                        }
                    }
                }
                break;
        }
    }

    /** 不声明地抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void UpdateTime() {
        TimeModel timeModel = new TimeModel();
        timeModel.setCode("200");
        timeModel.setMsg("");
        // The local time goes into message.obj as JSON text of a TimeModel with code "200" and an
        // empty msg, not as the model object.
        timeModel.setData(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
        Message message = new Message();
        message.obj = gson.toJson(timeModel);
        waterMarkViewController.getTimeHandler().sendMessage(message);
    }

    private void requestmanageexternalstorage_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The result arrives in onActivityResult as 108, which reloads the cached
            // recent-template list.
            startActivityForResult(intent, 108);
        }
    }

    private void registerCustomBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.createWaterMark");
        filter.addAction("com.android.example.updateWaterMarkModel");
        filter.addAction("com.android.example.deleteWaterMarkModel");
        filter.addAction("com.android.example.updateWaterMarkSize");
        filter.addAction(LocationManager.MODE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mMyCustomBroadcastReceiver = new MyCustomBroadcastReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the custom actions. The two
        // LocationManager actions are system broadcasts and still arrive.
        ContextCompat.registerReceiver(this, mMyCustomBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

}
