/*
 * Builds a watermark overlay: the constructor inflates watermark_2_layout, binds its child views
 * through setView, and leaves the view transparent and invisible. updateHeader then applies a
 * StructureModel, which sets the title text and size, the scaled width, a logo or fallback spot
 * image, and header backgrounds worked out from the theme colour and opacity. A logo source can be
 * a URL, a server-relative "docFile/" path, a local file path, or an encoded string turned into a
 * bitmap. Watermark rows come from a WaterMarkAdapter attached with setAdapter, and onClick passes
 * the current model to an optional listener.
 */
package com.allenex.camera.engineeringcamera.watermark.engineer;

import com.allenex.base.Constant;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.CustomCamera;
import com.allenex.camera.engineeringcamera.adapter.WaterMarkAdapter;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.WmDataModel;
import com.allenex.camera.engineeringcamera.view.MyBottomLayout;
import com.allenex.camera.engineeringcamera.view.MyRelativeLayout;
import com.allenex.camera.engineeringcamera.view.WaterMarkLinearLayout;
import com.allenex.util.DisplayUtils;
import com.allenex.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 自定义水印类
 */
public class CustomWaterMarksView extends WaterMarkLinearLayout {

    /**
     * Child views bound by setView from the inflated layout. The constructor calls setView, so
     * these are set once construction finishes. They are public and also exposed through getters
     * so callers can restyle them directly.
     */
    public TextView name_text;
    public ImageView logo_img;
    public ImageView spot_img;
    public MyRelativeLayout top_rela;
    public LinearLayout watermark_lin;
    public RelativeLayout spec_rela;
    public RelativeLayout rl_top;
    public MyBottomLayout bottom_lin;
    public RecyclerView wm_recy;
    public WaterMarkAdapter adapter;
    private WindowManager wm;
    private View view;
    /**
     * Display width in pixels, read once in the constructor and not refreshed afterwards. The two
     * offsets below start at 0 and this width.
     */
    private int width;
    private int mLeftOffsetX;
    private int mRightOffsetX;
    private Context mContext;
    private StructureModel structureModel;
    /**
     * Only stored by setOnTouchReturn. The constructor sets it to false.
     */
    private boolean isOnTouchReturn = true;
    /**
     * Header width in pixels for the current scale, worked out in updateHeader and also written
     * back into the model.
     */
    private int scaleWidth;
    public List<WmDataModel> wmDataModelList;
    /**
     * Unscaled logo and spot sizes, taken from the layout params on the first updateHeader call.
     * The setters can preset the logo pair, and then both values must be nonzero for the preset to
     * be kept.
     */
    private int logo_width;
    private int logo_height;
    private int spot_width;
    private int spot_height;

    /**
     * showLogo and onClick both read this model. showLogo's lookups happen inside its try block,
     * so an unset model makes it log and return instead of loading anything.
     */
    public void setStructureModel(StructureModel structureModel) {
        this.structureModel = structureModel;
    }

    public int getLogo_width() {
        return logo_width;
    }

    public void setLogo_width(int logo_width) {
        this.logo_width = logo_width;
    }

    public int getLogo_height() {
        return logo_height;
    }

    public void setLogo_height(int logo_height) {
        this.logo_height = logo_height;
    }

    /**
     * 修改header背景
     */
    public void setHeaderBg(int color) {
        rl_top.setBackgroundColor(color);
    }

    public void setHeaderBg(GradientDrawable color) {
        rl_top.setBackground(color);
    }

    /**
     * Receives the model that was current when onClick ran.
     */
    public interface OnPopClickListener {
        public void ShowPop(StructureModel structureModel);
    }

    public MyRelativeLayout getTop_rela() {
        return top_rela;
    }

    public TextView getName_text() {
        return name_text;
    }

    public LinearLayout getWatermark_lin() {
        return watermark_lin;
    }

    public ImageView getLogo_img() {
        return logo_img;
    }

    public ImageView getSpot_img() {
        return spot_img;
    }

    public RecyclerView getWm_recy() {
        return wm_recy;
    }

    public MyBottomLayout getBottom_lin() {
        return bottom_lin;
    }

    private OnPopClickListener onPopClickListener;

    /**
     * 隐藏水印标题
     */
    public void hideName() {
        name_text.setVisibility(GONE);
    }

    /**
     * 显示水印标题
     */
    public void showName(){
        name_text.setVisibility(VISIBLE);
    }


    private int mOrientation;
    private boolean isOrientation;

    /**
     * 设置文字和底部图片旋转
     *
     * @param degree
     * @param isOrientation
     */
    public void setViewRotation(int degree, boolean isOrientation) {
        // Only records the values. No view is rotated in this method.
        mOrientation = degree;
        this.isOrientation = isOrientation;
    }

