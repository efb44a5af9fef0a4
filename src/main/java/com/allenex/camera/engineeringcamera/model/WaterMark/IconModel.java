/*
 * Holds a header icon as a base64 string plus an int disabled flag, which reads 0 until it is set.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.io.Serializable;

public class IconModel implements Serializable, Cloneable {
    private String base64;
    private int disabled;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public int isDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }
}
