package com.allenex.bean;

import java.io.Serializable;

/**
 * One finished COS upload: the local file and the access URL it got.
 */
public class CosUploadModel implements Serializable {
    private String localpath;
    private String url;

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
