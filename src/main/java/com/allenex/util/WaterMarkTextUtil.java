/*
 * Holds the context passed in, with no other state or behaviour.
 */
package com.allenex.util;

import android.content.Context;

/** 水印文字工具（团队预览页持有一个实例）。 */
public class WaterMarkTextUtil {
    private final Context context;

    public WaterMarkTextUtil(Context context) {
        this.context = context;
    }
}
