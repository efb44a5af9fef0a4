/*
 * React Native stand-in (stubs/): React Native's bridge is native code that cannot load on this
 * JVM, so this plain replacement holds only the members the app calls.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String message);
}
