package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * A place in the location picker: POI name, description (address), distance text and
 * coordinates. customLocation marks a place the user entered; nothing sets it yet, so it reads
 * false.
 */
public class LocationModel implements Serializable {
    private String poiName;
    private String distance;
    private String describe;
    private double latitude;
    private double longitude;
    private boolean customLocation;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isCustomLocation() {
        return customLocation;
    }
}
