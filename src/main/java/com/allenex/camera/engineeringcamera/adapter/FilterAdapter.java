/*
 * Binds a list of FilterModel entries into RecyclerView rows, each showing the filter's image
 * resource and name. Only the row whose position equals the stored filter position shows the
 * background image. A tap reports that row's position to the OnItemClickListener but does not move
 * the highlight itself. The caller must call setFilterPosition to move it, which rebinds every
 * row.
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
import com.allenex.camera.engineeringcamera.model.FilterModel;
import com.allenex.camera.engineeringcamera.view.ImageRound;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private List<FilterModel> filterModelList;
    private Context context;
    private int filterPosition;
    /**
     * Must be set through setOnItemClickListener before any row can be tapped, because the click
     * handler calls it directly.
     */
    private  OnItemClickListener onItemClickListener;

    public FilterAdapter(Context context,List<FilterModel> filterModelList, int filterPosition){
        this.context = context;
        this.filterModelList = filterModelList;
        this.filterPosition = filterPosition;
    }

    public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Redraws all rows so that both the old and the new highlighted row are updated. A value
     * outside 0..size-1 leaves no row highlighted.
     */
    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the inflater does not apply the layout parameters
        // declared on the item's root element.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Both branches set visibility so a recycled holder never keeps the highlight from its
        // earlier position. INVISIBLE keeps the background's space in the layout.
        if(filterPosition == position){
            viewHolder.filter_bg_img.setVisibility(View.VISIBLE);
        }else {
            viewHolder.filter_bg_img.setVisibility(View.INVISIBLE);
        }
        viewHolder.filter_img.setImageResource(filterModelList.get(position).getResId());
        viewHolder.filter_name_text.setText(filterModelList.get(position).getName());

        // A new listener is attached on every bind and captures the bound position. For example,
        // after binding row 3 a tap reports 3 until the holder is bound again.
        viewHolder.filter_item_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout filter_item_rela;
        ImageRound filter_img;
        ImageView filter_bg_img;
        TextView filter_name_text;

        public ViewHolder(View itemView) {
            super(itemView);
            filter_item_rela = itemView.findViewById(R.id.filter_item_rela);
            filter_img = itemView.findViewById(R.id.filter_img);
            filter_bg_img = itemView.findViewById(R.id.filter_bg_img);
            filter_name_text = itemView.findViewById(R.id.filter_name_text);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
