/*
 * Turns a list of strings into tappable rows and reports the tapped row's position to a listener
 * installed through setOnItemClickListener. The click handler calls that listener without a null
 * check, so it must be set before the first tap.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;

import java.util.List;

public class CityLevelAdapter extends RecyclerView.Adapter<CityLevelAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<String> level_list;
    private int timeListSelectIndex;

    public CityLevelAdapter(Context context, List<String> level_list) {
        this.context = context;
        this.level_list = level_list;
    }

    /**
     * Each row's handler reads this field at click time, so replacing the listener takes effect
     * without rebinding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);


    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setTimeListSelectIndex(int timeListSelectIndex) {
        this.timeListSelectIndex = timeListSelectIndex;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_level_layout_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.level_text.setText(level_list.get(position));
        holder.level_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the last bind of this row, not from the holder's current
                // adapter position.
                onItemClickListener.OnItemClick(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list gives zero rows.
        return level_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView level_text;
        RelativeLayout level_rela;

        public ViewHolder(View itemView) {
            super(itemView);
            level_text = (TextView) itemView.findViewById(R.id.level_text);
            level_rela = (RelativeLayout) itemView.findViewById(R.id.level_rela);
        }
    }
}
