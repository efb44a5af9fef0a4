package com.allenex.camera.engineeringcamera.model;

/**
 * Reply of the file upload: data.filePathO is the stored file's path relative to the server.
 */
public class LogoModel {
    private FileModel data;

    public FileModel getData() {
        return data;
    }
}
