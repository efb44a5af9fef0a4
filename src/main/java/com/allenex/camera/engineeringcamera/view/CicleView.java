/*
 * Custom view that draws one circle with a fixed 200 px radius, centred in its bounds, either
 * filled or outlined, in the color given to setColor.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CicleView extends View {
    Paint paint;
    String color;
    int type = 0;

    public CicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(String color, int type) {
        if (type == 1) {
            // outlined style is always drawn in black
            this.color = "#000000";
        }
        else {
            this.color = color;
        }

        this.type = type;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The color string is parsed on every draw, so setColor must have supplied a value
        // Color.parseColor accepts before the first draw. Type 0 fills; any other type strokes 8
        // px wide.
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        if (type == 0) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeWidth(8);
        canvas.drawCircle(getWidth()/2, getHeight()/2, 200, paint);
    }
}
