/*
 * Lists plain strings in a RecyclerView. The entry at latlotListSelectIndex gets the accent text
 * colour and a visible check image, and the rest are black with the image gone. A tap reports only
 * the row position to OnItemClickListener, which must be set before any tap. The caller moves the
 * mark with setLatlotListSelectIndex, which redraws all rows.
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

import java.util.List;

public class LatLotAdapter extends RecyclerView.Adapter<LatLotAdapter.ViewHolder> {
    private List<String> latlot_list;
    private Context context;
    private int latlotListSelectIndex;
    private OnItemClickListener onItemClickListener;

    /**
     * The initial index comes from the caller. A value outside the list marks no row.
     */
    public LatLotAdapter(Context context,List<String> latlot_list,int latlotListSelectIndex){
        this.context = context;
        this.latlot_list = latlot_list;
        this.latlotListSelectIndex = latlotListSelectIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setLatlotListSelectIndex(int latlotListSelectIndex) {
        this.latlotListSelectIndex = latlotListSelectIndex;
        // A full redraw is used so that both the old and the new marked row are restyled.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied by the inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_latlot_layout_item,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.latlot_text.setText(latlot_list.get(position));
        // Both branches reset the colour and the check visibility, so a recycled holder does not
        // keep a mark from its earlier position.
        if(latlotListSelectIndex==position){
            holder.latlot_text.setTextColor(context.getResources().getColor(R.color.image_color_accent));
            holder.select_img.setVisibility(View.VISIBLE);
        }else {
            holder.latlot_text.setTextColor(context.getResources().getColor(R.color.black));
            holder.select_img.setVisibility(View.GONE);
        }
        // The captured position is the one from this bind, so a tap reports the index the holder
        // currently shows.
        holder.latlot_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return latlot_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView latlot_text;
        RelativeLayout latlot_rela;
        ImageView select_img;
        public ViewHolder(View itemView) {
            super(itemView);
            latlot_text = itemView.findViewById(R.id.latlot_text);
            latlot_rela = itemView.findViewById(R.id.latlot_rela);
            select_img = itemView.findViewById(R.id.select_img);
        }
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }
}
