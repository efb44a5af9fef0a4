/*
 * Lists project names in a RecyclerView and reports taps through OnClickItem. The row at
 * selectPosition gets the highlight colour and every other row is black. setSelectPosition moves
 * that highlight. performCick fires a tap on the most recently created row, and the isPerform flag
 * makes that tap report the stored pos instead of the row's own index. setPos changes the stored
 * pos.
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
import com.allenex.camera.engineeringcamera.model.ProjectModel;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder>{

    private Context context;

    /**
     * Starts at 0, so the first row is drawn highlighted until setSelectPosition is called.
     */
    private int selectPosition; //选择项目时使用

    private OnClickItem onClickItem;

    private List<ProjectModel> projectModelList;

    /**
     * Set by performCick and cleared by the next tap the click listener handles. That tap then
     * reports pos rather than its own row index.
     */
    private boolean isPerform=false;

    private int pos;

    /**
     * Holds only the last holder that onCreateViewHolder made, and performCick clicks that one.
     */
    private  ViewHolder viewHolder;

    public ProjectAdapter( Context context, int waterMarkType, boolean isRemoveWaterMark, List<ProjectModel> projectModelList, int pos, OnClickItem onClickItem) {
        this.context = context;
        this.projectModelList = projectModelList;
        this.onClickItem = onClickItem;
        this.pos = pos;
    }

    public void setSelectPosition(int position){
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new selectPosition changes colours only when rows
     * are next bound. With no holder created yet nothing is clicked, isPerform stays set, and the
     * next real tap reports pos.
     */
    public void performCick(){
        selectPosition=pos;
        isPerform=true;
        if(viewHolder!=null){
            viewHolder.project_rela.performClick();
        }
    }

    public void setPos(int position){
        this.pos = position;
    }


    @Override
    public ProjectAdapter.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.project_list_layout_item, null, false);
        viewHolder = new ViewHolder ( view );
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( ProjectAdapter.ViewHolder holder, int position) {

        if (selectPosition==position){
            holder.project_name_text.setTextColor(context.getResources().getColor(R.color.watermark_defult_bg));
        }else {
            holder.project_name_text.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.project_name_text.setText(projectModelList.get(position).getProjectName());

        holder.project_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Colours the tapped row at once without rebinding, so other rows keep their
                // colour until the next bind.
                holder.project_name_text.setTextColor(context.getResources().getColor(R.color.watermark_defult_bg));
                if (isPerform){
                    isPerform=false;
                    onClickItem.onClick(pos);
                }else {
                    onClickItem.onClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return projectModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout project_rela;

        TextView project_name_text;

        public ViewHolder(View itemView) {
            super(itemView);
            project_rela=(RelativeLayout)itemView.findViewById(R.id.project_rela);
            project_name_text=(TextView)itemView.findViewById(R.id.project_name_text);

        }
    }


    public interface OnClickItem{
        void onClick(int pos);
    }
}
