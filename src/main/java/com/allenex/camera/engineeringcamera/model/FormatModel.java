/*
 * Serializable pairing of a content string with a format string, filled either by the two-argument
 * constructor or by the no-argument one followed by setters.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

public class FormatModel implements Serializable {
    public FormatModel(String content, String format_str) {
        this.content = content;
        this.format_str = format_str;
    }

    private String content;

    private String format_str;

    public String getFormat_str() {
        return format_str;
    }

    public void setFormat_str(String format_str) {
        this.format_str = format_str;
    }


    /**
     * Leaves both fields null, for callers that set them afterwards.
     */
    public FormatModel() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
