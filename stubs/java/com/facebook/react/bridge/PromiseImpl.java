/*
 * React Native stand-in (stubs/): React Native's bridge is native code that cannot load on this
 * JVM, so this plain replacement holds only the members the app calls.
 */
package com.facebook.react.bridge;

/** The JS side's promise: resolve gets the value, reject gets (code, message). */
public class PromiseImpl implements Promise {
    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        resolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        reject.invoke(code, message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }

    @Override
    public void reject(String message) {
        reject("EUNSPECIFIED", message);
    }
}
