/*
 * Shows a list of labels as rows, with the selected row in black and the others in grey. An empty
 * label hides its text but keeps its space. A tap only reports itemClick; the selection changes
 * when the caller calls setSelectPosition, and binding the selected row then reports switchType.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;

import java.util.List;

public class BottomSwitchAdapter extends RecyclerView.Adapter<BottomSwitchAdapter.ViewHolder> {
    private Context context;
    private List<String> list;
    private onItemClick onItemClick;
    /**
     * -1 means no row is selected, so every row starts grey.
     */
    private int selectPosition = -1;
    /**
     * Suppresses switchType only on the first bind of a selected row and is false from then on.
     * Example: setSelectPosition(2) binds row 2 silently; a later setSelectPosition(3) calls
     * switchType(3).
     */
    private boolean isInit = true;
    private long oldtime = 0;

    public BottomSwitchAdapter(Context context, List<String> list, BottomSwitchAdapter.onItemClick onItemClick) {
        this.context = context;
        this.list = list;
        this.onItemClick = onItemClick;
    }

    public void setSelectPosition(int cposition) {
        selectPosition = cposition;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_switch_recy_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (TextUtils.isEmpty(list.get(position))) {
            // INVISIBLE rather than GONE keeps the row's width, so positions stay aligned with the
            // list indexes.
            holder.text.setVisibility(View.INVISIBLE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(list.get(position));
        }
        if (selectPosition == position) {
            holder.text.setTextColor(Color.parseColor("#000000"));
            // After the first time, any rebind of the selected row calls switchType again,
            // including a rebind caused by scrolling.
            if (!isInit) {
                onItemClick.switchType(position);
            }
            isInit = false;
        } else {
            holder.text.setTextColor(Color.parseColor("#999999"));

        }
        holder.rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row is not recoloured here; it changes colour only after the caller
                // passes the position back through setSelectPosition.
                onItemClick.itemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        private RelativeLayout rela;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            rela = (RelativeLayout) itemView.findViewById(R.id.rela);

        }
    }

    public interface onItemClick {
        void itemClick(int position);

        void switchType(int position);


    }
}
