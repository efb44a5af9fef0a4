/*
 * React Native stand-in (stubs/): React Native's bridge is native code that cannot load on this
 * JVM, so this plain replacement holds only the members the app calls.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
