/*
 * Shows project names, each with a checked or unchecked image taken from its model's getChecked
 * flag, and forwards row taps to OnItemClick. A tap stores the row index and requests a full
 * rebind before calling back. The rebind runs after the callback returns, so any checked flags the
 * callback changes show up in the images.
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

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.ProjectModel;

import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ViewHolder> {

    private  Context context;
    private List<ProjectModel> projectModelList;
    private int selectedPosition;
    private OnItemClick onItemClick;

    public ProjectListAdapter(Context context, int selectedPosition, List<ProjectModel> projectModelList, OnItemClick onItemClick) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.projectModelList = projectModelList;
        this.onItemClick = onItemClick;
    }

    /**
     * Stores the given list itself and rebinds every row, so later changes made to that same list
     * appear on the next bind.
     */
    public void setProjectModelList(List<ProjectModel> projectModelList) {
        this.projectModelList = projectModelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.project_list_item_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectListAdapter.ViewHolder holder, final int position) {
        holder.project_name_text.setText(projectModelList.get(position).getProjectName());

        holder.project_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured when this row was bound. The full refresh rebinds every
                // row, so each listener gets a current index.
                selectedPosition=position;
                notifyDataSetChanged();
                onItemClick.onClick(position);
            }
        });

        // Chosen on every bind, so a row's image follows its model's flag, not which row was
        // tapped last.
        if (projectModelList.get(position).getChecked()){
            holder.selected_img.setImageResource(R.drawable.checked);
        }else {
            holder.selected_img.setImageResource(R.drawable.uncheck);
        }
    }

    @Override
    public int getItemCount() {
        return projectModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout project_rela;

        TextView project_name_text;
        ImageView selected_img;

        public ViewHolder(View itemView) {
            super(itemView);
            project_rela=(RelativeLayout)itemView.findViewById(R.id.project_rela);
            project_name_text=(TextView)itemView.findViewById(R.id.project_name_text);
            selected_img=(ImageView) itemView.findViewById(R.id.selected_img);
        }
    }


    public interface OnItemClick{
        void onClick(int position);
    }
}
