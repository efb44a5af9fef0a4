/*
 * React Native stand-in (stubs/): React Native's bridge is native code that cannot load on this
 * JVM, so this plain replacement holds the members the app calls, and events, through which the
 * JS side's part observes what the modules emit.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** What the JS side has received through RCTDeviceEventEmitter, in order: {eventName, data}. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsModule) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> events.add(new Object[]{eventName, data});
        return jsModule.cast(emitter);
    }
}
