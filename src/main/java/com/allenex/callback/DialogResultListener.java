/*
 * Generic one-method callback that delivers a single value of type T.
 */
package com.allenex.callback;

public interface DialogResultListener<T> {
    void result(T t);
}
