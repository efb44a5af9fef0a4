package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * A custom watermark row: title and content, told apart by tag (the creation time in ms).
 */
public class CustomItemModel implements Serializable {
    private long tag;
    private String title;
    private String content;

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
