package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * One project in the sync selection of SyncSelectModel: the project id and whether photos sync to
 * it.
 */
public class SyncProjectSelectModel implements Serializable {
    private String project_id;
    private boolean isChecked;

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
