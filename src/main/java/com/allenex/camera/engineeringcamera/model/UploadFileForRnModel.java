/*
 * Gathers one file's details through setters for a serializer to read. Only attachPath has a
 * getter, so the other ten fields can be read only inside this class or through reflection, such
 * as a JSON mapper reading fields directly.
 */
package com.allenex.camera.engineeringcamera.model;

/**
 * One file handed to the JS side (as JSON through PushModule.sendAnnexEvent); the field names are
 * the keys JS reads.
 */
public class UploadFileForRnModel {
    /**
     * Unlike SyncModel, this class does not implement Serializable, so it cannot go through
     * default Java serialization. It also has no id, tenant or watermark fields, so filling it
     * from a SyncModel drops those.
     */
    private String attachPath;
    private String localPath;
    private String fileName;
    private String fileSize;
    private String fileType;
    private String resolution;
    private String source;
    private String shootTime;
    private String uploadTime;
    private String createTime;
    private String shootingAddress;

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setShootTime(String shootTime) {
        this.shootTime = shootTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setShootingAddress(String shootingAddress) {
        this.shootingAddress = shootingAddress;
    }
}
