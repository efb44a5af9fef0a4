package com.allenex.push;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends events from the native screens to JavaScript. The context is kept from the module's
 * registration, for sendAnnexEvent's callers that have none.
 */
public class PushModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext mContext;

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "PushModule";
    }

    /** The context is null while the JS side is not running; the event is then dropped. */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        emit(reactContext, eventName, params);
    }

    /** Sends the uploaded or picked attachments, a JSON array, as the "AnnexEvent" event. */
    public static void sendAnnexEvent(String json) {
        emit(mContext, "AnnexEvent", json);
    }

    private static void emit(ReactContext reactContext, String eventName, Object data) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
}
