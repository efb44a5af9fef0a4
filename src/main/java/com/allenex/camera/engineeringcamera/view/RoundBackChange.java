package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 颜色圆点: a circle filling the view, in the colour the screens pick (theme colour swatches and
 * the custom colour chip).
 */
public class RoundBackChange extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type = 0;

    public RoundBackChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
        // 1 dp ring for type 1
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Type 0 fills the circle with the colour. Type 1 draws only its outline in the colour, for a
     * swatch that would not show on the light background (the palette's white, drawn with a black
     * ring).
     */
    public void setBackColor(int color, int type) {
        paint.setColor(color);
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (type == 1) {
            paint.setStyle(Paint.Style.STROKE);
            // The ring stays inside the view.
            radius -= paint.getStrokeWidth() / 2f;
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
