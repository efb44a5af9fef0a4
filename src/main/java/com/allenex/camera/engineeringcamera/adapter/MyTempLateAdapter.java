/*
 * Shows a list of StructureModel entries, one row per model. Each row shows the model's option
 * name and either a cover image loaded by Glide or fallback header text, and one row at a time is
 * highlighted through selectedPosition. A row tap moves the highlight and passes the model to
 * waterMarkClickListener, while a tap on the edit area passes it to editPopListener. While
 * isRemoveWaterMark is true, every row is drawn white and unselected. The adapter keeps the
 * caller's list instance, so addNewModel appends to that same list.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;

import java.util.List;

public class MyTempLateAdapter extends RecyclerView.Adapter<MyTempLateAdapter.ViewHolder> {
    private Context context;
    /**
     * Adapter position of the highlighted row. It is only compared with bound positions, so a
     * value outside 0..size-1 highlights no row.
     */
    private int selectedPosition;
    /**
     * When true, onBindViewHolder forces every row to the white look with the edit area hidden.
     * Any row tap sets it back to false.
     */
    private boolean isRemoveWaterMark;
    private List<StructureModel> structureModelList;
    private OnClickListener onClickListener;
    /**
     * A second gate on the highlight: the highlighted row is drawn only while this is false.
     * updateSelectedPosition resets it to false.
     */
    private boolean isSelected = false;

    /**
     * Keeps the caller's list reference. getItemCount and every bind read it directly, so it must
     * not be null.
     */
    public MyTempLateAdapter(Context context, String project_id, int selectedPosition, boolean isRemoveWaterMark,
                             List<StructureModel> structureModelList, OnClickListener onClickListener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.onClickListener = onClickListener;
    }

    /**
     * Swaps in a whole new list and rebinds all rows. selectedPosition is kept, so it now indexes
     * into the new list.
     */
    public void setStructureModelList(List<StructureModel> structureModelList, String project_id) {
        this.structureModelList = structureModelList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and then rebinds every row. The list must be mutable; an immutable
     * list throws UnsupportedOperationException here.
     */
    public void addNewModel(StructureModel structureModel, String project_id) {
        structureModelList.add(structureModel);
        notifyDataSetChanged();
    }

    /**
     * 重置选中
     */
    public void updateSelectedPosition(int position) {
        // Rebinding every row lets the previously highlighted row turn white and the new position
        // take the highlight.
        selectedPosition = position;
        isSelected = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyTempLateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.app_tenant_template_layout_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Captures the position from this bind; the value refreshes only when the row is bound
        // again.
        holder.edit_watermark_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.editPopListener(structureModelList.get(position), position);
            }
        });

        holder.wm_name.setText(structureModelList.get(position).getOption().getName());
        // The selected row is highlighted only while isRemoveWaterMark is not set.
        if (selectedPosition == position && !isSelected && !isRemoveWaterMark) {
            holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
            holder.edit_rela.setVisibility(View.VISIBLE);
            isRemoveWaterMark = false;
        } else {
            holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.edit_rela.setVisibility(View.GONE);
        }

        // A non-empty cover URL takes priority: the image is shown and the text placeholder
        // hidden. For a null or "" cover, the header text is shown instead, or the null_wm_anme
        // string when that text is null or empty.
        if (structureModelList.get(position).getHeader().getCover().getCover() != null && !structureModelList.get(position).getHeader().getCover().getCover().equals("")) {
            holder.template_img.setVisibility(View.VISIBLE);
            holder.defult_text.setVisibility(View.GONE);
            Glide.with(context).load(structureModelList.get(position).getHeader().getCover().getCover()).into(holder.template_img);

        } else {
            holder.template_img.setVisibility(View.GONE);
            holder.defult_text.setVisibility(View.VISIBLE);
            holder.defult_text.setText(structureModelList.get(position).getHeader().getText().getContent() != null
                    && structureModelList.get(position).getHeader().getText().getContent().length() > 0 ? structureModelList.get(position).getHeader().getText().getContent() : context.getString(R.string.null_wm_anme));
        }

        // Runs after the highlight branch so that, while the flag is true, the row ends white with
        // its edit area hidden, whatever the earlier branch chose.
        if (isRemoveWaterMark) {
            holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.edit_rela.setVisibility(View.GONE);
        }

        holder.team_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the old row is rebound through notifyItemChanged; the tapped row is
                // restyled directly on its holder. Example: with row 2 highlighted and a tap on
                // row 5, row 2 rebinds white, row 5 turns highlighted at once, and then the
                // listener receives model 5.
                int oldPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(oldPosition);
                holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                holder.edit_rela.setVisibility(View.VISIBLE);
                isRemoveWaterMark = false;
                onClickListener.waterMarkClickListener(structureModelList.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return structureModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout team_rela_item, add_watermark_rela, edit_watermark_rela, edit_rela;
        TextView wm_name, defult_text;
        ImageView template_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            add_watermark_rela = itemView.findViewById(R.id.add_watermark_rela);
            edit_rela = itemView.findViewById(R.id.edit_rela);
            edit_watermark_rela = itemView.findViewById(R.id.edit_watermark_rela);
            team_rela_item = itemView.findViewById(R.id.engineering_rela_item);
            wm_name = itemView.findViewById(R.id.wm_name);
            template_img = itemView.findViewById(R.id.template_img);
            defult_text = itemView.findViewById(R.id.defult_text);

        }
    }

    public interface OnClickListener {
        void switchRecy();

        void waterMarkClickListener(StructureModel model, int position);

        void editPopListener(StructureModel model, int position);
    }
}
