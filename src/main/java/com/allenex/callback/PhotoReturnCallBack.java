/*
 * Callback that hands back a File together with a name string.
 */
package com.allenex.callback;

import java.io.File;

public interface PhotoReturnCallBack {
    void photoCallBack(File file, String name);
}
