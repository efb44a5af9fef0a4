/*
 * Two no-argument callback methods, DeleteWaterMark and Renovate, for an implementer to act on.
 */
package com.allenex.callback;

public interface UpdateCallBack {
    void DeleteWaterMark();
    void Renovate();
}
