package com.allenex.camera.engineeringcamera.editimage.core;

/**
 * 编辑模式: what a touch on IMGView does.
 */
public enum IMGMode {
    // Touches do nothing.
    NONE,
    // Touches draw lines in the pen colour.
    DOODLE,
    // Touches pixelate the image under the stroke.
    MOSAIC,
    // Touches move the crop frame; rotate, reset, cancel and done act on it.
    CLIP
}
