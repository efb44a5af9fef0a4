/*
 * React Native stand-in (stubs/): React Native's bridge is native code that cannot load on this
 * JVM, so this plain replacement holds the members the app calls, and getNativeModule and
 * callNativeMethod, through which the JS side's part drives the modules.
 */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge: holds the context and the native modules of every package. The JS side is played by
 * whoever calls getNativeModule / callNativeMethod and reads ReactContext.events.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    /** NativeModules[name] on the JS side; null when no package registers it. */
    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    /** NativeModules[module][method](...args): runs the module's @ReactMethod of that name. */
    public void callNativeMethod(String module, String method, Object... args) throws Exception {
        NativeModule nativeModule = modules.get(module);
        if (nativeModule == null) {
            throw new IllegalArgumentException("No native module " + module);
        }
        for (Method m : nativeModule.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                m.invoke(Modifier.isStatic(m.getModifiers()) ? null : nativeModule, args);
                return;
            }
        }
        throw new IllegalArgumentException(module + " has no method " + method);
    }
}
