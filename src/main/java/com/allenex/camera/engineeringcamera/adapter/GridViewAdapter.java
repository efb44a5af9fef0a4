/*
 * Backs a grid of PhotoModel thumbnails loaded with Glide, reusing cell views through a ViewHolder
 * stored as the view's tag. In select mode each cell shows a check state, and a tap toggles the
 * model's select flag; no new selection is made once the caller-supplied selectSize reaches 15.
 * Every tap is passed to ItemClickListener, whether or not it toggled anything. Paths containing
 * "mp4" get a duration label read through MediaPlayer. The adapter never updates selectSize
 * itself, so the caller must push the new count through setSelectSize.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.PhotoModel;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoModel> photoModelList;
    /**
     * Changed through setSelectType, which redraws the grid so the check images appear or
     * disappear.
     */
    private boolean isSelectType = false;
    private int selectSize ;
    private ItemClickListener itemClickListener;


    public GridViewAdapter(Context context, List<PhotoModel> photoModelList, boolean isSelectType, int selectSize, ItemClickListener itemClickListener){
        this.context = context;
        this.photoModelList = photoModelList;
        this.isSelectType = isSelectType;
        this.selectSize = selectSize;
        this.itemClickListener = itemClickListener;
    }
    public void setSelectType(boolean isSelectType){
        this.isSelectType = isSelectType;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw anything. The value is read only when a cell is tapped.
     */
    public void setSelectSize(int selectSize){
        this.selectSize = selectSize;
    }

    public interface ItemClickListener{
        void itemClick(int position);
    }

    /**
     * Opens the file in a short-lived MediaPlayer just to read its length in milliseconds,
     * releases the player, and formats the value. It runs synchronously on every bind of a video
     * cell.
     */
    private String getDuration(String path){
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            // unreadable files fall through to whatever duration the player reports
        }
        int duration = mp.getDuration();
        mp.release();
        return FormatTimeUtil.formatLongToTimeStr_hm(duration);
    }

    @Override
    public int getCount() {
        return photoModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return photoModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
         ViewHolder holder = null;
        // A null view means a new cell: inflate it and cache the child lookups in the tag.
        // Otherwise the cached holder is reused.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item_layout,null);
            holder = new ViewHolder();

            holder.select_img = view.findViewById(R.id.select_img);
            holder.grid_view_child_img = view.findViewById(R.id.grid_view_child_img);
            holder.video_length_text = view.findViewById(R.id.video_length_text);
            holder.video_length_lin = view.findViewById(R.id.video_length_lin);
            holder.gridview_item_rela = view.findViewById(R.id.gridview_item_rela);
            view.setTag(holder);
        }else {
            holder =  (ViewHolder)view.getTag();
        }
         // Copied into a local that the anonymous listener can capture, because holder is assigned
         // more than once and so is not effectively final.
         ViewHolder viewHolder = holder;
         holder.gridview_item_rela.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(isSelectType) {
                     if (photoModelList.get(position).isSelect()) {
                         photoModelList.get(position).setSelect(false);
                         viewHolder.select_img.setImageResource(R.drawable.un_selected_photo);
                     } else {
                         // Deselecting is always allowed, but selecting needs selectSize below 15.
                         // For example, 14 permits one more, while at 15 the tap changes nothing
                         // and the listener below is still called.
                         if(selectSize<15) {
                             photoModelList.get(position).setSelect(true);
                             viewHolder.select_img.setImageResource(R.drawable.select_icon);
                         }
                     }
                 }
                 // Called after the toggle, so the listener sees the updated select flag.
                 itemClickListener.itemClick(position);
             }
         });

         Glide.with(context).load(photoModelList.get(position).getPath()).into(holder.grid_view_child_img);
         if(isSelectType){
             holder.select_img.setVisibility(View.VISIBLE);
             // Set again on every bind because a reused cell may still show another item's check
             // state.
             holder.select_img.setImageResource(photoModelList.get(position).isSelect()
                     ? R.drawable.select_icon : R.drawable.un_selected_photo);
         }else {
             // Leaving select mode clears the flag only for items as they are bound. Items that
             // are never drawn keep their flag.
             photoModelList.get(position).setSelect(false);
             holder.select_img.setVisibility(View.GONE);
         }
         // Matched by substring, so any path containing "mp4" anywhere, such as in a folder name,
         // is treated as a video.
         if(photoModelList.get(position).getPath().contains("mp4")){
             holder.video_length_lin.setVisibility(View.VISIBLE);
             holder.video_length_text.setText(getDuration(photoModelList.get(position).getPath()));
         }else {
             holder.video_length_lin.setVisibility(View.GONE);
         }

        return view;
    }

    class ViewHolder{
        ImageView grid_view_child_img,select_img;
        TextView video_length_text;
        LinearLayout video_length_lin;
        RelativeLayout gridview_item_rela;
    }
}
