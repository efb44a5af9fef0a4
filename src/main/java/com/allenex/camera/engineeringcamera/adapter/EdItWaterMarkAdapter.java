/*
 * Backs the editable watermark list: the logo and title rows at positions 0 and 1 are bound from
 * the header of a StructureModel, the last position is an "add" row, and every other row takes its
 * view type from the item's dataType. Binding writes switch states straight into the shared models
 * (header icon, header text or list items) and forwards taps and changes to an EditOnitemListener.
 * Dragging follows the ItemTouchHelperAdapter callbacks: onItemSelect, then onItemMove once per
 * step, then onItemClear, with the newPosition field carrying the last drop index between them.
 * The list is held by reference and changed in place by swap, remove and setContent, so the
 * caller's list sees every edit.
 */
package com.allenex.camera.engineeringcamera.adapter;

import com.allenex.base.Constant;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.LatlotUtil;
import com.allenex.camera.engineeringcamera.view.CustomRecycle.helper.ItemTouchHelperAdapter;
import com.allenex.util.FileUtil;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Holds one list of WmDataModel for both display and drag reordering; the structure model supplies
 * header rows, coordinates and the user name fallback.
 */
public class EdItWaterMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    /**
     * Shared with the caller; its size sets the item count, so it must also hold entries at the
     * logo, title and add positions.
     */
    private List<WmDataModel> wmDataModelList;
    /**
     * Receives every user action; the adapter opens no screens itself.
     */
    private EditOnitemListener editOnitemListener;
    /**
     * Source of header icon and text, longitude and latitude, and the option user name.
     */
    private StructureModel structureModel;

    /**
     * Replaces both models and rebinds every row, because the header rows depend on the structure
     * model as well as the list.
     */
    public void Update(StructureModel structureModel, List<WmDataModel> wmDataModelList) {
        this.structureModel = structureModel;
        this.wmDataModelList = wmDataModelList;
        notifyDataSetChanged();
    }

    /**
     * Swaps only the list; header rows keep the current structure model.
     */
    public void setWmDataModelList(List<WmDataModel> wmDataModelList) {
        this.wmDataModelList = wmDataModelList;
        notifyDataSetChanged();
    }

    public EdItWaterMarkAdapter(Context context, StructureModel structureModel, List<WmDataModel> wmDataModelList, EditOnitemListener editOnitemListener) {
        this.context = context;
        this.structureModel = structureModel;
        this.wmDataModelList = wmDataModelList;
        this.editOnitemListener = editOnitemListener;
    }

    /**
     * Maps view types from getItemViewType to layouts: 0 logo, 1 title, 2 add, 3 cover, 6 divider
     * line; 4 and any other value fall through to the generic item row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_pop_item_logo, null, false);
            holder = new ViewHolderLogo(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item_title, null, false);
            holder = new ViewHolderTitle(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_item_layout_add, null, false);
            holder = new ViewHolderAdd(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item_cover, null, false);
            holder = new ViewHolderCover(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_item_line_layout, null, false);
            holder = new ViewHolderLine(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item, null, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the holder class, so the order of instanceof checks decides which branch binds
     * each row type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderLogo) {
            // A non-empty icon string shows the image and hides the "add logo" hint; null or empty
            // does the reverse.
            if (structureModel.getHeader().getIcon().getBase64() != null && !structureModel.getHeader().getIcon().getBase64().equals("")) {
                ((ViewHolderLogo) holder).logo_img_item.setVisibility(View.VISIBLE);
                ((ViewHolderLogo) holder).addlogo_text.setVisibility(View.GONE);
                try {
                    if (structureModel.getHeader().getIcon().getBase64().contains("http")) {
                        Glide.with(context)
                                .load(structureModel.getHeader().getIcon().getBase64())
                                .into(((ViewHolderLogo) holder).logo_img_item);
                    }else if (structureModel.getHeader().getIcon().getBase64().startsWith("docFile/")){
                        Glide.with(context)
                                .load(Constant.SERVER_URL + structureModel.getHeader().getIcon().getBase64())
                                .into(((ViewHolderLogo) holder).logo_img_item);
                    } else if (structureModel.getHeader().getIcon().getBase64().contains("storage")) {
                        File file = new File(structureModel.getHeader().getIcon().getBase64());
                        if(file.exists()){
                            Glide.with(context)
                                    .load(file)
                                    .into(((ViewHolderLogo) holder).logo_img_item);
                        }
                    } else {
                        Bitmap bitmap = FileUtil.stringToBitmap(structureModel.getHeader().getIcon().getBase64());
                        ((ViewHolderLogo) holder).logo_img_item.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    // Any failure while loading is only logged, leaving the image view as it was.
                    Log.e("glide error", e.getMessage());
                }
            } else {
                ((ViewHolderLogo) holder).addlogo_text.setVisibility(View.VISIBLE);
                ((ViewHolderLogo) holder).logo_img_item.setVisibility(View.GONE);
            }

            // A disabled value of 1 is shown as the switch being on, here and for every other row.
            if (structureModel.getHeader().getIcon().isDisabled() == 1) {
                ((ViewHolderLogo) holder).logo_switch_button.setChecked(true);
            } else {
                ((ViewHolderLogo) holder).logo_switch_button.setChecked(false);
            }

            ((ViewHolderLogo) holder).logo_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Writes the flag into the header icon model before telling the listener, so
                    // the listener reads the new value.
                    if (isChecked) {
                        structureModel.getHeader().getIcon().setDisabled(1);
                        editOnitemListener.showLogo();
                    } else {
                        structureModel.getHeader().getIcon().setDisabled(0);
                        editOnitemListener.hideLogo();
                    }
                }
            });

            ((ViewHolderLogo) holder).logo_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the logo row asks the host to open photo management.
                    editOnitemListener.GotoPhotoManager();
                }
            });
        } else if (holder instanceof ViewHolderTitle) {
            ((ViewHolderTitle) holder).name_text.setText(structureModel.getHeader().getText().getContent());

            if (structureModel.getHeader().getText().isDisabled() == 1) {
                ((ViewHolderTitle) holder).name_switch_button.setChecked(true);
            } else {
                ((ViewHolderTitle) holder).name_switch_button.setChecked(false);
            }

            ((ViewHolderTitle) holder).name_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        structureModel.getHeader().getText().setDisabled(1);
                        editOnitemListener.showName();
                    } else {
                        structureModel.getHeader().getText().setDisabled(0);
                        editOnitemListener.hideName();
                    }
                }
            });

            ((ViewHolderTitle) holder).name_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time.
                    editOnitemListener.editName(position);
                }
            });
        } else if (holder instanceof ViewHolderAdd) {
            ((ViewHolderAdd) holder).add_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOnitemListener.addItem();
                }
            });
        } else if (holder instanceof ViewHolderCover) {
            ((ViewHolderCover) holder).item_rela.setVisibility(View.GONE);
            ((ViewHolderCover) holder).item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOnitemListener.GoToCover();
                }
            });
        } else if (holder instanceof ViewHolder) {
            // The "shotTime" item is forced on, locked and dimmed to half opacity; its stored
            // disabled flag is not read.
            if (wmDataModelList.get(position).getConfigCode().equals("shotTime")) {
                ((ViewHolder) holder).name_switch_button.setChecked(true);
                ((ViewHolder) holder).name_switch_button.setEnabled(false);
                ((ViewHolder) holder).name_switch_button.setAlpha(0.5f);
            } else {
                ((ViewHolder) holder).name_switch_button.setEnabled(true);
                ((ViewHolder) holder).name_switch_button.setAlpha(1.0f);

                if (wmDataModelList.get(position).isDisabled() == 1) {
                    ((ViewHolder) holder).name_switch_button.setChecked(true);
                } else {
                    ((ViewHolder) holder).name_switch_button.setChecked(false);
                }
            }

            ((ViewHolder) holder).item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without a title ignore taps.
                    if (wmDataModelList.get(position).getTitle()==null){
                        return;
                    }
                    // Titles are matched by substring against localized strings in this order, so
                    // a title containing both the location and weather words reports 2; the codes
                    // sent are 2 location, 3 weather, 1 photo time, 4 coordinates and 0 for
                    // anything else.
                    if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.location))) {

                        editOnitemListener.onItemClick(2, position);
                    } else if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.weather))) {

                        editOnitemListener.onItemClick(3, position);
                    } else if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.photo_time))) {

                        editOnitemListener.onItemClick(1, position);

                    } else if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.letlong))) {
                        //经纬度

                        editOnitemListener.onItemClick(4, position);

                    } else {
                        editOnitemListener.onItemClick(0, position);
                    }
                }
            });

            ((ViewHolder) holder).name_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        // Updates only the item at the bound position, then hands the whole list
                        // to the listener.
                        wmDataModelList.get(position).setDisabled(1);
                    } else {
                        wmDataModelList.get(position).setDisabled(0);
                    }

                    editOnitemListener.updateDisableStatus(wmDataModelList);
                }
            });

            ((ViewHolder) holder).goto_img.setEnabled(false);

            // A type 4 item whose content is null, empty or "1" gets its content filled from the
            // structure's longitude and latitude through LatlotUtil.changeToD; this writes into
            // the model during binding, so later binds see the filled value.
            if (wmDataModelList.get(position).getType() == 4 && (wmDataModelList.get(position).getContent() == null || wmDataModelList.get(position).getContent().equals("1") || wmDataModelList.get(position).getContent().equals(""))) {
                String d = LatlotUtil.changeToD(structureModel.getLongitude(), structureModel.getLatitude());
                wmDataModelList.get(position).setContent(d);
            }
            ((ViewHolder) holder).name_text_title.setText(wmDataModelList.get(position).getTitle() + ":");
            // Type 4 content of 21 or more characters is cut to its first 20 plus "..."; a
            // 25-character string shows 20 characters and the ellipsis, a 20-character one shows
            // in full.
            if (wmDataModelList.get(position).getType() == 4) {
                ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent() == null || wmDataModelList.get(position).getContent().length() < 21 ? wmDataModelList.get(position).getContent() : wmDataModelList.get(position).getContent().substring(0, 20) + "...");
            } else {
                // Other types get a width cap of 8 ems for type 1, 9 for type 2 and 12 otherwise.
                if (wmDataModelList.get(position).getType() == 1) {
                    ((ViewHolder) holder).name_text.setMaxEms(8);
                } else if (wmDataModelList.get(position).getType() == 2) {
                    ((ViewHolder) holder).name_text.setMaxEms(9);
                } else {
                    ((ViewHolder) holder).name_text.setMaxEms(12);
                }
                ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent() == null ? "" : wmDataModelList.get(position).getContent());
            }
            
            // The title checks below override the text set above, so they decide what is finally
            // shown.
            if (wmDataModelList.get(position).getTitle() != null) {
                // For these two titles an empty content falls back to the option's user name.
                if (wmDataModelList.get(position).getTitle().contains("拍摄人") || wmDataModelList.get(position).getTitle().contains("巡视人")) {
                    if (wmDataModelList.get(position).getContent() != null && wmDataModelList.get(position).getContent().length() > 0) {
                        ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent());
                    } else {
                        ((ViewHolder) holder).name_text.setText(structureModel.getOption().getUserName());
                    }
                } else {
                    // Non-empty content is shown as is, except type 4, which keeps its truncated
                    // text; empty content clears the field.
                    if (wmDataModelList.get(position).getContent() != null && wmDataModelList.get(position).getContent().length() > 0) {
                        if (wmDataModelList.get(position).getType() != 4) {
                            ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent());
                        }
                    } else {
                        ((ViewHolder) holder).name_text.setText("");
                    }
                }

                // Only the "拍摄人" row hides the arrow.
                if (wmDataModelList.get(position).getTitle().contains("拍摄人")) {
                    ((ViewHolder) holder).goto_img.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).goto_img.setVisibility(View.VISIBLE);
                }
            } else {
                ((ViewHolder) holder).name_text_title.setText("");

                // Without a title the label stays blank and the content is shown as is, with null
                // shown as empty.
                if (wmDataModelList.get(position).getContent() == null) {
                    ((ViewHolder) holder).name_text.setText("");
                } else {
                    ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent());
                }

                ((ViewHolder) holder).goto_img.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder entries at positions 0, 1 and the last index, since those rows
        // are drawn from other data.
        return wmDataModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positional rules come before dataType: with a list of 2, position 1 returns 1 rather
        // than the add type.
        if (position == 0) return 0;
        if (position == 1) return 1;
        if (position == wmDataModelList.size() - 1) return 2;
        // dataType 5 gives the cover row, 6 the divider line, and anything else the generic row.
        if (wmDataModelList.get(position).getDataType() == 5) return 3;
        if (wmDataModelList.get(position).getDataType() == 6) {
            return 6;
        }
        return 4;
    }

    private boolean isLongClick = false;

    /**
     * Only items with dataType 0 or 1 move, and never onto a target whose dataType is 2, 3, 4 or
     * 5; rejected moves change nothing.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
        int fromPosition = src.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        if (wmDataModelList.get(fromPosition).getDataType() == 0) {
            //头部数据

            if (wmDataModelList.get(toPosition).getDataType() == 2 || wmDataModelList.get(toPosition).getDataType() == 3 ||
                    wmDataModelList.get(toPosition).getDataType() == 4 || wmDataModelList.get(toPosition).getDataType() == 5) {
            } else {
                // Both indices must be above 1 and below the size, and toPosition must exceed size
                // minus 2, so the flag exchange happens only when dropping onto the last index;
                // with 8 items the target must be 7.
                if (fromPosition < wmDataModelList.size() && fromPosition > 1 && toPosition < wmDataModelList.size() && toPosition > 1
                        && wmDataModelList.get(toPosition).getDataType() != 1 && toPosition > wmDataModelList.size() - 2) {
                    // The top flag is traded before the swap, so it ends up on whichever item
                    // lands at fromPosition: the flag stays with the position, not the item.
                    if (wmDataModelList.get(fromPosition).isTopItem()) {
                        wmDataModelList.get(fromPosition).setTopItem(false);
                        wmDataModelList.get(toPosition).setTopItem(true);
                    } else if (wmDataModelList.get(toPosition).isTopItem()) {
                        wmDataModelList.get(fromPosition).setTopItem(true);
                        wmDataModelList.get(toPosition).setTopItem(false);
                    }
                }
                // Swap the data before notifying so that a rebind of either row reads the moved
                // item; the drop index is kept for onItemClear.
                Collections.swap(wmDataModelList, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                newPosition = toPosition;
            }
        } else {
            // Mirrors the dataType 0 branch with the bottom flag, and rejects a target of dataType
            // 0 instead of 1.
            if (wmDataModelList.get(fromPosition).getDataType() == 1) {

                if (wmDataModelList.get(toPosition).getDataType() == 2 || wmDataModelList.get(toPosition).getDataType() == 3 ||
                        wmDataModelList.get(toPosition).getDataType() == 4 || wmDataModelList.get(toPosition).getDataType() == 5) {
                } else {

                    if (fromPosition < wmDataModelList.size() && fromPosition > 1 && toPosition < wmDataModelList.size() && toPosition > 1
                            && wmDataModelList.get(toPosition).getDataType() != 0 && toPosition > wmDataModelList.size() - 2) {
                        if (wmDataModelList.get(fromPosition).isBottomItem()) {
                            wmDataModelList.get(fromPosition).setBottomItem(false);
                            wmDataModelList.get(toPosition).setBottomItem(true);
                        } else if (wmDataModelList.get(toPosition).isBottomItem()) {
                            wmDataModelList.get(fromPosition).setBottomItem(true);
                            wmDataModelList.get(toPosition).setBottomItem(false);
                        }
                    }
                    Collections.swap(wmDataModelList, fromPosition, toPosition);
                    notifyItemMoved(fromPosition, toPosition);
                    newPosition = toPosition;
                }
            }
        }

        // Resets the 1.2 scale applied in onItemSelect.
        src.itemView.setScaleX(1.0f);
        src.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder src) {
        // Removes at the holder's adapter position; the listener is not told.
        int position = src.getAdapterPosition();
        wmDataModelList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder src) {

        // Haptic feedback needs API 26 for VibrationEffect; a 70 ms pulse at amplitude 5 on the 1
        // to 255 scale, while older devices only get the scale-up.
        if (Build.VERSION.SDK_INT >= 26) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(70, 5));
        }

        // Enlarges the picked row as drag feedback; onItemMove and onItemClear restore it.
        src.itemView.setScaleX(1.2f);
        src.itemView.setScaleY(1.2f);
    }

    /**
     * -1 means no move happened during the current drag.
     */
    private int newPosition = -1;

    @Override
    public void onItemClear(RecyclerView.ViewHolder src) {
        src.itemView.setScaleX(1.0f);
        src.itemView.setScaleY(1.0f);

        // With no move, the dropped row's own position is used.
        if (newPosition == -1){
            newPosition = src.getPosition();
        }

        // Finds the first dataType 6 divider and labels the dropped item "footer" if it sits below
        // it, else "content"; with the divider at 5, a drop at 7 gives footer and a drop at 3 or 5
        // gives content. Without a divider the label is left as it was.
        for (int i=0;i<wmDataModelList.size();i++){
            if (wmDataModelList.get(i).getDataType() == 6){
                if (newPosition >i){
                    wmDataModelList.get(newPosition).setContentType("footer");
                }else {
                    wmDataModelList.get(newPosition).setContentType("content");
                }

                break;
            }
        }
        // Reset so the next drag starts without a remembered position.
        newPosition = -1;

        editOnitemListener.updateList(wmDataModelList);

        // Rebinding every row refreshes the positions captured by the click and switch listeners,
        // which are out of date after the swaps.
        notifyDataSetChanged();
    }

    /**
     * Logo row: switch for the header icon, image preview, tappable container and "add logo" hint.
     */
    class ViewHolderLogo extends RecyclerView.ViewHolder {

        SwitchButton logo_switch_button;
        ImageView logo_img_item;
        RelativeLayout logo_rela;
        TextView addlogo_text;

        public ViewHolderLogo(@NonNull View itemView) {
            super(itemView);

            logo_switch_button = (SwitchButton) itemView.findViewById(R.id.logo_switch_button);
            logo_img_item = (ImageView) itemView.findViewById(R.id.logo_img_item);
            logo_rela = (RelativeLayout) itemView.findViewById(R.id.logo_rela);
            addlogo_text = (TextView) itemView.findViewById(R.id.addlogo_text);

            logo_switch_button.setEnableEffect(false);
        }
    }

    /**
     * Title row bound to the header text and its switch.
     */
    class ViewHolderTitle extends RecyclerView.ViewHolder {

        SwitchButton name_switch_button;
        TextView name_text_title, name_text;
        ImageView goto_img;
        RelativeLayout name_rela;

        public ViewHolderTitle(@NonNull View itemView) {
            super(itemView);

            name_switch_button = (SwitchButton) itemView.findViewById(R.id.name_switch_button);
            name_text_title = (TextView) itemView.findViewById(R.id.name_text_title);
            name_text = (TextView) itemView.findViewById(R.id.name_text);
            goto_img = (ImageView) itemView.findViewById(R.id.goto_img);
            name_rela = (RelativeLayout) itemView.findViewById(R.id.name_rela);

            name_switch_button.setEnableEffect(false);
        }
    }

    /**
     * Generic item row for any view type other than 0, 1, 2, 3 and 6, bound from the list entry at
     * its position.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SwitchButton name_switch_button;
        TextView name_text_title, name_text;
        ImageView goto_img;
        RelativeLayout item_rela;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name_switch_button = (SwitchButton) itemView.findViewById(R.id.name_switch_button);
            name_text_title = (TextView) itemView.findViewById(R.id.name_text_title);
            name_text = (TextView) itemView.findViewById(R.id.name_text);
            goto_img = (ImageView) itemView.findViewById(R.id.goto_img);
            item_rela = (RelativeLayout) itemView.findViewById(R.id.item_rela);

            name_switch_button.setEnableEffect(false);
        }
    }

    /**
     * Last row; its only role is to trigger addItem.
     */
    class ViewHolderAdd extends RecyclerView.ViewHolder {

        RelativeLayout add_rela;

        public ViewHolderAdd(@NonNull View itemView) {
            super(itemView);
            add_rela = (RelativeLayout) itemView.findViewById(R.id.add_rela);
        }
    }

    /**
     * Row for dataType 5 items.
     */
    class ViewHolderCover extends RecyclerView.ViewHolder {

        RelativeLayout item_rela;

        public ViewHolderCover(@NonNull View itemView) {
            super(itemView);
            item_rela = (RelativeLayout) itemView.findViewById(R.id.item_rela);
        }
    }

    /**
     * Divider row for dataType 6, which also marks the content and footer boundary in onItemClear.
     */
    class ViewHolderLine extends RecyclerView.ViewHolder {


        View line;

        public ViewHolderLine(@NonNull View itemView) {
            super(itemView);
            line = (View)itemView.findViewById(R.id.line);
        }
    }

    /**
     * Callbacks the host implements; the adapter calls them after updating its models.
     */
    public interface EditOnitemListener {
        /**
         * Called after any item switch changes, with the full list.
         */
        void updateDisableStatus(List<WmDataModel> wmDataModelList);

        /**
         * Called once per drag, after the drop is labeled.
         */
        void updateList(List<WmDataModel> wmDataModelList);

        /**
         * The type is the code chosen from the title in the item click handler: 0 to 4.
         */
        void onItemClick(int type, int position);

        void editName(int position);

        void addItem();

        void GoToCover();

        void showLogo();

        void hideLogo();

        void showName();

        void hideName();

        void GotoPhotoManager();
    }
}
