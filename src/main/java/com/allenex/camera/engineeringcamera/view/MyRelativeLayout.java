package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Header of the watermark card (top_rela in watermark_2_layout). Screens recolour it with
 * setBackgroundColor/setBackground and fade it through getBackground().setAlpha.
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
