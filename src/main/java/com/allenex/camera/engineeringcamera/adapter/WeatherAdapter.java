/*
 * Shows weather strings as a single-choice list. The row whose index equals weatherListSelectIndex
 * gets the accent colour and the check image, and every other row gets black text with the image
 * hidden. Taps only report the index to the listener; the adapter does not move the selection
 * itself, so the caller calls setWeatherListSelectIndex, which rebinds all rows.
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

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.ViewHolder> {


    private Context context;
    private List<String> weather_list;
    private int weatherListSelectIndex;
    /**
     * Set separately from the constructor and called on every tap, so it must be set before rows
     * can be tapped.
     */
    private OnItemClickListener onItemClickListener;


    public WeatherAdapter(Context context, List<String> weather_list, int weatherListSelectIndex) {
        this.context = context;
        this.weather_list = weather_list;
        this.weatherListSelectIndex = weatherListSelectIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An index outside the list, such as -1, leaves no row marked.
     */
    public void setWeatherListSelectIndex(int weatherListSelectIndex) {
        this.weatherListSelectIndex = weatherListSelectIndex;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.edit_weather_layout_item, null, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.weather_text.setText(weather_list.get(position));

        // With weatherListSelectIndex 2, only the third row gets the accent colour and check; each
        // other row is reset, so recycled views do not keep an old highlight.
        if (weatherListSelectIndex == position) {
            holder.weather_text.setTextColor(context.getResources().getColor(R.color.image_color_accent));
            holder.select_img.setVisibility(View.VISIBLE);
        } else {
            holder.weather_text.setTextColor(context.getResources().getColor(R.color.black));
            holder.select_img.setVisibility(View.GONE);
        }

        holder.weather_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weather_list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView weather_text;
        RelativeLayout weather_rela;
        ImageView select_img;

        public ViewHolder(View itemView) {
            super(itemView);
            weather_text = itemView.findViewById(R.id.weather_text);
            weather_rela = itemView.findViewById(R.id.weather_rela);
            select_img = itemView.findViewById(R.id.select_img);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

}
