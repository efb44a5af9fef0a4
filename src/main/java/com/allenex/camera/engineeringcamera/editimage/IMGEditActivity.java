/*
 * Hosts the image editor. It loads the bitmap to edit from the launching intent and passes toolbar
 * events (mode switches, undo, text, clip, colour) to the editing view held in mImgView. It
 * finishes by writing the edited bitmap as a JPEG and returning that path as the activity result.
 * Launch extras decide the exit paths: isFromCamera chooses between overwriting the file named by
 * IMAGE_URI and creating a new timestamped file, and isFromPhotoActivity decides whether
 * cancelling deletes the source file and its noWaterMarkPath companion. Every file written or
 * deleted here is followed by a media-scanner broadcast so that the gallery stays current.
 */
package com.allenex.camera.engineeringcamera.editimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.xdf.lubanplus.Furniture;
import cn.xdf.lubanplus.LubanPlus;
import cn.xdf.lubanplus.listener.ICompressListener;
import cn.xdf.lubanplus.listener.IFilterListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.allenex.camera.engineeringcamera.editimage.core.IMGMode;
import com.allenex.camera.engineeringcamera.editimage.core.IMGText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit Image功能的Activity
 */
public class IMGEditActivity extends IMGEditBaseActivity {

    // Extra name for image uri. required.
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    // Extra name for image save path. optional
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    /**
     * IMAGE_URI is accepted in two forms. A parcelable Uri is decoded at full size through the
     * content resolver. A plain string path is first recorded with setPath, even when it is null,
     * and is then decoded with BitmapFactory.decodeFile. A missing intent or a missing extra
     * yields null.
     */
    @Override
    public Bitmap getBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null) {
            // Bundle's typed getters return null when the stored value has another type, so a
            // String stored under the same key is read again here as a file path.
            String filePath = intent.getStringExtra(EXTRA_IMAGE_URI);
            setPath(filePath);
            if (filePath == null) {
                return null;
            }
            return BitmapFactory.decodeFile(filePath);
        }
        return getBitmapFromUri(uri);
    }


    /**
     * Runs LubanPlus on the single file at srcPath and writes the output into the savePath
     * directory. The listener reports the resulting path as the activity result and closes the
     * activity once the batch has finished.
     */
    private void imageCompress(final String srcPath,String savePath) {
        List files= new ArrayList();
        File file =new File(srcPath);
        files.add(file);
        LubanPlus.with(this)
                .load(files)
                .setEngineType(3)
                .setFocusAlpha(false)
                .setTargetDir(savePath)
                .setQuality(100)
                .setIgnoreBy(900)
                .setFilterListener(new IFilterListener() {
                    @Override
                    public boolean isFilter(Furniture furniture) {
                       // Matches an empty or null path, or one whose lower-cased form ends in
                       // .gif; for example, PHOTO.GIF matches.
                       String path = furniture.getSrcAbsolutePath();
                        return TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new ICompressListener() {
                    @Override
                    public void onReady() {
                        Log.d("LubanPlus", "onReady");
                    }

                    @Override
                    public void onStart(String srcAbsolutePath) {
                        Log.d("LubanPlus", "onStart"+":"+srcAbsolutePath);
                    }

                    @Override
                    public void onEnd(String srcAbsolutePath, String targetAbsolutePath) {
                        // An empty or null target maps to File(""), whose length() is 0, so the
                        // log line below still prints a size instead of throwing from new
                        // File(null).
                        File targetFile;
                        if (TextUtils.isEmpty(targetAbsolutePath))
                            targetFile = new File("");
                        else
                            targetFile = new File(targetAbsolutePath);

                        // Sizes are divided by 1024.0 so kilobytes print with a fraction; for
                        // example, 153600 bytes prints 150.0K.
                        Log.d("LubanPlus", "onEnd :srcPath path: " + srcAbsolutePath + "   srcPath file size :" + (new File(srcAbsolutePath).length() / 1024.0) + "K" +
                                " --> target path:" + targetAbsolutePath + "   compressPath file size :" + (targetFile.length() / 1024.0) + "K");
                        // The compressed file is announced to the media scanner and returned under
                        // the "path" extra. The activity itself closes later, in onFinish.
                        updateGallery(IMGEditActivity.this,targetAbsolutePath);
                        setResult(RESULT_OK,new Intent().putExtra("path",targetAbsolutePath));
                    }

                    @Override
                    public void onError(String srcPath, Exception e) {
                        Log.d("LubanPlus", "onError srcPath :" + srcPath + " -- exception : " + e.toString());
                        // On failure the untouched source path is returned instead, still with
                        // RESULT_OK, so the caller receives an image path in both outcomes.
                        updateGallery(IMGEditActivity.this,srcPath);
                        setResult(RESULT_OK,new Intent().putExtra("path",srcPath));
                    }

                    @Override
                    public void onFinish(HashMap<String, String> results) {
                        Log.d("LubanPlus", "onFinish : " + results.size());
                        // Closing happens here, after the per-file callbacks have already set the
                        // result.
                        finish();
                    }
                })
                .launch();
    }

    /**
     * Decodes the image behind uri, downsampled to fit the screen. The first decode reads only the
     * bounds and consumes the stream, so a second stream is opened for the real decode. Any
     * exception is logged and null is returned, and whichever streams were opened are closed in
     * the finally block.
     */
    private Bitmap ImageSizeCompress(Uri uri) {
        InputStream input = null;
        InputStream input2 = null;
        try {
            input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);

                /*** 计算缩放比例 */

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int maxHeight = metrics.heightPixels;
            int maxWidth = metrics.widthPixels;
            int imgHeight = opts.outHeight;
            int imgWidth = opts.outWidth;
            // The sample size is the larger of the two per-axis ceiling ratios. For example, a
            // 4000x3000 image on a 1080x2340 screen gives max(ceil(3000/2340)=2,
            // ceil(4000/1080)=4) = 4, which decodes at 1000x750.
            int maxscale = Math.max((int) Math.ceil((float) imgHeight / maxHeight),
                    (int) Math.ceil((float) imgWidth / maxWidth));
            // A ratio of 1 or less leaves inSampleSize at its default, so an image that already
            // fits the screen decodes at full size.
            if (maxscale > 1) {
                opts.inSampleSize = maxscale; // 设置缩放比例
            }
            opts.inJustDecodeBounds = false;
            input2 = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input2, null, opts);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (input2 != null) {
                    input2.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decodes at full resolution through MediaStore with no downsampling. Any exception is logged
     * and turned into null, which getBitmap passes on unchanged.
     */
    private Bitmap getBitmapFromUri(Uri uri) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same bounds-then-decode steps as the Uri overload, but reads from a file path. It
     * always assigns inSampleSize through scale, which stays 1 unless the image exceeds the
     * screen.
     */
    private Bitmap ImageSizeCompress(String uri) {
        int scale = 1;
        InputStream input = null;
        InputStream input2 = null;
        try {
            input = new FileInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);

                /*** 计算缩放比例 */

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int maxHeight = metrics.heightPixels;
            int maxWidth = metrics.widthPixels;
            int imgHeight = opts.outHeight;
            int imgWidth = opts.outWidth;
            int maxscale = Math.max((int) Math.ceil((float) imgHeight / maxHeight),
                    (int) Math.ceil((float) imgWidth / maxWidth));
            if (maxscale > 1) {
                scale = maxscale; // 设置缩放比例
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            input2 = new FileInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input2, null, opts);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (input2 != null) {
                    input2.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;

    }

    /**
     * 更新相册
     * @param context
     * @param path
     */
    public static void updateGallery(Context context, String path) {
        // The scan intent carries a file Uri built from path. It is sent both for newly written
        // files and for deleted ones, so the gallery can add or drop the entry. path must be
        // non-null, because new File(null) throws.
        Intent intent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }


    @Override
    public void onCreated() {
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    @Override
    public void onModeClick(IMGMode mode) {
        // Picking the mode that is already active toggles it off to NONE.
        IMGMode curMode = mImgView.getMode();
        if (curMode == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);

        updateModeUI();

        // Only entering CLIP switches the option display to 1; other modes leave the display
        // untouched here.
        if (mode == IMGMode.CLIP) {
            setOpDisplay(1);
        }

    }

    @Override
    public void onUndoClick() {
        // Undo applies only to doodle and mosaic edits; in any other mode the click does nothing.
        IMGMode curMode = mImgView.getMode();
        if (curMode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (curMode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unless the editor came from the photo screen, the edited image is treated as disposable.
        // The file at getPath() is deleted, then the optional noWaterMarkPath file, each followed
        // by a scan broadcast. The second file is considered only when the first one existed.
        if(!getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
            try {
                File file = new File(getPath());
                if (file.exists()) {
                    file.delete();
                    updateGallery(this, file.getPath());
                    if (getIntent().getStringExtra("noWaterMarkPath") != null) {
                        String strNoWaterMarkPath = getIntent().getStringExtra("noWaterMarkPath");
                        File fileNoWaterMarkPath = new File(strNoWaterMarkPath);
                        if (fileNoWaterMarkPath.exists()) {
                            fileNoWaterMarkPath.delete();
                            updateGallery(this, fileNoWaterMarkPath.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                // Catching here covers cases such as a null getPath(), so backing out still
                // reports RESULT_CANCELED and finishes.
                e.printStackTrace();
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCancelClick() {
        // Applies the same deletion rules as onBackPressed, so the cancel button and the back key
        // leave storage in the same state.
        if(!getIntent().getBooleanExtra("isFromPhotoActivity", false)) {
            try {
                File file = new File(getPath());
                if (file.exists()) {
                    file.delete();
                    updateGallery(this, file.getPath());
                    if (getIntent().getStringExtra("noWaterMarkPath") != null) {
                        String strNoWaterMarkPath = getIntent().getStringExtra("noWaterMarkPath");
                        File fileNoWaterMarkPath = new File(strNoWaterMarkPath);
                        if (fileNoWaterMarkPath.exists()) {
                            fileNoWaterMarkPath.delete();
                            updateGallery(this, fileNoWaterMarkPath.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDoneClick() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String savePath;
        File file;
        // From the camera, the edit overwrites the file passed as the IMAGE_URI string. Otherwise
        // a new file named by System.currentTimeMillis() plus .jpg is created in a fixed folder
        // under DCIM on external storage.
        if (getIntent().getBooleanExtra("isFromCamera", false)) {
            savePath = getIntent().getStringExtra(EXTRA_IMAGE_URI);
        } else {
            file = new File(path + "/DCIM/水印相机/", System.currentTimeMillis() + ".jpg");
            savePath = file.getPath();
        }
        // An empty or missing path, which can happen on the camera branch, closes the editor
        // without saving or setting a result.
        if (TextUtils.isEmpty(savePath)) {
            finish();
            return;
        }
        Bitmap bitmap = mImgView.saveBitmap();
        // A null from saveBitmap skips saving and falls through to the final finish() with no
        // result set.
        if (bitmap != null) {


            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(savePath);
                // Writes a JPEG at quality 100. A FileNotFoundException, for example when the
                // folder does not exist, is only logged, and the flow continues to scan and return
                // savePath below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Glide
                    .with(this)
                    .load(savePath)
                    .into(new SimpleTarget<Drawable>() {
                              @Override
                              public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                  int intrinsicHeight = resource.getIntrinsicHeight();
                                  int intrinsicWidth = resource.getIntrinsicWidth();
                              }
                          }
                    );


            Intent intent = getIntent();
            // Both branches scan savePath and return it under the "path" extra.
            int isEntranceFromeMain = intent.getIntExtra("isEntranceFromMain", 0);
            if (isEntranceFromeMain == 1) {
                updateGallery(this, savePath);
                setResult(RESULT_OK, new Intent().putExtra("path", savePath));
                finish();
            } else {

                updateGallery(this, savePath);
                setResult(RESULT_OK, new Intent().putExtra("path", savePath));
                finish();
                // On this branch the companion noWaterMarkPath file is only scanned and offered as
                // the result again, never deleted, unlike in the cancel handlers.
                if (getIntent().getStringExtra("noWaterMarkPath") != null) {
                    String strNoWaterMarkPath = getIntent().getStringExtra("noWaterMarkPath");
                    File fileNoWaterMarkPath = new File(strNoWaterMarkPath);
                    if (fileNoWaterMarkPath.exists()) {
                        updateGallery(this, fileNoWaterMarkPath.getPath());
                        setResult(RESULT_OK, new Intent().putExtra("path", fileNoWaterMarkPath.getPath()));
                        finish();
                    }
                }
            }
            return;
        }
        finish();

    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // The mode is read again after cancelClip instead of being assumed, and the display is set
        // to 1 while still in CLIP and 0 otherwise.
        boolean isClip = mImgView.getMode() == IMGMode.CLIP;
        setOpDisplay(isClip ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        // Applies the same display refresh after the clip has been applied.
        boolean isClip = mImgView.getMode() == IMGMode.CLIP;
        setOpDisplay(isClip ? 1 : 0);
    }

    @Override
    public void onResetClipClick() {
        // Only the view is reset; the option display is left as it was.
        mImgView.resetClip();
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onColorChanged(int checkedColor) {
        mImgView.setPenColor(checkedColor);
    }

}
