/*
 * Runs a CameraView for a CustomCamera activity: it sizes the preview from the display, loads the
 * "CameraSetting" preferences and reacts to picture, video, touch and orientation events. Each
 * captured picture goes to savePhoto, savePhotoNoWaterMark or saveBitmap, depending on the
 * watermark, double-photo, hidden-watermark and mirror flags. These write PNGs into a DCIM
 * subfolder, rescan the media library, and then either open IMGEditActivity or pass paths back to
 * CustomCamera. In double-photo mode a second snapshot is taken with the watermark view hidden,
 * and twiceTakePhone pairs it with the first one. Editor and video-preview results come back
 * through photoReturnData and saveVideoData, which turn the files into base64 for a callback or a
 * React Native event.
 */
package com.allenex.camera.engineeringcamera.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.allenex.MainApplication;
import com.allenex.callback.PhotoReturnCallBack;
import com.allenex.camera.engineeringcamera.CustomCamera;
import com.allenex.camera.engineeringcamera.VideoPreViewActivity;
import com.allenex.camera.engineeringcamera.editimage.IMGEditActivity;
import com.allenex.camera.engineeringcamera.model.SizeModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.FileUtils;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.camera.engineeringcamera.watermark.engineer.EngineerController;
import com.allenex.push.PushModule;
import com.allenex.util.FileUtil;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.filter.Filter;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the capture state that the camera listeners and save methods share. The flags are read
 * inside asynchronous callbacks, so the value a flag has when the callback runs, not when the
 * shutter fires, decides which save path is taken.
 */
public class CameraViewController{
    /**
     * Five output sizes that are multiples of the preview size, in the order 1.5x, 0.5x, 1x, 1.7x,
     * 2.5x. The "resolution_selected" preference indexes this list, so that value must stay within
     * 0 to 4 or get() throws.
     */
    private List<SizeModel> resulutionSizeList;
    //是否已添加分辨率列表
    private boolean isSizeAdded = false;
    CustomWaterMarksView waterMarkView;
    /**
     * Cast to CustomCamera and to LifecycleOwner throughout, so it must be a CustomCamera
     * activity.
     */
    Context context;
    private CameraView mCamera;
    /**
     * Hit-test box for the watermark view, refreshed from the view's bounds on every touch-down
     * before it is used.
     */
    private Rect rect;
    //是否开启水印拍照功能
    private boolean isWaterMark = false;
    //是否开启倒计时功能
    private boolean isSelfie = false;
    //是否开启手动水印位置
    private boolean isLocation = true;
    //是否开启参考线
    private boolean isReference = false;
    //是否开启拍照声音
    private boolean isOpenSound = false;
    //是否开启闪光灯
    private boolean isFlashOn = false;
    //是否是无水印的拍照
    private boolean isHideWaterMark=false;
    //是否开启镜像拍照
    private boolean isMirror = false;
    //是否开启预览照片确认功能
    private boolean isPhotoConfirm = true;
    /**
     * When true, onVideoTaken ignores the finished recording: no rescan and no preview.
     */
    private boolean isBack = false;
    /**
     * Last degree value from onOrientationChanged. 0 and 180 take the upright scaling branch in
     * the save paths; any other value takes the swapped-axis branch.
     */
    int current_orientation = 0;
    //选择的方向   1:横向，2:纵向
    private int orientationSelected = 0;
    //选定的水印方向
    private int waterMarkViewOrientation = 0;

    /**
     * Path of the last recording, sent to VideoPreViewActivity and deleted by saveVideoData when
     * the preview returns result code 0.
     */
    private String videoPath;
    /**
     * Path of the last first-shot photo. savePhotoNoWaterMark sends it to the editor as IMAGE_URI,
     * and photoReturnData falls back to it.
     */
    private String photoPath;

    //记录当前页面的选择
    private int currentItem = 0;
    //是否开启拍摄水印照片
    private boolean isWaterMarkPhoto = false;
    //是否开启双拍模式
    private boolean isDoublePhoto = false;
    //textureView大小的变量
    private int cameraHeight = 0;
    /**
     * Forwarded to the editor. saveVideoData sends its event to React Native only when this is 1.
     */
    private int isEntranceFromMain = 0;
    /**
     * Request codes given to startActivityForResult for the video preview, the camera photo edit
     * and the gallery-picked edit.
     */
    private final int SAVE_VIDEO_DATA = 3035;
    private final int PHOTO_CAMERA_DATA = 3022;
    private final int REQ_IMAGE_EDIT = 1;
    private long current_time = 0;
    /**
     * Receives the watermark rotation (0 or 90) that CheckCameraSetting derives from
     * orientationSelected.
     */
    private EngineerController engineerController;
    /**
     * Set to true on every orientation change; read and reset through the public accessors.
     */
    private boolean isAddWaterMark = false;

