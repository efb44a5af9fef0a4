package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the watermark views (watermark.engineer.CustomWaterMarksView), which are built in code.
 * Screens put them in LinearLayouts and give them LinearLayout params.
 */
public class WaterMarkLinearLayout extends LinearLayout {

    public WaterMarkLinearLayout(Context context) {
        super(context);
    }
}
