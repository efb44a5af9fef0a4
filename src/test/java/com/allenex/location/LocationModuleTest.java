/*
 * Drives the location native module through the React instance manager and checks what its promise
 * gets. Robolectric's LocationManager shadow supplies a GPS fix, and the DeviceGeocoder shadow
 * answers address lookups. Its static counters decide how many lookups come back empty before the
 * address list is returned. startApp resets that shared state and the LocationHelper singleton
 * before each test; startLocation calls init and then start and records the resolve or reject into
 * fields. The tests poll the main looper, for about 5 seconds at most, until the client stops or
 * the promise settles.
 */
package com.allenex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.allenex.MainActivity;
import com.allenex.MainApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The JS side's one-shot location (LocationModule.initLocationSdk / startLocation), with the
 * device's fix set through the LocationManager and its address through the geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.DeviceGeocoder.class)
public class LocationModuleTest {

    /** The device's geocoder: answers the first emptyAnswers lookups with nothing, then ADDRESSES. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric creates a shadow for each Geocoder; startApp clears these
         * before each test.
         */
        public static final List<Address> ADDRESSES = new ArrayList<>();
        static int emptyAnswers;
        static int lookups;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Counts every lookup, including the empty ones. With emptyAnswers = 1, the first call
            // sees 0 < 1 and returns nothing, and the second sees 1 < 1 false and returns
            // ADDRESSES, leaving lookups at 2.
            if (lookups++ < emptyAnswers) {
                return new ArrayList<>();
            }
            // Returns a copy holding at most maxResults addresses, so callers never get ADDRESSES
            // itself.
            return new ArrayList<>(ADDRESSES.subList(0, Math.min(maxResults, ADDRESSES.size())));
        }
    }

    private Application app;
    private ReactInstanceManager js;
    /**
     * Set from the promise's resolve argument and the reject arguments; both stay null until the
     * promise settles.
     */
    private Object resolved;
    private String rejectedCode;
    private String rejectedMessage;

    @Before
    public void startApp() throws Exception {
        // LocationHelper is process-wide; Robolectric keeps static fields between tests but gives
        // each test a new Application, so each test starts without a helper, as the app does.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceGeocoder.ADDRESSES.clear();
        DeviceGeocoder.emptyAnswers = 0;
        DeviceGeocoder.lookups = 0;

        // Setting up the activity starts the application and its React host, which the two lines
        // below read from.
        Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        js = MainApplication.getInstance().mReactNativeHost.getReactInstanceManager();
    }

    /**
     * Calls initLocationSdk before startLocation. PromiseImpl's first callback records the
     * resolved value, and its second records the reject code and message.
     */
    private void startLocation() throws Exception {
        js.callNativeMethod("LocationModule", "initLocationSdk");
        js.callNativeMethod("LocationModule", "startLocation", new PromiseImpl(
                args -> resolved = args[0],
                args -> {
                    rejectedCode = (String) args[0];
                    rejectedMessage = (String) args[1];
                }));
    }

    /** Runs the main looper until the location client has stopped (it stops after its answer). */
    private void runUntilStopped() throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds. If the client never stops, the loop falls
        // through and the test's assertions report the failure.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (!LocationHelper.getInstance().isLocating()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider on the shadow, then hands it the fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);
    }

    /**
     * The expected "address" strings join the address line and the feature name set here.
     */
    private static Address address(String line, String place) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setFeatureName(place);
        return address;
    }

    @Test
    public void fixWithAnAddressResolvesTheLatLongBean() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix(39.9087, 116.3975);
        DeviceGeocoder.ADDRESSES.add(address("北京市东城区东长安街", "天安门"));

        startLocation();
        runUntilStopped();

        JSONObject bean = new JSONObject((String) resolved);
        assertEquals(39.9087, bean.getDouble("latitude"), 0);
        assertEquals(116.3975, bean.getDouble("longitude"), 0);
        assertEquals("北京市东城区东长安街在天安门附近", bean.getString("address"));
        assertEquals(61, bean.getInt("locType"));
        assertTrue(bean.getBoolean("success"));
        assertNull(rejectedCode);
    }

    @Test
    public void withoutLocationPermissionItRejectsWith167() throws Exception {
        // No location permission is granted here, unlike in the other tests.
        gpsFix(39.9087, 116.3975);

        startLocation();
        runUntilStopped();

        assertEquals("错误167", rejectedCode);
        JSONObject bean = new JSONObject(rejectedMessage);
        assertEquals(167, bean.getInt("locType"));
        assertEquals("167_null", bean.getString("errorCode"));
        assertNull(resolved);
    }

    @Test
    public void addressLessFixIsRetriedUntilItHasAnAddress() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix(39.9087, 116.3975);
        DeviceGeocoder.ADDRESSES.add(address("北京市东城区东长安街", "天安门"));
        DeviceGeocoder.emptyAnswers = 1;

        startLocation();
        // Polls for the promise result instead of using runUntilStopped, within the same 250 × 20
        // ms bound.
        for (int i = 0; i < 250 && resolved == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // Two lookups: one empty answer, then the one carrying the address.
        assertEquals(2, DeviceGeocoder.lookups);
        assertEquals("北京市东城区东长安街在天安门附近", new JSONObject((String) resolved).getString("address"));
        assertFalse(LocationHelper.getInstance().isLocating());
    }

    @Test
    public void fixThatNeverGetsAnAddressRejectsOnceTheRetriesRunOut() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix(39.9087, 116.3975);
        DeviceGeocoder.ADDRESSES.add(address("北京市东城区东长安街", "天安门"));
        // Ten empty answers, more than the module retries before it gives up, as the rejection
        // below shows.
        DeviceGeocoder.emptyAnswers = 10;

        startLocation();
        for (int i = 0; i < 250 && rejectedCode == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("错误", rejectedCode);
        assertEquals("定位失败，无法获取地址信息", new JSONObject(rejectedMessage).getString("errorMsg"));
        assertNull(resolved);
        assertFalse(LocationHelper.getInstance().isLocating());
    }
}
