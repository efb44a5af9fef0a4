package com.allenex.camera.engineeringcamera.model;

/**
 * The time message read by EngineerController's time handler, as the server's time reply or as the
 * same JSON built from the local clock. data is "yyyy-MM-dd HH:mm:ss".
 */
public class TimeModel {
    private String code;
    private String msg;
    private String data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
