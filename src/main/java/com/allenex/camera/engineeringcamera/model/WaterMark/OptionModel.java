package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.io.Serializable;

/**
 * The "option" part of a template: id, name, project, theme colour, opacity (0 gradient, 1 half,
 * 2 opaque) and ratio (the size slider level 0-100). userName is filled in by the server with the
 * current user's name. zoomValue is the size factor the editors derive from ratio.
 */
public class OptionModel implements Serializable {
    private long id;
    private String name;
    private String projectId;
    private String theme;
    private int opacity;
    private float ratio;
    private float zoomValue;
    private String userName;
    private long cacheId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getZoomValue() {
        return zoomValue;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The server sends no cacheId, so this reads 0 unless the JSON carries one.
     */
    public long getCacheId() {
        return cacheId;
    }
}
