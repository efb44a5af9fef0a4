/*
 * Stores the context and view given to its constructor; initView has an empty body, so nothing
 * else happens.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.view.View;

public class CustomWaterMarksViewController {
    private Context context;
    private View view;

    public CustomWaterMarksViewController(Context c, View v) {
        this.context = c;
        this.view = v;
    }

    public void initView() {

    }
}
