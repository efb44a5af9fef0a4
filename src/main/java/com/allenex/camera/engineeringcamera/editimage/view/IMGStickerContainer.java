package com.allenex.camera.engineeringcamera.editimage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class IMGStickerContainer extends ViewGroup {
    public IMGStickerContainer(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With zero or several children nothing is laid out.
        if (getChildCount() == 1) {
            View child = getChildAt(0);

            // The low bit added on right and bottom makes up for the pixel that >> drops. A width
            // of 7 gives a half of 3 and a span of 7.
            if (child != null) {
                // Center the single child within this container
                child.layout(((l + r) >> 1) - (child.getMeasuredWidth() >> 1),
                        ((t + b) >> 1) - (child.getMeasuredHeight() >> 1),
                        ((l + r) >> 1) + (child.getMeasuredWidth() >> 1) + (child.getMeasuredWidth() & 1),
                        ((t + b) >> 1) + (child.getMeasuredHeight() >> 1) + (child.getMeasuredHeight() & 1));
            }
        }
    }
}
