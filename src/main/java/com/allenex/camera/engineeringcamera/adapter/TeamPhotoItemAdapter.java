/*
 * Fills one grid cell per team photo. The image is loaded with Glide from Constant.SERVER_URL
 * followed by the attach path, and the cell shows the uploader's name. For a path containing "mp4"
 * it also shows a duration badge, read in an AsyncTask with MediaMetadataRetriever. Selection
 * lives in each TeamPhotoModel's select flag, which the select icon and a long press toggle. New
 * selections are capped at 15 by reading the public selectSize field of the host activity:
 * ProjectPhotoActivity, otherwise WebPhotoActivity or MyWebPhotoActivity. Changes go out through
 * ItemClickListener so the host can update that count. Binding clears the flag whenever select
 * mode is off, so selections survive only while multi-select is active.
 */
package com.allenex.camera.engineeringcamera.adapter;

import com.allenex.base.Constant;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allenex.MyWebPhotoActivity;
import com.allenex.R;
import com.allenex.WebPhotoActivity;
import com.allenex.camera.engineeringcamera.ProjectPhotoActivity;
import com.allenex.camera.engineeringcamera.model.TeamPhotoModel;
import com.allenex.camera.engineeringcamera.util.FormatTimeUtil;

import java.util.List;

public class TeamPhotoItemAdapter extends RecyclerView.Adapter<TeamPhotoItemAdapter.ViewHolder> {
    private Context context;
    private List<TeamPhotoModel> teamPhotoModelList;
    private RequestOptions options;
    private ItemClickListener itemClickListener;
    private int selectSize;
    /**
     * isSelectType is read on each bind. A long press sets it true on this instance only, so a
     * child adapter recreated by TeamPhotoAdapter starts again from the parent's flag.
     */
    private boolean isSelectType = false, isFromXMMH = false;//判断是否多选;//判断是否是从项目门户

