/*
 * Shows photos and videos in a grid of PhotoModel items. Each cell has a Glide thumbnail, a
 * selection mark, a video length badge and a cloud icon. The mode is held in isSelectType: in
 * browse mode a tap goes to itemClick, and in select mode a tap toggles the model's select flag
 * and calls itemImg. A long press switches to select mode, toggles the item and calls onLongClick.
 * The selection cap reads selectSize from the hosting MyPhotoActivity or WaterMarkPhotoActivity,
 * so selecting requires one of those two as the context.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.MyPhotoActivity;
import com.allenex.camera.engineeringcamera.WaterMarkPhotoActivity;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;

import java.io.IOException;
import java.util.List;

public class PhotoItemAdapter extends RecyclerView.Adapter<PhotoItemAdapter.ViewHolder> {

    /**
     * Select mode flag. It is forced true when hosted by WaterMarkPhotoActivity and set true by
     * any long press; no code in this class sets it back to false.
     */
    private boolean isSelectType = false;
    private Context context;
    private List<PhotoModel> photoModelList;
    /**
     * Glide options shared by every bind: the same placeholder is shown while loading, for a null
     * path and on error.
     */
    private RequestOptions options;
    private ItemClickListener itemClickListener;
    private int selectSize;

    public PhotoItemAdapter(Context context, List<PhotoModel> photoModelList, boolean isSelectType, int selectSize, ItemClickListener itemClickListener) {
        this.context = context;
        this.photoModelList = photoModelList;
        this.isSelectType = isSelectType;
        this.selectSize = selectSize;
        this.itemClickListener = itemClickListener;
        // Hosting in WaterMarkPhotoActivity overrides the isSelectType argument, so that screen
        // always starts in select mode.
        if (context instanceof WaterMarkPhotoActivity) {
            this.isSelectType = true;
        }
        options = new RequestOptions().placeholder(R.mipmap.placeholder).fallback(R.mipmap.placeholder).error(R.mipmap.placeholder);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Made visible first, then hidden again further down when not in select mode.
        holder.select_img.setVisibility(View.VISIBLE);
        Glide.with(context).load(photoModelList.get(position).getPath()).apply(options).into(holder.grid_view_child_img);

        holder.gridview_item_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectType) {
                    // Deselecting is never limited. Selecting checks the host activity's
                    // selectSize, which this adapter only reads and never changes. Example: with
                    // selectSize at 15 the tap shows a toast and leaves the model unselected; with
                    // 14 it selects the item and calls itemImg.
                    if (photoModelList.get(position).isSelect()) {
                        photoModelList.get(position).setSelect(false);
                        holder.select_img.setImageResource(R.drawable.un_selected_photo);
                        holder.select_Smegma_rela.setVisibility(View.GONE);
                        itemClickListener.itemImg(position);
                    } else {
                        // Any context that is not a MyPhotoActivity is cast to
                        // WaterMarkPhotoActivity in the else branch.
                        if (context instanceof MyPhotoActivity) {
                            if (((MyPhotoActivity) context).selectSize < 15) {
                                photoModelList.get(position).setSelect(true);
                                holder.select_img.setImageResource(R.drawable.select_icon);
                                itemClickListener.itemImg(position);
                                holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(context, "一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (((WaterMarkPhotoActivity) context).selectSize < 15) {
                                photoModelList.get(position).setSelect(true);
                                holder.select_img.setImageResource(R.drawable.select_icon);
                                itemClickListener.itemImg(position);
                                holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(context, "一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                } else {
                    itemClickListener.itemClick(position);
                }

            }
        });

        holder.gridview_item_rela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Turns on select mode for all later taps. Other rows pick up the mode only when
                // they are rebound.
                isSelectType = true;
                if (photoModelList.get(position).isSelect()) {
                    photoModelList.get(position).setSelect(false);
                    holder.select_img.setImageResource(R.drawable.un_selected_photo);
                    holder.select_Smegma_rela.setVisibility(View.GONE);
                } else {
                    if (context instanceof MyPhotoActivity) {
                        if (((MyPhotoActivity) context).selectSize < 15) {
                            photoModelList.get(position).setSelect(true);
                            holder.select_img.setImageResource(R.drawable.select_icon);
                            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(context, "一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (((WaterMarkPhotoActivity) context).selectSize < 15) {
                            photoModelList.get(position).setSelect(true);
                            holder.select_img.setImageResource(R.drawable.select_icon);
                            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(context, "一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                // Unlike a tap in select mode, a long press does not call itemImg. onLongClick
                // receives the position even when the limit blocked the selection.
                itemClickListener.onLongClick(position);
                // Returning true consumes the long press, so Android does not also run the click
                // listener when the press ends.
                return true;
            }
        });

        if (isSelectType) {
            holder.select_img.setVisibility(View.VISIBLE);
        } else {
            holder.select_img.setVisibility(View.GONE);
            holder.select_Smegma_rela.setVisibility(View.GONE);
        }


        // Outside select mode, any stored selection is cleared during binding. Example: a model
        // with select true that is bound while isSelectType is false ends with select false and no
        // mark.
        if (photoModelList.get(position).isSelect() && isSelectType) {
            holder.select_img.setImageResource(R.drawable.select_icon);
            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
        } else {
            photoModelList.get(position).setSelect(false);
            holder.select_img.setImageResource(R.drawable.un_selected_photo);
            holder.select_Smegma_rela.setVisibility(View.GONE);
        }

        // Any path that contains mp4 anywhere, not only as its extension, is treated as a video.
        // The duration is read from the file on every bind of that row.
        if (photoModelList.get(position).getPath().contains("mp4")) {
            holder.video_length_lin.setVisibility(View.VISIBLE);
            String temp = FormatTimeUtil.formatLongToTimeStr_hm(calculateVideoDuration(photoModelList.get(position).getPath()));
            holder.video_length_text.setText(temp);

        } else {
            holder.video_length_lin.setVisibility(View.GONE);
        }


        // The cloud icon appears only when a sync record exists and its uploaded value is exactly
        // 1; a null sync model hides it.
        if (photoModelList.get(position).getSyncModel() != null && photoModelList.get(position).getSyncModel().getIsUploaded() == 1) {
            holder.cloud_img.setVisibility(View.VISIBLE);
        } else {
            holder.cloud_img.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return photoModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView grid_view_child_img, select_img, cloud_img;
        RelativeLayout gridview_item_rela, select_Smegma_rela;
        TextView video_length_text;
        LinearLayout video_length_lin;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            grid_view_child_img = itemView.findViewById(R.id.grid_view_child_img);
            video_length_lin = itemView.findViewById(R.id.video_length_lin);
            video_length_text = itemView.findViewById(R.id.video_length_text);
            select_img = itemView.findViewById(R.id.select_img);
            gridview_item_rela = itemView.findViewById(R.id.gridview_item_rela);
            select_Smegma_rela = itemView.findViewById(R.id.select_Smegma_rela);
            cloud_img = itemView.findViewById(R.id.cloud_img);
        }
    }

    /**
     * Reads the duration metadata, which is in milliseconds. Any failure, such as a missing file
     * or null metadata passed to parseLong, is caught and returns 0. The retriever is released in
     * finally on both paths.
     */
    public long calculateVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            retriever.setDataSource(videoPath);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    /**
     * itemClick handles browse-mode taps, itemImg handles select-mode toggles after the flag
     * changes, and onLongClick handles every long press.
     */
    public interface ItemClickListener {
        void itemClick(int position);

        void itemImg(int position);

        void onLongClick(int position);
    }
}
