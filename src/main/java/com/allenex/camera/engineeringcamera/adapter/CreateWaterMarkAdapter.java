/*
 * RecyclerView adapter for editing a watermark's layout as a list, with a logo row at position 0,
 * a title row at position 1, an add row at the last position, and cover, divider or field rows in
 * between, chosen by each entry's data type. Binding reads header settings from the StructureModel
 * and row values from wmDataModelList. Switches write their flags back into those models and
 * report to an EditOnitemListener, which handles navigation and list updates. Drag callbacks swap
 * entries, remember the drop index in newPosition, and on release tag the dropped entry as footer
 * or content relative to the divider.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
 * The list must hold placeholder entries at index 0, index 1 and the last index, because the logo,
 * title and add rows take those positions but bind from structureModel or nothing at all, never
 * from their list entries.
 */
public class CreateWaterMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    private StructureModel structureModel;
    private List<WmDataModel> wmDataModelList;
    private EditOnitemListener editOnitemListener;
    private String location_content, weather_content, time_content, latlong_content;
    /**
     * When this is 1, tapping a row titled "拍摄人" does nothing; any other value lets it open the
     * generic editor (code 0).
     */
    private int type = 1;
    private boolean isLongClick = false;
    /**
     * -1 means no move has been recorded since the last release; onItemMove sets it and
     * onItemClear reads it and resets it to -1.
     */
    private int newPosition = -1;//释放的位置
    public CreateWaterMarkAdapter(Context context, StructureModel structureModel, List<WmDataModel> wmDataModelList, String location_content, String weather_content, String time_content, String latlong_content, int type, EditOnitemListener editOnitemListener) {
        this.context = context;
        this.structureModel = structureModel;
        this.wmDataModelList = wmDataModelList;
        this.editOnitemListener = editOnitemListener;
        this.location_content = location_content;
        this.weather_content = weather_content;
        this.time_content = time_content;
        this.latlong_content = latlong_content;
        this.type = type;
    }

    /**
     * Only stores the strings and triggers no redraw, so they appear when rows are next bound; a
     * null value makes binding keep the row's own content instead (see the type 1 to 4 handling in
     * onBindViewHolder).
     */
    public void updateContent(String location_content, String weather_content, String time_content, String latlong_content) {
        this.location_content = location_content;
        this.weather_content = weather_content;
        this.time_content = time_content;
        this.latlong_content = latlong_content;
    }


    /**
     * View type codes come from getItemViewType: 0 logo, 1 title, 2 add, 3 cover, 6 divider; every
     * other code, in practice 4, gets the ordinary field row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.create_watermark_layout_item_logo, null, false);
            viewHolder = new ViewHolderLogo(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item_title, null, false);
            viewHolder = new ViewHolderTitle(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_item_layout_add, null, false);
            viewHolder = new ViewHolderAdd(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.create_watermark_layout_item_cover, null, false);
            viewHolder = new ViewHolderCover(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_item_line_layout, null, false);
            viewHolder = new ViewHolderLine(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_watermark_layout_item, null, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder class created in onCreateViewHolder. Listeners capture the bound
     * position, so they refer to list indices as of this bind; onItemClear calls
     * notifyDataSetChanged after each drag so rows are rebound with current indices.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ViewHolderLogo) {

            //企业logo base64为空
            if (structureModel.getHeader().getIcon().getBase64() == null || structureModel.getHeader().getIcon().getBase64().equals("")) {
                ((ViewHolderLogo) holder).addlogo_text.setVisibility(View.VISIBLE);
                ((ViewHolderLogo) holder).logo_img_item.setVisibility(View.GONE);
            } else {
                ((ViewHolderLogo) holder).logo_img_item.setVisibility(View.VISIBLE);
                ((ViewHolderLogo) holder).addlogo_text.setVisibility(View.GONE);

                // The icon's base64 field may hold a URL, a file path or encoded image data: text
                // containing "http" is loaded by Glide as a URL, text containing "storage" or
                // starting with "/" (for example "/sdcard/logo.png") as a file path, and anything
                // else is decoded through FileUtil.stringToBitmap.
                if (structureModel.getHeader().getIcon().getBase64().contains("http")) {
                    Glide.with(context).load(structureModel.getHeader().getIcon().getBase64()).into(((ViewHolderLogo) holder).logo_img_item);
                } else if (structureModel.getHeader().getIcon().getBase64().contains("storage") || structureModel.getHeader().getIcon().getBase64().startsWith("/")) {
                    Glide.with(context).load(structureModel.getHeader().getIcon().getBase64()).into(((ViewHolderLogo) holder).logo_img_item);
                } else {
                    ((ViewHolderLogo) holder).logo_img_item.setImageBitmap(FileUtil.stringToBitmap(structureModel.getHeader().getIcon().getBase64()));
                }
            }


            // A disabled value of 1 means the logo is shown: the switch is on, and checking it
            // stores 1 and calls showLogo.
            if (1 == structureModel.getHeader().getIcon().isDisabled()) {
                ((ViewHolderLogo) holder).logo_switch_button.setChecked(true);
            } else {
                ((ViewHolderLogo) holder).logo_switch_button.setChecked(false);
            }
            ((ViewHolderLogo) holder).logo_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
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
                public void onClick(View view) {
                    editOnitemListener.GotoPhotoManager();
                }
            });
        } else if (holder instanceof ViewHolderTitle) {
            ((ViewHolderTitle) holder).name_text.setText(structureModel.getHeader().getText().getContent());
            // As with the logo, 1 means the name is shown; toggling stores 1 or 0 and calls
            // showName or hideName.
            if (1 == structureModel.getHeader().getText().isDisabled()) {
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
                public void onClick(View view) {
                    // Passes the captured position, which is 1 for this row, since the title row
                    // only appears at index 1.
                    editOnitemListener.editName(position);
                }
            });

        } else if (holder instanceof ViewHolderAdd) {
            ((ViewHolderAdd) holder).add_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOnitemListener.addItem();
                }
            });
        } else if (holder instanceof ViewHolderCover) {
            ((ViewHolderCover) holder).item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOnitemListener.GoToCover();
                }
            });
        } else if (holder instanceof ViewHolder) {
            // The shotTime row is locked on: its switch is checked, disabled and dimmed to half
            // opacity, so the shooting time cannot be turned off from here, and its stored flag is
            // not consulted.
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

            // The arrow is hidden only for a "拍摄人" row whose config code lacks "xm"; any other
            // title, or such a row whose code contains "xm", keeps the arrow.
            if (wmDataModelList.get(position).getTitle().equals("拍摄人") && !wmDataModelList.get(position).getConfigCode().contains("xm")) {
                ((ViewHolder) holder).goto_img.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).goto_img.setVisibility(View.VISIBLE);
            }

            ((ViewHolder) holder).item_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tap codes follow the first title match, in order: location 2, weather 3,
                    // photo time 1, lat/long 4, then "拍摄人" (opens code 0 only when type is not 1),
                    // and any other title opens code 0.
                    if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.location))) {
                        editOnitemListener.onItemClick(2, position);
                    } else if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.weather))) {
                        editOnitemListener.onItemClick(3, position);
                    } else if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.photo_time))) {
                        editOnitemListener.onItemClick(1, position);
                    } else if (wmDataModelList.get(position).getTitle().contains(context.getString(R.string.letlong))) {
                        editOnitemListener.onItemClick(4, position);
                    } else if (wmDataModelList.get(position).getTitle().equals("拍摄人")) {
                        if (type != 1) {
                            editOnitemListener.onItemClick(0, position);
                        }
                    } else {
                        editOnitemListener.onItemClick(0, position);
                    }
                }
            });


            ((ViewHolder) holder).item_rela.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false below leaves the event unconsumed, so the click listener and
                    // the drag helper still receive it; only the finger-up action triggers
                    // updateList.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        editOnitemListener.updateList();
                    }

                    return false;
                }
            });

            ((ViewHolder) holder).name_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                    // The model flag is updated first, then the listener gets the same position
                    // with 1 for checked or 0 for unchecked.
                    if (isChecked) {
                        wmDataModelList.get(position).setDisabled(1);
                    } else {
                        wmDataModelList.get(position).setDisabled(0);
                    }
                    editOnitemListener.updateDisableStatus(position, isChecked ? 1 : 0);
                }
            });
            ((ViewHolder) holder).goto_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow always opens the generic editor (code 0), whatever the row's
                    // title.
                    editOnitemListener.onItemClick(0, position);
                }
            });
            ((ViewHolder) holder).name_text_title.setText(wmDataModelList.get(position).getTitle() + ":");

            // For row types 1 to 4 the live string from the constructor or updateContent (time,
            // location, weather, lat/long respectively) overwrites the stored content. If that
            // string is null, stored content longer than 2 characters is kept and shorter content
            // is cleared: a null weather_content keeps "12 C sunny" but turns "ab" into "". The
            // model itself is changed, so the list carries the shown value.
            if (wmDataModelList.get(position).getType() == 1) {
                String success_content = "";
                if (wmDataModelList.get(position).getContent().length() > 2) {
                    success_content = wmDataModelList.get(position).getContent();
                }
                wmDataModelList.get(position).setContent(time_content != null ? time_content : success_content);
            } else if (wmDataModelList.get(position).getType() == 2) {

                String success_content = "";
                if (wmDataModelList.get(position).getContent().length() > 2) {
                    success_content = wmDataModelList.get(position).getContent();
                }

                wmDataModelList.get(position).setContent(location_content != null ? location_content : success_content);

            } else if (wmDataModelList.get(position).getType() == 3) {

                String success_content = "";
                if (wmDataModelList.get(position).getContent().length() > 2) {
                    success_content = wmDataModelList.get(position).getContent();
                }

                wmDataModelList.get(position).setContent(weather_content != null ? weather_content : success_content);
            } else if (wmDataModelList.get(position).getType() == 4) {

                String success_content = "";

                if (wmDataModelList.get(position).getContent().length() > 2) {
                    success_content = wmDataModelList.get(position).getContent();
                }

                wmDataModelList.get(position).setContent(latlong_content != null ? latlong_content : success_content);
            } else {
                wmDataModelList.get(position).setContent(wmDataModelList.get(position).getContent());
            }

            // Caps the value text width in ems: 8 for time and lat/long, 7 for location, 12 for
            // everything else.
            if (wmDataModelList.get(position).getType() == 1) {
                ((ViewHolder) holder).name_text.setMaxEms(8);
            } else if (wmDataModelList.get(position).getType() == 2) {
                ((ViewHolder) holder).name_text.setMaxEms(7);
            } else if (wmDataModelList.get(position).getType() == 4) {
                ((ViewHolder) holder).name_text.setMaxEms(8);
            } else {
                ((ViewHolder) holder).name_text.setMaxEms(12);
            }
            ((ViewHolder) holder).name_text.setText(wmDataModelList.get(position).getContent());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder entries for the logo, title and add rows.
        return wmDataModelList.size();
    }


    /**
     * Position checks come before data type. With 6 entries, index 0 is logo, 1 title, 5 add, and
     * 2 to 4 are picked by data type: 5 cover (3), 6 divider (6), otherwise field row (4). With 2
     * entries, index 1 is the title, not the add row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == wmDataModelList.size() - 1) {
            return 2;
        } else if (wmDataModelList.get(position).getDataType() == 5) {
            return 3;
        } else if (wmDataModelList.get(position).getDataType() == 6) {
            return 6;
        } else {
            return 4;
        }
    }

    /**
     * Called repeatedly while a row is dragged across others. Each accepted swap records the
     * target in newPosition, so after several moves it holds the final drop index. The scale reset
     * undoes the 1.2 enlargement from onItemSelect on every call, whether or not the swap was
     * accepted.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int srcPot = srcViewHolder.getAdapterPosition();
        int targetPos = targetViewHolder.getAdapterPosition();

        // only data types 0 and 1 can be moved, and only onto types 0, 1 or the divider (6)
        if ((wmDataModelList.get(srcPot).getDataType() == 0
                || wmDataModelList.get(srcPot).getDataType() == 1) && (wmDataModelList.get(targetPos).getDataType() == 0
                || wmDataModelList.get(targetPos).getDataType() == 1
                || wmDataModelList.get(targetPos).getDataType() == 6)) {
            Collections.swap(wmDataModelList, srcPot, targetPos);
            notifyItemMoved(srcPot, targetPos);
            newPosition = targetPos;
        }
        srcViewHolder.itemView.setScaleX(1);
        srcViewHolder.itemView.setScaleY(1);
    }

    /**
     * Removes the entry at the swiped row's adapter position. Because the add row is fixed to the
     * last index, removal changes which entry sits there.
     */
    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder srcViewHolder) {
        int position = srcViewHolder.getAdapterPosition();
        wmDataModelList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * On API 26 and above, plays a 70 ms one-shot vibration at amplitude 5 (on the 1 to 255
     * scale), then enlarges the row by 1.2 to mark it as picked up; older versions only get the
     * enlargement.
     */
    @Override
    public void onItemSelect(RecyclerView.ViewHolder srcViewHolder) {
        if (Build.VERSION.SDK_INT >= 26) {
            Vibrator vb = (Vibrator) context.getSystemService(
                    Context.VIBRATOR_SERVICE);
            vb.vibrate(VibrationEffect.createOneShot(70,
                    5));
        }
        srcViewHolder.itemView.setScaleX(1.2f);
        srcViewHolder.itemView.setScaleY(1.2f);
    }

    /**
     * Runs when a drag or swipe ends. It classifies the dropped entry against the first divider
     * found, resets the drag state, asks the listener to update the list and rebinds every row so
     * captured positions match the reordered list.
     */
    @Override
    public void onItemClear(RecyclerView.ViewHolder myViewHolder) {
        myViewHolder.itemView.setScaleX(1);
        myViewHolder.itemView.setScaleY(1);
        if (newPosition == -1) {//没有移动一直为-1
            newPosition = myViewHolder.getPosition();
        }

        // items below the divider (data type 6) belong to the footer
        for (int i = 0; i < wmDataModelList.size(); i++) {

            // With the divider at index 5, a drop at 7 tags the entry "footer" and a drop at 3
            // tags it "content". Without a divider entry, contentType is left unchanged.
            if (wmDataModelList.get(i).getDataType() == 6) {
                if (newPosition > i) {
                    wmDataModelList.get(newPosition).setContentType("footer");
                } else {
                    wmDataModelList.get(newPosition).setContentType("content");
                }

                break;
            }
        }
        // Cleared so the next drag that makes no move falls back to its own holder position
        // instead of reusing this drop index.
        newPosition = -1;

        editOnitemListener.updateList();
        notifyDataSetChanged();
    }


    /**
     * Holder for the logo row at position 0: the image, the visibility switch, the tappable area
     * that opens the photo manager, and the placeholder text shown when no icon is set.
     */
    class ViewHolderLogo extends RecyclerView.ViewHolder {
        private ImageView logo_img_item;
        private SwitchButton logo_switch_button;
        private RelativeLayout logo_rela;
        private TextView addlogo_text;

        public ViewHolderLogo(@NonNull View itemView) {
            super(itemView);
            logo_switch_button = itemView.findViewById(R.id.logo_switch_button);
            logo_img_item = itemView.findViewById(R.id.logo_img_item);
            logo_rela = itemView.findViewById(R.id.logo_rela);
            addlogo_text = itemView.findViewById(R.id.addlogo_text);
            // Turns off the switch library's transition effect for this switch; the title and
            // field holders do the same.
            logo_switch_button.setEnableEffect(false);
        }
    }

    /**
     * Holder for the title row at position 1; binding uses the name text, the switch and the
     * tappable area that opens the name editor.
     */
    class ViewHolderTitle extends RecyclerView.ViewHolder {
        private TextView name_text;
        private SwitchButton name_switch_button;
        private RelativeLayout name_rela;
        private ImageView goto_img;
        private TextView name_text_title;

        public ViewHolderTitle(@NonNull View itemView) {
            super(itemView);
            name_switch_button = itemView.findViewById(R.id.name_switch_button);
            name_text_title = itemView.findViewById(R.id.name_text_title);
            name_text = itemView.findViewById(R.id.name_text);
            goto_img = itemView.findViewById(R.id.goto_img);
            name_rela = itemView.findViewById(R.id.name_rela);
            name_switch_button.setEnableEffect(false);
        }
    }

    /**
     * Holder for ordinary field rows (view type 4): label, value text, show/hide switch, arrow and
     * the tappable row area.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name_text;
        private SwitchButton name_switch_button;
        private ImageView goto_img;
        private RelativeLayout item_rela;
        private TextView name_text_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name_switch_button = itemView.findViewById(R.id.name_switch_button);
            name_text_title = itemView.findViewById(R.id.name_text_title);
            name_text = itemView.findViewById(R.id.name_text);
            goto_img = itemView.findViewById(R.id.goto_img);
            item_rela = itemView.findViewById(R.id.item_rela);
            name_switch_button.setEnableEffect(false);
        }
    }

    /**
     * Holder for the last row, whose only job is to forward taps to addItem.
     */
    class ViewHolderAdd extends RecyclerView.ViewHolder {

        RelativeLayout add_rela;

        public ViewHolderAdd(@NonNull View itemView) {
            super(itemView);
            add_rela = itemView.findViewById(R.id.add_rela);
        }
    }


    /**
     * Holder for the divider row (data type 6); binding gives it no behaviour, but its position
     * decides footer or content in onItemClear.
     */
    class ViewHolderLine extends RecyclerView.ViewHolder {

        View line;

        public ViewHolderLine(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holder for cover rows (data type 5); taps go to GoToCover.
     */
    class ViewHolderCover extends RecyclerView.ViewHolder {
        RelativeLayout item_rela;

        public ViewHolderCover(@NonNull View itemView) {
            super(itemView);
            item_rela = itemView.findViewById(R.id.item_rela);
        }
    }

    /**
     * Callbacks the adapter fires from row taps, switches and drags. onItemClick receives 0
     * generic, 1 time, 2 location, 3 weather or 4 lat/long, plus the row position.
     * updateDisableStatus receives 1 or 0, and updateList is called on each finger-up in a field
     * row and after each drag release.
     */
    public interface EditOnitemListener {
        void onItemClick(int type, int position);
        void updateDisableStatus(int position, int disableStatus);
        void GotoPhotoManager();

        void hideLogo();

        void showLogo();

        void hideName();

        void showName();

        void editName(int position);

        void addItem();

        void GoToCover();

        void updateList();
    }
}
