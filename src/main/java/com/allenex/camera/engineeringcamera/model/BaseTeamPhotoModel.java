/*
 * Serializable group of team photos: a list of TeamPhotoModel entries with a submit time string, a
 * separate long time and a project id-name string. Each field has a plain getter and setter, and
 * the list is stored by reference, so later edits to it show through.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;
import java.util.List;

public class BaseTeamPhotoModel implements Serializable {

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    private String submitTime;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Defaults to 0 until setTime is called.
     */
    private long time;
    private List<TeamPhotoModel> list;

    public List<TeamPhotoModel> getList() {
        return list;
    }

    public void setList(List<TeamPhotoModel> list) {
        this.list = list;
    }

    public String getProjectIdName() {
        return projectIdName;
    }

    public void setProjectIdName(String projectIdName) {
        this.projectIdName = projectIdName;
    }

    private String projectIdName;
}
