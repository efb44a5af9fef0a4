/*
 * Lists watermark templates, each showing a cover image or fallback text, and marks one row as
 * selected with a highlight background and a visible edit bar. A row counts as selected only when
 * its index equals selectedPosition, ProjectPosition equals newProjectPosition, and isSelected is
 * false. As a result the highlight appears only while the two project positions match. Taps on a
 * row, its edit button or its manage button go to ProjectListener with the model and its index.
 * The add, replace and remove methods change the list by option id and keep selectedPosition in
 * step with it.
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

public class ProjectWaterMarkAdapter extends RecyclerView.Adapter<ProjectWaterMarkAdapter.ViewHolder> {

    private int selectedPosition;
    private Context context;
    private boolean isRemoveWaterMark;
    private List<StructureModel> structureModelList;
    private boolean isSelected=false;
    private ProjectListener projectListener;
    private int ProjectPosition;//当前项目水印所在项目的位置
    private int newProjectPosition;  //当前使用水印所在项目的位置，用于控制多项目中单个项目的显示问题


    /**
     * selectedPosition starts as waterMarkType, so that value is read as a row index.
     */
    public ProjectWaterMarkAdapter(Context context,String project_id,int ProjectPosition ,int waterMarkType, boolean isRemoveWaterMark, List<StructureModel> structureModelList, ProjectListener projectListener) {
        this.context = context;
        this.selectedPosition = waterMarkType;
        this.isRemoveWaterMark = isRemoveWaterMark;
        this.structureModelList = structureModelList;
        this.projectListener = projectListener;
        this.ProjectPosition = ProjectPosition;
    }

    public void setStructureModelList(List<StructureModel> structureModelList,String project_id) {
        this.structureModelList = structureModelList;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind, so the new value takes effect when rows are next bound, for example after
     * setProjectPosition.
     */
    public void setNewProjectPosition(int newProjectPosition) {
        this.newProjectPosition = newProjectPosition;
    }

    public int getNewProjectPosition(){
        return newProjectPosition;
    }

    public void setProjectPosition(int projectPosition) {
        ProjectPosition = projectPosition;
        notifyDataSetChanged();
    }

    public int getProjectPosition(){
        return ProjectPosition;
    }

    /**
     * Inserting at index 0 shifts every row down by one, so selectedPosition is bumped to keep the
     * same model highlighted. A selection at 2 moves to 3, and a cleared selection of -1 becomes
     * 0, which highlights the new model.
     */
    public void addNewModel(StructureModel structureModel,String project_id){
        structureModelList.add(0,structureModel);
        selectedPosition=selectedPosition+1;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter itself reads, so changes made through it alter the rows without
     * any notify call.
     */
    public List<StructureModel> getStructureModelList(){
        return structureModelList;
    }



    public void updateWaterMarkType( int selectedPosition){
        this.selectedPosition=selectedPosition;
        this.isSelected=false;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first model whose option id matches and sets selectedPosition to -1 so no
     * row is highlighted. With no match, nothing changes and no refresh happens.
     */
    public void removeWaterMarkAndUpdate(long id){
        for (int i=0;i<structureModelList.size();i++){
            if (structureModelList.get(i).getOption().getId()==id){
                structureModelList.remove(i);
                selectedPosition=-1;
                isSelected = false;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Puts the new model at the index of the first one with the same option id and leaves the
     * selection as it is. With no match the list is unchanged.
     */
    public void coverWaterMarkAndUpdate(StructureModel structureModel){
        for (int i=0;i<structureModelList.size();i++){
            if (structureModelList.get(i).getOption().getId()==structureModel.getOption().getId()){
                structureModelList.set(i,structureModel);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Refreshes only the row at position, then reports that model. For a position outside the
     * list, structureModelList.get throws after the refresh has been requested.
     */
    public void updateSelectedPosition(int position) {
        selectedPosition=position;
        isRemoveWaterMark = false;
        notifyItemChanged(position);
        projectListener.waterMarkClickListener(structureModelList.get(position),position);
    }

    @Override
    public ProjectWaterMarkAdapter.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_template_item_layout, null, false);
        return new ViewHolder ( view );
    }

    @Override
    public void onBindViewHolder( final ProjectWaterMarkAdapter.ViewHolder holder, final int position) {

        // Any exception while binding, such as a null header, cover or text, is printed and stops
        // binding this row. The row keeps whatever was set before the failure, including the
        // listeners attached above.
        try {

            //编辑水印监听事件
            holder.edit_watermark_rela.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    projectListener.editPopListener(structureModelList.get(position),position);
                }
            } );

            //管理水印监听
            holder.manager_watermark_rela.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    projectListener.goToManagerActivity(structureModelList.get(position),position);
                }
            });

            holder.wm_name.setText(structureModelList.get(position).getOption().getName());

            // Example: with selectedPosition 1 and both project positions 0, row 1 is highlighted.
            // Set newProjectPosition to 2 and rebind, and every row is drawn plain.
            if (selectedPosition==position&&ProjectPosition==newProjectPosition&&!isSelected){
                holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                holder.edit_rela.setVisibility(View.VISIBLE);
                // Binding the selected row clears the remove flag, so the check further down
                // cannot undo this highlight.
                isRemoveWaterMark = false;
            }else {
                holder.team_rela_item.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.edit_rela.setVisibility(View.GONE);
            }

            // A null or empty cover URL falls back to the header text, or to the null_wm_anme
            // string when that text is null or empty.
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

                    // The old index is kept so that only the previously selected row is rebound.
                    // This row is restyled directly rather than rebound.
                    int tempPosition = new Integer(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(tempPosition);
                    holder.team_rela_item.setBackgroundResource(R.drawable.watermart_item_select_bg);
                    holder.edit_rela.setVisibility(View.VISIBLE);
                    isRemoveWaterMark = false;
                    projectListener.waterMarkClickListener(structureModelList.get(position),position);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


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
        RelativeLayout manager_watermark_rela;


        public ViewHolder(View itemView) {
            super( itemView );
            this.add_watermark_rela=(RelativeLayout)itemView.findViewById( R.id.add_watermark_rela );
            this.edit_rela=(RelativeLayout)itemView.findViewById( R.id.edit_rela );
            this.edit_watermark_rela=(RelativeLayout)itemView.findViewById( R.id.edit_watermark_rela );
            this.manager_watermark_rela=(RelativeLayout)itemView.findViewById( R.id.manager_watermark_rela );
            this.team_rela_item=(RelativeLayout)itemView.findViewById(R.id.engineering_rela_item);
            this.wm_name=itemView.findViewById( R.id.wm_name );
            this.template_img=itemView.findViewById(R.id.template_img);
            this.defult_text=itemView.findViewById(R.id.defult_text);

        }
    }

    public interface ProjectListener {
        void switchRecy();//切换到水印列表

        void editPopListener(StructureModel structureModel, int position); //编辑水印回调

        void waterMarkClickListener(StructureModel structureModel, int positiion); //水印内容被点击回调

        void goToManagerActivity(StructureModel structureModel, int positiion);//水印管理点击回调
    }


}
