/*
 * Serializable project entry with an id, name, abbreviation and person count, plus a checked flag
 * that holds selection state. Each field has a plain getter and setter that store and return the
 * value as given.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

public class ProjectModel implements Serializable {
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Defaults to false, so a new entry starts unchecked.
     */
    private boolean checked;
    private String projectAbbreviation;

    public String getProjectAbbreviation() {
        return projectAbbreviation;
    }

    public void setProjectAbbreviation(String projectAbbreviation) {
        this.projectAbbreviation = projectAbbreviation;
    }

    public int getProjectPersonNumber() {
        return projectPersonNumber;
    }

    public void setProjectPersonNumber(int projectPersonNumber) {
        this.projectPersonNumber = projectPersonNumber;
    }

    /**
     * Defaults to 0 until set; no range check happens here.
     */
    private int projectPersonNumber;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    private String projectName;

}
