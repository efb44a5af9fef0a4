/*
 * Serializable watermark definition with a template name, a watermark name and a list of
 * SyncWaterMarkDataMode entries, each field with a plain getter and setter.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;
import java.util.List;

public class SyncWaterMarkModel implements Serializable {
    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getWatermarkName() {
        return watermarkName;
    }

    public void setWatermarkName(String watermarkName) {
        this.watermarkName = watermarkName;
    }

    public List<SyncWaterMarkDataMode> getList() {
        return list;
    }

    public void setList(List<SyncWaterMarkDataMode> list) {
        this.list = list;
    }

    private String templateName;
    private String watermarkName;

    /**
     * Stored by reference and null until set, so callers must check before iterating.
     */
    private List<SyncWaterMarkDataMode> list;

}
