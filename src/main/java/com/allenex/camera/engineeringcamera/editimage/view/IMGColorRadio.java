/*
 * A RadioButton that paints itself as two concentric circles: its colour, read once from the
 * styled attribute with white as the default, on a white disc. Both circles grow when the radio is
 * checked.
 */
package com.allenex.camera.engineeringcamera.editimage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.allenex.R;

/**
 * 颜色选项: a radio drawn as a dot of its colour (app:image_color), with a white ring when checked.
 */
public class IMGColorRadio extends RadioButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mColor = Color.WHITE;

    public IMGColorRadio(Context context) {
        this(context, null);
    }

    public IMGColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs (the one-argument constructor) the colour stays white; the TypedArray is
        // recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IMGColorRadio);
        mColor = a.getColor(R.styleable.IMGColorRadio_image_color, Color.WHITE);
        a.recycle();
        // The dot below replaces the radio's own circle.
        setButtonDrawable(null);
    }

    public int getColor() {
        return mColor;
    }

    /**
     * super.onDraw is skipped, so any text set on the radio is not drawn; only the two circles
     * show.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The circles fit the smaller half-side: a 40×30 view gets radius 15, centred at (20, 15).
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        boolean checked = isChecked();

        mPaint.setColor(Color.WHITE);
        // Checked: the white disc has the full radius and the colour 0.75 of it (15 and 11.25 for
        // radius 15). Unchecked: 0.7 and 0.6 (10.5 and 9), a thinner ring.
        canvas.drawCircle(cx, cy, checked ? radius : radius * 0.7f, mPaint);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, checked ? radius * 0.75f : radius * 0.6f, mPaint);
    }
}