    /**
     * Store named "CameraSetting". The save callbacks read it again at run time, so setting
     * changes apply without reloading the fields.
     */
    private SharedPreferences sp;
    /**
     * Default display of the host activity, used for the screen size in CameraViewInit.
     */
    Display display;
    ViewListener viewListener;
    /**
     * Pixel amounts chosen in CameraViewInit from the usable screen height. The 4:3 value is
     * subtracted from the preview height; both are exposed to the host through getters.
     */
    private int display_offset_43 = 0;
    private int display_offset_11 = 0;
    /**
     * Picks the crop in the save paths. 1 cuts a square whose side is the bitmap's width from the
     * top-left corner; any other value keeps the whole bitmap.
     */
    int frame_type = 2;


    /**
     * Background handler for the current clean-copy job. It is replaced on each confirm-mode call
     * to savePhotoNoWaterMark.
     */
    private Handler workerH;//工作线程
    /**
     * Thread behind workerH. A new one is started per job and quit in that job's finally block.
     */
    HandlerThread ht;
    /**
     * Path of the clean (no watermark) copy, set once it is written. DeleteNoWaterMarkFile deletes
     * the file at this path.
     */
    String noWaterMarkPath;

    /**
     * Hooks into the host UI. The camera callbacks call HideCatptrueLoading as the save paths
     * finish, and call the other hooks on touch and on orientation change.
     */
    public interface ViewListener {
        void showCatptrueLoading();
        void HideCatptrueLoading();
        void hideFlashView();
        void hideFunctionView();
        void handlerOrientation(int orientation,int watermarkviewrotation,int new_orientation);
        void ShowLoading();
        void HideLoading();
    }

    /**
     * Preferences are loaded before CameraViewInit, so the grid, sound and watermark rotation are
     * applied before any listener is attached. mCamera and waterMarkView must be assigned first
     * because CheckCameraSetting uses them.
     */
    public CameraViewController(Context context, CameraView mCamera, CustomWaterMarksView waterMarkView,
                                EngineerController engineerController, int isEntranceFromMain, boolean isHideWaterMark,
                                int frame_type, ViewListener viewListener) {
        this.context = context;
        this.mCamera = mCamera;
        this.isHideWaterMark = isHideWaterMark;
        this.viewListener = viewListener;
        this.waterMarkView = waterMarkView;
        this.isEntranceFromMain = isEntranceFromMain;
        this.engineerController = engineerController;
        this.frame_type = frame_type;
        resulutionSizeList = new ArrayList<>();
        SharedPreferencesInit();
        CameraViewInit();
    }

    public int getOrientationSelected() {
        return orientationSelected;
    }

    public void setOrientationSelected(int orientationSelected) {
        this.orientationSelected = orientationSelected;
    }

    public boolean isAddWaterMark() {
        return isAddWaterMark;
    }

    public boolean getIsWaterMark(){
        return isWaterMark;
    }

    /**
     * Holds null until a clean copy has been written. The copy is written off the main thread and
     * the field is set on the main thread afterwards.
     */
    public String getNoWaterMarkPath() {
        return noWaterMarkPath;
    }

    public void setNoWaterMarkPath(String noWaterMarkPath) {
        this.noWaterMarkPath = noWaterMarkPath;
    }

    public void setAddWaterMark(boolean addWaterMark) {
        isAddWaterMark = addWaterMark;
    }

    /**
     * Pass true to make the next finished recording be ignored by onVideoTaken.
     */
    public void setBack(boolean back) {
        isBack = back;
    }

    /**
     * Overrides the height computed in CameraViewInit. It does not resize the view.
     */
    public void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    /**
     * Returns the live list, so later setNewDpi calls show through the returned reference.
     */
    public List<SizeModel> getResulutionSizeList() {
        return resulutionSizeList;
    }

    /**
     * These values are decided once, by the height band in CameraViewInit.
     */
    public int getDisplay_offset43() {
        return display_offset_43;
    }

    public int getDisplay_offset11() {
        return display_offset_11;
    }

    public void setHideWaterMark(boolean hideWaterMark) {
        isHideWaterMark = hideWaterMark;
    }

    public void setFrame_type(int frame_type) {
        this.frame_type = frame_type;
    }

