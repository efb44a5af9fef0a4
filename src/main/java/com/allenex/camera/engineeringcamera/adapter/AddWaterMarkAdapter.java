/*
 * Fills RecyclerView rows from a list of watermark template models, showing each template's name
 * plus either its cover image, loaded through Glide, or a fallback text. Row taps are forwarded to
 * the caller's OnItemClick with the adapter position. The list is kept by reference, so changes
 * the caller makes to it show up when rows are next bound.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;

import java.util.List;

public class AddWaterMarkAdapter extends RecyclerView.Adapter<AddWaterMarkAdapter.ViewHolder> {
    private Context context;
    private List<StructureModel> appAdminTemplateList;
    private OnItemClick onItemClick;

    public AddWaterMarkAdapter(Context context, List<StructureModel> appAdminTemplateList, OnItemClick onItemClick) {
        this.context = context;
        this.appAdminTemplateList = appAdminTemplateList;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout_width and layout_height from XML are not
        // applied relative to the RecyclerView, so the row falls back to default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.add_watermark_layout_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The click handler keeps the position passed to this bind, so the callback receives the
        // index the row had when it was last bound.
        holder.item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.itemClick(position);
            }
        });
        holder.wm_name.setText(appAdminTemplateList.get(position).getOption().getName());
        // The cover is used only when its string is non-null and non-empty; otherwise the image
        // view is hidden and the text view takes its place.
        if (appAdminTemplateList.get(position).getHeader().getCover().getCover() != null && !appAdminTemplateList.get(position).getHeader().getCover().getCover().equals("")) {
            holder.template_img.setVisibility(View.VISIBLE);
            holder.defult_text.setVisibility(View.GONE);
            Glide.with(context).load(appAdminTemplateList.get(position).getHeader().getCover().getCover()).into(holder.template_img);
        } else {
            holder.template_img.setVisibility(View.GONE);
            holder.defult_text.setVisibility(View.VISIBLE);
            // Fallback order: a header text with at least one character is shown as is; a null or
            // empty header text shows the null_wm_anme string resource instead.
            holder.defult_text.setText(appAdminTemplateList.get(position).getHeader().getText().getContent() != null && appAdminTemplateList.get(position).getHeader().getText().getContent().length() > 0 ? appAdminTemplateList.get(position).getHeader().getText().getContent() : context.getString(R.string.null_wm_anme));

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of an exception.
        return appAdminTemplateList != null ? appAdminTemplateList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_lin;
        ImageView template_img;
        TextView defult_text;
        TextView wm_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_lin = (LinearLayout) itemView.findViewById(R.id.item_lin);
            template_img = (ImageView) itemView.findViewById(R.id.template_img);
            defult_text = (TextView) itemView.findViewById(R.id.defult_text);
            wm_name = (TextView) itemView.findViewById(R.id.wm_name);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClick {
        void itemClick(int position);

    }
}
