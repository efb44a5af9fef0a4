package com.allenex.camera.engineeringcamera.model;

/**
 * One person of a project's personnel tree (data[0].children): id, name as title, type "user",
 * and whether the person is picked in the filter.
 */
public class PersonnelModel {
    private String id;
    private String title;
    private String type;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
