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

    /**
     * data is the login JSON (access_token, user_id, tenant_name, user_name, loginType); with
     * isEntranceFromMain 1 the shot goes back to JavaScript instead of being synced.
     */
    @ReactMethod
    public void OpenCameraView(String data, String SelectedTenantId, int isEntranceFromMain) {
        Intent i = new Intent(ma, CustomCamera.class);
        i.putExtra("data", data);
        i.putExtra("SelectedTenantId", SelectedTenantId);
        i.putExtra("isEntranceFromMain", isEntranceFromMain);

        ma.startActivity(i);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "EngineerCamera";
    }
}
