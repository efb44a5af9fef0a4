/*
 * Presents one listed photo as read-only data plus one mutable flag. None of the fifteen string
 * fields has a setter, so only reflection, such as a JSON mapper, fills them, while select is the
 * only field code can change, through setSelect.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * A photo record as the server lists it (getTeamPhotograph, getMyPhotograph, getWebPhotograph):
 * the synced SyncModel fields plus id, createUserName, watermarkName and tenantIdName added by
 * the server. select is the album's own selection flag.
 */
public class TeamPhotoModel implements Serializable {
    /**
     * Strings are kept as received: fileSize, shootTime and createTime are not parsed, so any
     * sorting or arithmetic must convert them and handle null.
     */
    private String id;
    private String attachPath;
    private String fileName;
    private String fileSize;
    private String resolution;
    private String shootTime;
    private String shootingAddress;
    private String createTime;
    private String associatedItem;
    private String source;
    private String watermarkId;
    private String watermarkContent;
    private String watermarkName;
    private String tenantIdName;
    private String createUserName;
    /**
     * Defaults to false and is serialized with the other fields, so a copy passed through Java
     * serialization keeps its selection state.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getResolution() {
        return resolution;
    }

    public String getShootTime() {
        return shootTime;
    }

    public String getShootingAddress() {
        return shootingAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAssociatedItem() {
        return associatedItem;
    }

    public String getSource() {
        return source;
    }

    public String getWatermarkId() {
        return watermarkId;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public String getWatermarkName() {
        return watermarkName;
    }

    public String getTenantIdName() {
        return tenantIdName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
