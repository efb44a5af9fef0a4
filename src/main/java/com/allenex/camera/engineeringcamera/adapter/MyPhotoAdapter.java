/*
 * Renders photos grouped in sections. Each outer row is a BasePhotoModel with a title, a count of
 * its photos, and a nested three-column grid driven by its own PhotoItemAdapter. Taps inside a
 * grid are relayed to OnClickItem with the section index, the photo index, the whole section list,
 * and that photo's select flag. Select mode and the selection count are held here and handed to
 * each nested adapter when its section is bound. setSelectType redraws every section, while
 * setSelectSize reaches only sections bound afterwards.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.BasePhotoModel;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BasePhotoModel> basePhotoModelList;
    private OnClickItem onClickItem;
    private int selectSize;
    private boolean isSelectType = false;
    /**
     * The constructor keeps the caller's list as given, while setPhotoModelList copies it.
     */
    public MyPhotoAdapter(Context context, List<BasePhotoModel> basePhotoModelList,int selectSize, OnClickItem onClickItem){
        this.context = context;
        this.basePhotoModelList = basePhotoModelList;
        this.selectSize = selectSize;
        this.onClickItem = onClickItem;
    }


    /**
     * Copies into a new ArrayList so that later additions to or removals from the caller's list do
     * not change what is shown, then redraws. The models themselves are still shared.
     */
    public void setPhotoModelList(List<BasePhotoModel> basePhotoModelList){
        this.basePhotoModelList = new ArrayList<>();
        this.basePhotoModelList.addAll(basePhotoModelList);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so the caller reads and changes the same models the
     * sections display.
     */
    public List<BasePhotoModel> getBasePhotoModelList(){
        return this.basePhotoModelList;
    }

    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    public void setSelectType(boolean isSelectType){
        this.isSelectType = isSelectType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every section uses the same layout, so there is only one view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_my_photo_item_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            // Only the last section shows the bottom spacer. Both branches are set so a recycled
            // holder hides a spacer left from a former last position.
            if(position == basePhotoModelList.size()-1){
                ((ViewHolder) holder).bottom_space_lin.setVisibility(View.VISIBLE);
            }else {
                ((ViewHolder) holder).bottom_space_lin.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).title_text.setText(basePhotoModelList.get(position).getTime_title());
            ((ViewHolder) holder).total_text.setText("(" + basePhotoModelList.get(position).getPhotoModelList().size() + ")");
            ((ViewHolder) holder).item_recycle.setLayoutManager(new GridLayoutManager(context,3));
            // A new grid layout manager and PhotoItemAdapter are built on every bind using the
            // current isSelectType and selectSize. A later change to either reaches this section
            // only when it is bound again.
            PhotoItemAdapter photoItemAdapter = new PhotoItemAdapter(context, basePhotoModelList.get(position).getPhotoModelList(), isSelectType, selectSize, new PhotoItemAdapter.ItemClickListener() {
                @Override
                public void itemClick(int i) {
                    // position is the section and i is the photo within it. The select flag is
                    // read from the section's list at tap time.
                    onClickItem.onClick(position,i,basePhotoModelList,basePhotoModelList.get(position).getPhotoModelList().get(i).isSelect());
                }

                @Override
                public void itemImg(int i) {
                    onClickItem.onClickImg(position,i,basePhotoModelList,basePhotoModelList.get(position).getPhotoModelList().get(i).isSelect());
                }

                @Override
                public void onLongClick(int i) {
                    onClickItem.onLongClick(position,i,basePhotoModelList,basePhotoModelList.get(position).getPhotoModelList().get(i).isSelect());
                }
            });
            ((ViewHolder) holder).item_recycle.setAdapter(photoItemAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return basePhotoModelList.size();
    }

    /**
     * top_lever is the section index and lower is the photo index inside that section. All three
     * callbacks pass the flag as it stands when the tap happens.
     */
    public interface OnClickItem{
        void onClick(int top_lever,int lower,List<BasePhotoModel> basePhotoModelList,boolean isselected);
        void onClickImg(int top_lever,int lower,List<BasePhotoModel> basePhotoModelList,boolean isselected);
        void onLongClick(int top_lever,int lower,List<BasePhotoModel> basePhotoModelList,boolean isselected);
    }

    /**
     * Holds the section header texts, the nested grid, and the spacer that only the last section
     * shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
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
}
