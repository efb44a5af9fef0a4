/*
 * Chooses a camera preview size for a display: getAppropriatePreviewSize reads the display's width
 * and height and the camera's supported preview sizes, and getOptimalPreviewSize returns the size
 * with the smallest sum of absolute width and height differences.
 */
package com.allenex.camera.engineeringcamera.util;

import android.hardware.Camera;
import android.view.Display;

import java.util.List;

public class CameraHelper {
    public static Camera.Size getAppropriatePreviewSize(Camera mCamera,Display display){
        int height = display.getHeight();
        int width = display.getWidth();
        List<Camera.Size> previewSizeList = mCamera.getParameters().getSupportedPreviewSizes();
        return getOptimalPreviewSize(previewSizeList,width,height);
    }

    private static Camera.Size getOptimalPreviewSize(List<Camera.Size> previewSizeList, int width, int height) {
        int minGap = Integer.MAX_VALUE;
        Camera.Size bestSize = null;
        for (Camera.Size size:previewSizeList){
            int gap = Math.abs(size.width-width)+Math.abs(size.height - height);
            // Strict less-than keeps the first of several tied sizes; an empty list returns null.
            if (gap<minGap){
                minGap = gap;
                bestSize = size;
            }
        }
        return bestSize;
    }

}
