package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * One watermark row (title and shown content) in SyncWaterMarkModel's list, which is written as
 * JSON into a photo record's watermarkContent.
 */
public class SyncWaterMarkDataMode implements Serializable {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
