/*
 * Shows PersonnelModel entries as a checklist: each row has a title and a checked or unchecked
 * icon taken from the model's selected flag. A row tap flips that flag on the model itself, swaps
 * the icon on that holder without a rebind, and then reports the position to OnClickItemListener.
 * The listener therefore sees the state after the toggle. Because selection lives in the models,
 * Update redraws all rows when flags are changed elsewhere.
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
import com.allenex.camera.engineeringcamera.model.PersonnelModel;

import java.util.List;

public class PersonnePopListAdapter extends RecyclerView.Adapter<PersonnePopListAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list; taps change the selected flags of its models in place.
     */
    private List<PersonnelModel> personnelModelList;
    private OnClickItemListener onClickItemListener;


    public PersonnePopListAdapter(Context context, List<PersonnelModel> personnelModelList, OnClickItemListener onClickItemListener) {
        this.context = context;
        this.personnelModelList = personnelModelList;
        this.onClickItemListener = onClickItemListener;

    }

    /**
     * Replaces the list reference and rebinds every row from the new models' flags.
     */
    public void setPersonnelModelList(List<PersonnelModel> personnelModelList) {
        this.personnelModelList = personnelModelList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the icons follow the models' current selected flags.
     */
    public void Update() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PersonnePopListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.personne_list_item_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonnePopListAdapter.ViewHolder holder, final int position) {
        holder.personne_name_text.setText(personnelModelList.get(position).getTitle());
        // Both branches set the icon, so a recycled holder never keeps the previous row's icon.
        if (personnelModelList.get(position).isSelected()) {

            holder.selected_img.setImageResource(R.drawable.checked);
        } else {

            holder.selected_img.setImageResource(R.drawable.uncheck);
        }
        holder.personne_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles selection. Example: tapping an unchecked row sets selected to true,
                // shows the checked icon, and then calls OnClickItem with that row's index.
                if (personnelModelList.get(position).isSelected()) {
                    holder.selected_img.setImageResource(R.drawable.uncheck);
                    personnelModelList.get(position).setSelected(false);
                } else {
                    holder.selected_img.setImageResource(R.drawable.checked);
                    personnelModelList.get(position).setSelected(true);
                }
                onClickItemListener.OnClickItem(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return personnelModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout personne_rela;
        TextView personne_name_text;
        ImageView selected_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            personne_rela = itemView.findViewById(R.id.personne_rela);
            personne_name_text = itemView.findViewById(R.id.personne_name_text);
            selected_img = itemView.findViewById(R.id.selected_img);

        }
    }

    /**
     * Called after the model's flag has already been flipped.
     */
    public interface OnClickItemListener {
        void OnClickItem(int position);
    }

}
