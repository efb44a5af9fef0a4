/*
 * A view that fills itself with a repeated watermark text on a -45 degree grid. The setters store
 * the text and a size chosen from a code string; both are used by the next onDraw. onDraw measures
 * the text, then steps columns and rows across a square large enough to cover the view after
 * rotation, shifting every other row sideways.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;

public class TiledWatermarkView extends View {
    //水印文字
    private String watermarkText = "水印文字";
    private Paint paint;
    private Context context;
    //文字字体大小
    float textSize;
    /**
     * Gap in pixels, 50 dp by default, used both in the offset before rotation and between tiles
     * on both axes.
     */
    float inter;

    public TiledWatermarkView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TiledWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 设置水印文字内容
     *
     * @param watermarkText
     */
    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    /**
     * 设置水印文字的字体大小
     *
     * @param fileWatermarkingSize 1:小 2：中 其他:大
     */
    public void setWaterMarkTextSize(String fileWatermarkingSize) {
        // Codes "1" and "2" map to 12 and 17 dp, and any other code to 22 dp, all converted to
        // pixels. The 27 dp branch applies when the StringUtil.isEmpty result equals the empty
        // string.
        if (!StringUtil.isEmpty(fileWatermarkingSize).equals("")) {
            //小水印
            if (fileWatermarkingSize.equals("1")) {
                this.textSize = DensityUtil.dip2px(context, 12);
                //中水印
            } else if (fileWatermarkingSize.equals("2")) {
                this.textSize = DensityUtil.dip2px(context, 17);
            } else {
                this.textSize = DensityUtil.dip2px(context, 22);
            }
        } else {
            this.textSize = DensityUtil.dip2px(context, 27);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);//颜色
        paint.setAlpha(135);
        paint.setTextSize(DensityUtil.dip2px(context, 40));//文本尺寸
        paint.setTypeface(Typeface.DEFAULT);//字形
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);
        //水印文字的大小
        textSize = DensityUtil.dip2px(context, 40);
        //左右间隔距离
        inter = DensityUtil.dip2px(context, 50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        //计算旋转后，需绘制的最大对角线距离内容
        int x = 0;
        // x is the diagonal of a square on the longer side, so the rotated grid still reaches
        // every corner; for 1080×1440 it is (int) sqrt(1440·1440·2) = 2036.
        if (viewWidth > viewHeight) {
            x = (int) Math.sqrt(viewWidth * viewWidth * 2);
        } else {
            x = (int) Math.sqrt(viewHeight * viewHeight * 2);
        }
        //指定字体
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect();
        //字体大小设置
        paint.setTextSize(textSize);
        //提前测量一次获取实际宽高
        paint.getTextBounds(watermarkText, 0, watermarkText.length(), rect);
        // The measured text bounds set the tile step: width plus inter across, and height plus
        // inter plus half the width down.
        int width = rect.width();
        int height = rect.height();
        //清屏
        canvas.drawColor(0x00);
        paint.setColor(Color.WHITE);
        paint.setAlpha(80);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (viewWidth > viewHeight) {
            // Shifts the origin left and down by the overhang (x minus the longer side) plus
            // inter; for 1080×1440 that is (-596 - inter, 596 + inter) before the rotation.
            canvas.translate(viewWidth - x - inter, x - viewWidth + inter);
        } else {
            canvas.translate(viewHeight - x - inter, x - viewHeight + inter);
        }
        //旋转-45 度
        canvas.rotate(-45);
        int count = 0;
        for (int i = 0; i <= x; i += width + inter) {//输出所有
            // Resetting count for each column makes every column start with an unshifted row, so
            // the offset rows line up across columns.
            count = 0;
            for (int j = 0; j <= x; j += height + inter + width / 2) {
                // every other row is shifted sideways
                if (count % 2 == 0) {
                    canvas.drawText(watermarkText, i, j, paint);
                } else {
                    // Odd rows move right by half the text width plus 200 px, staggering
                    // neighbouring rows.
                    canvas.drawText(watermarkText, i + width / 2 + 200, j, paint);
                }
                count++;
            }
        }
    }
}
