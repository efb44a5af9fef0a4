/*
 * Shows a list of locations, drawing the last entry with its own layout and every other entry with
 * the standard layout. getItemViewType picks the layout by index, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. Taps on standard rows go to OnItemClick and taps
 * on the last row go to OnCustomItemClick, both with the row index. Standard rows flagged as
 * custom locations get a separate background image.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.LocationModel;

import java.util.List;

public class SeachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<LocationModel> locationModelList;

    /**
     * Set through setOnItemClickListener, which must happen before any row is tapped because the
     * click handlers call it without a null check.
     */
    private OnItemClickListener onItemClickListener;


    public SeachAdapter(Context context, List<LocationModel> locationModelList) {
        this.context = context;
        this.locationModelList = locationModelList;

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself and rebinds every row, which also recomputes which row is last.
     */
    public void setLocationModelList(List<LocationModel> locationModelList) {
        this.locationModelList = locationModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with five locations, index 4 gets type 1 and indexes 0 to 3 get type 0. A
        // single location is itself the last one and gets type 1.
        if (position==locationModelList.size()-1){
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 is a standard row, and any other value, here only 1, gets the last-row layout.
        if (viewType==0){
            View view = LayoutInflater.from( context ).inflate( R.layout.location_list_item_layout, null, false );
            return new ViewHolder ( view );
        }
        View view = LayoutInflater.from( context ).inflate( R.layout.custom_location_item_layout, null, false );
        return new CreateLocationViewHolder ( view );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CreateLocationViewHolder){
            CreateLocationViewHolder createLocationViewHolder=(CreateLocationViewHolder)holder;
            // location_rela is hidden in this row, so taps arrive through create_rela. Both
            // listeners report OnCustomItemClick with the bind-time index.
            createLocationViewHolder.location_rela.setVisibility( View.GONE );
            createLocationViewHolder.poi_name_text.setText(locationModelList.get(position).getPoiName());

            createLocationViewHolder.create_rela.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.OnCustomItemClick( position );
                }
            } );
            createLocationViewHolder.location_rela.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.OnCustomItemClick( position );
                }
            } );

        }else {
            ViewHolder viewHolder=(ViewHolder)holder;
            viewHolder.poi_name_text.setText(locationModelList.get(position).getPoiName());
            viewHolder.content_text.setText(locationModelList.get(position).getDescribe());

            // Custom locations use a background image and the rest are set back to white. Holders
            // are reused between rows, so a row that once had the image must be reset.
            if (locationModelList.get(position).isCustomLocation()){
                viewHolder.location_rela.setBackground( context.getResources().getDrawable( R.mipmap.custom_location_bg ) );
            }else {
                viewHolder.location_rela.setBackgroundColor( Color.parseColor("#ffffff") );
            }

            viewHolder.location_rela.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.OnItemClick( position );
                }
            } );
        }




    }

    @Override
    public int getItemCount() {
        return locationModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView poi_name_text;
        TextView content_text;
        RelativeLayout location_rela;


        public ViewHolder(View itemView) {
            super( itemView );
            this.poi_name_text=(TextView)itemView.findViewById( R.id.poi_name_text );
            this.content_text=(TextView)itemView.findViewById( R.id.content_text );
            this.location_rela=(RelativeLayout)itemView.findViewById( R.id.location_rela );

        }
    }


    class CreateLocationViewHolder extends RecyclerView.ViewHolder {

        TextView poi_name_text;
        RelativeLayout location_rela;
        RelativeLayout create_rela;


        public CreateLocationViewHolder(View itemView) {
            super( itemView );
            this.poi_name_text=(TextView)itemView.findViewById( R.id.poi_name_text );
            this.location_rela=(RelativeLayout)itemView.findViewById( R.id.location_rela );
            this.create_rela=(RelativeLayout)itemView.findViewById( R.id.create_rela );

        }
    }


    public interface OnItemClickListener{
        void OnItemClick(int position);
        void OnCustomItemClick(int position);
    }


}
