/*
 * Wraps a list of ProjectModel records; unlike most models here it is not Serializable.
 */
package com.allenex.camera.engineeringcamera.model;

import java.util.List;

public class RecordsModel {

    private List<ProjectModel> records;

    public List<ProjectModel> getRecords() {
        return records;
    }

    public void setRecords(List<ProjectModel> records) {
        this.records = records;
    }
}
