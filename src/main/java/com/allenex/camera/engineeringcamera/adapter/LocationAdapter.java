/*
 * Shows LocationModel entries as a POI name above a description, with a check image on the row at
 * locationListSelectIndex and a delete icon on custom locations. The name's width cap in ems
 * depends on which icons the row shows: 15 with neither, 12 when selected, and 10 when selected
 * and custom. A row tap reports the position through OnItemClick. A delete tap reports the
 * position together with the current selected index, so the caller can adjust the selection after
 * removing the row.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.LocationModel;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {
    private List<LocationModel> locationModelList;
    /**
     * -1 means no row is selected until setLocationListSelectIndex is called.
     */
    private int locationListSelectIndex = -1;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public LocationAdapter(Context context, List<LocationModel> locationModelList){
        this.context = context;
        this.locationModelList = locationModelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setLocationListSelectIndex(int locationListSelectIndex) {
        this.locationListSelectIndex = locationListSelectIndex;
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list without notifying the RecyclerView. The caller must trigger a
     * redraw, for example through setLocationListSelectIndex, before the new size and contents are
     * shown.
     */
    public void setLocationModelList(List<LocationModel> locationModelList) {
        this.locationModelList = locationModelList;
    }

    @Override
    public LocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.location_list_item_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationAdapter.ViewHolder holder, int position) {
        holder.poi_name_text.setText(locationModelList.get(position).getPoiName());

        // Both branches show the description, so custom and preset locations get the same second
        // line.
        if(locationModelList.get(position).isCustomLocation()){
            holder.content_text.setText(locationModelList.get(position).getDescribe());
        }else {
            holder.content_text.setText(locationModelList.get(position).getDescribe());
        }
        holder.poi_name_text.setMaxEms(15);
        // Worked example: a selected custom row passes through 15, then 12 here, then 10 below. An
        // unselected custom row ends at 15.
        if(locationListSelectIndex == position){
            holder.select_img.setVisibility(View.VISIBLE);
            holder.poi_name_text.setMaxEms(12);
        }else {
            holder.select_img.setVisibility(View.GONE);
            holder.poi_name_text.setMaxEms(15);
        }

        if(locationModelList.get(position).isCustomLocation()){
            holder.delete_img.setVisibility(View.VISIBLE);
            // Depends on the visibility set just above to tell whether this row is the selected
            // one.
            if(holder.select_img.getVisibility() == View.VISIBLE){
                holder.poi_name_text.setMaxEms(10);
            }else {
                holder.poi_name_text.setMaxEms(15);
            }
        }else {
            holder.delete_img.setVisibility(View.GONE);
        }
        holder.location_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(position);
            }
        });
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected index is read from the field at tap time, not at bind time. For
                // example, deleting row 2 while row 5 is selected reports (2, 5).
                onItemClickListener.OnItemDelete(position,locationListSelectIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView poi_name_text,content_text;
        RelativeLayout location_rela;
        ImageView select_img,delete_img;
        public ViewHolder(View itemView) {
            super(itemView);
            poi_name_text = itemView.findViewById(R.id.poi_name_text);
            content_text =itemView.findViewById(R.id.content_text);
            location_rela = itemView.findViewById(R.id.location_rela);
            select_img = itemView.findViewById(R.id.select_img);
            delete_img = itemView.findViewById(R.id.delete_img);
        }
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
        void OnItemDelete(int position,int selectIndex);
    }
}
