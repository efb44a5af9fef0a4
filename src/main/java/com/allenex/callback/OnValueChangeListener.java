/*
 * One-method callback that passes a selected int value to the listener.
 */
package com.allenex.callback;

public interface OnValueChangeListener {
    void onValueChange(int selectedValue);
}
