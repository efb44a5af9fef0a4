/*
 * Turns a watermark StructureModel into rows for a RecyclerView and styles each row when it is
 * bound. setStructureModel flattens the model into wmDataModelList in a fixed order: two leading
 * rows (dataType 2 and 3), one dataType 0 row per content entry, a dataType 6 divider, one
 * dataType 1 row per footer entry, then dataType 5 and 4. onBindViewHolder picks visibility,
 * spacing, text size, colours and backgrounds from the option's opacity and theme, the row's
 * highlight flag, and the row's position relative to linePosition. linePosition is shared state:
 * the constructors, setWmDataModelList and the binding of a divider row all assign it. The live
 * location, weather, time and latlong strings replace stored content both when rows are built and
 * when they are bound; the setters do not refresh the list, so new values appear only on the next
 * bind or rebuild.
 */
package com.allenex.camera.engineeringcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.giftedcat.justifylib.view.JustifyTextView;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;

import java.util.List;

public class WaterMarkAdapter extends RecyclerView.Adapter<WaterMarkAdapter.ViewHolder> {

    /**
     * setStructureModel clears and refills this same list object, so a list passed to the first
     * constructor is changed in place.
     */
    private List<WmDataModel> wmDataModelList;
    private StructureModel structureModel;
    /**
     * Read only in onBindViewHolder: when it is 0, the last row (the dataType 4 row built by
     * setStructureModel) is collapsed.
     */
    private int ShowType;
    /**
     * In the constructors this is the index of the first dataType 6 row, and 0 if there is none;
     * in non-highlight styling, rows at or before it get a transparent background.
     */
    private int linePosition;//分割线的位置
    private Context context;
    /**
     * When non-null, each live value replaces the content of rows of the matching type: 1 time, 2
     * location, 3 weather, 4 latlong; userName fills rows for the photographer or patrol person.
     */
    private String location_content, weather_content, latlong_content, time_content, userName;
    private boolean isFooterBottom, isContentFirst;

