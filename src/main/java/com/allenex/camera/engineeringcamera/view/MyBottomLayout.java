package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom part of the watermark card (bottom_lin in watermark_2_layout), holding the rows.
 * Screens recolour it with setBackgroundColor.
 */
public class MyBottomLayout extends LinearLayout {

    public MyBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