    public TeamPhotoItemAdapter(Context context,List<TeamPhotoModel> teamPhotoModelList,boolean isSelectType,int selectSize,boolean isFromXMMH,ItemClickListener itemClickListener){
        this.context = context;
        this.teamPhotoModelList = teamPhotoModelList;
        this.isSelectType = isSelectType;
        this.selectSize = selectSize;
        this.isFromXMMH = isFromXMMH;
        this.itemClickListener = itemClickListener;
        // The same placeholder is shown while loading, when the model is null and when the load
        // fails.
        options = new RequestOptions().placeholder(R.mipmap.placeholder)
                .fallback(R.mipmap.placeholder)
                .error(R.mipmap.placeholder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.team_gridview_item_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // This is provisional: the select-mode check further down decides the icon's final
        // visibility.
        holder.select_img.setVisibility(View.VISIBLE);
        holder.user_name_text.setText(teamPhotoModelList.get(position).getCreateUserName());
        // No separator is inserted, so the attach path must carry any slash needed after
        // SERVER_URL.
        Glide.with(context)
                .load(Constant.SERVER_URL+teamPhotoModelList.get(position).getAttachPath())
                .apply(options)
                .into(holder.grid_view_child_img);
        // When the host in XMMH select mode reports zero selected, this drops selection flags left
        // over from an earlier pass.
        if (isSelectType && isFromXMMH && selectSize == 0){
            teamPhotoModelList.get(position).setSelect(false);
        }
        //点击选择按钮
        holder.select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断点击按钮是否处于选中状态
                if (teamPhotoModelList.get(position).isSelect()){
                    //取消选中
                    teamPhotoModelList.get(position).setSelect(false);
                    // The cell's views are updated in place rather than rebound, and
                    // itemImg(false) tells the host to lower its count.
                    holder.select_img.setImageResource(R.drawable.un_selected_photo);
                    holder.select_Smegma_rela.setVisibility(View.GONE);
                    itemClickListener.itemImg(position,teamPhotoModelList.get(position).isSelect());

                }else {//判断点击图片不为选中状态。增加选中总数
                    // The cap is read from the host's own counter. Any context other than
                    // ProjectPhotoActivity or WebPhotoActivity is cast to MyWebPhotoActivity, so
                    // the hosting activity must be one of the three.
                    if (context instanceof ProjectPhotoActivity){
                        // With a count of 14 the photo is selected as the 15th. With a count of 15
                        // a toast is shown instead.
                        if (((ProjectPhotoActivity)context).selectSize < 15){
                            //改为选中
                            teamPhotoModelList.get(position).setSelect(true);
                            holder.select_img.setImageResource(R.drawable.select_icon);
                            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(context,"一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                            // Returning here skips itemImg, so the host's count stays unchanged
                            // when the cap is hit.
                            return;
                        }
                    }else {
                        if ((context instanceof WebPhotoActivity ? ((WebPhotoActivity) context).selectSize : ((MyWebPhotoActivity) context).selectSize) < 15){
                            //改为选中
                            teamPhotoModelList.get(position).setSelect(true);
                            holder.select_img.setImageResource(R.drawable.select_icon);
                            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(context,"一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    //选中数量增加
                    itemClickListener.itemImg(position,teamPhotoModelList.get(position).isSelect());
                }
            }
        });
        //点击图片
        holder.gridview_item_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported in both modes. The listener decides whether a tap opens the photo or
                // does something else.
                itemClickListener.itemClick(position);
            }
        });
        //长按功能
        holder.gridview_item_rela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Other cells are not rebound here, so they pick up the select-mode visibility
                // only at their next bind.
                isSelectType = true;
                if (teamPhotoModelList.get(position).isSelect()){
                    teamPhotoModelList.get(position).setSelect(false);
                    holder.select_img.setImageResource(R.drawable.un_selected_photo);
                    holder.select_Smegma_rela.setVisibility(View.GONE);
                }else {
                    //判断点击图片是否在选中状态，不为选中状态时。增加选中数量
                    if (context instanceof ProjectPhotoActivity){
                        // Unlike the icon handler, reaching the cap here still ends with
                        // onLongClick being reported below.
                        if (((ProjectPhotoActivity)context).selectSize < 15){
                            //改为选中
                            teamPhotoModelList.get(position).setSelect(true);
                            holder.select_img.setImageResource(R.drawable.select_icon);
                            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(context,"一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        if ((context instanceof WebPhotoActivity ? ((WebPhotoActivity) context).selectSize : ((MyWebPhotoActivity) context).selectSize) < 15){
                            //改为选中
                            teamPhotoModelList.get(position).setSelect(true);
                            holder.select_img.setImageResource(R.drawable.select_icon);
                            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(context,"一次最多只能选择15张", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Called whether or not the select flag changed, including when the cap blocked
                // the selection.
                itemClickListener.onLongClick(position);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire when the finger is released.
                return true;
            }
        });

        //多选模式下显示选择按钮，否则隐藏遮罩层和选择按钮
        if (isSelectType){
            holder.select_img.setVisibility(View.VISIBLE);
        }else {
            holder.select_Smegma_rela.setVisibility(View.GONE);
            holder.select_img.setVisibility(View.GONE);
        }

        //选中状态时显示遮罩层和选中图标，否则取消选中
        if (teamPhotoModelList.get(position).isSelect() && isSelectType){
            holder.select_img.setImageResource(R.drawable.select_icon);
            holder.select_Smegma_rela.setVisibility(View.VISIBLE);
        }else {
            // Clearing the model itself means that leaving select mode, which rebinds every row,
            // discards all selections rather than just hiding them.
            teamPhotoModelList.get(position).setSelect(false);
            holder.select_img.setImageResource(R.drawable.un_selected_photo);
            holder.select_Smegma_rela.setVisibility(View.GONE);
        }


        //判断当前图片是否是视频
        if (teamPhotoModelList.get(position).getAttachPath() != null && teamPhotoModelList.get(position).getAttachPath().contains("mp4")){
            // The badge appears before loading starts. The metadata is read from the server off
            // the main thread, and the text is set on the main thread in onPostExecute.
            new AsyncTask<String,Void,String>(){
                @Override
                protected void onPreExecute() {
                    holder.video_length_lin.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String... strings) {
                    // fileSize only gates whether the server is queried at all. When it is null or
                    // empty, the badge shows "00:00" without any lookup.
                    String videoSize = teamPhotoModelList.get(position).getFileSize() != null && !teamPhotoModelList.get(position).getFileSize().equals("")
                            ? FormatTimeUtil.formatLongToTimeStr_hm(calculateVideoDuration(Constant.SERVER_URL+teamPhotoModelList.get(position).getAttachPath()))
                            : "00:00";
                    return videoSize;
                }

                @Override
                protected void onPostExecute(String s) {
                    holder.video_length_text.setText(s);
                }
            }.execute();

        }else {
            // The badge is hidden explicitly because a reused holder may have shown a video
            // before.
            holder.video_length_lin.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return teamPhotoModelList.size();
    }

    //计算视频时长（毫秒）
    public long calculateVideoDuration(String videoPath) {
        // Stays 0 when the source cannot be opened or no duration is read, so such videos show a
        // zero length.
        long durationMs = 0;

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try {
                // Set the data source to the video file path or URL
                retriever.setDataSource(videoPath);

                // Get the duration in milliseconds
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration comes back as null, and parseLong then throws
                // NumberFormatException, which the catch below turns into a returned 0.
                durationMs = Long.parseLong(durationStr);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Release the MediaMetadataRetriever
                retriever.release();
            }
        } catch (Throwable th) {
            // Reached only by throwables from outside the inner catch, such as the constructor or
            // release(). These propagate unchanged to the caller.
            throw sneakyThrow(th);
        }
        return durationMs;
    }

    // Rethrows a checked exception (e.g. from release()) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is and the
        // return type only satisfies the compiler.
        throw (T) thrown;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView grid_view_child_img,select_img;
        LinearLayout video_length_lin;
        RelativeLayout select_Smegma_rela;
        RelativeLayout gridview_item_rela;
        TextView video_length_text,user_name_text;
        public ViewHolder(View itemView) {
            super(itemView);
            grid_view_child_img = itemView.findViewById(R.id.grid_view_child_img);
            video_length_lin = itemView.findViewById(R.id.video_length_lin);
            video_length_text = itemView.findViewById(R.id.video_length_text);
            user_name_text = itemView.findViewById(R.id.user_name_text);
            gridview_item_rela = itemView.findViewById(R.id.gridview_item_rela);
            select_Smegma_rela = itemView.findViewById(R.id.select_Smegma_rela);
            select_img = itemView.findViewById(R.id.select_img);

        }
    }
    /**
     * Positions are within this grid's own list. TeamPhotoAdapter adds the group position.
     */
    public interface ItemClickListener{
        void itemClick(int childPosition);
        void itemImg(int childPosition,boolean isSelect);
        void onLongClick(int childPosition);
    }
}
