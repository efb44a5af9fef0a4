/*
 * Binds a list of VideoBean items into grid cells. Each cell shows the channel name, an llLX view
 * for channel status 0, and a thumbnail loaded from the app's external pictures directory. The
 * item at mCurrentIndex gets a border and its play icon hidden. A tap stores the new index and
 * then calls the listener, which must refresh the items for the highlight to move, as
 * VideoListFragment does with notifyItemRangeChanged.
 */
package com.allenex.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.allenex.R;
import com.allenex.bean.BaseDataBean;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private LayoutInflater layoutInflater = null;
    private Context mContext;
    public List<BaseDataBean.VideoBean> mData;
    private RequestOptions requestOptions;
    /**
     * -1 means no cell is highlighted until setCurrentItem or a tap sets an index.
     */
    private int mCurrentIndex = -1;

    public VideoAdapter(Context context, List<BaseDataBean.VideoBean> data) {
        this.mData = data;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    private VideoItemOnClickListener mItemOnClickListener;

    public void setmItemOnClickListener(VideoItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    public void setCurrentItem(int current){
        mCurrentIndex = current;
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        requestOptions = new RequestOptions();
        requestOptions.error(R.mipmap.ym_evaluation_video_camera_default);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        View view = layoutInflater.inflate(R.layout.item_video, null);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        final BaseDataBean.VideoBean item = mData.get(position);

        // Both branches are needed because recycled holders keep the visibility from their
        // previous item.
        if(mData.get(position).getChannelStatus()==0){
            holder.llLX.setVisibility(View.VISIBLE);
        }else{
            holder.llLX.setVisibility(View.GONE);
        }

        // Reset on every bind so a recycled holder that was hidden as the current item shows the
        // icon again.
        holder.ivPlay.setVisibility(View.VISIBLE);
        if(position == mCurrentIndex){
            holder.rlContnet.setBackground(mContext.getDrawable(R.drawable.bg_border));

            holder.ivPlay.setVisibility(View.GONE);
        }else{
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.rlContnet.setBackground(null);
            } else {
                holder.rlContnet.setBackgroundDrawable(null);
            }
        }

        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.ym_evaluation_video_camera_default);
        // Skipping both caches makes every bind read the file again, so a newer snapshot saved at
        // the same path is shown instead of a cached copy.
        options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        final int index = position;
        holder.tvVideoName.setText(item.getChannelName());
        // With serial "ABC" and channel 2 the path is <pictures dir>/ABC/2.jpg; if that file is
        // missing, the error drawable is shown.
        Glide.with(mContext).load(new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + item.getDeviceSerial() + "/" + item.getChannelNo() + ".jpg")).apply(options).into(holder.videoImg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index only changes when a listener is set, and the adapter does not refresh
                // itself; the listener has to do that.
                if(mItemOnClickListener!=null){
                    mCurrentIndex = index;
                    mItemOnClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface VideoItemOnClickListener{
        void onItemClick(BaseDataBean.VideoBean videoBean);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoImg, ivPlay;
        public TextView tvVideoName;
        public RelativeLayout rlContnet;

        public LinearLayout llLX;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.videoImg);
            tvVideoName = (TextView) itemView.findViewById(R.id.tvVideoName);
            llLX = (LinearLayout) itemView.findViewById(R.id.llLX);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            rlContnet = (RelativeLayout) itemView.findViewById(R.id.rlContnet);
        }
    }

}
