/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * listener that LocationClient calls back on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** One result per fix or failure; see BDLocation.getLocType(). */
    public abstract void onReceiveLocation(BDLocation location);

    /** Hot-spot (phone tethering) messages; this stand-in never sends them. */
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    /** Why a request failed: the failure's locType, a diagnostic type and a text. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