    /**
     * Usable height is the screen height minus 190dp. For example, a 1080x2340 screen where 190dp
     * converts to 570px gives 1770, which falls in the band below 1800. That band sets the offsets
     * to 220 and 280, so the preview becomes 1080 wide and 1770 - 220 = 1550 high.
     */
    public void CameraViewInit(){
        // The view may not be laid out yet, so these bounds can be zero. The touch listener resets
        // them before each hit test.
        rect = new Rect(waterMarkView.getLeft(), waterMarkView.getTop(), waterMarkView.getRight(), waterMarkView.getBottom());

        mCamera.setFacing(Facing.BACK);
        // CameraView opens and closes the camera with this owner's lifecycle, so no explicit open
        // or close calls appear here.
        mCamera.setLifecycleOwner((LifecycleOwner) context);

        mCamera.setPictureSnapshotMetering(true);
        mCamera.setAutoFocusMarker(new DefaultAutoFocusMarker());

        // The display size is the full window size, which is the basis of both the preview height
        // and the resolution list.
        display = ((CustomCamera) context).getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;

        ViewGroup.LayoutParams layoutParams = mCamera.getLayoutParams();
        //适配全面屏
        if ((height - DensityUtil.dip2px(context, 190)) < 1800) {
            display_offset_43 = 220;
            display_offset_11 = 280;
        }
        else if ((height - DensityUtil.dip2px(context, 190)) < 2000) {
            display_offset_43 = 220;
            display_offset_11 = 130;
        }
        else {
            display_offset_43 = 0;
            display_offset_11 = 0;
        }
        //除去顶部标题以及底部摄像栏部分的高度
        layoutParams.height = (height - DensityUtil.dip2px(context, 190)) - display_offset_43;
        layoutParams.width = width;
        cameraHeight = ((height - DensityUtil.dip2px(context, 190)) - display_offset_43);

        mCamera.setLayoutParams(layoutParams);

        // Fills the list only on the first call, so repeated calls keep it at five entries.
        if(!isSizeAdded){
           int currentHeight = (height - DensityUtil.dip2px(context, 190)) - display_offset_43;
            isSizeAdded = true;
            // With a 1080x1550 preview the list becomes 1620x2325, 540x775, 1080x1550, 1836x2635
            // and 2700x3875. The int casts truncate any fraction.
            SizeModel resulution0 = new SizeModel((int)(width * 1.5),(int)(currentHeight * 1.5));
            SizeModel resulution1 = new SizeModel((int)(width / 2),(int)(currentHeight / 2));
            SizeModel resulution2 = new SizeModel(width,currentHeight);
            SizeModel resulution3 = new SizeModel((int)(width * 1.7),(int)(currentHeight * 1.7));
            SizeModel resulution4 = new SizeModel((int)(width * 2.5),(int)(currentHeight * 2.5));

            resulutionSizeList.add(resulution0);
            resulutionSizeList.add(resulution1);
            resulutionSizeList.add(resulution2);
            resulutionSizeList.add(resulution3);
            resulutionSizeList.add(resulution4);

            if(sp == null){
                sp = context.getSharedPreferences("CameraSetting", Context.MODE_PRIVATE);
            }
        }


        //照相后的回调函数
        mCamera.addCameraListener(new CameraListener() {
            // In watermark mode only snapshots are normally saved. Otherwise a mirrored shot is
            // flipped and goes to saveBitmap, and any other shot goes to savePhoto.
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Runs before any save path writes into the DCIM subfolder.
                FileUtils.createCameraFolder();
                FileUtils.createPictureDir();
                if (isWaterMark) {
                    if(result.isSnapshot()){
                        // A snapshot that arrives while twiceTakePhone is set is the extra shot
                        // started by savePhoto. It is stored as the no-watermark copy, except when
                        // the watermark is hidden: then it only ends the pair. A non-snapshot
                        // result in watermark mode is saved only when the watermark is hidden.
                        if(twiceTakePhone){
                            if(!isHideWaterMark){
                                savePhotoNoWaterMark(result);
                            }else{
                                twiceTakePhone = false;
                            }
                        }else{
                            savePhoto(result);
                        }
                    }else{
                        if(isHideWaterMark){
                            savePhoto(result);
                        }
                    }
                } else {
                    if (isMirror) {
                        // The full-size bitmap is flipped horizontally. saveBitmap then writes it
                        // and opens the editor; the resolution list is not applied on this path.
                        result.toBitmap(new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                Bitmap bmp = convertBmp(bitmap);
                                saveBitmap(bmp);
                            }
                        });
                    } else {
                        savePhoto(result);
                    }
                }
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                FileUtils.createCameraFolder();
                FileUtils.createPictureDir();
                if(!isBack){
                    result.getSize();
                    //保存视频
                    saveVideo(result.getFile());
                    Intent previewIntent = new Intent(context, VideoPreViewActivity.class);
                    videoPath = result.getFile().getPath();
                    previewIntent.putExtra("path", videoPath);
                    ((CustomCamera) context).startActivityForResult(previewIntent, SAVE_VIDEO_DATA);
                }
            }

