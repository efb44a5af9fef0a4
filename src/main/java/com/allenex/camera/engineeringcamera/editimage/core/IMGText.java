package com.allenex.camera.engineeringcamera.editimage.core;

/**
 * 文字贴纸: the text and its colour, handed to IMGView.addStickerText.
 */
public class IMGText {

    private final String text;

    private final int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
