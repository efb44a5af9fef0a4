/*
 * Lists recently used watermark templates with a cover image or fallback text, and highlights the
 * row at selectedPosition with a selection background and a visible edit bar. Row taps and edit
 * taps reach RecentlyListener with the adapter index. updateSelectedPosition instead reports the
 * model's original index. Whenever the selected row is bound, initSelect is called for it, so the
 * listener hears about the selection on first display and again after each refresh that rebinds
 * that row.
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

public class RecentlyAdapter extends RecyclerView.Adapter<RecentlyAdapter.ViewHolder>  {

    private Context context;
    private int selectedPosition;
    private boolean isRemoveWaterMark;
    private List<StructureModel> structureModelList;
    private int waterMarkType;
    private RecentlyListener recentlyListener;

    /**
     * selectedPosition starts as waterMarkType, so that value is taken as a row index.
     */
    public RecentlyAdapter(Context context, int waterMarkType, boolean isRemoveWaterMark, List<StructureModel> structureModelList, RecentlyListener recentlyListener) {
        this.context = context;
        this.selectedPosition = waterMarkType;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.recentlyListener = recentlyListener;

    }

    /**
     * Moves the highlight and rebinds every row, and binding the newly selected row triggers
     * initSelect.
     */
    public void updateWaterMarkType( int waterMarkType){
        this.selectedPosition=waterMarkType;
        notifyDataSetChanged();
    }
    /**
     * Reports getOriginal_index() of the chosen model rather than position, unlike a row tap. For
     * a position outside the list, get throws after the refresh has been requested.
     */
    public void updateSelectedPosition(int position) {
        selectedPosition=position;
        isRemoveWaterMark = false;
        notifyDataSetChanged();
        recentlyListener.waterMarkClickListener(structureModelList.get(position).getOriginal_index());
    }

    @Override
    public RecentlyAdapter.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_tenant_template_layout_item, null, false);
        return new ViewHolder ( view );
    }

    @Override
    public void onBindViewHolder( final RecentlyAdapter.ViewHolder holder, final int position) {

        //编辑水印监听事件
        holder.edit_watermark_rela.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                recentlyListener.editPopListener(position);
            }
        } );

        // initSelect runs on every bind of the selected row, including rebinds from
        // notifyDataSetChanged or notifyItemChanged, so it can fire many times for the same row.
        if (selectedPosition==position){
            holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
            holder.edit_rela.setVisibility(View.VISIBLE);
            isRemoveWaterMark = false;
            recentlyListener.initSelect(position);
        }else {
            holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.edit_rela.setVisibility(View.GONE);
        }

        // When a model has no option, the name view is left with the text it already had.
        if (structureModelList.get(position).getOption()!=null){
            holder.wm_name.setText(structureModelList.get(position).getOption().getName());
        }


        // Binding has no try block here, so a null header, cover or text throws. A null or empty
        // cover URL falls back to the header text, or to null_wm_anme when that text is null or
        // empty.
        if (structureModelList.get(position).getHeader().getCover().getCover()!=null&&!structureModelList.get(position).getHeader().getCover().getCover().equals("")){
            holder.template_img.setVisibility(View.VISIBLE);
            holder.defult_text.setVisibility(View.GONE);
            Glide.with(context).load(structureModelList.get(position).getHeader().getCover().getCover()).into(holder.template_img);
        }else {
            holder.template_img.setVisibility(View.GONE);
            holder.defult_text.setVisibility(View.VISIBLE);
            holder.defult_text.setText(structureModelList.get(position).getHeader().getText().getContent() != null && structureModelList.get(position).getHeader().getText().getContent().length()>0 ? structureModelList.get(position).getHeader().getText().getContent() : context.getString(R.string.null_wm_anme));
        }


        if(isRemoveWaterMark){
            holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.edit_rela.setVisibility(View.GONE);
        }

        holder.team_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the previously selected row is rebound, which draws it plain. This row is
                // restyled in place and not rebound, so the tap itself does not trigger
                // initSelect.
                int tempPosition = new Integer(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(tempPosition);
                holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                holder.edit_rela.setVisibility(View.VISIBLE);
                isRemoveWaterMark = false;
                recentlyListener.waterMarkClickListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return structureModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout team_rela_item;

        RelativeLayout add_watermark_rela;

        RelativeLayout edit_rela;
        RelativeLayout edit_watermark_rela;
        TextView wm_name;
        ImageView template_img;
        TextView defult_text;



        public ViewHolder(View itemView) {
            super( itemView );
            this.add_watermark_rela=(RelativeLayout)itemView.findViewById( R.id.add_watermark_rela );
            this.edit_rela=(RelativeLayout)itemView.findViewById( R.id.edit_rela );
            this.edit_watermark_rela=(RelativeLayout)itemView.findViewById( R.id.edit_watermark_rela );
            this.team_rela_item=(RelativeLayout)itemView.findViewById(R.id.engineering_rela_item);
            this.wm_name=itemView.findViewById( R.id.wm_name );
            this.template_img=itemView.findViewById(R.id.template_img);
            this.defult_text=itemView.findViewById(R.id.defult_text);

        }

    }

    public interface RecentlyListener {

        void editPopListener(int position); //编辑水印回调

        void waterMarkClickListener(int positiion); //水印内容被点击回调

        void initSelect(int positiion); //初始化选择中item

    }

}
