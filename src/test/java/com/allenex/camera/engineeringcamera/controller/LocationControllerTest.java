/*
 * Drives LocationController end to end under Robolectric: a GPS fix with coordinates only is
 * injected through the shadow LocationManager, and the controller's Baidu callback must hand back
 * a location with a street address and a point of interest. The location helper is reset and the
 * SDK is initialised before the permission and provider are set up, and the controller is built
 * only after the fix is simulated.
 */
package com.allenex.camera.engineeringcamera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.allenex.MainActivity;
import com.allenex.MainApplication;
import com.allenex.location.LocationHelper;
import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The camera's continuous location: a fix the device can't name gets its address from Baidu's reverse geocoding. */
@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {

    @Test
    public void addressLessFixIsNamedByReverseGeocoding() throws Exception {
        // Clears LocationHelper's static instance so that a helper left over from an earlier test
        // in the same JVM is not reused.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs initLocationSdk through the React Native bridge before any controller exists.
        MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().callNativeMethod("LocationModule", "initLocationSdk");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1066);
        fix.setLongitude(113.3240);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);

        List<BDLocation> named = new ArrayList<>();
        // Only the Baidu callback records anything and offline results are ignored, so the test
        // can pass only through the reverse-geocoded path.
        LocationController controller = new LocationController(activity, 0, new LocationController.LocationCallBack() {
            @Override
            public void BaiduLocationCallBack(BDLocation location) {
                named.add(location);
            }

            @Override
            public void OffLineLocationCallBack(android.location.Address location) {
            }
        });
        // Polls at most 250 times and sleeps 20 ms each time, about 5 s in all. Each pass idles
        // the main looper so that posted callbacks run.
        for (int i = 0; i < 250 && named.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        controller.unregisterListener();

        // If no callback arrived, get(0) throws IndexOutOfBoundsException instead of failing this
        // assertion.
        assertEquals("广东省广州市海珠区阅江西路广州塔", named.get(0).getAddrStr());
        assertEquals("广州塔", named.get(0).getPoiList().get(0).getName());
    }
}
