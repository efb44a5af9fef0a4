/*
 * Lists watermark templates in a RecyclerView. Each cell shows the template name and either its
 * cover image, loaded with Glide, or a fallback header text. The type fixed at construction
 * decides which of the two ItemClickListener callbacks a tap reaches, and Update refills the list
 * held since construction.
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

public class WaterMarkSeachAdapter extends RecyclerView.Adapter<WaterMarkSeachAdapter.ViewHolder> {

    private Context context;
    /**
     * 0 sends taps to projectWaterMarkClickListener; any other value sends them to
     * waterMarkClickListener.
     */
    private int type;
    private List<StructureModel> structureModelList;
    private ItemClickListener itemClickListener;

    public WaterMarkSeachAdapter(Context context, int type, List<StructureModel> structureModelList, ItemClickListener itemClickListener) {
        this.context = context;
        this.type = type;
        this.structureModelList = structureModelList;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears and refills the constructor's list object, so it must be mutable; passing that same
     * list leaves it empty because clear runs first.
     */
    public void Update(List<StructureModel> list) {
        structureModelList.clear();
        structureModelList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes in the item XML are not
        // applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.app_tenant_template_layout_item, null, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every row hides the edit area and gets a white background, the same whatever the data.
        holder.edit_rela.setVisibility(View.GONE);
        holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.wm_name.setText(structureModelList.get(position).getOption().getName());

        // A cover string that is non-null and not empty shows the image; null or "" falls back to
        // text. The chain assumes header and cover objects are present.
        if (structureModelList.get(position).getHeader().getCover().getCover() != null && !structureModelList.get(position).getHeader().getCover().getCover().equals("")) {
            holder.template_img.setVisibility(View.VISIBLE);
            holder.defult_text.setVisibility(View.GONE);
            Glide.with(context).load(structureModelList.get(position).getHeader().getCover().getCover()).into(holder.template_img);
        } else {
            holder.template_img.setVisibility(View.GONE);
            holder.defult_text.setVisibility(View.VISIBLE);
            // Uses the header text content when it has at least one character, otherwise the
            // placeholder string resource.
            holder.defult_text.setText(structureModelList.get(position).getHeader().getText().getContent() != null && structureModelList.get(position).getHeader().getText().getContent().length() > 0 ? structureModelList.get(position).getHeader().getText().getContent() : context.getString(R.string.null_wm_anme));
        }

        holder.team_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound; notifyDataSetChanged in Update
                // rebinds rows, so it is refreshed after a data swap.
                if (type == 0) {
                    itemClickListener.projectWaterMarkClickListener(structureModelList.get(position), position);
                } else {
                    itemClickListener.waterMarkClickListener(structureModelList.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return structureModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout add_watermark_rela;
        RelativeLayout edit_rela;
        RelativeLayout edit_watermark_rela;
        RelativeLayout team_rela_item;
        TextView wm_name;
        ImageView template_img;
        TextView defult_text;

        public ViewHolder(View itemView) {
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

    public interface ItemClickListener {
        void projectWaterMarkClickListener(StructureModel structureModel, int position);

        void waterMarkClickListener(StructureModel structureModel, int position);
    }

}
