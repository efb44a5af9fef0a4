/*
 * Plain holder for one location fix: coordinates, accuracy, address, error details and status
 * flags. Each field is written only through its own setter, with no checks or conversion, and no
 * getters exist.
 */
package com.allenex.bean;

/**
 * 考勤定位结果，由 LocationModule 用 Gson 转成 JSON 交给 JS：字段名就是 JS 读到的键。
 */
public class LatLongBean {
    /**
     * Kept as text in whatever format the caller supplies; nothing here parses it.
     */
    private String currentNowTime;
    private int locType;
    /**
     * 0.0 when never set, which is also a real coordinate, so this value alone does not show
     * whether a fix was stored.
     */
    private double latitude;
    private double longitude;
    /**
     * A string, unlike the coordinates, so its formatting is left to the caller.
     */
    private String radius;
    private String address;
    private String locTypeDes;
    private String errorCode;
    private int userIndoorState;
    private String errorMsg;
    private String msg;
    /**
     * False until setSuccess(true) is called, so a bean filled only with error fields reads as
     * unsuccessful.
     */
    private boolean success;
    private int virtualLocation;
    private String macAddress;
    private String describes;

    public void setCurrentNowTime(String currentNowTime) {
        this.currentNowTime = currentNowTime;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocTypeDes(String locTypeDes) {
        this.locTypeDes = locTypeDes;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setUserIndoorState(int userIndoorState) {
        this.userIndoorState = userIndoorState;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setVirtualLocation(int virtualLocation) {
        this.virtualLocation = virtualLocation;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }
}
