/*
 * Holds a watermark header's cover image as a path string, a config code and a base64 string, with
 * an int disabled flag; HeaderModel keeps one of these.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.io.Serializable;

public class CoverModel implements Serializable, Cloneable {
    private String cover;
    private String configCode;
    /**
     * Kept alongside cover with no link between them, so setting one leaves the other unchanged.
     */
    private String base64;
    /**
     * Int flag that stays 0 until setDisabled runs.
     */
    private int disabled;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }
}
