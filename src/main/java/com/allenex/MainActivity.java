/*
 * Hosts the JS component registered as "allenex" and publishes the latest created instance, with
 * its main-thread handler, through a static accessor.
 */
package com.allenex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.allenex.camera.CameraModule;
import com.facebook.react.ReactActivity;

/** The React Native screen that hosts the JS side. */
public class MainActivity extends ReactActivity {
    private static MainActivity instance;
    /**
     * Public, so other classes can post work to the main thread through it.
     */
    public Handler dialogHandler = new Handler(Looper.getMainLooper());

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected String getMainComponentName() {
        return "allenex";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initEngineerCamera runs, so getInstance() already returns this activity
        // during that call.
        instance = this;
        CameraModule.initEngineerCamera(this);
    }
}
