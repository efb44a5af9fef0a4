/*
 * Lists projects for upload with each project's name, member count, a selected icon and a
 * per-project sync switch. Selection is one index held here. It starts at -1 so no row is checked,
 * and changes only through updateSelected, which rebinds every row. Switch changes are written
 * into the model and then reported through SyncItemOnClick.OnClick. Taps on the upload area go to
 * OnSyncClick.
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

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.suke.widget.SwitchButton;

import java.util.List;

public class UploadProjectAdapter extends RecyclerView.Adapter<UploadProjectAdapter.ViewHolder> {

    private Context context;
    private List<ProjectModel> projectModelList;
    private SyncItemOnClick syncItemOnClick;
    private SyncSelectModel syncSelectModel;
    /**
     * -1 means no row selected; the matching row shows the checked icon.
     */
    private int SelectedPosition;

    public UploadProjectAdapter(Context context, List<ProjectModel> projectModelList, SyncSelectModel syncSelectModel, SyncItemOnClick syncItemOnClick) {
        this.context = context;
        this.projectModelList = projectModelList;
        this.syncItemOnClick = syncItemOnClick;
        this.syncSelectModel = syncSelectModel;
        this.SelectedPosition = -1;
    }

    public void updateSelected(int position) {
        this.SelectedPosition = position;
        // Rebinding every row is what turns the previously selected row back to unchecked.
        notifyDataSetChanged();
    }

    @Override
    public UploadProjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the row root's layout params are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.upload_item_layout, null, false);
        return new UploadProjectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadProjectAdapter.ViewHolder holder, int position) {
        // Any exception is printed and the rest of that row's setup is skipped. Example: if
        // reading the name fails, the switch and click listeners are not attached on that bind.
        try {
            (holder).tenant_name.setText(projectModelList.get(position).getProjectName());
            (holder).people_number_text.setText("团队成员：" + projectModelList.get(position).getProjectPersonNumber() + "人");

            if (SelectedPosition == position) {
                (holder).selected_img.setImageResource(R.drawable.checked);
            } else {
                (holder).selected_img.setImageResource(R.drawable.uncheck);
            }

            // A reused row shows this project's own switch state. Without its animation,
            // setChecked is not reported to the listener.
            (holder).sync_project_switchbutton.setEnableEffect(false);
            (holder).sync_project_switchbutton.setChecked(projectModelList.get(position).getChecked());
            (holder).sync_project_switchbutton.setEnableEffect(true);
            (holder).sync_project_switchbutton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // The model is updated before the callback, so the callback sees the new
                    // state. The position is the one captured at bind time.
                    projectModelList.get(position).setChecked(isChecked);
                    syncItemOnClick.OnClick(position,isChecked);
                }
            });

            (holder).upload_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncItemOnClick.OnSyncClick(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return projectModelList.size();
    }

    /**
     * OnSyncClick reports a tap on the upload area, and OnClick reports a switch change with its
     * new state.
     */
    public interface SyncItemOnClick {
        void OnSyncClick(int position);

        void OnClick(int position, boolean isCheck);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tenant_name;
        TextView people_number_text;
        SwitchButton sync_project_switchbutton;
        LinearLayout upload_lin;
        ImageView selected_img;

        public ViewHolder(View itemView) {
            super(itemView);
            tenant_name = itemView.findViewById(R.id.tenant_name);
            selected_img = itemView.findViewById(R.id.selected_img);
            people_number_text = itemView.findViewById(R.id.people_number_text);
            upload_lin = itemView.findViewById(R.id.upload_lin);
            sync_project_switchbutton = itemView.findViewById(R.id.sync_project_switchbutton);
        }
    }
}
