/*
 * Shows a list of time strings with one row marked as selected. The selected row is drawn in the
 * accent color with select_img visible, while the other rows stay black with it hidden. The
 * selected index starts at 0, so the first row is marked until setTimeListSelectIndex changes it.
 * Row clicks only report their position to the listener and do not change the selection
 * themselves.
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

public class EdItTimeAdapter extends RecyclerView.Adapter<EdItTimeAdapter.ViewHolder> {
    private Context context;
    private List<String> time_list;
    private OnItemClickListener onItemClickListener;
    /**
     * Position of the highlighted row; it defaults to 0.
     */
    private int timeListSelectIndex;

    public EdItTimeAdapter(Context context, List<String> time_list) {
        this.context = context;
        this.time_list = time_list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Redraws all rows, because both the previously selected row and the newly selected one must
     * be rebound.
     */
    public void setTimeListSelectIndex(int timeListSelectIndex) {
        this.timeListSelectIndex = timeListSelectIndex;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_time_layout_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.time_text.setText(time_list.get(position));
        // An index outside the list marks no row.
        if (timeListSelectIndex == position) {
            holder.time_text.setTextColor(context.getResources().getColor(R.color.image_color_accent));
            holder.select_img.setVisibility(View.VISIBLE);
        } else {
            holder.time_text.setTextColor(context.getResources().getColor(R.color.black));
            holder.select_img.setVisibility(View.GONE);
        }

        // Reports the bound position; the highlight moves only if the caller then calls
        // setTimeListSelectIndex.
        holder.time_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return time_list.size();
    }


    /**
     * Holds the text, selection image and clickable container of one time row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time_text;
        ImageView select_img;
        RelativeLayout time_rela;

        public ViewHolder(View itemView) {
            super(itemView);
            time_text = (TextView) itemView.findViewById(R.id.time_text);
            time_rela =(RelativeLayout) itemView.findViewById(R.id.time_rela);
            select_img =(ImageView) itemView.findViewById(R.id.select_img);
        }
    }

    public interface OnItemClickListener{
            public void OnItemClick(int position);
    }
}
