/*
 * Lists PersonnelModel entries by title and reports a row tap to OnClickItem as just the bound
 * position. The caller looks the entry up in its own list. The adapter holds the caller's list
 * instance, and setPersonnelModelList replaces that reference and redraws every row.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.PersonnelModel;

import java.util.List;

public class PersonneAdapter extends RecyclerView.Adapter<PersonneAdapter.ViewHolder> {
    private Context context;
    /**
     * Read on every bind and by getItemCount, so it must not be null.
     */
    private List<PersonnelModel> personnelModelSelectList;
    private OnClickItem onClickItem;

    public PersonneAdapter(Context context, List<PersonnelModel> personnelModelSelectList, OnClickItem onClickItem) {
        this.context = context;
        this.personnelModelSelectList = personnelModelSelectList;
        this.onClickItem = onClickItem;

    }


    /**
     * Replaces the list reference and rebinds all rows. The earlier list is no longer read.
     */
    public void setPersonnelModelList(List<PersonnelModel> personnelModelSelectList) {
        this.personnelModelSelectList = personnelModelSelectList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PersonneAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.personne_item_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonneAdapter.ViewHolder holder, final int position) {

        holder.personnel_name.setText(personnelModelSelectList.get(position).getTitle());
        // The callback gets the position this row had when it was bound; that value refreshes on
        // each rebind.
        holder.personnel_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.OnClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return personnelModelSelectList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout personnel_rela;
        TextView personnel_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            personnel_name = itemView.findViewById(R.id.personnel_name);
            personnel_rela = itemView.findViewById(R.id.personnel_rela);

        }
    }

    /**
     * Implemented by the caller, which receives only the row index and must resolve the entry
     * itself.
     */
    public interface OnClickItem {
        void OnClick(int position);
    }

}
