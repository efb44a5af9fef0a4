/*
 * Lets the user pick a cover image for a watermark, either a gallery photo or a snapshot of a
 * watermark rendered from the passed-in structure, and then uploads the chosen bitmap. initView
 * binds the views and reads the StructureModel from the "model" extra. It then shows either the
 * existing cover or a default panel with the template name. The auto button builds the watermark
 * list in addWaterMarkView. A gallery pick returns through onActivityResult into
 * photoPickedWithData, which decodes a downsampled bitmap, and selectType records which of the two
 * paths was taken last. Saving uploads the bitmap with the "token" extra and, on a valid JSON
 * reply, returns the server cover URL to the caller under "coverPath".
 */
package com.allenex.camera.engineeringcamera;

import com.allenex.base.Constant;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.allenex.R;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkAdapter;
import com.allenex.camera.engineeringcamera.model.LogoModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.allenex.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 水印封面选择 Activity
 */
public class WaterMarkManagerAlbumActivity extends BaseAppCompatActivity {

    private ImageView watermark_img,back_img;
    private RelativeLayout delult_rela,progress_rela,watermark_rela,img_rela;
    private TextView save_text,name_text;

    /**
     * Image to upload, set by a gallery pick or, in auto mode, captured from the watermark view at
     * save time. It stays null until one of these happens, and the save handler reports that case
     * with a toast.
     */
    private Bitmap bitmap;
    private Button upload_button,save_button,auto_button;

