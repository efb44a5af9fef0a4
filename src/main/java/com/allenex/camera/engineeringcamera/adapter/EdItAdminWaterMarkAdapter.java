/*
 * Drives the watermark editing list: position 0 shows the header logo, position 1 the header
 * title, and every later position one WmDataModel row. Binding reads and writes the shared
 * StructureModel header and the wmDataModelList entries. For rows of types 1 to 4 it rewrites each
 * row's content from the four strings passed to the constructor. User actions are passed out
 * through EditOnitemListener rather than handled here. Drag support from ItemTouchHelperAdapter
 * swaps list entries in place under dataType rules, removes entries on dismiss, and scales the
 * dragged row up on select and back down on clear.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.view.CustomRecycle.helper.ItemTouchHelperAdapter;
import com.allenex.util.FileUtil;
import com.suke.widget.SwitchButton;

import java.util.Collections;
import java.util.List;

/**
 * The list given to the constructor is the one that binding, swapping and removal mutate, so the
 * caller's list reflects those changes directly.
 */
public class EdItAdminWaterMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    private StructureModel structureModel;
    private List<WmDataModel> wmDataModelList;
    private EditOnitemListener editOnitemListener;
    private boolean isLongClick = false;
    /**
     * Replacement contents for rows of type 2, 3, 1 and 4 respectively; a null value leaves that
     * row's stored content in place.
     */
    private String location_content;
    private String weather_content;
    private String time_content;
    private String latlong_content;

    /**
     * Only stores references; nothing is read from the models until a row is bound.
     */
    public EdItAdminWaterMarkAdapter(Context context, StructureModel structureModel, List<WmDataModel> wmDataModelList
            , String location_content, String weather_content,
                                     String time_content,
                                     String latlong_content,
                                     EditOnitemListener editOnitemListener) {
        this.context = context;
        this.structureModel = structureModel;
        this.wmDataModelList = wmDataModelList;
        this.editOnitemListener = editOnitemListener;
        this.location_content=location_content;
        this.weather_content=weather_content;
        this.time_content=time_content;
        this.latlong_content=latlong_content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 gets the logo layout and 1 the title layout; anything else, including the 3
        // that getItemViewType returns from position 2 on, gets the plain item layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item_logo, null, false);
            viewHolder = new ViewHolderLogo(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item_title, null, false);
            viewHolder = new ViewHolderTitle(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item, null, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder class. The logo and title rows read the shared StructureModel
     * header, while item rows read and rewrite the wmDataModelList entry at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderLogo) {
            ViewHolderLogo viewHolderLogo = (ViewHolderLogo) holder;
            // The jump arrow and the add-logo hint stay hidden, so the row shows only the logo
            // image when one exists.
            viewHolderLogo.jump_icon.setVisibility(View.GONE);
            viewHolderLogo.addlogo_text.setVisibility(View.GONE);
            // A null or empty icon string hides the image view entirely.
            if (structureModel.getHeader().getIcon().getBase64() != null && !structureModel.getHeader().getIcon().getBase64().equals("")) {
                viewHolderLogo.logo_img_item.setVisibility(View.VISIBLE);

                // A string containing "http" is loaded by Glide as a URL; any other string goes
                // through FileUtil.stringToBitmap.
                if (structureModel.getHeader().getIcon().getBase64().contains("http")) {
                    Glide.with(context).load(structureModel.getHeader().getIcon().getBase64()).into(viewHolderLogo.logo_img_item);
                } else {
                    viewHolderLogo.logo_img_item.setImageBitmap(FileUtil.stringToBitmap(structureModel.getHeader().getIcon().getBase64()));
                }

            } else {
                viewHolderLogo.logo_img_item.setVisibility(View.GONE);
            }
            //ishide 是1 显示
            if (structureModel.getHeader().getIcon().isDisabled() == 1) {
                viewHolderLogo.logo_switch_button.setChecked(true);
            } else {
                //是0 不显示 隐藏
                viewHolderLogo.logo_switch_button.setChecked(false);
            }
            //显隐去掉
            viewHolderLogo.logo_switch_button.setVisibility(View.GONE);
            // The switch is hidden but still gets a listener. A toggle writes 1 or 0 to the header
            // icon before calling showLogo or hideLogo, so the model is already updated when the
            // listener runs.
            viewHolderLogo.logo_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        //ishide 是1 显示
                        structureModel.getHeader().getIcon().setDisabled(1);
                        editOnitemListener.showLogo();
                    } else {
                        //是0 不显示 隐藏
                        structureModel.getHeader().getIcon().setDisabled(0);
                        editOnitemListener.hideLogo();
                    }
                }
            });
            // Tapping anywhere on the logo row hands off to GotoPhotoManager.
            viewHolderLogo.logo_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOnitemListener.GotoPhotoManager();
                }
            });
        } else if (holder instanceof ViewHolderTitle) {
            ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
            viewHolderTitle.goto_img.setVisibility(View.GONE);
            // The title text comes from the header, while the switch state below is read from the
            // list entry at this position.
            viewHolderTitle.name_text.setText(structureModel.getHeader().getText().getContent());

            // An entry with configCode "shotTime" is forced on, disabled and drawn at half
            // opacity, so it cannot be switched off. Other entries are re-enabled and follow
            // isDisabled, where 1 means checked.
            if (wmDataModelList.get(position).getConfigCode().equals("shotTime")) {
                viewHolderTitle.name_switch_button.setChecked(true);
                viewHolderTitle.name_switch_button.setEnabled(false);
                viewHolderTitle.name_switch_button.setAlpha(0.5f);
            } else {
                viewHolderTitle.name_switch_button.setEnabled(true);
                //是0 不显示 隐藏
                if (wmDataModelList.get(position).isDisabled() == 1) {
                    viewHolderTitle.name_switch_button.setChecked(true);
                } else {
                    viewHolderTitle.name_switch_button.setChecked(false);
                }
            }

            //ishide 是1 显示
            //显示按钮去掉
            viewHolderTitle.name_switch_button.setVisibility(View.GONE);
            // Toggling writes the header text flag, not the list entry, and then asks the listener
            // to show or hide the name.
            viewHolderTitle.name_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        structureModel.getHeader().getText().setDisabled(1);
                        editOnitemListener.showName();
                    } else {
                        //是0 不显示 隐藏
                        structureModel.getHeader().getText().setDisabled(0);
                        editOnitemListener.hideName();

                    }
                }
            });

            // Clicking the title row passes the bound position to editName.
            viewHolderTitle.name_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOnitemListener.editName(position);
                }
            });

        } else if (holder instanceof ViewHolderAdd) {
            ViewHolderAdd holder1 = (ViewHolderAdd) holder;
            holder1.add_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOnitemListener.addItem();
                }
            });
        } else if (holder instanceof ViewHolder) {
            // Rows whose isDisabled is not 1 collapse to GONE. They disappear from view but keep
            // their slot and count in the adapter.
            if (wmDataModelList.get(position).isDisabled() == 1) {
                ((ViewHolder) holder).item_rela.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).item_rela.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is forwarded only when the title contains none of the localized
                    // strings R.string.location, weather, photo_time and letlong. For example, a
                    // title that contains the weather string does nothing on tap.
                    if (!wmDataModelList.get(position).getTitle().contains(context.getString(R.string.location))
                            && !wmDataModelList.get(position).getTitle().contains(context.getString(R.string.weather))
                            && !wmDataModelList.get(position).getTitle().contains(context.getString(R.string.photo_time))
                   && !wmDataModelList.get(position).getTitle().contains(context.getString(R.string.letlong))) {
                        editOnitemListener.onItemClick(0, position);
                    }
                }
            });

            ((ViewHolder) holder).item_rela.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_UP triggers updateList. Returning false leaves the event unconsumed,
                    // so the click listener above still fires.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        editOnitemListener.updateList();
                    }
                    return false;
                }
            });

            //是0 不显示 隐藏
            //item的switch 去掉
            ((ViewHolder) holder).name_switch_button.setVisibility(View.GONE);
            ((ViewHolder) holder).name_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                // The switch is hidden. A toggle stores 1 or 0 on the entry and reports the
                // position to updateDisableStatus.
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        wmDataModelList.get(position).setDisabled(1);
                    } else {
                        wmDataModelList.get(position).setDisabled(0);
                    }
                    editOnitemListener.updateDisableStatus(position);

                }
            });
            ((ViewHolder) holder).goto_img.setEnabled(false);
            ((ViewHolder) holder).name_text_title.setText(wmDataModelList.get(position).getTitle() + ":");

            // type 1 时间 2 地点 3 天气 4 经纬度，这几种不可编辑
            int type = wmDataModelList.get(position).getType();
            // Types 1 to 4 hide the arrow hint. All other types show it, although it was disabled
            // just above.
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                //关闭编辑时间 纬经度 天气
                ((ViewHolder) holder).goto_img.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).goto_img.setVisibility(View.VISIBLE);
            }

            // For types 1 to 4, the stored content is kept only if it is longer than two
            // characters and is otherwise cleared. It is then replaced by the matching constructor
            // string when that string is non-null. Example: a type 1 row with content "ab" and
            // time_content null ends as "", while with time_content "09:30" it ends as "09:30".
            // The result is written back into the model on every bind of these rows.
            if (type == 1 ) {
                wmDataModelList.get(position).setContent(wmDataModelList.get(position).getContent().length() > 2 ? wmDataModelList.get(position).getContent() : "");
                wmDataModelList.get(position).setContent(time_content == null ? wmDataModelList.get(position).getContent() : time_content);
            }else if(type == 2){
                wmDataModelList.get(position).setContent(wmDataModelList.get(position).getContent().length() > 2 ? wmDataModelList.get(position).getContent() : "");
                wmDataModelList.get(position).setContent(location_content == null ? wmDataModelList.get(position).getContent() : location_content);
            }else if(type == 3){
                wmDataModelList.get(position).setContent(wmDataModelList.get(position).getContent().length() > 2 ? wmDataModelList.get(position).getContent() : "");
                wmDataModelList.get(position).setContent(weather_content == null ? wmDataModelList.get(position).getContent() : weather_content);
            }else if(type == 4){
                wmDataModelList.get(position).setContent(wmDataModelList.get(position).getContent().length() > 2 ? wmDataModelList.get(position).getContent() : "");
                wmDataModelList.get(position).setContent(latlong_content == null ? wmDataModelList.get(position).getContent() : latlong_content);
            }else {
                wmDataModelList.get(position).setContent(wmDataModelList.get(position).getContent());
            }

            // Type 1 rows are limited to a width of 5 ems and all other rows to 10.
            if(wmDataModelList.get(position).getType()==1){
                ((ViewHolder) holder).name_text.setMaxEms(5);
            }else{
                ((ViewHolder) holder).name_text.setMaxEms(10);
            }
            ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent());

        }
    }


    @Override
    public int getItemCount() {
        // Counts every list entry, including the first two, which render as the logo and title
        // rows.
        return wmDataModelList.size();
    }

    /**
     * Swaps only between positions 2 and above, and only between compatible dataTypes. A source of
     * dataType 0 moves only onto targets whose dataType is not 1 to 5. A source of dataType 1
     * moves only onto targets whose dataType is not 0 or 2 to 5. Sources of any other dataType
     * never move. Example: dragging position 3 (dataType 0) onto position 4 (dataType 0) swaps
     * them, while dropping it onto position 1 or onto a dataType 1 entry does nothing.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int srcPosition = srcHolder.getAdapterPosition();
        int targetPosition = targetHolder.getAdapterPosition();

        // 0 与 1 不互换，目标为 2 3 4 5 时不交换，前两项不参与交换
        if (wmDataModelList.get(srcPosition).getDataType() == 0) {
            if (wmDataModelList.get(targetPosition).getDataType() == 2 || wmDataModelList.get(targetPosition).getDataType() == 3
                    || wmDataModelList.get(targetPosition).getDataType() == 4 || wmDataModelList.get(targetPosition).getDataType() == 5) {

            } else {
                // The bounds above 1 keep the logo and title slots fixed, and the size checks keep
                // both indexes inside the list.
                if (srcPosition < wmDataModelList.size() && srcPosition > 1 && targetPosition < wmDataModelList.size() && targetPosition > 1 &&
                        wmDataModelList.get(targetPosition).getDataType() != 1) {
                    // The list is swapped before notifyItemMoved so that the data already matches
                    // the moved views when RecyclerView reacts.
                    Collections.swap(wmDataModelList, srcPosition, targetPosition);
                    notifyItemMoved(srcPosition, targetPosition);
                }
            }
        } else if (wmDataModelList.get(srcPosition).getDataType() == 1) {
            if (wmDataModelList.get(targetPosition).getDataType() == 2 || wmDataModelList.get(targetPosition).getDataType() == 3
                    || wmDataModelList.get(targetPosition).getDataType() == 4 || wmDataModelList.get(targetPosition).getDataType() == 5) {

            } else {
                if (srcPosition < wmDataModelList.size() && srcPosition > 1 && targetPosition < wmDataModelList.size() && targetPosition > 1 &&
                        wmDataModelList.get(targetPosition).getDataType() != 0) {
                    Collections.swap(wmDataModelList, srcPosition, targetPosition);
                    notifyItemMoved(srcPosition, targetPosition);
                }
            }
        }
    }

    /**
     * Removes the swiped entry from the shared list and animates its removal; no dataType or
     * position check applies here.
     */
    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder srcHolder) {
        int position = srcHolder.getAdapterPosition();
        wmDataModelList.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * The type depends only on position: 0 for the logo, 1 for the title and 3 for every other
     * row. For example, position 5 gives 3, which onCreateViewHolder maps to the plain item
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * On API 26 and later, a 70 ms one-shot vibration at amplitude 5 (on the 1 to 255 scale) marks
     * the pickup. Older versions skip the vibration but still enlarge the row to 120%.
     */
    @Override
    public void onItemSelect(RecyclerView.ViewHolder recyclerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(70, 5));
        }
        recyclerView.itemView.setScaleX(1.2f);
        recyclerView.itemView.setScaleY(1.2f);
    }

    /**
     * Undoes onItemSelect's enlargement and then asks the listener to refresh the list.
     */
    @Override
    public void onItemClear(RecyclerView.ViewHolder recyclerView) {
        recyclerView.itemView.setScaleX(1f);
        recyclerView.itemView.setScaleY(1f);
        editOnitemListener.updateList();
    }

    /**
     * Receives every action the rows raise; handling is left to the implementer. From this
     * adapter, onItemClick always receives 0 as its type.
     */
    public interface EditOnitemListener {
        public void onItemClick(int type, int position);

        public void updateDisableStatus(int position);

        public void addItem();

        public void editName(int position);

        public void showName();

        public void hideName();

        public void showLogo();

        public void hideLogo();

        public void updateList();

        public void GotoPhotoManager();
    }

    /**
     * Holds the views of the title row; goto_img is bound to the name_jump_icon id.
     */
    class ViewHolderTitle extends RecyclerView.ViewHolder {
        SwitchButton name_switch_button;
        TextView name_text_title;
        TextView name_text;
        ImageView goto_img;
        RelativeLayout name_rela;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            name_switch_button = (SwitchButton) itemView.findViewById(R.id.name_switch_button);
            name_text_title = (TextView) itemView.findViewById(R.id.name_text_title);
            name_text = (TextView) itemView.findViewById(R.id.name_text);
            goto_img = (ImageView) itemView.findViewById(R.id.name_jump_icon);
            name_rela = (RelativeLayout) itemView.findViewById(R.id.name_rela);
        }
    }

    /**
     * Holds the views of the plain item row used for every position from 2 on.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SwitchButton name_switch_button;
        TextView name_text_title;
        TextView name_text;
        ImageView goto_img;
        RelativeLayout item_rela;

        public ViewHolder(View itemView) {
            super(itemView);
            name_switch_button = (SwitchButton) itemView.findViewById(R.id.name_switch_button);
            name_text_title = (TextView) itemView.findViewById(R.id.name_text_title);
            name_text = (TextView) itemView.findViewById(R.id.name_text);
            goto_img = (ImageView) itemView.findViewById(R.id.goto_img);
            item_rela = (RelativeLayout) itemView.findViewById(R.id.item_rela);

        }
    }

    /**
     * Holds the views of the logo row at position 0.
     */
    class ViewHolderLogo extends RecyclerView.ViewHolder {
        SwitchButton logo_switch_button;
        ImageView logo_img_item;
        RelativeLayout logo_rela;
        TextView addlogo_text;
        ImageView jump_icon;


        public ViewHolderLogo(View itemView) {
            super(itemView);
            logo_switch_button = (SwitchButton) itemView.findViewById(R.id.logo_switch_button);
            logo_img_item = (ImageView) itemView.findViewById(R.id.logo_img_item);
            logo_rela = (RelativeLayout) itemView.findViewById(R.id.logo_rela);
            addlogo_text = (TextView) itemView.findViewById(R.id.addlogo_text);
            jump_icon = (ImageView) itemView.findViewById(R.id.jump_icon);
        }
    }

    class ViewHolderAdd extends RecyclerView.ViewHolder {
        RelativeLayout add_rela;

        public ViewHolderAdd(View itemView) {
            super(itemView);
            add_rela = (RelativeLayout) itemView.findViewById(R.id.add_rela);
        }
    }
}
