/*
 * Flattens grouped photos into a single ViewPager sequence, with one page per photo. A page view
 * is inflated for every photo up front in the constructor. instantiateItem attaches the stored
 * view and loads its image with Glide. The context must be a MyPhotoActivity.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.MyPhotoActivity;
import com.allenex.camera.engineeringcamera.model.BasePhotoModel;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览
 */

public class PreViewAdapter extends PagerAdapter {
    private Context context;
    /**
     * Kept parallel with photoModelList: page i shows photo i.
     */
    private List<View> viewList = new ArrayList<>();
    private List<PhotoModel> photoModelList = new ArrayList<>();
    private List<BasePhotoModel> basePhotoModelList;
    private RequestOptions options;

    public PreViewAdapter(Context context, List<BasePhotoModel> basePhotoModelList) {
        this.context = context;
        this.basePhotoModelList = basePhotoModelList;
        options = new RequestOptions()
                .placeholder(R.mipmap.placeholder)//加载成功之前占位图
                .fallback(R.mipmap.placeholder)//url为空的时候,显示的图片
                .error(R.mipmap.placeholder);//加载错误之后的错误图
        // Throws ClassCastException if the context is not a MyPhotoActivity.
        LayoutInflater layoutInflater = ((MyPhotoActivity) context).getLayoutInflater();
        // Groups [a,b] and [c,d,e] give five pages, with c at index 2.
        for (int i = 0; i < basePhotoModelList.size(); i++) {
            for (PhotoModel photoModel : basePhotoModelList.get(i).getPhotoModelList()) {
                photoModelList.add(photoModel);
                viewList.add(layoutInflater.inflate(R.layout.preview_photo_item_layout, null));
            }
        }


    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page object is its own view.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewList.get(position));
        TouchImageView img = viewList.get(position).findViewById(R.id.img);
        // The image is reloaded each time the page is instantiated; the placeholder covers
        // loading, a null path and errors.
        Glide.with(context).load(photoModelList.get(position).getPath()).apply(options).into(img);
        return viewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; it stays in viewList for reuse.
        container.removeView((View) object);
    }

}
