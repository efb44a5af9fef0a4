package com.allenex.camera.engineeringcamera.model;

/**
 * A local photo or video in the albums: file path, selection flag, upload flag, time (ms) and the
 * SyncModel record of the file, or null when there is none.
 */
public class PhotoModel {
    private String path;
    private boolean select;
    private boolean upload;
    private long time;
    private SyncModel syncModel;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public SyncModel getSyncModel() {
        return syncModel;
    }

    public void setSyncModel(SyncModel syncModel) {
        this.syncModel = syncModel;
    }
}
