/*
 * Mutable pair of two strings: getPairKey and setPairKey use the SSID field, and getPairValue and
 * setPairValue use the BSSID field.
 */
package com.allenex.bean;

/**
 * 一组键值对
 */
public class PairValue {
    private String SSID;
    private String BSSID;

    public String getPairKey() {
        return SSID;
    }

    public void setPairKey(String SSID) {
        this.SSID = SSID;
    }

    public String getPairValue() {
        return BSSID;
    }

    public void setPairValue(String BSSID) {
        this.BSSID = BSSID;
    }
}
