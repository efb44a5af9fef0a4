/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one
 * result of LocationClient, a fix (61 GPS, 161 network) or a failure (62, 167).
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    String locTypeDescription;
    String locationID;
    double latitude;
    double longitude;
    float radius;
    int mockGnssStrategy;
    int mockGnssProbability;
    /** Unknown: the platform gives no indoor/outdoor state. */
    int userIndoorState = -1;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;
    String adCode;
    String locationDescribe;
    Address address = new Address(null, null, null, null);
    List<Poi> poiList = new ArrayList<>();

    BDLocation(int locType, String locTypeDescription) {
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    /** Null for a failure. */
    public String getLocationID() {
        return locationID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The platform's fixes are WGS84 and are passed on unconverted. */
    public String getCoorType() {
        return "wgs84";
    }

    /** Above 0 when the fix came from a mock provider; then getMockGnssProbability() is 3. */
    public int getMockGnssStrategy() {
        return mockGnssStrategy;
    }

    public int getMockGnssProbability() {
        return mockGnssProbability;
    }

    public int getUserIndoorState() {
        return userIndoorState;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** Android's Address has no township level, so this is always null. */
    public String getTown() {
        return null;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** Never null; its fields are null when there is no address. */
    public Address getAddress() {
        return address;
    }

    /** Never null; empty when there is no place name. */
    public List<Poi> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }
}
