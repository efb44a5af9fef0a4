/*
 * Serializable link between one TeamPhotoModel and a complete URL string, each with a plain getter
 * and setter.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

public class PhotoSelectDownLoadModel implements Serializable {
    public TeamPhotoModel getTeamPhotoModel() {
        return teamPhotoModel;
    }

    public void setTeamPhotoModel(TeamPhotoModel teamPhotoModel) {
        this.teamPhotoModel = teamPhotoModel;
    }

    /**
     * Held by reference, so changes to the photo object show through this model.
     */
    private TeamPhotoModel teamPhotoModel;

    public String getCompleteUrl() {
        return completeUrl;
    }

    public void setCompleteUrl(String completeUrl) {
        this.completeUrl = completeUrl;
    }

    private String completeUrl;
}
