/*
 * Lets the user choose a cover image, either picked from the gallery or taken from a base64 image
 * passed in the launching intent, then uploads it and returns the server URL to the caller. A
 * gallery pick goes through startActivityForResult, onActivityResult and photoPickedWithData, and
 * ImageSizeCompress decodes it into the shared bitmap field. The selectType field decides what the
 * save button uploads: 1 re-decodes the intent's "data" extra, and 0 uses the picked bitmap.
 * NetWorkUtil.updateHeadImg sends the image. On success the LogoModel reply becomes a "coverPath"
 * extra under result code 3051 and the activity finishes; on failure the progress overlay is
 * hidden and a toast is shown.
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.model.LogoModel;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.util.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WaterMarkAlbumActivity extends BaseAppCompatActivity {

    private ImageView watermark_img;
    private TextView name_text;
    private TextView save_text;
    /**
     * Gallery image decoded by ImageSizeCompress; it stays null until a pick decodes, so a save
     * before any choice stops early.
     */
    private Bitmap bitmap;
    private ImageView back_img;
    /**
     * Set to 0 by a gallery pick and to 1 by the auto button; the default 0 makes an untouched
     * save use the null bitmap and return.
     */
    private int selectType;
    private Button upload_button;
    private Button auto_button;
    private Button save_button;
    private String path;
    private RelativeLayout img_rela;
    /**
     * Placeholder panel shown while no image is chosen; img_rela is its counterpart, and the two
     * are always toggled together.
     */
    private RelativeLayout delult_rela;
    private RelativeLayout progress_rela;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_album_activity);

        initView();
    }

    private void initView() {
        watermark_img = (ImageView) findViewById(R.id.watermark_img);
        back_img = (ImageView) findViewById(R.id.back_img);
        delult_rela = (RelativeLayout) findViewById(R.id.delult_rela);
        progress_rela = (RelativeLayout) findViewById(R.id.progress_rela);
        img_rela = (RelativeLayout) findViewById(R.id.img_rela);
        save_text = (TextView) findViewById(R.id.save_text);
        upload_button = (Button) findViewById(R.id.upload_button);
        auto_button = (Button) findViewById(R.id.auto_button);
        save_button = (Button) findViewById(R.id.save_button);
        name_text = (TextView) findViewById(R.id.name_text);
        // String concatenation renders a missing "name" extra as the text "null" instead of
        // throwing.
        name_text.setText("" + getIntent().getStringExtra("name"));

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        save_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        upload_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back in onActivityResult under PHOTO_PICKED_WITH_DATA
                // (1021).
                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
            }
        });
        auto_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the intent's base64 image as the save source, so save decodes "data" again
                // rather than using the field.
                selectType = 1;
                delult_rela.setVisibility(View.GONE);
                img_rela.setVisibility(View.VISIBLE);
                // This local bitmap shadows the field, so an earlier gallery image stays stored in
                // the field.
                Bitmap bitmap = FileUtil.base64ToBitmap(getIntent().getStringExtra("data"));
                watermark_img.setImageBitmap(bitmap);
            }
        });
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The overlay is raised first, and each exit below hides it: the null-bitmap
                // return, Success and Fail.
                progress_rela.setVisibility(View.VISIBLE);
                //token
                String token = getIntent().getStringExtra("token");
                //上传图片
                if (selectType == 1) {
                    String data = getIntent().getStringExtra("data");
                    // Overwrites the field with the intent image, replacing any gallery pick for
                    // this upload.
                    bitmap = FileUtil.base64ToBitmap(data);
                }
                if (bitmap == null) {
                    progress_rela.setVisibility(View.GONE);
                    return;
                }
                // The bitmap is written to a file by saveBitmapFile and that result is uploaded;
                // both callbacks touch views only through runOnUiThread, whichever thread calls
                // them.
                NetWorkUtil.updateHeadImg(token, FileUtil.saveBitmapFile(bitmap), new OkHttpClient(), new NetWorkCallBack() {
                    @Override
                    public void Success(Call call, Response response) throws IOException {
                        //图片上传成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                            }
                        });
                        // An OkHttp body can be read only once, so this one string serves both
                        // parsing and the message handed to Fail.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        LogoModel logoModel = null;
                        try {
                            // Malformed JSON is caught here and leaves logoModel null, which then
                            // goes the failure route.
                            logoModel = gson.fromJson(json, LogoModel.class);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // An error reply has no data object; it is handled like a failed upload.
                        if (logoModel == null || logoModel.getData() == null) {
                            Fail(call, new IOException(json));
                            return;
                        }
                        // The reply holds a path relative to Constant.SERVER_URL; plain
                        // concatenation adds no separator between them.
                        String coverPath = Constant.SERVER_URL + logoModel.getData().getFilePathO();

                        Intent intent = new Intent();
                        intent.putExtra("coverPath", coverPath);
                        // The caller reads the full URL from "coverPath" when the result code is
                        // COVER_RESULT (3051).
                        setResult(COVER_RESULT, intent);
                        finish();
                    }

                    @Override
                    public void Fail(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(WaterMarkAlbumActivity.this, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        });
        // A "cover" extra longer than one character is treated as an image address for Glide; an
        // empty or one-character value shows the placeholder panel.
        if (getIntent().getStringExtra("cover").length() > 1) {
            img_rela.setVisibility(View.VISIBLE);
            delult_rela.setVisibility(View.GONE);
            Glide.with(this).load(getIntent().getStringExtra("cover")).into(watermark_img);
        } else {
            img_rela.setVisibility(View.GONE);
            delult_rela.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 处理选择的照片
     */
    public void photoPickedWithData(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = cr.query(uri, proj, null, null, null);
            cursor.moveToFirst();
            cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.close();

            // Decodes at a size scaled to the screen; a null result leaves bitmap null, so a later
            // save returns early.
            bitmap = ImageSizeCompress(uri);

            path = uri.getPath();
            watermark_img.setImageBitmap(bitmap);
        }
    }

    // 按屏幕尺寸计算采样率后解码图片
    private Bitmap ImageSizeCompress(Uri src) {
        // Decodes in two passes: the first reads only the image size, and the second decodes
        // pixels with a sample size derived from the screen.
        Bitmap bitmap = null;
        InputStream is = null;
        InputStream dis = null;
        try {
            is = getContentResolver().openInputStream(src);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, but it
            // consumes the stream, so a second stream is opened below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float reqHeight = dm.heightPixels;
            float reqWidth = dm.widthPixels;
            int be = 1;
            int height = options.outHeight;
            int width = options.outWidth;

            // Float division keeps fractions for ceil. Example: a 4000×3000 image on a 1920×1080
            // screen gives max(ceil(2.08), ceil(2.78)) = 3; the decoder rounds sample sizes down
            // to a power of two, so 2 is used.
            be = (int) Math.max(Math.ceil(height / reqHeight), Math.ceil(width / reqWidth));
            // An image no larger than the screen gives 1 or less and decodes at full size.
            if (be > 1) {
                options.inSampleSize = be;
            }
            options.inJustDecodeBounds = false;
            dis = getContentResolver().openInputStream(src);
            bitmap = BitmapFactory.decodeStream(dis, null, options);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or decode yields null, not an exception.
            return null;
        } finally {
            // Both streams are closed here on every path, including the early null return.
            try {
                if (is != null) is.close();
                if (dis != null) dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // 按屏幕尺寸计算采样率后解码图片
    private Bitmap ImageSizeCompress(String path) {
        Bitmap bitmap = null;
        InputStream is = null;
        InputStream dis = null;
        try {
            is = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float reqHeight = dm.heightPixels;
            float reqWidth = dm.widthPixels;
            int be = 1;
            int height = options.outHeight;
            int width = options.outWidth;

            be = (int) Math.max(Math.ceil(height / reqHeight), Math.ceil(width / reqWidth));
            if (be > 1) {
                options.inSampleSize = be;
            }
            options.inJustDecodeBounds = false;
            dis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(dis, null, options);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) is.close();
                if (dis != null) dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private final int PHOTO_PICKED_WITH_DATA = 1021;
    private final int COVER_RESULT = 3051;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_PICKED_WITH_DATA) {
            // Every result except a cancel is handled; photoPickedWithData itself skips a null
            // intent.
            if (resultCode != RESULT_CANCELED) {
                // The gallery image becomes the save source and the placeholder is replaced by the
                // image panel.
                selectType = 0;
                delult_rela.setVisibility(View.GONE);
                img_rela.setVisibility(View.VISIBLE);
                photoPickedWithData(data);
            }
        }
    }
}
