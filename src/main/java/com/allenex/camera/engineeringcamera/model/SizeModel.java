package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * A photo resolution in pixels. The list of them travels to the settings screens as "sizelist".
 */
public class SizeModel implements Serializable {
    private int width;
    private int height;

    public SizeModel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
