/*
 * Shows watermark templates as a RecyclerView list in which one row at a time can be highlighted
 * as selected, and reports taps and bindings to the owning screen through TenantTempLateListener.
 * selectedPosition and isRemoveWaterMark are shared between the update methods, onBindViewHolder
 * and each row's click handler. Every change to them is followed by a notify call so the rows
 * redraw. While isAddType is true, rows still show names and covers and still report taps, but
 * selection styling is skipped.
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

public class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.ViewHolder> {

    private Context context;
    private int waterMarkType;
    /**
     * Index of the highlighted row; it starts equal to waterMarkType, so a type of 3 highlights
     * row 3 on first bind.
     */
    private int selectedPosition;
    private boolean isRemoveWaterMark;
    private List<StructureModel> structureModelList;
    /**
     * Left false by the five-argument constructor, so that adapter draws selection until Update is
     * called.
     */
    private boolean isAddType;

    private TenantTempLateListener tenantTempLateListener;


    public PlatformAdapter(Context context, int waterMarkType, boolean isRemoveWaterMark, List<StructureModel> structureModelList, TenantTempLateListener tenantTempLateListener) {
        this.context = context;
        this.waterMarkType = waterMarkType;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.tenantTempLateListener = tenantTempLateListener;
        selectedPosition = waterMarkType;
    }



    public PlatformAdapter(Context context, int waterMarkType, boolean isRemoveWaterMark, boolean isAddType, List<StructureModel> structureModelList, TenantTempLateListener tenantTempLateListener) {
        this.context = context;
        this.waterMarkType = waterMarkType;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.tenantTempLateListener = tenantTempLateListener;
        this.isAddType = isAddType;
        selectedPosition = waterMarkType;
    }

    /**
     * Moves the highlight without clearing isRemoveWaterMark and without calling
     * waterMarkClickListener.
     */
    public void updateWaterMarkType(int waterMarkType){

        this.selectedPosition = waterMarkType;
        notifyDataSetChanged();

    }


    /**
     * Switches to add mode, which turns off selection styling in onBindViewHolder and the click
     * handler, then redraws every row.
     */
    public void Update(List<StructureModel> appAdminTemplateList) {
        this.isAddType = true;
        notifyDataSetChanged();
    }

    /**
     * Selects a row from code: it clears the removal flag, redraws all rows, then reports the row
     * as if it had been tapped.
     */
    public void updateSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
        isRemoveWaterMark = false;
        notifyDataSetChanged();
        tenantTempLateListener.waterMarkClickListener(selectedPosition);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With a null parent the root layout_ attributes of the item XML are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.app_tenant_template_layout_item, null, false);

        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        holder.edit_watermark_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tenantTempLateListener.editPopListener(position);

            }
        });


        // Each rebind of the selected row calls initSelect again, so the listener may hear it more
        // than once for the same row.
        if (!isAddType) {
            if (selectedPosition == position) {
                holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                holder.edit_rela.setVisibility(View.VISIBLE);
                isRemoveWaterMark = false;
                tenantTempLateListener.initSelect(position);
            } else {
                holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.edit_rela.setVisibility(View.GONE);
            }
        }

        // Header, cover and text objects of each model must be non-null, or these chained getters
        // throw.
        holder.wm_name.setText(structureModelList.get(position).getOption().getName());

        // A non-empty cover URL shows the image through Glide; otherwise the header text is shown,
        // or the null_wm_anme string when that text is null or empty.
        if (structureModelList.get(position).getHeader().getCover().getCover() != null && !structureModelList.get(position).getHeader().getCover().getCover().equals("")) {
            holder.template_img.setVisibility(View.VISIBLE);
            holder.defult_text.setVisibility(View.GONE);
            Glide.with(context).
                    load(structureModelList.get(position).getHeader().getCover().getCover())
                    .into(holder.template_img);
        } else {
            holder.template_img.setVisibility(View.GONE);
            holder.defult_text.setVisibility(View.VISIBLE);
            holder.defult_text.setText(structureModelList.get(position).getHeader().getText().getContent()!=null&&structureModelList.get(position).getHeader().getText().getContent().length()>0?structureModelList.get(position).getHeader().getText().getContent():context.getString(R.string.null_wm_anme));
        }

        // Runs after the selection branch, so it can undo a highlight; because binding the
        // selected row clears the flag first, it mostly whitens rows while no selected row is
        // being styled.
        if (isRemoveWaterMark) {
            holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.edit_rela.setVisibility(View.GONE);
        }

        holder.team_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Keeps the old index before overwriting it. Example: with row 2 selected, tapping
                // row 5 rebinds row 2 in white, styles row 5 directly here and sends 5 to the
                // listener.
                int lastSelectedPosition = new Integer(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(lastSelectedPosition);

                if (!isAddType) {
                    holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                    holder.edit_rela.setVisibility(View.VISIBLE);
                }
                isRemoveWaterMark = false;
                tenantTempLateListener.waterMarkClickListener(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return structureModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout add_watermark_rela, team_rela_item, edit_rela, edit_watermark_rela;


        TextView wm_name;
        ImageView template_img;
        TextView defult_text;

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

    /**
     * Callbacks: taps on a row, taps on its edit area, and the selected row being bound.
     */
    public interface TenantTempLateListener {

        void waterMarkClickListener(int position);

        void editPopListener(int position);

        void initSelect(int position);

    }

}
