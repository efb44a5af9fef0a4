/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): what a
 * LocationClient is asked for. The setters the stand-in has no use for only accept their value.
 */
package com.baidu.location;

public class LocationClientOption {
    /** Only high accuracy is used: GPS (when asked for) and the network provider. */
    public enum LocationMode {
        Hight_Accuracy
    }

    public enum FirstLocType {
        ACCURACY_IN_FIRST_LOC
    }

    /** 0 gives one result per start()/requestLocation(); from 1000 ms on, one result per span. */
    int scanSpan;
    boolean openGps;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needPoiList;

    /** Fixes keep the platform's WGS84 coordinates (see BDLocation.getCoorType()). */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGps = openGnss;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setFirstLocType(FirstLocType firstLocType) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGnss(boolean enableSimulateGnss) {
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }
}
