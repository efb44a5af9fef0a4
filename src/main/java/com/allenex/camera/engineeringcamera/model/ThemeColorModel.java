package com.allenex.camera.engineeringcamera.model;

/**
 * A theme colour swatch: the colour as hex without "#", and whether it is the chosen one.
 */
public class ThemeColorModel {
    private String color;
    private boolean selected;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
