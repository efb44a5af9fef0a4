/*
 * Radio group whose children are IMGColorRadio buttons, mapping between the checked button and an
 * int color: getCheckColor reads the color of the checked child, and setCheckColor checks the
 * first child whose color matches.
 */
package com.allenex.camera.engineeringcamera.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

public class IMGColorGroup extends RadioGroup {
    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public int getCheckColor() {
        IMGColorRadio checked = findViewById(getCheckedRadioButtonId());
        // Yields -1 when no child is checked, since the lookup then finds no view.
        return checked != null ? checked.getColor() : -1;
    }

    public void setCheckColor(int colorInt) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Every child must be an IMGColorRadio, or this cast throws.
            IMGColorRadio colorRadio = (IMGColorRadio) getChildAt(i);

            // Exact int match; the first hit wins, and if none matches the current check stays.
            if (colorRadio.getColor() == colorInt) {
                colorRadio.setChecked(true);
                break;
            }
        }
    }
}
