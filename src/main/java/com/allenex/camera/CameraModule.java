package com.allenex.camera;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.allenex.camera.engineeringcamera.CustomCamera;

public class CameraModule extends ReactContextBaseJavaModule {
    private static Activity ma;

    /**
     * Must run before OpenCameraView is called from JavaScript, because the intent is built from
     * the stored activity.
     */
    public static void initEngineerCamera(Activity activity){
        ma = activity;
    }

    @ReactMethod
    public void OpenCameraView() {
        Intent i = new Intent(ma, CustomCamera.class);

        ma.startActivity(i);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "EngineerCamera";
    }
}
