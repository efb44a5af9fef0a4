package com.allenex.camera.engineeringcamera.model;

import com.otaliastudios.cameraview.filter.Filter;

/**
 * One entry of the camera filter list: preview image, name and the CameraView filter it applies.
 */
public class FilterModel {
    private int resId;
    private String name;
    private Filter filter;

    public FilterModel(int resId, String name, Filter filter) {
        this.resId = resId;
        this.name = name;
        this.filter = filter;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public Filter getFilter() {
        return filter;
    }
}