    /**
     * The order of these steps matters: mContext must be assigned before setView, which builds the
     * layout manager from it. The layout must also be inflated before setView looks up its
     * children.
     */
    public CustomWaterMarksView(Context context) {
        super(context);
        mContext = context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        mLeftOffsetX = 0;
        mRightOffsetX = width;
        // Because the parent is null, the root's layout_ attributes from the XML are not applied.
        // addView then gives the root this layout's default params.
        view = LayoutInflater.from(context).inflate(R.layout.watermark_2_layout, null, false);
        addView(view);
        setView();
        setOrientation(VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        setOnTouchReturn(false);
        setVisibility(INVISIBLE);
    }


    /**
     * Makes the title visible even if the model had it hidden.
     */
    public void setName_text(String content) {
        name_text.setVisibility(VISIBLE);
        name_text.setText(content);
    }

    /**
     * The bitmap argument is not read. The image comes from the current structureModel through
     * showLogo.
     */
    public void setLogo_img(Bitmap logo_text) {
        showLogo();
    }

    /**
     * 显示水印列表并返回水印适配器
     */
    public WaterMarkAdapter getAdapter() {
        if (bottom_lin != null) {
            bottom_lin.setVisibility(VISIBLE);
        }
        wm_recy.setVisibility(VISIBLE);
        return adapter;
    }

    /**
     * 隐藏水印logo
     */
    public void hideLogo() {
        // The logo and the spot image are toggled as a pair, so exactly one of them is visible
        // after this call.
        logo_img.setVisibility(View.GONE);
        spot_img.setVisibility(View.VISIBLE);
    }

    /**
     * 显示水印logo
     */
    public void showLogo() {
        logo_img.setVisibility(View.VISIBLE);
        spot_img.setVisibility(View.GONE);
        // Sources are checked in order. Any string containing "http" is loaded as a URL, and a
        // "docFile/" prefix is joined onto the server base URL. A string containing "storage" is
        // read as a file path and loaded only if that file exists, and anything else is decoded as
        // a bitmap. A null or empty source loads nothing, so the previous image stays.
        try {
            if (structureModel.getHeader().getIcon().getBase64() != null && !structureModel.getHeader().getIcon().getBase64().equals("")) {
                if (structureModel.getHeader().getIcon().getBase64().contains("http")) {
                    Glide.with(this).load(structureModel.getHeader().getIcon().getBase64()).into(logo_img);
                } else {
                    if (structureModel.getHeader().getIcon().getBase64().startsWith("docFile/")) {
                        Glide.with(this).load(Constant.SERVER_URL + structureModel.getHeader().getIcon().getBase64()).into(logo_img);
                    } else {
                        if (structureModel.getHeader().getIcon().getBase64().contains("storage")) {
                            File file = new File(structureModel.getHeader().getIcon().getBase64());
                            if (file.exists()) {
                                Glide.with(this).load(file).into(logo_img);
                            }
                        } else {
                            Bitmap logo_Bp = FileUtil.stringToBitmap(structureModel.getHeader().getIcon().getBase64());
                            logo_img.setImageBitmap(logo_Bp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("glide error", e.getMessage());
        }
    }

    public void updateLogoFormat(StructureModel structureModel) {
        // The model argument is not read. The work is posted to the UI thread through the
        // CustomCamera singleton and uses the title's current line count, which TextView reports
        // as 0 until the text has been laid out.
        CustomCamera.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A title longer than two lines shows spec_rela and switches the logo to the
                    // other background drawable.
                    if (name_text.getLineCount() > 2) {
                        spec_rela.setVisibility(View.VISIBLE);
                        logo_img.setBackground(mContext.getDrawable(R.drawable.watermark_logo_nbg));
                    } else {
                        spec_rela.setVisibility(View.GONE);
                        logo_img.setBackground(mContext.getDrawable(R.drawable.watermark_logo_bg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新header参数
     */
    public void updateHeader(StructureModel structureModel, float scale) {
        // Each step runs inside one try block, so an exception such as a colour that fails to
        // parse stops the steps that follow and leaves the header partly updated.
        try {
            this.structureModel = structureModel;
            top_rela.setVisibility(VISIBLE);
            // A value of 1 shows the title, and any other value hides it.
            if (structureModel.getHeader().getText().isDisabled() == 1) {
                name_text.setVisibility(VISIBLE);
            } else {
                name_text.setVisibility(GONE);
            }
            name_text.setText(structureModel.getHeader().getText().getContent());
            // The base size is 46 px, scaled and cut to an int; for example, a scale of 0.5 gives
            // 23 px. That value is converted to dp and passed to setTextSize, which uses its
            // default unit.
            int h = new Integer(46);
            name_text.setTextSize(DisplayUtils.px2dp(mContext, (int) (h * scale)));
            // The base width is 215 dp, scaled and then converted to pixels; a scale of 1.2, for
            // example, gives 258 dp. The layout params of watermark_lin are changed in place.
            scaleWidth = DisplayUtils.dp2px(mContext, (int) (215 * scale));
            structureModel.setWidth(scaleWidth);
            watermark_lin.getLayoutParams().width = scaleWidth;
            // Scaling always starts from the cached originals, so sizes do not compound. A 100 px
            // logo at scale 0.8 becomes 80 px, and a second call at 0.8 gives 80 again, not 64.
            if (spot_width == 0 || spot_height == 0) {
                spot_width = spot_img.getLayoutParams().width;
                spot_height = spot_img.getLayoutParams().height;
            }
            if (logo_width == 0 || logo_height == 0) {
                logo_width = logo_img.getLayoutParams().width;
                logo_height = logo_img.getLayoutParams().height;
            }
            // The spot image replaces the logo when the icon value is 0 or its source is empty,
            // and it is scaled the same way.
            if (structureModel.getHeader().getIcon().isDisabled() == 0 || "".equals(structureModel.getHeader().getIcon().getBase64())) {
                logo_img.setVisibility(View.GONE);
                spot_img.setVisibility(View.VISIBLE);
                spot_img.getLayoutParams().width = (int) (spot_width * scale);
                spot_img.getLayoutParams().height = (int) (spot_height * scale);
            } else {
                logo_img.setVisibility(View.VISIBLE);
                spot_img.setVisibility(View.GONE);
                logo_img.getLayoutParams().width = (int) (logo_width * scale);
                logo_img.getLayoutParams().height = (int) (logo_height * scale);
                if (structureModel.getHeader().getIcon().getBase64() != null) {
                    // Sources of two characters or fewer count as having no logo, and the view
                    // falls back to the spot image.
                    if (structureModel.getHeader().getIcon().getBase64().length() > 2) {
                        String logo_Str = structureModel.getHeader().getIcon().getBase64();
                        try {
                            // Sources go through the same order of checks as showLogo.
                            if (logo_Str.contains("http")) {
                                Glide.with(this).load(logo_Str).into(logo_img);
                            } else {
                                if (logo_Str.startsWith("docFile/")) {
                                    Glide.with(this).load(Constant.SERVER_URL + logo_Str).into(logo_img);
                                } else {
                                    logo_img.setVisibility(View.VISIBLE);
                                    spot_img.setVisibility(View.GONE);
                                    if (logo_Str.contains("storage")) {
                                        File file = new File(logo_Str);
                                        if (file.exists()) {
                                            Glide.with(this).load(file).into(logo_img);
                                        }
                                    } else {
                                        Bitmap logo_Bp = FileUtil.stringToBitmap(logo_Str);
                                        logo_img.setImageBitmap(logo_Bp);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("glide error", e.getMessage());
                        }
                    } else {
                        logo_img.setVisibility(GONE);
                        spot_img.setVisibility(VISIBLE);
                    }
                } else {
                    Glide.with(this).load("").into(logo_img);
                }
            }
            // Right after the assignment at the top, the parameter and the field refer to the same
            // object, so both lines set the same theme.
            if (structureModel.getOption().getTheme() == null) {
                structureModel.getOption().setTheme("#156cf9");
                this.structureModel.getOption().setTheme("#156cf9");
            }
            // At opacity 0 the header gets a left-to-right gradient from the theme colour at alpha
            // 0x33 to fully transparent. aphl holds the first character of the theme, normally
            // '#', and color holds the hex digits after it. For example, "#156cf9" has six digits
            // and becomes "#33156cf9".
            if (structureModel.getOption().getOpacity() == 0) {
                if (structureModel.getOption().getTheme().equals("blue")) {
                    structureModel.getOption().setTheme("#156cf9");
                }
                GradientDrawable gradientDrawable = new GradientDrawable();
                String aphl = structureModel.getOption().getTheme().substring(0, 1);
                String color = structureModel.getOption().getTheme().substring(1, structureModel.getOption().getTheme().length());
                String x = color.substring(color.length() - 2, color.length());
                // A trailing "FF" alpha pair is dropped and "33" put in front as the alpha byte.
                // "#1A2B3CFF" becomes "#331A2B3C", fading left to right into fully transparent.
                if (x.contains("FF") && color.length() > 6) {
                    // This prefix gets a fixed colour string, which matches what the general rule
                    // would build for "0000FFFF".
                    if (color.startsWith("0000FF")) {
                        gradientDrawable.setColors(new int[]{Color.parseColor(aphl + "330000ff"), Color.parseColor("#00000000")});
                    } else {
                        gradientDrawable.setColors(new int[]{Color.parseColor(aphl + "33" + color.substring(0, color.length() - 2)), Color.parseColor("#00000000")});
                    }
                } else {
                    // The "FF" check is case-sensitive, so a lowercase "ff" ends up here. It still
                    // has its last pair dropped, just like in the branch above.
                    if (color.length() > 6) {
                        gradientDrawable.setColors(new int[]{Color.parseColor(aphl + "33" + color.substring(0, color.length() - 2)), Color.parseColor("#00000000")});
                    } else {
                        gradientDrawable.setColors(new int[]{Color.parseColor(aphl + "33" + color), Color.parseColor("#00000000")});
                    }
                }
                // A single GradientDrawable instance is used as the background of both rl_top and
                // top_rela.
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                rl_top.setBackground(gradientDrawable);
                top_rela.setBackground(gradientDrawable);
            } else if (structureModel.getOption().getOpacity() == 1) {
                if (structureModel.getOption().getTheme().equals("blue") || structureModel.getOption().getTheme().contains("2e78e9")) {
                    structureModel.getOption().setTheme("#156cf9");
                    rl_top.setBackgroundColor(Color.parseColor("#BF" + "156cf9"));
                    top_rela.setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                } else {
                    try {
                        String aphl = structureModel.getOption().getTheme().substring(0, 1);
                        String color = structureModel.getOption().getTheme().substring(1, structureModel.getOption().getTheme().length());
                        String newColor;
                        // Eight or more digits count as RRGGBBAA. A trailing "FF" keeps alpha
                        // 0xBF, and any other trailing pair uses 0x73, so "#12345678" becomes
                        // "#73123456". Shorter themes get "bf" put in front, so "#abcdef" becomes
                        // "#bfabcdef".
                        if (color.length() > 7) {
                            String x = color.substring(color.length() - 2, color.length());
                            if (x.contains("FF")) {
                                newColor = "#BF" + color.substring(0, 6);
                            } else {
                                newColor = "#73" + color.substring(0, 6);
                            }
                        } else {
                            newColor = aphl + "bf" + color;
                        }
                        rl_top.setBackgroundColor(Color.parseColor(newColor));
                        top_rela.setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                    } catch (Exception e) {
                        // If the theme text cannot be cut up or parsed, the default blue at alpha
                        // 0xBF is used.
                        rl_top.setBackgroundColor(Color.parseColor("#BF156cf9"));
                        top_rela.setBackgroundColor(Color.parseColor("#BFf6f6f6"));
                    }
                }
            } else {
                // At any other opacity, both backgrounds get the same opaque colour. For example,
                // "#156cf9FF" is cut to "#156cf9".
                String color;
                //判断颜色是否加了透明度，若有则只取颜色值
                if (structureModel.getOption().getTheme().length() > 7) {
                    color = structureModel.getOption().getTheme().substring(0, 7);
                } else {
                    color = structureModel.getOption().getTheme();
                }
                rl_top.setBackgroundColor(Color.parseColor(color));
                top_rela.setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapter(WaterMarkAdapter adapter) {
        // setAdapter must run before updateRecycleView, because adapter stays null until it is set
        // here.
        this.adapter = adapter;
        wm_recy.setAdapter(adapter);
    }

    public void updateRecycleView() {
        // Rebinds every row. There is no check for a missing adapter.
        adapter.notifyDataSetChanged();

    }

    public void setView() {
        name_text = view.findViewById(R.id.name_text);
        logo_img = (ImageView) view.findViewById(R.id.logo_img);
        spot_img = (ImageView) view.findViewById(R.id.spot_img);
        bottom_lin = view.findViewById(R.id.bottom_lin);
        top_rela = view.findViewById(R.id.top_rela);
        spec_rela = view.findViewById(R.id.spec_rela);
        rl_top = view.findViewById(R.id.rl_top);
        watermark_lin = view.findViewById(R.id.watermark_lin);
        wm_recy = view.findViewById(R.id.wm_recy);
        // This layout manager reports that vertical scrolling is off, so the list never scrolls
        // inside the watermark.
        wm_recy.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * This is a plain method, not a View.OnClickListener, so something else has to call it. It
     * does nothing when no listener has been set.
     */
    public void onClick() {
        if (onPopClickListener != null) {
            onPopClickListener.ShowPop(structureModel);
        }
    }


    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        this.onPopClickListener = onPopClickListener;
    }

    /**
     * Only stores the flag.
     */
    public void setOnTouchReturn(boolean onTouchReturn) {
        isOnTouchReturn = onTouchReturn;
    }
}
