/*
 * Serializable pair of a file path and a file name, each with a plain getter and setter; both stay
 * null until set.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

public class FileModel implements Serializable {
    public String getFilePathO() {
        return filePathO;
    }

    public void setFilePathO(String filePathO) {
        this.filePathO = filePathO;
    }

    public String getFileNameO() {
        return fileNameO;
    }

    public void setFileNameO(String fileNameO) {
        this.fileNameO = fileNameO;
    }

    private String filePathO;
    private String fileNameO;
}
