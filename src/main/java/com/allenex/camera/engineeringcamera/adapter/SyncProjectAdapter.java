/*
 * Shows one row per project with its name, member count, a check image and a switch. The checked
 * state is not stored on the project: it is read by index from the list in syncSelectModel, whose
 * entries are cast to SyncProjectSelectModel. So that list must hold an entry at every index of
 * projectModelList, which alone sets the item count. The adapter never changes the checked state
 * itself. A switch change reports the row and its new state through SyncItemOnClick.OnClick, and a
 * tap on the select area reports OnSyncClick, leaving the model update and any rebind to the
 * caller.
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

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SyncProjectSelectModel;
import com.allenex.camera.engineeringcamera.model.SyncSelectModel;
import com.suke.widget.SwitchButton;

import java.util.List;

public class SyncProjectAdapter extends RecyclerView.Adapter<SyncProjectAdapter.ViewHolder> {
    /**
     * Holds the per-row checked flags, matched to projectModelList by position rather than by any
     * id.
     */
    private SyncSelectModel syncSelectModel;
    private List<ProjectModel> projectModelList;
    private Context context;
    private SyncProjectAdapter.SyncItemOnClick syncItemOnClick;
    public SyncProjectAdapter(Context context,
                              List<ProjectModel> projectModelList,
                              SyncSelectModel syncSelectModel,
                              SyncProjectAdapter.SyncItemOnClick syncItemOnClick){
        this.context = context;
        this.projectModelList = projectModelList;
        this.syncItemOnClick = syncItemOnClick;
        this.syncSelectModel = syncSelectModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sync_project_recy_item_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception here, such as an index past the end of the selection list or an entry that
        // is not a SyncProjectSelectModel, is printed. The rest of the binding is then skipped, so
        // a recycled row can keep the text and listeners of the row it last showed.
        try {
            // The check image and the switch both read the same flag, so the two always start in
            // agreement after a bind.
            if (((SyncProjectSelectModel)syncSelectModel.getList().get(position)).isChecked()) {
                holder.selected_img.setImageResource(R.drawable.checked);
            } else {
                holder.selected_img.setImageResource(R.drawable.uncheck);
            }
            holder.tenant_name.setText(projectModelList.get(position).getProjectName());
            holder.people_number_text.setText("团队成员："+projectModelList.get(position).getProjectPersonNumber()+"人");
            // Without its animation, setChecked is not reported to the listener: an animated
            // change is, when it ends, as if the row had been tapped.
            holder.sync_project_switchbutton.setEnableEffect(false);
            holder.sync_project_switchbutton.setChecked(((SyncProjectSelectModel)syncSelectModel.getList().get(position)).isChecked());
            holder.sync_project_switchbutton.setEnableEffect(true);
            // A new listener replaces the previous row's listener on this recycled holder each
            // time, and it captures the position that was bound.
            holder.sync_project_switchbutton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    syncItemOnClick.OnClick(position,isChecked);
                }
            });
            // Only reports the tap. The image is redrawn only when the caller updates the flag and
            // rebinds the row.
            holder.select_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    syncItemOnClick.OnSyncClick(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the project list alone.
        return projectModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tenant_name;
        ImageView selected_img;
        TextView people_number_text;
        RelativeLayout select_rela;
        SwitchButton sync_project_switchbutton;
        public ViewHolder(View itemView) {
            super(itemView);
            tenant_name = itemView.findViewById(R.id.tenant_name);
            selected_img = itemView.findViewById(R.id.selected_img);
            people_number_text = itemView.findViewById(R.id.people_number_text);
            select_rela = itemView.findViewById(R.id.select_rela);
            sync_project_switchbutton = itemView.findViewById(R.id.sync_project_switchbutton);

        }
    }

    /**
     * OnClick carries a switch change with its new state, and OnSyncClick carries a tap on the
     * row's select area.
     */
    public interface SyncItemOnClick{
        void OnClick(int position,boolean isChecked);
        void OnSyncClick(int position);
    }
}
