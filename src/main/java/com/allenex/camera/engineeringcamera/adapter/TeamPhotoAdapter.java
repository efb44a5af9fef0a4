/*
 * Lists team photos in groups: each BaseTeamPhotoModel becomes one row with its submit time as a
 * title, its photo count, and a nested three-column grid. Each bind builds a fresh
 * TeamPhotoItemAdapter over that group's own list, passing in the current multi-select flag,
 * selectSize and isFromXMMH. So flags the child writes into the photo models are shared with this
 * adapter's data. setSelectType and setPhotoModelList rebind every row, while setSelectSize and
 * setFromXMMH only store the value, which reaches the grids at their next bind. Child events are
 * turned into a pair of group position and child position and sent on to OnClickItem.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.BaseTeamPhotoModel;
import com.allenex.camera.engineeringcamera.model.TeamPhotoModel;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;

import java.util.List;

public class TeamPhotoAdapter extends RecyclerView.Adapter<TeamPhotoAdapter.ViewHolder> {
    private Context context;
    private List<BaseTeamPhotoModel> baseTeamPhotoModelList;
    private OnClickItem onClickItem;
    /**
     * Passed to every child grid. With select mode on, isFromXMMH set and a value of 0, the child
     * clears each photo's select flag as it binds.
     */
    private int selectSize;
    private boolean isSelectType = false;//判断是否多选
    private boolean isFromXMMH = false;//判断是否是从项目门户

    public TeamPhotoAdapter(Context context,List<BaseTeamPhotoModel> baseTeamPhotoModelList,int selectSize,OnClickItem onClickItem){
        this.context = context;
        this.baseTeamPhotoModelList = baseTeamPhotoModelList;
        this.selectSize = selectSize;
        this.onClickItem = onClickItem;
    }

    /**
     * Refills the list given to the constructor instead of swapping the reference, so any other
     * holder of that list sees the new groups. It then rebinds all rows.
     */
    public void setPhotoModelList(List<BaseTeamPhotoModel> baseTeamPhotoModelList) {
        this.baseTeamPhotoModelList.clear();
        this.baseTeamPhotoModelList.addAll(baseTeamPhotoModelList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so grids already bound keep the old value until they rebind.
     */
    public void setSelectSize(int selectSize){
        this.selectSize = selectSize;
    }

    /**
     * The rebind recreates each group's child adapter, which is how the new mode reaches the
     * grids.
     */
    public void setSelectType(boolean selectType) {
        isSelectType = selectType;
        notifyDataSetChanged();
    }

    //设置是否是项目门户跳转过来的
    public void setFromXMMH(boolean fromXMMH){
        // Like setSelectSize, this only takes effect for rows bound after the call.
        this.isFromXMMH = fromXMMH;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout.
        return 0;
    }

    //获取视频的时间间隔
    private String getDuration(String urlStr){
        // prepare() is synchronous and blocks the calling thread while the media source is opened.
        // Failures from setDataSource or prepare are swallowed, and the player is released only
        // after the duration is read. The milliseconds are then formatted by FormatTimeUtil.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(urlStr);
            mediaPlayer.prepare();
        } catch (Exception e) {
        }
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        String time = FormatTimeUtil.formatLongToTimeStr_hm(duration);
        return time;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_my_photo_item_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The spacer shows only under the last group. It is set to GONE explicitly otherwise
        // because holders are reused across positions.
        if (position == baseTeamPhotoModelList.size()-1){
            holder.bottom_space_lin.setVisibility(View.VISIBLE);
        }else {
            holder.bottom_space_lin.setVisibility(View.GONE);
        }
        holder.title_text.setText(baseTeamPhotoModelList.get(position).getSubmitTime());
        holder.total_text.setText("("+baseTeamPhotoModelList.get(position).getList().size()+")");
        // A new layout manager and child adapter are created on every bind, so a grid keeps no
        // state of its own between binds.
        holder.item_recycle.setLayoutManager(new GridLayoutManager(context,3));
        TeamPhotoItemAdapter teamPhotoItemAdapter = new TeamPhotoItemAdapter(context,
                baseTeamPhotoModelList.get(position).getList(),
                isSelectType,
                selectSize,
                isFromXMMH,
                new TeamPhotoItemAdapter.ItemClickListener() {
                    @Override
                    public void itemClick(int childPosition) {
                        // The last argument is a substring test on the path. For example,
                        // "x/clip.mp4" gives true and "x/pic.jpg" gives false.
                        onClickItem.onClick(position,
                                childPosition,
                                baseTeamPhotoModelList.get(position).getList().get(childPosition).getAttachPath(),
                                baseTeamPhotoModelList.get(position).getList().get(childPosition).getId(),
                                baseTeamPhotoModelList.get(position).getList().get(childPosition).getAttachPath().contains("mp4")
                                );
                    }

                    @Override
                    public void itemImg(int childPosition,boolean isSelect) {
                        // Forwards the child's new select flag. The host keeps the running count
                        // used for the 15-item cap.
                        onClickItem.onClickImg(position,childPosition,isSelect);
                    }

                    @Override
                    public void onLongClick(int chilPosition) {
                        onClickItem.onLongClick(position,chilPosition);
                    }
                });
        holder.item_recycle.setAdapter(teamPhotoItemAdapter);

    }

    @Override
    public int getItemCount() {
        return baseTeamPhotoModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_text,total_text;
        RecyclerView item_recycle;
        LinearLayout bottom_space_lin;
        public ViewHolder(View itemView) {
            super(itemView);
            title_text = itemView.findViewById(R.id.time_text);
            total_text = itemView.findViewById(R.id.total_text);
            item_recycle = itemView.findViewById(R.id.item_recycle);
            bottom_space_lin = itemView.findViewById(R.id.bottom_space_lin);
        }
    }

    /**
     * Each callback gets the group position first and the photo's position within that group
     * second.
     */
    public interface OnClickItem{
        void onClick(int postion,int childPosition,String filePath,String taskNodeId,boolean isInspect);
        void onClickImg(int postion,int childPosition,boolean isSelect);
        void onLongClick(int postion,int chilPosition);
    }
}
