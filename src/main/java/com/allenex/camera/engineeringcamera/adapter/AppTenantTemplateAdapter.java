/*
 * Drives a grid of template models in which at most one row is highlighted, tracked by
 * selectedPosition, with -1 meaning none. Two flags shape binding: isAddType stops bind from
 * drawing any highlight at all, and isRemoveWaterMark paints every row plain until a tap or a
 * selected-row bind clears it. Update turns isAddType on, while updateSelectedPosition turns both
 * flags off. Taps move the selection, rebind the previously selected row and report through
 * TenantTempLateListener; binding the selected row also reports initSelect. The five-argument
 * constructor leaves isAddType false.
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

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;

import java.util.List;

public class AppTenantTemplateAdapter extends RecyclerView.Adapter<AppTenantTemplateAdapter.ViewHolder> {
    private Context context;
    private int selectedPosition;
    private TenantTempLateListener tenantTempLateListener;
    private boolean isRemoveWaterMark;
    private List<StructureModel> structureModelList;
    /**
     * When true, bind sets neither background nor edit panel visibility, so a recycled row keeps
     * whatever state it was last given.
     */
    private boolean isAddType;

    public AppTenantTemplateAdapter(Context context, int selectedPosition, boolean isRemoveWaterMark, List<StructureModel> structureModelList, TenantTempLateListener tenantTempLateListener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.tenantTempLateListener = tenantTempLateListener;
    }

    public AppTenantTemplateAdapter(Context context, int selectedPosition, boolean isRemoveWaterMark, boolean isAddType, List<StructureModel> structureModelList, TenantTempLateListener tenantTempLateListener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.tenantTempLateListener = tenantTempLateListener;
        this.isAddType = isAddType;
    }

    public interface TenantTempLateListener {
        void editPopListener(int position);

        void waterMarkClickListener(int position);

        void initSelect(int position);

    }

    /**
     * Moves the selection and rebinds every row without calling the listener; the pager passes -1
     * here to clear this grid.
     */
    public void updateWaterMarkType(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The argument is not stored; new contents appear only because callers such as the pager
     * refill the same list object this adapter already holds.
     */
    public void Update(List<StructureModel> appAdminTemplateList) {
        this.isAddType=true;
        notifyDataSetChanged();

    }

/**
 * Clears both flags so the chosen row is drawn highlighted on rebind, then reports the choice as
 * if it had been tapped.
 */
public void updateSelectedPosition(int position){
    selectedPosition = position;
    isRemoveWaterMark = false;
    isAddType=false;
    notifyDataSetChanged();
    tenantTempLateListener.waterMarkClickListener(position);

}
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_tenant_template_layout_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.edit_watermark_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tenantTempLateListener.editPopListener(position);

            }
        });
        if (!isAddType) {
            if (selectedPosition == position) {
                holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                holder.edit_rela.setVisibility(View.VISIBLE);
                // Clearing the flag here stops the isRemoveWaterMark check below from repainting
                // this selected row, and it stays cleared for rows bound later.
                isRemoveWaterMark = false;
                // This fires on every bind of the selected row, so scrolling or a full rebind can
                // report the same position more than once.
                tenantTempLateListener.initSelect(position);
            } else {
                holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.edit_rela.setVisibility(View.GONE);
            }
        }
        holder.wm_name.setText(structureModelList.get(position).getOption().getName());
        if (structureModelList.get(position).getHeader().getCover().getCover() != null && !structureModelList.get(position).getHeader().getCover().getCover().equals("")) {
            holder.template_img.setVisibility(View.VISIBLE);
            holder.defult_text.setVisibility(View.GONE);
            Glide.with(context).load(structureModelList.get(position).getHeader().getCover().getCover()).into(holder.template_img);
        } else {
            holder.template_img.setVisibility(View.GONE);
            holder.defult_text.setVisibility(View.VISIBLE);
            holder.defult_text.setText(structureModelList.get(position).getHeader().getText().getContent() != null && structureModelList.get(position).getHeader().getText().getContent().length() > 0 ? structureModelList.get(position).getHeader().getText().getContent() : context.getString(R.string.null_wm_anme));

        }
        // Remove mode wins over the highlight drawn above: the row goes white and its edit panel
        // is hidden.
        if (isRemoveWaterMark) {
            holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.edit_rela.setVisibility(View.GONE);
        }

        holder.team_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is saved before it is overwritten so that row can be rebound
                // plain. Example: with row 2 selected, a tap on row 5 rebinds row 2 and paints row
                // 5 directly; in add mode row 5 is not painted.
                Integer cc = new Integer(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(cc);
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
        // Unlike AddWaterMarkAdapter, there is no null check, so the list must be non-null before
        // the grid lays out.
        return structureModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout add_watermark_rela;
        RelativeLayout team_rela_item, edit_rela;
        RelativeLayout edit_watermark_rela;
        TextView wm_name;
        ImageView template_img;
        TextView defult_text;

        public ViewHolder(View itemView) {
            super(itemView);
            add_watermark_rela = (RelativeLayout) itemView.findViewById(R.id.add_watermark_rela);
            edit_rela = (RelativeLayout) itemView.findViewById(R.id.edit_rela);
            edit_watermark_rela = (RelativeLayout) itemView.findViewById(R.id.edit_watermark_rela);
            team_rela_item = (RelativeLayout) itemView.findViewById(R.id.engineering_rela_item);
            wm_name = (TextView) itemView.findViewById(R.id.wm_name);
            template_img = (ImageView) itemView.findViewById(R.id.template_img);
            defult_text = (TextView) itemView.findViewById(R.id.defult_text);


        }
    }
}
