package com.allenex.camera.engineeringcamera.model;

import java.util.List;

/**
 * The album photos of one day under its title. setPhotoModelList keeps the caller's list.
 */
public class BasePhotoModel {
    private String time_title;
    private List<PhotoModel> photoModelList;

    public String getTime_title() {
        return time_title;
    }

    public void setTime_title(String time_title) {
        this.time_title = time_title;
    }

    public List<PhotoModel> getPhotoModelList() {
        return photoModelList;
    }

    public void setPhotoModelList(List<PhotoModel> photoModelList) {
        this.photoModelList = photoModelList;
    }
}
