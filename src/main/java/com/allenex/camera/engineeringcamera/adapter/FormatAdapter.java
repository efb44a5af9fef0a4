/*
 * Shows FormatModel entries as RecyclerView rows with a content line and a format string. The
 * selected row gets the selected colour and a bordered background, and the other rows get grey
 * text and a plain border. The selection starts at index 0 and changes only when the caller
 * invokes setSelected_index. A tap only reports the position through OnItemClick, which must be
 * registered with setOnItemClick before any row is clicked.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.FormatModel;

import java.util.List;

public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.ViewHolder> {
    private List<FormatModel> formatModelList;
    private OnItemClick onItemClick;
    private int selected_index;

    private Context context;
    public FormatAdapter (Context context,List<FormatModel> formatModelList){
        this.context = context;
        this.formatModelList = formatModelList;
        // onItemClick here refers to the field itself, so the field stays null until
        // setOnItemClick supplies a listener.
        this.onItemClick = onItemClick;
        selected_index = 0;
    }

    public void setOnItemClick (OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    /**
     * Redraws every row so that both the previously selected row and the newly selected row are
     * restyled.
     */
    public void setSelected_index(int selected_index) {
        this.selected_index = selected_index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.format_item_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each branch sets both the text colour and the background, so a recycled holder never
        // keeps the style of a previously selected position.
        if(selected_index == position){
            holder.content.setTextColor(context.getResources().getColor(R.color.selected_color));
            holder.format_item_layout.setBackground(context.getDrawable(R.drawable.format_border_selected_bg));
        }else {
            holder.content.setTextColor(Color.parseColor("#999999"));
            holder.format_item_layout.setBackground(context.getDrawable(R.drawable.format_border_bg));
        }

        // The listener captures the position of this bind, so a tap reports the index the holder
        // was last bound to.
        holder.format_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.OnItemClickListener(position);
            }
        });

        holder.content.setText(formatModelList.get(position).getContent());
        holder.format_str.setText(formatModelList.get(position).getFormat_str());
    }

    @Override
    public int getItemCount() {
        return formatModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView content,format_str;
        RelativeLayout format_item_layout;
        public ViewHolder(View itemView) {
            super(itemView);
            format_item_layout = itemView.findViewById(R.id.format_item_layout);
            content = itemView.findViewById(R.id.content);
            format_str = itemView.findViewById(R.id.format_str);
        }
    }

    public interface OnItemClick{
        void OnItemClickListener(int position);
    }
}