            // CameraView 2.7.2 can't pause a recording, so these two are never called.
            public void onVideoRecordingPause() {
            }

            public void onVideoRecordingResume() {
            }

            @Override
            public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                super.onExposureCorrectionChanged(newValue, bounds, fingers);
            }

            @Override
            public void onAutoFocusStart(@NonNull PointF point) {
                // Tap-to-focus is turned off once a focus starts. The touch listener maps TAP
                // again on the next touch-down, so each tap triggers at most one focus.
                super.onAutoFocusStart(point);
                mCamera.mapGesture(Gesture.TAP, GestureAction.NONE);
            }

            @Override
            public void onAutoFocusEnd(boolean successful, @NonNull PointF point) {
                super.onAutoFocusEnd(successful, point);
            }
        });

        //单机摄像头，实现自动对焦
        mCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewListener.hideFunctionView();
                    viewListener.hideFlashView();
                    if (isHideWaterMark){
                        mCamera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
                    }else {
                        rect.set(waterMarkView.getLeft(), waterMarkView.getTop(), waterMarkView.getRight(), waterMarkView.getBottom());
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            mCamera.mapGesture(Gesture.TAP, GestureAction.NONE);
                        } else {
                            mCamera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
                        }
                    }
                }
                // Returning false lets CameraView keep processing the event with the mapping just
                // set.
                return false;
            }
        });

        mCamera.addCameraListener(new CameraListener() {
            @Override
            public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {

            }
        });

        mCamera.addCameraListener(new CameraListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                current_orientation = orientation;
                isAddWaterMark = true;
                isWaterMarkPhoto = true;
                if(mCamera.isTakingVideo())return;
                viewListener.handlerOrientation(orientationSelected,waterMarkViewOrientation,orientation);
            }
        });

    }

    /**
     * Rebuilds the list with the same multiples in the same order, so a stored resolution index
     * keeps pointing at the same multiple. For example, 720x1280 gives index 1 = 360x640.
     */
    public void setNewDpi(int width, int height){
            SizeModel resulution0 = new SizeModel((int)(width * 1.5),(int)(height * 1.5));
            SizeModel resulution1 = new SizeModel((int)(width / 2),(int)(height / 2));
            SizeModel resulution2 = new SizeModel(width,height);
            SizeModel resulution3 = new SizeModel((int)(width * 1.7),(int)(height * 1.7));
            SizeModel resulution4 = new SizeModel((int)(width * 2.5),(int)(height * 2.5));
            resulutionSizeList.clear();
            resulutionSizeList.add(resulution0);
            resulutionSizeList.add(resulution1);
            resulutionSizeList.add(resulution2);
            resulutionSizeList.add(resulution3);
            resulutionSizeList.add(resulution4);
    }


    /**
     * On first run (an empty store) the defaults are written with commit, which blocks until
     * written, and CheckCameraSetting is skipped. In that case the fields keep their initial
     * values and the grid and sound keep CameraView's defaults.
     */
    private void SharedPreferencesInit() {
        sp = context.getSharedPreferences("CameraSetting", Context.MODE_PRIVATE);
        if (sp.getAll().size() == 0) {
            sp.edit().putBoolean("isWaterMark", false)
                    .putBoolean("isSelfie", isSelfie)
                    .putBoolean("isLocation", isLocation)
                    .putBoolean("isReference", isReference)
                    .putBoolean("isOpenSound", isOpenSound)
                    .putBoolean("isMirror",isMirror).commit();
        } else {
            CheckCameraSetting();
        }
    }

    /**
     * 检查相机配置参数
     */
    public void CheckCameraSetting() {
        isWaterMark = sp.getBoolean("isWaterMark", false);
        isSelfie = sp.getBoolean("isSelfie", false);
        isLocation = sp.getBoolean("isLocation", false);
        isReference = sp.getBoolean("isReference", false);
        isOpenSound = sp.getBoolean("isOpenSound", false);
        isPhotoConfirm = sp.getBoolean("isPhotoConfirm", true);
        orientationSelected = sp.getInt("orientationSelected", 0);
        isMirror = sp.getBoolean("isMirror", false);
        int resolution_selected = sp.getInt("resolution_selected", 0);

        if (waterMarkView != null) {
            if (orientationSelected == 1) {
                waterMarkView.setViewRotation(0, true);
                waterMarkView.requestLayout();
                engineerController.setWaterMarkOrientation(0);
            } else if (orientationSelected == 2) {
                waterMarkView.setViewRotation(90, true);
                waterMarkView.requestLayout();
                engineerController.setWaterMarkOrientation(90);
            }
        }
        // Watermark mode turns double-photo mode on and plain mode turns it off. setDoublePhoto
        // can change it afterwards.
        if (isWaterMark) {
            isWaterMarkPhoto = true;
            isDoublePhoto = true;
        } else {
            isWaterMarkPhoto = false;
            isDoublePhoto = false;
        }

        // The 3x3 grid follows the reference-line setting.
        if (isReference) {
            mCamera.setGrid(Grid.DRAW_3X3);
        } else {
            mCamera.setGrid(Grid.OFF);
        }

        if (isOpenSound) {
            mCamera.setPlaySounds(true);
        } else {
            mCamera.setPlaySounds(false);
        }
    }

    public void setDoublePhoto(boolean doublePhoto) {
        isDoublePhoto = doublePhoto;
    }

    /**
     * The filter goes straight to CameraView and applies to the preview and to snapshots.
     */
    public void setFilter(Filter filter) {
        mCamera.setFilter(filter);
    }

    //是否是无水印的拍照
    boolean twiceTakePhone = false;
    /**
     * In double-photo mode the watermark view is hidden and one extra snapshot is taken.
     * twiceTakePhone makes that snapshot reach savePhotoNoWaterMark instead of this method, which
     * keeps it from firing snapshot after snapshot. The flag is cleared once the no-watermark
     * copy has been written or has failed, or, with the watermark hidden, when the extra snapshot
     * arrives.
     */
    private void savePhoto(@NonNull final PictureResult result) {
        // The extra snapshot arrives asynchronously. This call still goes on to save the current
        // result, which becomes the first (watermarked) photo.
        if (isDoublePhoto) {
            waterMarkView.setVisibility(View.GONE);
            if (!twiceTakePhone) {
                twiceTakePhone = true;
                mCamera.takePictureSnapshot();
            }

        }
        //写入指定的保存路径
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/水印相机/" + System.currentTimeMillis() + ".png";
        // Each shot gets a new millisecond-stamped name, so two shots in the same millisecond
        // would share a file.
        result.toFile(new File(filePath), new FileCallback() {
            @Override
            public void onFileReady(@Nullable File file) {
                PictureFormat format = mCamera.getPictureFormat();
                // A local that shadows the field, read from preferences at the moment the file is
                // ready.
                boolean isPhotoConfirm = sp.getBoolean("isPhotoConfirm", true);
                if (file != null) {
                    // The first rescan makes the unscaled file visible at once. photoPath is set
                    // here so that a later savePhotoNoWaterMark can send it to the editor.
                    updateGallery(context, file.getPath());
                    photoPath = file.getPath();
                    if (isPhotoConfirm) {
                        Intent intent = new Intent(context, IMGEditActivity.class);
                        intent.putExtra("isFromCamera", true);
                        intent.putExtra("isEntranceFromMain", isEntranceFromMain);
                        // In double mode the editor is not opened here. savePhotoNoWaterMark opens
                        // it once the second shot exists; with the watermark hidden there is no
                        // second copy, so this shot is the photo.
                        if (!isDoublePhoto || isHideWaterMark) {
                            viewListener.HideCatptrueLoading();
                            intent.putExtra("IMAGE_URI", file.getPath());
                            ((CustomCamera) context).startActivityForResult(intent, PHOTO_CAMERA_DATA);
                        }
                        // An index outside 0 to 4 throws here.
                        int selecteResolution = sp.getInt("resolution_selected", 0);
                        final SizeModel sizeModel = resulutionSizeList.get(selecteResolution);
                        // Asks CameraView for a bitmap bounded by the chosen size, then scales it
                        // exactly to that size.
                        result.toBitmap(sizeModel.getWidth(), sizeModel.getHeight(), new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                Bitmap dstbmp = null;
                                Matrix matrix = new Matrix();
                                Point outSize = new Point();
                                display.getSize(outSize);
                                // At 90 or 270 degrees the axes swap, so the target height scales
                                // x and the target width scales y. For example, a 2000x1500 bitmap
                                // with a 1620x2325 target is scaled by 2325/2000 = 1.1625 in x and
                                // 1620/1500 = 1.08 in y.
                                if (current_orientation != 0 && current_orientation != 180) {
                                    if (frame_type == 1) {
                                        // Square mode uses one uniform factor (target width over
                                        // bitmap height) and cuts a square whose side is the
                                        // bitmap's width from the top-left.
                                        matrix.postScale((float) sizeModel.getWidth() / bitmap.getHeight(), (float) sizeModel.getWidth() / bitmap.getHeight());
                                        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), matrix, true);
                                    } else if (frame_type == 2) {
                                        matrix.postScale((float) sizeModel.getHeight() / bitmap.getWidth(), (float) sizeModel.getWidth() / bitmap.getHeight());
                                        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    } else {
                                        matrix.postScale((float) sizeModel.getHeight() / bitmap.getWidth(), (float) sizeModel.getWidth() / bitmap.getHeight());
                                        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    }

                                } else {
                                    if (frame_type == 1) {
                                        // When upright, square mode scales by target width over
                                        // bitmap width; for example, a 1500-wide bitmap with a
                                        // 1620 target gives 1.08.
                                        matrix.postScale((float) sizeModel.getWidth() / bitmap.getWidth(), (float) sizeModel.getWidth() / bitmap.getWidth());
                                        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), matrix, true);
                                    } else if (frame_type == 2) {
                                        matrix.postScale((float) sizeModel.getWidth() / bitmap.getWidth(), (float) sizeModel.getHeight() / bitmap.getHeight());
                                        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    } else {
                                        matrix.postScale((float) sizeModel.getWidth() / bitmap.getWidth(), (float) sizeModel.getHeight() / bitmap.getHeight());
                                        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    }
                                }
                                // Overwrites the same filePath that was already rescanned, and
                                // possibly already sent to the editor, with the resized PNG, then
                                // rescans again so the media library picks up the new content.
                                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                    dstbmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    fileOutputStream.close();
                                    File cutFile = new File(filePath);
                                    if (dstbmp != null) {
                                        dstbmp.recycle();
                                    }
                                    updateGallery(context, cutFile.getPath());
                                    viewListener.HideCatptrueLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    viewListener.HideCatptrueLoading();
                                }
                            }
                        });
                    } else {
                        // With confirmation off nothing is edited. In double mode the path goes to
                        // the host only when the watermark is hidden; otherwise
                        // savePhotoNoWaterMark reports the clean copy instead.
                        if (file != null) {
                            updateGallery(context, file.getPath());
                        }
                        viewListener.HideCatptrueLoading();
                        if(isDoublePhoto){
                            if(isHideWaterMark){
                                ((CustomCamera) context).setFirstPhoto(file.getPath());
                                ((CustomCamera) context).setPhotoData(1, file.getPath());
                            }
                        }else{
                            ((CustomCamera) context).setFirstPhoto(file.getPath());
                            ((CustomCamera) context).setPhotoData(1, file.getPath());
                        }
                    }
                } else {
                    // A failed write still clears the loading state; twiceTakePhone is left as it
                    // was.
                    viewListener.HideCatptrueLoading();
                }
            }
        });
    }

    /**
     *  专门用来存储没有水印的照片
     */
    private void savePhotoNoWaterMark(@NonNull final PictureResult result) {
        // Loading is hidden at once because the editor, or the plain save below, takes over from
        // here.
        viewListener.HideCatptrueLoading();
        boolean isPhotoConfirm = sp.getBoolean("isPhotoConfirm", true);
        if (isPhotoConfirm) {
            // The clean copy's path is chosen before the editor starts, so the editor gets this
            // shot's copy (the worker below writes it).
            String noWaterMarkFileName = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/水印相机/" + System.currentTimeMillis() + ".png";
            Intent intent = new Intent(context, IMGEditActivity.class);
            intent.putExtra("isFromCamera", true);
            intent.putExtra("isEntranceFromMain", isEntranceFromMain);
            intent.putExtra("noWaterMarkPath",noWaterMarkFileName);
            // The editor opens on the first (watermarked) photo, and the clean copy is written
            // after it starts.
            intent.putExtra("IMAGE_URI", photoPath);
            ((CustomCamera) context).startActivityForResult(intent, PHOTO_CAMERA_DATA);
            int selecteResolution = sp.getInt("resolution_selected", 0);
            final SizeModel sizeModel = resulutionSizeList.get(selecteResolution);
            //创建子线程，在子线程里操作耗时的任务
            ht = new HandlerThread("worker");
            ht.start();
            workerH = new Handler(ht.getLooper());
            //创建主线程的handler，用于发送消息
            final Handler handler = new Handler(Looper.getMainLooper());
            // The scaling here follows the same orientation and frame_type rules as savePhoto, so
            // both copies end up the same size.
            workerH.post(() -> result.toBitmap(sizeModel.getWidth(), sizeModel.getHeight(), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    Bitmap dstbmp = null;
                    Matrix matrix = new Matrix();
                    Point outSize = new Point();
                    display.getSize(outSize);
                    if (current_orientation != 0 && current_orientation != 180) {
                        if (frame_type == 1) {
                            matrix.postScale((float) sizeModel.getWidth() / bitmap.getHeight(), (float) sizeModel.getWidth() / bitmap.getHeight());
                            dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), matrix, true);
                        } else if (frame_type == 2) {
                            matrix.postScale((float) sizeModel.getHeight() / bitmap.getWidth(), (float) sizeModel.getWidth() / bitmap.getHeight());
                            dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } else {
                            matrix.postScale((float) sizeModel.getHeight() / bitmap.getWidth(), (float) sizeModel.getWidth() / bitmap.getHeight());
                            dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    } else {
                        if (frame_type == 1) {
                            matrix.postScale((float) sizeModel.getWidth() / bitmap.getWidth(), (float) sizeModel.getWidth() / bitmap.getWidth());
                            dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), matrix, true);
                        } else if (frame_type == 2) {
                            matrix.postScale((float) sizeModel.getWidth() / bitmap.getWidth(), (float) sizeModel.getHeight() / bitmap.getHeight());
                            dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } else {
                            matrix.postScale((float) sizeModel.getWidth() / bitmap.getWidth(), (float) sizeModel.getHeight() / bitmap.getHeight());
                            dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    }
                    //获取输出路径
                    try (FileOutputStream fileOutputStream = new FileOutputStream(noWaterMarkFileName)) {
                        dstbmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();//关闭输出流
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //主线程要做的事情
                                twiceTakePhone = false;
                                waterMarkView.setVisibility(View.VISIBLE);
                                viewListener.HideCatptrueLoading();
                                File cutFile = new File(noWaterMarkFileName);
                                noWaterMarkPath = cutFile.getPath();
                                updateGallery(context, cutFile.getPath());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the flag and the watermark are still restored, but
                        // noWaterMarkPath keeps its previous value.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                twiceTakePhone = false;
                                waterMarkView.setVisibility(View.VISIBLE);
                                viewListener.HideCatptrueLoading();
                            }
                        });
                    } finally {
                        // Quits the worker looper once this single job ends, whether or not the
                        // write succeeded.
                        ht.quitSafely();
                    }
                }
            }));
        } else {
            // With confirmation off the raw result is written without resizing. The clean copy
            // then becomes the host's first photo, and also photo 1 in double mode.
            result.toFile(new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/水印相机/", System.currentTimeMillis() + ".png"), new FileCallback() {
                @Override
                public void onFileReady(@Nullable File file) {
                    // Even when the write fails, the pair state is reset so that the next shot can
                    // start a new double capture.
                    if (file == null) {
                        twiceTakePhone = false;
                        waterMarkView.setVisibility(View.VISIBLE);
                        viewListener.HideCatptrueLoading();
                        return;
                    }
                    noWaterMarkPath = file.getPath();
                    updateGallery(context, file.getPath());
                    twiceTakePhone = false;
                    waterMarkView.setVisibility(View.VISIBLE);
                    viewListener.HideCatptrueLoading();
                    ((CustomCamera) context).setFirstPhoto(noWaterMarkPath);
                    if(isDoublePhoto){
                        ((CustomCamera) context).setPhotoData(1, noWaterMarkPath);
                    }
                }
            });
        }
    }

    /**
     * 返回拍照的数据给RN
     */
    public void photoReturnData(int resultCode, String address,PhotoReturnCallBack callBack) {
        try {
            CustomCamera customCamera = ((CustomCamera) context);
            if (resultCode != 0) {
                String base64;
                //获取图片的路径
                if(address != null){
                    base64 = FileUtil.fileToBase64(address);
                }else{
                    base64 = FileUtil.fileToBase64(photoPath);
                }
                callBack.photoCallBack(new File(photoPath),base64);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirror path: writes the flipped bitmap, records it as photoPath and opens the editor.
     * Loading is hidden here only on an IOException; on success the editor takes over.
     */
    private void saveBitmap(Bitmap mbitmap) {
        FileOutputStream outStream = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/", System.currentTimeMillis() + ".png");
            file.createNewFile();
            outStream = new FileOutputStream(file);
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            mbitmap.setConfig(Bitmap.Config.ARGB_8888);
            outStream.close();
            photoPath = file.getPath();
            updateGallery(context, file.getPath());
            Intent intent = new Intent(context, IMGEditActivity.class);
            intent.putExtra("isFromCamera", true);
            intent.putExtra("isEntranceFromMain", isEntranceFromMain);
            intent.putExtra("IMAGE_URI", file.getPath());
            ((CustomCamera) context).startActivityForResult(intent, PHOTO_CAMERA_DATA);
        } catch (IOException e) {
            e.printStackTrace();
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
            }
            viewListener.HideCatptrueLoading();
        }
    }

    /**
     * 保存没加水印的图片
     *
     * @param mbitmap
     */
    private void saveBitmapForNoWaterMark(Bitmap mbitmap) {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机/", System.currentTimeMillis() + ".png");
            file.createNewFile();
            BufferedOutputStream bos = null;
            bos = new BufferedOutputStream(new FileOutputStream(file));
            mbitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();//输出
            bos.close();//关闭
            updateGallery(context, file.getPath());
        } catch (IOException e) {
        }
    }

    /**
     * Opens the editor on the picked image's content Uri with REQ_IMAGE_EDIT. Null data does
     * nothing. The queried path column does not change what is passed on.
     */
    public void photoPickedWithData(Intent data) {
        if (data != null) {
            Uri infoUri = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = ((CustomCamera) context).getContentResolver().query(infoUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            cursor.close();

            Intent intent = new Intent(context, IMGEditActivity.class);
            intent.putExtra("isFromCamera", true);
            intent.putExtra("IMAGE_URI", infoUri);
            ((CustomCamera) context).startActivityForResult(intent, REQ_IMAGE_EDIT);
        }
    }

    /**
     * save Video
     *
     * @param videoPath
     */
    private void saveVideo(File videoPath) {
        updateGallery(context, videoPath.getPath());
    }

    /**
     * save Video
     */
    public void saveVideoData(int resultCode, final Intent data, final String address) throws IOException {
        CustomCamera customCamera = ((CustomCamera) context);
        if (resultCode != 0) {
            //获取到视频的base64格式
            String base64 = null;
            if (data.getStringExtra("path") != null) {
                base64 = FileUtil.fileToBase64(data.getStringExtra("path"));
            }
            //发送给RN
            if (base64 != null && isEntranceFromMain == 1) {
                WritableMap params = Arguments.createMap();
                params.putString("object", base64);
                params.putInt("type", 1);
                params.putString("address", address);
                params.putString("path", data.getStringExtra("path"));
                PushModule.sendEvent(
                        MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext(),
                        "SendBackHelper",  //自定义事件名称，在RN端监听
                        params
                );
                ((CustomCamera) context).finish();
            }
        } else {
            FileUtil.deleteFile(videoPath);
        }
    }

    /**
     * 删除没有水印的照片文件
     */
    public void DeleteNoWaterMarkFile() {
        if (noWaterMarkPath != null) {
            File file = new File(noWaterMarkPath);
            if (file.exists()) {
                file.delete();
                updateGallery(context,noWaterMarkPath);
            }
        }
    }

    /**
     * 更新媒体库
     */
    public void updateGallery(Context context1, Intent intent) {
        if (intent != null && intent.getStringExtra("path") != null) {
            String filePath = intent.getStringExtra("path");
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(filePath)));
            context1.sendBroadcast(scanIntent);
        }
    }

    /**
     * Sends a scan broadcast for the file. It is used after both writes and deletes so the media
     * library matches the disk.
     */
    public void updateGallery(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * Scaling by (-1, 1) mirrors the bitmap left to right, and createBitmap keeps the result at w
     * x h; for example, the pixel at x = 0 ends up at x = w - 1. The input bitmap is neither
     * recycled nor modified.
     */
    public Bitmap convertBmp(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 执行图片的镜像操作
        matrix.postScale(-1f, 1f);
        // 创建经过镜像操作的图片
        Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, w, h,
                matrix, true);
        return convertBmp;
    }

}
