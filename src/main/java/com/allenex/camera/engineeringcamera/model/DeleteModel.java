package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * Request body of NetWorkUtil.postDeleteProjectPhoto: the photo ids joined with ",".
 */
public class DeleteModel implements Serializable {
    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
