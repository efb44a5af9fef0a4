/*
 * Shows theme colours as round swatches drawn from each model's hex string, with a check mark over
 * selected entries. The last entry ignores its model colour and is drawn black with flag 1 and a
 * black check. Taps report the item position to the listener set through setOnItemClickListener.
 * The adapter never changes selection itself, so the caller must update the models and notify.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.ThemeColorModel;
import com.allenex.camera.engineeringcamera.view.RoundBackChange;

import java.util.List;

public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ViewHolder> {

    private Context context;
    private List<ThemeColorModel> themeColorModelList;

    public ThemeColorAdapter(Context context, List<ThemeColorModel> themeColorModelList) {
        this.context = context;
        this.themeColorModelList = themeColorModelList;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ThemeColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.theme_color_item_layout, null, false);
        return new ThemeColorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeColorAdapter.ViewHolder holder, int position) {
        // Other rows prepend "#" to the model colour, so getColor must hold bare hex such as
        // "FF5722"; Color.parseColor throws IllegalArgumentException on anything else.
        if (position == themeColorModelList.size() - 1) {
            ((ViewHolder) holder).circle_img.setBackColor(Color.parseColor("#000000"), 1);
        } else {
            ((ViewHolder) holder).circle_img.setBackColor(Color.parseColor("#" + themeColorModelList.get(position).getColor()), 0);
        }

        if (themeColorModelList.get(position).isSelected()) {
            if (position == themeColorModelList.size() - 1) {
                ((ViewHolder) holder).select_img.setImageResource(R.mipmap.color_select_black);
            } else {
                ((ViewHolder) holder).select_img.setImageResource(R.mipmap.color_select_white);
            }
            ((ViewHolder) holder).select_img.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).select_img.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).color_item_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time. A tap before a listener is set throws
                // NullPointerException.
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themeColorModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout color_item_rela;
        ImageView select_img;
        RoundBackChange circle_img;

        public ViewHolder(View itemView) {
            super(itemView);
            color_item_rela = itemView.findViewById(R.id.color_item_rela);
            circle_img = itemView.findViewById(R.id.circle_img);
            select_img = itemView.findViewById(R.id.select_img);
        }
    }
}
