/*
 * Holds a header title as a content string with an int disabled flag. HeaderModel stores one of
 * these in its text field.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.io.Serializable;

public class TitleModel implements Serializable, Cloneable {
    private String content;
    private int disabled;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int isDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }
}
