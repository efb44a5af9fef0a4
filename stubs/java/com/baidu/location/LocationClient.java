/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): fixes come
 * from Android's LocationManager, addresses from android.location.Geocoder.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each start() or requestLocation() gives one BDLocation to every registered listener on the main
 * thread: a fix (61 GPS, 161 network) with its address, 167 when location permission is missing
 * or no asked-for provider is on, or 62 when no fix arrives within FIX_WAIT_MS. With a scan span of
 * 1000 ms or more, a new result follows every span until stop().
 */
public class LocationClient {
    private static final int TYPE_NO_FIX = 62;
    private static final int TYPE_NO_ACCESS = 167;
    private static final long FIX_WAIT_MS = 10000;

    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Geocoder lookups block, so they run here. */
    private final ExecutorService geocodeThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LocationClient-geocoder");
        thread.setDaemon(true);
        return thread;
    });
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    /** Bumped by stop(), so results of an earlier run are dropped. */
    private volatile int run;
    /** The newest fix from the updates, and whether a request waits for one. */
    private volatile Location lastFix;
    private volatile boolean waitingForFix;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastFix = location;
            if (waitingForFix) {
                waitingForFix = false;
                mainHandler.removeCallbacks(noFix);
                describe(location, run);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
        }
    };

    private final Runnable noFix = new Runnable() {
        @Override
        public void run() {
            if (waitingForFix) {
                waitingForFix = false;
                deliverFailure(TYPE_NO_FIX, 4, "无法获取有效定位依据", run);
            }
        }
    };

    /** The user's consent; a client cannot be made without it. */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient.setAgreePrivacy(true) must be called first");
        }
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        int thisRun = run;
        mainHandler.post(() -> locate(thisRun));
    }

    /** One more result from a started client; does nothing when stopped. */
    public void requestLocation() {
        if (started) {
            int thisRun = run;
            mainHandler.post(() -> locate(thisRun));
        }
    }

    public void stop() {
        started = false;
        run++;
        mainHandler.removeCallbacksAndMessages(null);
        waitingForFix = false;
        locationManager.removeUpdates(updates);
    }

    /** Lets the page's navigator.geolocation use the device's location. */
    public void enableAssistantLocation(WebView webView) {
        webView.getSettings().setGeolocationEnabled(true);
    }

    /** Nothing to undo: the page keeps the WebView settings it was given. */
    public void disableAssistantLocation() {
    }

    /** Main thread. */
    private void locate(int thisRun) {
        if (!started || thisRun != run) {
            return;
        }
        List<String> providers = usableProviders();
        if (providers.isEmpty()) {
            deliverFailure(TYPE_NO_ACCESS, 8, "缺少定位权限或定位服务未开启", thisRun);
            return;
        }
        long interval = Math.max(option.scanSpan, 1000);
        Location fix = lastFix;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, interval, 0, updates, Looper.getMainLooper());
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (fix == null || known.getTime() > fix.getTime())) {
                fix = known;
            }
        }
        if (fix != null) {
            describe(fix, thisRun);
        } else if (!waitingForFix) {
            waitingForFix = true;
            mainHandler.postDelayed(noFix, FIX_WAIT_MS);
        }
    }

    /** The asked-for providers that are on and that the app may use. */
    private List<String> usableProviders() {
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> providers = new ArrayList<>();
        if (option.openGps && fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (coarse && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Looks the fix's address up off the main thread when the option asks for one, then delivers. */
    private void describe(Location fix, int thisRun) {
        LocationClientOption asked = option;
        if (!asked.needAddress) {
            deliver(toBDLocation(fix, null, asked), thisRun);
            return;
        }
        geocodeThread.execute(() -> {
            android.location.Address address = null;
            if (Geocoder.isPresent()) {
                try {
                    List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = found.get(0);
                    }
                } catch (IOException e) {
                    // No address: the fix is delivered without one.
                }
            }
            BDLocation result = toBDLocation(fix, address, asked);
            mainHandler.post(() -> deliver(result, thisRun));
        });
    }

    private BDLocation toBDLocation(Location fix, android.location.Address found, LocationClientOption asked) {
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        BDLocation result = new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                gps ? "GPS定位成功" : "网络定位成功");
        result.locationID = fix.getProvider() + "_" + fix.getTime();
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        if (fix.isFromMockProvider()) {
            result.mockGnssStrategy = 1;
            result.mockGnssProbability = 3;
        }
        if (found != null) {
            result.addrStr = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : null;
            result.country = found.getCountryName();
            result.province = found.getAdminArea();
            result.city = found.getLocality();
            result.district = found.getSubLocality();
            result.street = found.getThoroughfare();
            result.adCode = found.getPostalCode();
            result.address = new Address(result.province, result.city, result.street, found.getSubThoroughfare());
            String place = found.getFeatureName();
            if (place != null && asked.needLocationDescribe) {
                result.locationDescribe = "在" + place + "附近";
            }
            if (place != null && asked.needPoiList) {
                result.poiList.add(new Poi(result.locationID, place, 1.0, "", result.addrStr));
            }
        }
        return result;
    }

    /** Main thread: the diagnosis first, then the failure itself. */
    private void deliverFailure(int locType, int diagnosticType, String message, int thisRun) {
        if (!started || thisRun != run) {
            return;
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onLocDiagnosticMessage(locType, diagnosticType, message);
        }
        deliver(new BDLocation(locType, message), thisRun);
    }

    /** Main thread: hands the result out, then schedules the next one while scanning. */
    private void deliver(BDLocation result, int thisRun) {
        if (!started || thisRun != run) {
            return;
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(result);
        }
        if (started && thisRun == run && option.scanSpan >= 1000) {
            mainHandler.postDelayed(() -> locate(thisRun), option.scanSpan);
        }
    }
}
