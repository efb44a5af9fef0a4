/*
 * Holds one search result as read-only data: no constructor or setter assigns the fields, so only
 * reflection, such as a JSON mapper, fills them, and any unset field stays null or 0.0.
 */
package com.allenex.camera.engineeringcamera.model;

/**
 * One entry of the Baidu place search "results": name, address and location.
 */
public class BaiduWebSeachModel {
    private String name;
    private String address;
    private Location location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public static class Location {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
