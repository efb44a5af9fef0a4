/*
 * Serializable holder of an attachment's size, type, name and path, each kept as a string.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

public class AttachmentPreviewModel implements Serializable {
    private String fileSize;

    private String fileType;

    private String fileName;
    private String attachPath;
}