    /**
     * Request code for the gallery picker; onActivityResult ignores every other request code.
     */
    private final int PHOTO_PICKED_WITH_DATA = 1021;
    /**
     * Result code given to setResult after a successful upload, together with the "coverPath"
     * extra.
     */
    private final int COVER_RESULT = 3051;
    /**
     * Created on the first auto build and reused by later builds, which detach it from its old
     * parent before adding it again.
     */
    private CustomWaterMarksView customWaterMarksView;
    private String path;
    //水印数据列表
    private  List<WmDataModel> wmDataModelList;
    //选取类型  0 图库   1 自动
    private int selectType;
    private WaterMarkAdapter waterMarkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_manager_album_activity);
        initView();
    }

    /**
     * Watermark template from the "model" extra. addWaterMarkView both reads it and writes into it
     * (logo Base64, theme).
     */
    private StructureModel structureModel;
    private void initView() {

        watermark_img = findViewById(R.id.watermark_img);
        back_img = findViewById(R.id.back_img);
        delult_rela = findViewById(R.id.delult_rela);
        progress_rela = findViewById(R.id.progress_rela);
        watermark_rela = findViewById(R.id.watermark_rela);
        img_rela = findViewById(R.id.img_rela);
        save_text = findViewById(R.id.save_text);
        upload_button = findViewById(R.id.upload_button);
        auto_button = findViewById(R.id.auto_button);
        save_button = findViewById(R.id.save_button);
        name_text = findViewById(R.id.name_text);


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //从图库选取
        upload_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection opens a picker whose result
                // arrives in onActivityResult under PHOTO_PICKED_WITH_DATA.
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
            }
        });

        auto_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自动模式
                selectType = 1;
                // Hides the gallery preview so only the rendered watermark shows in the image
                // area.
                watermark_img.setVisibility(View.GONE);
                addWaterMarkView();
            }
        });
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In auto mode the bitmap is captured again from the view on every save, so the
                // current state of the watermark is what gets uploaded. In gallery mode the
                // decoded pick is used as is.
                if(selectType == 1){
                    //自动模式
                    bitmap = FileUtil.getCacheBitmapFromView(customWaterMarksView);
                }
                if(bitmap == null){
                    Toast.makeText(WaterMarkManagerAlbumActivity.this,"你没有做任何修改，请更新或上传后保存",Toast.LENGTH_SHORT).show();
                    return;
                }
                progress_rela.setVisibility(View.VISIBLE);
                // A new client is made for each save. The token comes from the launching intent,
                // and the bitmap is first written to a file whose path is what gets uploaded.
                OkHttpClient okHttpClient = new OkHttpClient();

                String token = getIntent().getStringExtra("token");
                String path = FileUtil.saveBitmapFile(bitmap);
                NetWorkUtil.updateHeadImg(token, path, okHttpClient, new NetWorkCallBack() {
                    @Override
                    public void Success(Call call, Response response) throws IOException {
                        // The spinner is hidden through runOnUiThread so the view change happens
                        // on the main thread, whichever thread calls Success.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                            }
                        });
                        // A non-success status is routed into Fail, so the user sees the same
                        // toast as for a network error.
                        if(!response.isSuccessful()){
                            Fail(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String res = response.body().string();
                        LogoModel logoModel;
                        // Gson parse errors are runtime exceptions. Catching them and nulling the
                        // model lets a malformed body take the same Fail path as a body without
                        // data.
                        try {
                            logoModel = new Gson().fromJson(res,LogoModel.class);
                        } catch (RuntimeException e) {
                            logoModel = null;
                        }
                        if(logoModel == null || logoModel.getData() == null){
                            Fail(call, new IOException("Invalid response"));
                            return;
                        }
                        String coverPath = Constant.SERVER_URL + logoModel.getData().getFilePathO();
                        Intent intent=new Intent();//创建意图对象
                        intent.putExtra("coverPath",coverPath);

                        // The caller receives the server base URL joined with the returned file
                        // path under "coverPath", with result code COVER_RESULT, and this screen
                        // closes.
                        setResult(COVER_RESULT, intent);
                        finish();
                    }

                    @Override
                    public void Fail(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_rela.setVisibility(View.GONE);
                                Toast.makeText(WaterMarkManagerAlbumActivity.this,"数据异常，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            }
        });
        // The launching intent must carry a StructureModel under "model". A header with no cover
        // object leaves both panels at their layout defaults.
        structureModel = (StructureModel) getIntent().getSerializableExtra("model");
        if(structureModel.getHeader().getCover() != null){
            // A non-empty cover URL is loaded with Glide into the image panel. A null or empty one
            // shows the default panel labelled with the template name instead.
            if(structureModel.getHeader().getCover().getCover() != null && !structureModel.getHeader().getCover().getCover().equals("") ){
                img_rela.setVisibility(View.VISIBLE);
                watermark_img.setVisibility(View.VISIBLE);
                delult_rela.setVisibility(View.GONE);
                Glide.with(this).load(structureModel.getHeader().getCover().getCover()).into(watermark_img);
            }else{
                delult_rela.setVisibility(View.VISIBLE);
                name_text.setText(structureModel.getOption().getName());
                img_rela.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Renders the structure as a watermark view inside watermark_rela. The list for
     * WaterMarkAdapter is built in a fixed order: a header entry (data type 2), a footer entry
     * (3), one entry per content item (0), a separator (6), then one entry per footer item (1). In
     * each section the first item is flagged top and the last bottom, so a one-item section gets
     * both flags. An empty section adds only the fixed entries. For example, 3 content and 2
     * footer items give 2 + 3 + 1 + 2 = 8 entries.
     */
    public void addWaterMarkView() {
        img_rela.setVisibility(View.VISIBLE);
        delult_rela.setVisibility(View.GONE);
        if(customWaterMarksView == null){
            customWaterMarksView = new CustomWaterMarksView(this);
        }
        WmDataModel headerModel = new WmDataModel();
        headerModel.setDataType(2);

        WmDataModel footerModel = new WmDataModel();
        footerModel.setDataType(3);

        wmDataModelList  = new ArrayList<>();
        wmDataModelList.add(headerModel);
        wmDataModelList.add(footerModel);

        // When a logo path is set, the file is read into Base64 and stored on the header icon of
        // the shared model. The model then handed to the adapter and to updateHeader carries the
        // logo data.
        if(!(structureModel.getLogoPath() == null || structureModel.getLogoPath().equals(""))){
            File logoFile = new File(structureModel.getLogoPath());
            structureModel.getHeader().getIcon().setBase64(FileUtil.fileToBase64(logoFile));
        }
        for(int i = 0;i < structureModel.getContent().size();i++){
            // The casts expect the content and footer lists to hold ContentModel and FooterModel
            // objects. Each field is copied one to one into a fresh WmDataModel.
            ContentModel contentModel = (ContentModel) structureModel.getContent().get(i);
            WmDataModel model = new WmDataModel();
            if(i == 0 ){
                model.setTopItem(true);
            }
            if(i == (structureModel.getContent().size() - 1)){
                model.setBottomItem(true);
            }
            model.setDataType(0);
            model.setContent(contentModel.getContent());
            model.setDisabled(contentModel.isDisabled());
            model.setEdiable(contentModel.isEdiable());
            model.setTitle(contentModel.getTitle());
            model.setHightlight(contentModel.isHightlight());
            model.setType(contentModel.getType());
            model.setConfigCode(contentModel.getConfigCode());
            model.setContentType(contentModel.getContentType());
            wmDataModelList.add(model);
        }


        WmDataModel linModel = new WmDataModel();
        linModel.setDataType(6);
        wmDataModelList.add(linModel);

        for(int i = 0;i < structureModel.getFooter().size();i++){
            FooterModel footerModel1 = (FooterModel) structureModel.getFooter().get(i);
            WmDataModel model = new WmDataModel();
            if(i == 0 ){
                model.setTopItem(true);
            }
            if(i == (structureModel.getFooter().size() - 1)){
                model.setBottomItem(true);
            }
            model.setDataType(1);
            model.setContent(footerModel1.getContent());
            model.setDisabled(footerModel1.isDisabled());
            model.setEdiable(footerModel1.isEdiable());
            model.setTitle(footerModel1.getTitle());
            model.setHightlight(footerModel1.isHightlight());
            model.setType(footerModel1.getType());
            model.setConfigCode(footerModel1.getConfigCode());
            model.setContentType(footerModel1.getContentType());
            wmDataModelList.add(model);
        }

        waterMarkAdapter = new WaterMarkAdapter(this, structureModel,1,wmDataModelList);
        // Vertical scrolling is disabled for the list inside the watermark view, so its rows
        // cannot be scrolled by touch.
        customWaterMarksView.getWm_recy().setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Opacity picks the background for the top and bottom bands. A value of 2 gives opaque
        // light grey, 1 gives the same grey with an alpha prefix of BF (partly see-through), and
        // any other value gives fully transparent.
        if(structureModel.getOption().getOpacity() == 2){
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#f6f6f6"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        else if(structureModel.getOption().getOpacity() == 1){
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#BFf6f6f6"));
        }else{
            customWaterMarksView.getBottom_lin().setBackgroundColor(Color.parseColor("#00000000"));
            customWaterMarksView.getTop_rela().setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Android refuses to add a view that already has a parent, so on a repeat build the view
        // is detached before addView.
        if (customWaterMarksView.getParent() != null) {
            removeParent();
        }
        watermark_rela.addView(customWaterMarksView);
        customWaterMarksView.setAdapter(waterMarkAdapter);
        customWaterMarksView.setVisibility(View.VISIBLE);
        // The header is drawn after the adapter is attached, using the model and a scale derived
        // from the option's ratio truncated to int.
        customWaterMarksView.updateHeader(structureModel, DensityUtil.getScale(((int) structureModel.getOption().getRatio())));

        // A theme containing "blue" is rewritten to a hex colour on the model. This runs after
        // updateHeader, so it only affects later reads of the same model object, which the adapter
        // also holds.
        if(structureModel.getOption().getTheme() != null){
            if(structureModel.getOption().getTheme().contains("blue")){
                structureModel.getOption().setTheme("#156cf9");
            }
        }
    }
    /**
     * Detaches the watermark view by clearing every child of its parent, so any other views in
     * that parent are removed as well.
     */
    public void removeParent() {


        if (customWaterMarksView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) customWaterMarksView.getParent();
            if (parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).removeAllViews();
            } else if (parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).removeAllViews();
            }
        }

    }
    /**
     * 图库选择后的数据处理
     */
    public void photoPickedWithData(Intent data) {
        // A null intent is ignored. Otherwise the picked image is decoded downsampled and shown in
        // the preview. The watermark view, if it was built, is hidden so the preview alone fills
        // the image area.
        if (data != null) {
            Uri uri = data.getData();
            //数据库查询操作。第一个参数为Uri，第二个参数为要查询的字段，第三个参数为查询条件，第四个为查询参数，第五个是排序方法
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null,
                    null, null);
            cursor.moveToFirst();
            //获得用户选择的图片的索引值
            int column_index = cursor.getColumnIndex(proj[0]);
            cursor.close();
            // This can be null when the stream cannot be opened or decoded; a later save then
            // shows its no-changes toast.
            bitmap =ImageSizeCompress(uri);
            path = uri.getPath();
            watermark_img.setVisibility(View.VISIBLE);
            if(customWaterMarksView != null){
                customWaterMarksView.setVisibility(View.GONE);
            }
            watermark_img.setImageBitmap(bitmap);
        }
    }
    /**
     * 图库选择后的等比例压缩图片
     */
    private Bitmap ImageSizeCompress(Uri uri) {
        // Decodes in two passes: the first reads only the bounds, the second decodes with a sample
        // size that fits the screen. A second stream is opened because the bounds pass consumes
        // the first one.
        InputStream input = null;
        InputStream inputForCalBounds = null;
        try {
            input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Each axis ratio is rounded up and the larger one wins. For example, a 4000x3000
            // image on a 1080x2340 screen gives ceil(3000/2340)=2 and ceil(4000/1080)=4, so the
            // sample size is 4 and the result is about 1000x750 pixels. An image no larger than
            // the screen gives 1 and keeps the default of no subsampling.
            int sampleSizeY = (int) Math.ceil((float) options.outHeight / dm.heightPixels);
            int sampleSizeX = (int) Math.ceil((float) options.outWidth / dm.widthPixels);
            int sampleSize = Math.max(sampleSizeY, sampleSizeX);
            if (sampleSize > 1) {
                options.inSampleSize = sampleSize;
            }
            options.inJustDecodeBounds = false;
            inputForCalBounds = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(inputForCalBounds, null, options);
        }
        catch (Exception e) {
            // Any failure, including a missing or unreadable source, yields null, and both streams
            // are still closed in finally.
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (inputForCalBounds != null) {
                    inputForCalBounds.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按文件路径等比例压缩图片
     */
    private Bitmap ImageSizeCompress(String  uri) {
        // Same two-pass downsampling as the Uri version, but the image is read from a file path
        // through two FileInputStreams.
        InputStream input = null;
        InputStream inputForCalBounds = null;
        try {
            input = new FileInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int sampleSizeY = (int) Math.ceil((float) options.outHeight / dm.heightPixels);
            int sampleSizeX = (int) Math.ceil((float) options.outWidth / dm.widthPixels);
            int sampleSize = Math.max(sampleSizeY, sampleSizeX);
            if (sampleSize > 1) {
                options.inSampleSize = sampleSize;
            }
            options.inJustDecodeBounds = false;
            inputForCalBounds = new FileInputStream(uri);
            return BitmapFactory.decodeStream(inputForCalBounds, null, options);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (inputForCalBounds != null) {
                    inputForCalBounds.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only gallery results are handled here.
        if (requestCode != PHOTO_PICKED_WITH_DATA) {
            return;
        }

        // Result code 0 is Activity.RESULT_CANCELED, so backing out of the picker leaves the
        // current state unchanged, including selectType and bitmap.
        if (resultCode == 0) {
            return;
        }

        // A gallery result sets selectType to 0, so a later save uploads this bitmap instead of
        // capturing the watermark view again.
        if (resultCode != 0) {
            //图库
            selectType = 0;
            delult_rela.setVisibility(View.GONE);
            img_rela.setVisibility(View.VISIBLE);
            photoPickedWithData(data);
        }
    }

}
