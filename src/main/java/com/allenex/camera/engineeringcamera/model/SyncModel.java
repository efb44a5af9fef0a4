/*
 * Holds one media record as a mutable bean of 25 fields, each with a getter and setter that store
 * and return the value unchanged. Sizes, times and the resolution are kept as strings, so the
 * model does no parsing or formatting, and whatever text a caller sets is what a serializer sees.
 * Unset strings read null and the two int fields, isUploaded and formType, read 0, so a record
 * never marked uploaded reads isUploaded 0.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * One photo or video record: kept in watermark_photo_json.txt and sent by syncWaterMarkSubmit.
 * attachPath is the COS key from "docFile" on; associatedItem is the project id; isUploaded
 * is 1 once synced. The server adds id, docInfoId, index and the user fields.
 */
public class SyncModel implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or retyping any field changes the
     * computed id and breaks reading copies serialized before the change.
     */
    private String id;
    /**
     * docInfoId and id stay null on a record built on the device until a caller copies them in, so
     * lookups by either must handle null.
     */
    private String docInfoId;
    /**
     * index is a String, not an int, so comparing two indexes compares text: "10" sorts before
     * "9".
     */
    private String index;
    /**
     * localPath and attachPath are independent: setting one never updates the other, so a record
     * can hold a device path with a null attachPath until both are set.
     */
    private String localPath;
    private String attachPath;
    private String fileName;
    /**
     * fileSize is text, so arithmetic on it needs a parse that can fail; for example,
     * Long.parseLong(null) throws NumberFormatException.
     */
    private String fileSize;
    private String fileType;
    private String resolution;
    /**
     * shootTime, uploadTime, createTime and updateTime are strings in whatever format the caller
     * chose. The class neither checks nor converts them, so mixing formats makes string ordering
     * unreliable.
     */
    private String shootTime;
    private String shootingAddress;
    private String uploadTime;
    private String createTime;
    private String updateTime;
    private String tenantId;
    private String associatedItem;
    private String saveKey;
    private String source;
    /**
     * Kept as an int, so values other than 0 and 1 pass through unchecked; a new record reads 0.
     */
    private int isUploaded;
    private String watermarkId;
    /**
     * Stored as one opaque string built by callers; this class never parses it back into rows.
     */
    private String watermarkContent;
    private int formType;
    private String pkFormId;
    private String createUserName;
    private String updateUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocInfoId() {
        return docInfoId;
    }

    public void setDocInfoId(String docInfoId) {
        this.docInfoId = docInfoId;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getShootTime() {
        return shootTime;
    }

    public void setShootTime(String shootTime) {
        this.shootTime = shootTime;
    }

    public String getShootingAddress() {
        return shootingAddress;
    }

    public void setShootingAddress(String shootingAddress) {
        this.shootingAddress = shootingAddress;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAssociatedItem() {
        return associatedItem;
    }

    public void setAssociatedItem(String associatedItem) {
        this.associatedItem = associatedItem;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getWatermarkId() {
        return watermarkId;
    }

    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public void setWatermarkContent(String watermarkContent) {
        this.watermarkContent = watermarkContent;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getPkFormId() {
        return pkFormId;
    }

    public void setPkFormId(String pkFormId) {
        this.pkFormId = pkFormId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
