/*
 * Keeps a rounded-rectangle path sized to the view, rebuilt whenever its size changes, and clips
 * each draw of the picture to it.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片 (filter thumbnails): an ImageView whose picture is cut to rounded corners.
 */
public class ImageRound extends AppCompatImageView {
    /** Corner radius in dp. */
    private static final float RADIUS_DP = 8;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public ImageRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels; at density 3 the radius is 24 px.
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        clipPath.reset();
        // The path covers the whole view, padding included.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Clipping before super.onDraw keeps the picture's corners outside the path from being
        // drawn; restoring afterwards keeps the clip off anything drawn later.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