    /**
     * Stores the live values, then scans for the first divider row; the break keeps the earliest
     * index when there are several.
     */
    public WaterMarkAdapter(Context context, StructureModel structureModel, int ShowType, List<WmDataModel> wmDataModelList, String location_content, String weather_content, String time_content, String latlong_content, String userName) {
        this.context = context;
        this.wmDataModelList = wmDataModelList;
        this.structureModel = structureModel;
        this.ShowType = ShowType;
        this.location_content = location_content;
        this.weather_content = weather_content;
        this.time_content = time_content;
        this.latlong_content = latlong_content;
        this.userName = userName;
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getDataType() == 6) {
                linePosition = i;
                break;
            }
        }

        isFooterBottom = false;
    }

    /**
     * Leaves every live value and userName null, so rows keep their stored content until a setter
     * supplies a value.
     */
    public WaterMarkAdapter(Context context, StructureModel structureModel, int ShowType, List<WmDataModel> wmDataModelList) {
        this.context = context;
        this.wmDataModelList = wmDataModelList;
        this.structureModel = structureModel;
        this.ShowType = ShowType;
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getDataType() == 6) {
                linePosition = i;
                break;
            }
        }
    }

    /**
     * None of these setters calls notifyDataSetChanged; the new value is used on the next bind of
     * each row or the next setStructureModel.
     */
    public void setLocation_content(String location_content) {
        this.location_content = location_content;
    }

    public void setWeather_content(String weather_content) {
        this.weather_content = weather_content;
    }

    public void setLatlong_content(String latlong_content) {
        this.latlong_content = latlong_content;
    }

    public void setTime_content(String time_content) {
        this.time_content = time_content;
    }

    public List<WmDataModel> getWmDataModelList() {
        return wmDataModelList;
    }

    /**
     * Unlike the constructors, this loop has no break, so linePosition ends at the last divider
     * row. It also resets and recomputes the top and bottom flags for runs of dataType 0 and runs
     * of dataType 1. Example with types [2,3,0,0,6,1,1,5,4]: index 2 is marked top and index 3
     * bottom, index 5 top and index 6 bottom. The row at index 0 must not be type 0 or 1, because
     * its predecessor is read.
     */
    public void setWmDataModelList(List<WmDataModel> wmDataModelList) {
        for (int i = 0; i < wmDataModelList.size(); i++) {
            if (wmDataModelList.get(i).getDataType() == 6) {
                linePosition = i;
            }
            //给每行数据设置标记，标识：是否需要实现背景
            wmDataModelList.get(i).setTopItem(false);
            wmDataModelList.get(i).setBottomItem(false);
            if (wmDataModelList.get(i).getDataType() == 0) {
                if (wmDataModelList.get(i - 1).getDataType() != 0) {
                    wmDataModelList.get(i).setTopItem(true);
                }
                // The bounds check means the last row of the list never receives a bottom flag
                // from this loop.
                if (i + 1 <= (wmDataModelList.size() - 1)) {
                    if (wmDataModelList.get(i + 1).getDataType() != 0) {
                        wmDataModelList.get(i).setBottomItem(true);
                    }
                }
            }
            if (wmDataModelList.get(i).getDataType() == 1) {
                if (wmDataModelList.get(i - 1).getDataType() != 1) {
                    wmDataModelList.get(i).setTopItem(true);
                }
                if (i + 1 <= (wmDataModelList.size() - 1)) {
                    if (wmDataModelList.get(i + 1).getDataType() != 1) {
                        wmDataModelList.get(i).setBottomItem(true);
                    }
                }
            }
        }


        // The marked list replaces the held one, and notifyDataSetChanged rebinds every row.
        this.wmDataModelList = wmDataModelList;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list in the order [2, 3, content…, 6, footer…, 5, 4], so its size is content +
     * footer + 5. With 3 content and 2 footer entries, the divider sits at index 5 and the size is
     * 10. linePosition is not updated here; it changes only when the divider row is bound.
     */
    public void setStructureModel(StructureModel structureModel) {

        this.structureModel = structureModel;
        wmDataModelList.clear();

        //添加图片
        WmDataModel wmDataModel0 = new WmDataModel();
        wmDataModel0.setDataType(2);
        //添加校验码
        WmDataModel wmDataModel1 = new WmDataModel();
        wmDataModel1.setDataType(3);
        wmDataModelList.add(wmDataModel0);
        wmDataModelList.add(wmDataModel1);
        // Every content entry becomes a dataType 0 row; its content-type field picks how its
        // content is chosen.
        for (int i = 0; i < structureModel.getContent().size(); i++) {
            ContentModel contentBean = structureModel.getContent().get(i);
            WmDataModel wmDataModel = new WmDataModel();
            wmDataModel.setDataType(0);
            // Starts from "1" and asks StringUtil.checkContent only when there is stored content
            // or a non-zero selectType. The result must be numeric text, or parseInt throws, and a
            // result of 0 is stored as 1.
            if (contentBean.getType() == 1) {
                String checked = "1";
                if ((contentBean.getContent() != null && !contentBean.getContent().equals("")) || contentBean.getSelectType() != 0) {
                    checked = StringUtil.checkContent(contentBean);
                }
                int selectType = Integer.parseInt(checked) == 0 ? 1 : Integer.parseInt(checked);
                //时间
                wmDataModel.setSelectedType(selectType);
                // A non-null time_content wins even when it is empty; only null falls back to the
                // stored content.
                wmDataModel.setContent(time_content != null ? time_content : contentBean.getContent());
            } else if (contentBean.getType() == 2) {
                //定位设置
                String checked = "1";
                if ((contentBean.getContent() != null && !contentBean.getContent().equals("")) || contentBean.getSelectType() != 0) {
                    checked = StringUtil.checkContent(contentBean);
                }
                int selectType = Integer.parseInt(checked) == 0 ? 1 : Integer.parseInt(checked);
                wmDataModel.setSelectedType(selectType);
                wmDataModel.setContent(location_content != null ? location_content : contentBean.getContent());
            } else if (contentBean.getType() == 3) {
                String checked = "1";
                if ((contentBean.getContent() != null && !contentBean.getContent().equals("")) || contentBean.getSelectType() != 0) {
                    checked = StringUtil.checkContent(contentBean);
                }
                int selectType = Integer.parseInt(checked) == 0 ? 1 : Integer.parseInt(checked);
                //天气
                wmDataModel.setSelectedType(selectType);
                wmDataModel.setContent(weather_content != null ? weather_content : contentBean.getContent());
            } else if (contentBean.getType() == 4) {
                String checked = "1";
                if ((contentBean.getContent() != null && !contentBean.getContent().equals("")) || contentBean.getSelectType() != 0) {
                    checked = StringUtil.checkContent(contentBean);
                }
                int selectType = Integer.parseInt(checked) == 0 ? 1 : Integer.parseInt(checked);
                //定位设置
                wmDataModel.setSelectedType(selectType);
                wmDataModel.setContent(latlong_content != null ? latlong_content : contentBean.getContent());
            } else {
                //判断是否是巡视人或者拍摄人
                if ((contentBean.getTitle() != null && contentBean.getTitle().contains("拍摄人")) || StringUtil.isEmpty(contentBean.getConfigCode()).equals("shootMan")) {
                    if (contentBean.getContent() != null && contentBean.getContent().length() > 0) {
                        wmDataModel.setContent(userName);
                    } else {
                        wmDataModel.setContent(userName);
                    }
                } else if ((contentBean.getTitle() != null && contentBean.getTitle().contains("巡视人")) || StringUtil.isEmpty(contentBean.getConfigCode()).equals("patrolPerson")) {
                    if (contentBean.getContent() != null && contentBean.getContent().length() >= 1) {
                        wmDataModel.setContent(userName);
                    } else {
                        wmDataModel.setContent(userName);
                    }
                } else {
                    // Rows of any other content type keep their stored content unchanged.
                    wmDataModel.setContent(contentBean.getContent());
                }
            }
            // The first and last content rows get the top and bottom flags; a single content row
            // gets both.
            if (i == 0) {
                wmDataModel.setTopItem(true);
            }
            if (i == structureModel.getContent().size() - 1) {
                wmDataModel.setBottomItem(true);
            }
            wmDataModel.setDisabled(contentBean.isDisabled());
            wmDataModel.setEdiable(contentBean.isEdiable());
            wmDataModel.setTitle(contentBean.getTitle());
            wmDataModel.setHightlight(contentBean.isHightlight());
            wmDataModel.setType(contentBean.getType());
            wmDataModel.setContentType(contentBean.getContentType());
            wmDataModel.setConfigCode(contentBean.getConfigCode());
            wmDataModelList.add(wmDataModel);
        }

        // The divider row is what onBindViewHolder and the constructors look for to place
        // linePosition.
        WmDataModel wmDataModel0_0 = new WmDataModel();
        wmDataModel0_0.setDataType(6);
        wmDataModelList.add(wmDataModel0_0);
        // Footer rows copy their stored content with no live-value substitution here;
        // onBindViewHolder substitutes by type later.
        for (int i = 0; i < structureModel.getFooter().size(); i++) {
            FooterModel footerBean = structureModel.getFooter().get(i);
            WmDataModel wmDataModel = new WmDataModel();
            wmDataModel.setDataType(1);
            wmDataModel.setContent(footerBean.getContent());
            wmDataModel.setDisabled(footerBean.isDisabled());
            wmDataModel.setEdiable(footerBean.isEdiable());
            wmDataModel.setTitle(footerBean.getTitle());
            wmDataModel.setHightlight(footerBean.isHightlight());
            wmDataModel.setType(footerBean.getType());
            wmDataModel.setConfigCode(footerBean.getConfigCode());
            wmDataModel.setContentType(footerBean.getContentType());
            if (i == 0) {
                wmDataModel.setTopItem(true);
            }
            if (i == structureModel.getFooter().size() - 1) {
                wmDataModel.setBottomItem(true);
            }

            //判断是否是巡视人或者拍摄人
            if ((footerBean.getTitle() != null && footerBean.getTitle().contains("拍摄人")) || StringUtil.isEmpty(footerBean.getConfigCode()).equals("shootMan")) {
                if (footerBean.getContent() != null && footerBean.getContent().length() > 0) {
                    wmDataModel.setContent(userName);
                } else {
                    wmDataModel.setContent(userName);
                }
            } else if ((footerBean.getTitle() != null && footerBean.getTitle().contains("巡视人")) || StringUtil.isEmpty(footerBean.getConfigCode()).equals("patrolPerson")) {
                if (footerBean.getContent() != null && footerBean.getContent().length() >= 1) {
                    wmDataModel.setContent(userName);
                } else {
                    wmDataModel.setContent(userName);
                }
            }
            wmDataModelList.add(wmDataModel);
        }


        // Two trailing rows are added, dataType 5 then 4, so the last index always holds the
        // dataType 4 row that ShowType 0 hides.
        WmDataModel wmDataModel4 = new WmDataModel();
        wmDataModel4.setDataType(5);
        wmDataModelList.add(wmDataModel4);

        WmDataModel wmDataModel5 = new WmDataModel();
        wmDataModel5.setDataType(4);
        wmDataModelList.add(wmDataModel5);
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same layout; viewType is ignored because the adapter defines no view
     * types.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        WmDataModel contentModel = wmDataModelList.get(position);
        // The linePosition used for the rows below is whatever was last assigned: by a
        // constructor, by setWmDataModelList, or by an earlier bind of a divider row.
        if (contentModel.getDataType() == 6) {
            linePosition = position;
        }
        //当为【图片信息】，【校验信息】，【底部信息】分割线的时候，隐藏item_lin
        if (position == 0 || position == 1 || contentModel.getDataType() == 6 || (ShowType == 0 && position == wmDataModelList.size() - 1)) {
            holder.item_lin.setVisibility(View.GONE);
        } else {
            holder.item_lin.setVisibility(View.VISIBLE);
            //判断：是否禁用
            if (contentModel.isDisabled() == 0) {//可用
                holder.content_lin.setVisibility(View.GONE);
            } else {
                holder.content_lin.setVisibility(View.VISIBLE);
            }

            //这是设置上下间距
            if (position > 0 && (contentModel.getDataType() == 0 || contentModel.getDataType() == 1 || contentModel.getDataType() == 2 || contentModel.getDataType() == 3)) {
                if (wmDataModelList.get(position - 1).getDataType() == 6) {
                    holder.space_top.setVisibility(View.VISIBLE);
                    holder.space_bottom.setVisibility(View.GONE);
                } else if (position + 1 <= (wmDataModelList.size() - 1) && wmDataModelList.get(position + 1).getDataType() == 6) {
                    holder.space_bottom.setVisibility(View.VISIBLE);
                    holder.space_top.setVisibility(View.GONE);
                } else if (position == wmDataModelList.size() - 3) {
                    holder.space_top.setVisibility(View.GONE);
                    holder.space_bottom.setVisibility(View.VISIBLE);
                } else {
                    if (position == 2) {
                        holder.space_top.setVisibility(View.VISIBLE);
                        holder.space_bottom.setVisibility(View.GONE);
                    } else {
                        holder.space_top.setVisibility(View.GONE);
                        holder.space_bottom.setVisibility(View.GONE);
                    }
                }
            }

            // The width is overridden only when positive and is written straight into the existing
            // layout params, so a zero or negative width leaves the layout's own width.
            if (structureModel.getWidth() > 0) {
                holder.item_lin.getLayoutParams().width = (int) structureModel.getWidth();
            }

            //设置字体大小
            float scale = DensityUtil.getScale((int) structureModel.getOption().getRatio());
            holder.title_text.setTextSize((int) (14 * scale));
            holder.content_text.setTextSize((int) (14 * scale));
            // Highlighted rows branch on opacity 0, 1, or any other value; normal rows follow the
            // separate branch further down.
            if (contentModel.isHightlight() == 1) {
                //表示高亮选项
                if (structureModel.getOption().getOpacity() == 0) {
                    //水印背景透明
                    holder.title_text.setTextColor(context.getResources().getColor(R.color.image_color_yellow));
                    holder.content_text.setTextColor(context.getResources().getColor(R.color.image_color_yellow));
                    // Under opacity 0, highlighted content rows stay transparent, and all other
                    // highlighted rows get a left-to-right gradient.
                    if (contentModel.getDataType() == 0) {
                        holder.item_lin.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    } else {
                        GradientDrawable drawable = new GradientDrawable();//定义控件背景实现间隔颜色的容器
                        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);//设置渐变的方向
                        // A theme containing "blue" is replaced by a fixed colour string. The
                        // first character is kept as the prefix and the rest is examined. If the
                        // rest ends in "FF", one fixed colour is used when it contains "0000FF";
                        // otherwise its last two characters are dropped. If it does not end in
                        // "FF" but is longer than 6, the last two are also dropped. "33" is then
                        // put in front as the alpha byte. For example, "#12345678" and "#123456"
                        // both become "#33123456". A null theme leaves the drawable with no
                        // colours set.
                        if (structureModel.getOption().getTheme() != null) {
                            String themeValue = structureModel.getOption().getTheme().contains("blue") ? "#156cf9" : structureModel.getOption().getTheme();
                            String mStr = themeValue.substring(0, 1);
                            String alpha = themeValue.substring(1, themeValue.length());
                            if (alpha.substring(alpha.length() - 2, alpha.length()).contains("FF")) {
                                if (alpha.contains("0000FF")) {
                                    drawable.setColors(new int[]{Color.parseColor(mStr + "330000ff"), Color.parseColor("#00000000")});//渐变拾色器
                                } else {
                                    drawable.setColors(new int[]{Color.parseColor(mStr + "33" + alpha.substring(0, alpha.length() - 2)), Color.parseColor("#00000000")});//渐变拾色器
                                }
                            } else if (alpha.length() > 6) {
                                drawable.setColors(new int[]{Color.parseColor(mStr + "33" + alpha.substring(0, alpha.length() - 2)), Color.parseColor("#00000000")});//渐变拾色器
                            } else {
                                drawable.setColors(new int[]{Color.parseColor(mStr + "33" + alpha), Color.parseColor("#00000000")});//渐变拾色器
                            }
                        }
                        holder.item_lin.setBackground(drawable);
                    }
                } else if (structureModel.getOption().getOpacity() == 1) {
                    holder.item_lin.setBackgroundColor(context.getResources().getColor(R.color.image_color_yellow_transparent));
                    holder.title_text.setTextColor(Color.parseColor("#ffffff"));
                    holder.content_text.setTextColor(Color.parseColor("#ffffff"));
                    if (position > 0 && (contentModel.getDataType() == 0 || contentModel.getDataType() == 1 || contentModel.getDataType() == 2 || contentModel.getDataType() == 3)) {
                        if (wmDataModelList.get(position - 1).getDataType() == 6) {
                            holder.space_top.setVisibility(View.GONE);
                            holder.space_bottom.setVisibility(View.GONE);
                        } else if (position + 1 <= (wmDataModelList.size() - 1) && wmDataModelList.get(position + 1).getDataType() == 6) {
                            holder.space_bottom.setVisibility(View.VISIBLE);
                            holder.space_top.setVisibility(View.GONE);
                        } else if (position == wmDataModelList.size() - 3) {
                            holder.space_top.setVisibility(View.GONE);
                            holder.space_bottom.setVisibility(View.VISIBLE);
                        } else {
                            if (position == 2) {
                                holder.space_top.setVisibility(View.VISIBLE);
                                holder.space_bottom.setVisibility(View.GONE);
                            } else {
                                holder.space_top.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // In the remaining opacity mode, the last row gets the highlight drawable and
                    // keeps its current text colours; every other highlighted row gets a solid
                    // background and black text.
                    if (position == wmDataModelList.size() - 1) {
                        holder.item_lin.setBackground(context.getResources().getDrawable(R.drawable.high_light_bg));
                    } else {

                        holder.item_lin.setBackgroundColor(context.getResources().getColor(R.color.image_color_yellow));
                        holder.title_text.setTextColor(Color.parseColor("#000000"));
                        holder.content_text.setTextColor(Color.parseColor("#000000"));
                    }
                }
            } else {
                //表示普通选项
                if (structureModel.getOption().getOpacity() == 2) {
                    //不透明
                    if (position <= linePosition) {
                        holder.item_lin.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.title_text.setTextColor(Color.parseColor("#000000"));
                        holder.content_text.setTextColor(Color.parseColor("#000000"));
                    } else {
                        String theme = "#156cf9";
                        if (structureModel.getOption().getTheme() != null) {
                            if (structureModel.getOption().getTheme().length() > 7) {
                                theme = structureModel.getOption().getTheme().substring(0, 7);
                            } else {
                                theme = structureModel.getOption().getTheme();
                            }
                        }
                        holder.item_lin.setBackgroundColor(Color.parseColor(theme));
                        holder.title_text.setTextColor(Color.parseColor("#ffffff"));
                        holder.content_text.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else if (structureModel.getOption().getOpacity() == 1) {
                    //半透明
                    if (position <= linePosition) {
                        holder.item_lin.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.title_text.setTextColor(Color.parseColor("#000000"));
                        holder.content_text.setTextColor(Color.parseColor("#000000"));
                    } else {
                        //修改一下背景透明度
                        try {
                            String background;
                            // A null or "blue" theme is overwritten in the shared option object
                            // itself, so the change persists for every later bind and for other
                            // holders of this structureModel.
                            if (structureModel.getOption().getTheme() == null || structureModel.getOption().getTheme().contains("blue")) {
                                structureModel.getOption().setTheme("#156cf9");
                            }
                            String mStr = structureModel.getOption().getTheme().substring(0, 1);
                            String alpha = structureModel.getOption().getTheme().substring(1, structureModel.getOption().getTheme().length());
                            // If the part after the first character is longer than 7, its first
                            // six characters get an alpha of "BF" when it ends in "FF" and "73"
                            // otherwise. Shorter themes get "bf" put in front. For example,
                            // "#123456" becomes "#bf123456" and "#12345678" becomes "#73123456".
                            // Any exception from substring or parseColor falls back to the named
                            // colour "blue".
                            if (alpha.length() > 7) {
                                if (alpha.substring(alpha.length() - 2, alpha.length()).contains("FF")) {
                                    background = "#BF" + alpha.substring(0, 6);
                                } else {
                                    background = "#73" + alpha.substring(0, 6);
                                }
                            } else {
                                background = mStr + "bf" + alpha;
                            }

                            holder.title_text.setTextColor(Color.parseColor("#ffffff"));
                            holder.content_text.setTextColor(Color.parseColor("#ffffff"));
                            holder.item_lin.setBackgroundColor(Color.parseColor(background));
                        } catch (Exception e) {
                            holder.title_text.setTextColor(Color.parseColor("#ffffff"));
                            holder.content_text.setTextColor(Color.parseColor("#ffffff"));
                            holder.item_lin.setBackgroundColor(Color.parseColor("blue"));
                        }

                    }
                } else {
                    // 透明
                    GradientDrawable drawable = new GradientDrawable();//定义控件背景实现间隔颜色的容器
                    if (position <= linePosition) {
                        drawable.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});//渐变拾色器
                    } else {
                        if (structureModel.getOption().getTheme() != null) {
                            String themeValue = structureModel.getOption().getTheme().contains("blue") ? "#156cf9" : structureModel.getOption().getTheme();
                            String mStr = themeValue.substring(0, 1);
                            String alpha = themeValue.substring(1, themeValue.length());

                            if (alpha.substring(alpha.length() - 2, alpha.length()).contains("FF")) {
                                if (alpha.contains("0000FF")) {
                                    drawable.setColors(new int[]{Color.parseColor(mStr + "330000ff"), Color.parseColor("#00000000")});//渐变拾色器
                                } else {
                                    drawable.setColors(new int[]{Color.parseColor(mStr + "33" + alpha.substring(0, alpha.length() - 2)), Color.parseColor("#00000000")});//渐变拾色器
                                }
                            } else if (alpha.length() > 6) {
                                drawable.setColors(new int[]{Color.parseColor(mStr + "33" + alpha.substring(0, alpha.length() - 2)), Color.parseColor("#00000000")});//渐变拾色器
                            } else {
                                drawable.setColors(new int[]{Color.parseColor(mStr + "33" + alpha), Color.parseColor("#00000000")});//渐变拾色器
                            }
                        }
                    }
                    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);//设置渐变的方向
                    holder.item_lin.setBackground(drawable);
                    holder.title_text.setTextColor(Color.parseColor("#ffffff"));
                    holder.content_text.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            // Live values are substituted again at bind time. Stored content is kept only if it is
            // longer than 2 characters, otherwise it becomes "". Location also falls back when the
            // live value is empty. Because setContent writes into the model, the result stays in
            // the list: for example, a type 1 row holding "ab" with time_content null becomes ""
            // for good.
            if (contentModel.getType() == 1) {
                String content = (contentModel.getContent() != null && contentModel.getContent().length() > 2) ? contentModel.getContent() : "";
                contentModel.setContent(time_content != null ? time_content : content);
            } else if (contentModel.getType() == 2) {
                String content = (contentModel.getContent() != null && contentModel.getContent().length() > 2) ? contentModel.getContent() : "";
                contentModel.setContent(location_content != null && !location_content.equals("") ? location_content : content);
            } else if (contentModel.getType() == 3) {
                String content = (contentModel.getContent() != null && contentModel.getContent().length() > 2) ? contentModel.getContent() : "";
                contentModel.setContent(weather_content != null ? weather_content : content);
            } else if (contentModel.getType() == 4) {
                String content = (contentModel.getContent() != null && contentModel.getContent().length() > 2) ? contentModel.getContent() : "";
                contentModel.setContent(latlong_content != null ? latlong_content : content);
            } else {
                contentModel.setContent(contentModel.getContent());
            }

            holder.title_text.setText(contentModel.getTitle() == null ? "" : contentModel.getTitle());
            holder.title_text.setExtraWords("：");
            // Photographer and patrol-person rows with empty content fall back to the option's
            // userName instead of showing nothing.
            if (contentModel.getTitle() != null && (contentModel.getTitle().contains("拍摄人") || contentModel.getTitle().contains("巡视人"))) {
                if (contentModel.getContent().length() > 0) {
                    holder.content_text.setText(contentModel.getContent());
                } else {
                    holder.content_text.setText(structureModel.getOption().getUserName());
                }
            } else {
                holder.content_text.setText(contentModel.getContent() != null ? contentModel.getContent() : "");
            }
            // A footer row flagged as top, when the next row is highlighted, gets an extra tint:
            // on space_top for opacity 0 and other modes, or on the whole item for opacity 1. If
            // the row is last, get(position + 1) throws, and the catch only logs it.
            try {
                if (contentModel.getDataType() == 1 && wmDataModelList.get(position + 1).isHightlight() == 1 && contentModel.isTopItem()) {
                    //水印背景透明
                    if (structureModel.getOption().getOpacity() == 0) {
                        holder.space_top.setBackgroundColor(context.getResources().getColor(R.color.image_color_yellow));
                    } else if (structureModel.getOption().getOpacity() == 1) {
                        holder.item_lin.setBackgroundColor(context.getResources().getColor(R.color.image_color_yellow_transparent));
                    } else {
                        holder.space_top.setBackground(context.getResources().getDrawable(R.drawable.high_light_bg));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The count includes rows that onBindViewHolder collapses, such as the leading rows and the
     * divider.
     */
    @Override
    public int getItemCount() {
        return wmDataModelList.size();
    }

    /**
     * Caches the row's views once per holder, so binding does not repeat findViewById; space_top
     * and space_bottom are the layout's view_top and view_bottom.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        JustifyTextView title_text;
        TextView content_text;
        LinearLayout item_lin, content_lin;
        View space_top, space_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            title_text = itemView.findViewById(R.id.title_text);
            content_text = itemView.findViewById(R.id.content_text);
            item_lin = itemView.findViewById(R.id.item_lin);
            content_lin = itemView.findViewById(R.id.content_lin);
            space_top = itemView.findViewById(R.id.view_top);
            space_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }
}
