/*
 * Wraps one Baidu LocationClient in a lazily created process-wide singleton. init(Context) must
 * run first: it records privacy consent, initializes the map SDK and builds the client with
 * default options. Every other public method except stop, isLocating and the address accessors
 * throws IllegalStateException until then. Single and continuous modes each take a fresh options
 * object from getDefaultOptions, change its scan span, and apply it before starting or
 * re-requesting the client. All client access goes through the private lock.
 */
package com.allenex.location;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

public class LocationHelper {
    /**
     * Volatile so the double-checked read in getInstance never sees a partly constructed helper.
     */
    private static volatile LocationHelper instance;
    private LocationClient locationClient;
    /**
     * Guards locationClient and isInitialized; it is separate from the class monitor that
     * getInstance uses.
     */
    private final Object lock = new Object();
    /**
     * Becomes true only after the client exists, and nothing sets it back to false;
     * checkInitialization reads it outside the lock.
     */
    private boolean isInitialized = false;
    /**
     * The setter and getter do not take the lock, and no method here writes this field except
     * setLastKnownAddress.
     */
    private String lastKnownAddress; // 缓存最后一次成功定位的地址信息

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A repeated call does nothing once initialization has succeeded. Both privacy-consent flags
     * are set before SDKInitializer.initialize and before the client is constructed. If
     * construction throws, isInitialized stays false and the exception is rethrown as a
     * RuntimeException, so a later call tries again.
     */
    public void init(Context context) {
        synchronized (lock) {
            if (!isInitialized) {
                // 首先设置用户同意隐私政策
                LocationClient.setAgreePrivacy(true);
                
                // 初始化SDK
                SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
                SDKInitializer.initialize(context.getApplicationContext());
                
                try {
                    // 初始化定位客户端
                    if (locationClient == null) {
                        // The application context is kept rather than the caller's context,
                        // because the client lives as long as this singleton.
                        locationClient = new LocationClient(context.getApplicationContext());
                        locationClient.setLocOption(getDefaultOptions());
                    }
                    isInitialized = true;
                } catch (Exception e) {
                    throw new RuntimeException("定位初始化失败", e);
                }
            }
        }
    }

    /**
     * 注册定位监听器
     */
    public void registerListener(BDAbstractLocationListener listener) {
        // A null listener is ignored without error.
        checkInitialization();
        synchronized (lock) {
            if (locationClient != null && listener != null) {
                locationClient.registerLocationListener(listener);
            }
        }
    }

    /**
     * 注销定位监听器
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        checkInitialization();
        synchronized (lock) {
            if (locationClient != null && listener != null) {
                locationClient.unRegisterLocationListener(listener);
            }
        }
    }

    /**
     * 请求单次定位
     */
    public void requestSingleLocation(BDAbstractLocationListener listener) {
        // Overwrites whatever options the client had, including a continuous 3000 ms span, with
        // scan span 0. A null listener is allowed: the wrapper still stops the client.
        checkInitialization();
        synchronized (lock) {
            if (locationClient != null) {
                LocationClientOption option = getDefaultOptions();
                option.setScanSpan(0); // 单次定位
                locationClient.setLocOption(option);
                
                // The caller's listener is never registered directly. This wrapper stops the
                // client and unregisters itself, then forwards the first result, so each call adds
                // one listener that lives for a single callback, and the caller may ask again.
                BDAbstractLocationListener internalListener = new BDAbstractLocationListener() {
                    // stop() runs before the caller's listener, so a caller that asks again from
                    // inside its callback finds the client stopped and starts it afresh.
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // 定位完成后自动停止
                        stop();
                        // 移除内部监听器
                        locationClient.unRegisterLocationListener(this);
                        if (listener != null) {
                            listener.onReceiveLocation(location);
                        }
                    }
                };
                
                // 注册内部监听器
                locationClient.registerLocationListener(internalListener);
                
                // The new options are already applied, so a stopped client starts with them, and a
                // running one is asked for an extra fix instead.
                if (!locationClient.isStarted()) {
                    locationClient.start();
                } else {
                    locationClient.requestLocation();
                }
            }
        }
    }

    /**
     * 开始连续定位
     */
    public void startContinuousLocation() {
        checkInitialization();
        synchronized (lock) {
            // Does nothing while the client is running, so the 3000 ms span and altitude take
            // effect only when starting from stopped.
            if (locationClient != null && !locationClient.isStarted()) {
                LocationClientOption option = getDefaultOptions();
                option.setScanSpan(3000); // 每3秒定位一次
                option.setIsNeedAltitude(true);
                locationClient.setLocOption(option);
                locationClient.start();
            }
        }
    }

    /**
     * Needs no initialization; it does nothing when the client is missing or not started.
     */
    public void stop() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    /**
     * Reuses whichever options were last applied, either single (span 0) or continuous (3000 ms).
     */
    public void reLocate() {
        checkInitialization();
        synchronized (lock) {
            if (locationClient != null) {
                if (!locationClient.isStarted()) {
                    locationClient.start();
                } else {
                    locationClient.requestLocation();
                }
            }
        }
    }

    public boolean isLocating() {
        synchronized (lock) {
            return locationClient != null && locationClient.isStarted();
        }
    }

    /**
     * 保存最后一次成功定位的地址信息
     */
    public void setLastKnownAddress(String address) {
        this.lastKnownAddress = address;
    }

    /**
     * 获取最后一次成功定位的地址信息
     */
    public String getLastKnownAddress() {
        return lastKnownAddress;
    }

    /**
     * 启用辅助定位功能
     * @param webView 需要辅助定位的WebView
     */
    public void enableAssistantLocation(WebView webView) {
        checkInitialization();
        synchronized (lock) {
            if (locationClient != null) {
                locationClient.enableAssistantLocation(webView);
            }
        }
    }

    /**
     * 禁用辅助定位功能
     */
    public void disableAssistantLocation() {
        checkInitialization();
        synchronized (lock) {
            if (locationClient != null) {
                locationClient.disableAssistantLocation();
            }
        }
    }

    /**
     * A new object is built on each call, so callers can change scan span or altitude without
     * touching other modes. The scan span is left unset here. The Wi-Fi cache timeout is 5 * 60 *
     * 1000 = 300000 ms.
     */
    private LocationClientOption getDefaultOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");                // 设置坐标类型
        option.setIsNeedAddress(true);               // 是否需要地址信息
        option.setIsNeedLocationDescribe(true);      // 是否需要位置描述
        option.setNeedDeviceDirect(false);           // 是否需要设备方向
        option.setOpenGnss(true);                   // 是否打开GPS
        option.setLocationNotify(true);             // GPS有效时是否按1秒1次输出GPS结果
        option.setIgnoreKillProcess(true);         // 退出后是否结束服务
        option.setIsNeedLocationPoiList(true);    // 是否需要POI结果
        option.SetIgnoreCacheException(true);     // 是否收集CRASH信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式
        option.setIsNeedAltitude(false);          // 是否需要海拔
        option.setWifiCacheTimeOut(5 * 60 * 1000); // wifi缓存时间5分钟
        option.setEnableSimulateGnss(false);      // 不模拟GNSS数据
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        return option;
    }

    /**
     * Reads isInitialized without taking the lock.
     */
    private void checkInitialization() {
        if (!isInitialized) {
            throw new IllegalStateException("LocationHelper must be initialized in Application first");
        }
    }
}
