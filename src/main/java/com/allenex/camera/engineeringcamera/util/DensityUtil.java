package com.allenex.camera.engineeringcamera.util;

import android.content.Context;
import android.content.res.Resources;

import com.allenex.util.DisplayUtils;

public class DensityUtil {
    /** Length of the camera's zoom track (point_rela) in dp: a pointer this far up is full zoom. */
    private static final float ZOOM_TRACK_DP = 200f;
    /** Watermark size factor per band of ten of the size level (0-10, 11-20, ..., 91-100). */
    private static final float[] SCALES = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f};

    /** dp 转 px */
    public static int dip2px(Context context, int dpValue) {
        return DisplayUtils.dp2px(context, dpValue);
    }

    /**
     * 水印大小级别（option.ratio，0-100）转缩放比例，与设置页的分档一致：0-10 为 0.5，每十档加 0.1，
     * 91-100 为 1.4。A level outside 0-100 gives 0, as in the settings screens.
     */
    public static float getScale(int ratio) {
        if (ratio < 0 || ratio > 100) {
            return 0f;
        }
        return ratio <= 10 ? SCALES[0] : SCALES[(ratio - 1) / 10];
    }

    /** 变焦指针的高度（px）转相机的变焦值 0-1。 */
    public static float getZoom(int px) {
        float dp = px / Resources.getSystem().getDisplayMetrics().density;
        float zoom = dp / ZOOM_TRACK_DP;
        if (zoom < 0f) {
            return 0f;
        }
        return zoom > 1f ? 1f : zoom;
    }
}
