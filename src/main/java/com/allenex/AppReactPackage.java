/*
 * Builds the list of native modules React Native hands to JavaScript. MainApplication's host
 * returns this package as its only one, so a module appears on the JS side only if it is added
 * here.
 */
package com.allenex;

import com.allenex.camera.CameraModule;
import com.allenex.location.LocationModule;
import com.allenex.push.PushModule;
import com.allenex.update.FileDownloadModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Registers every native module of the app with the JS side. */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list with new module objects is built on every call.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new FileDownloadModule(reactContext));
        modules.add(new PushModule(reactContext));
        modules.add(new LocationModule(reactContext));
        // CameraModule is the only module constructed without the React context.
        modules.add(new CameraModule());
        return modules;
    }
}
