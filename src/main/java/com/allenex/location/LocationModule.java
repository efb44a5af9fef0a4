/*
 * Exposes Baidu location to React Native JavaScript through a single shared static listener.
 * startLocation stores the caller's promise and asks LocationHelper for one fix. The listener
 * turns the BDLocation into a LatLongBean, serializes it with Gson, and resolves or rejects the
 * stored promise. It retries up to three times when the address is empty, then stops the client.
 * All state is static, so initLocationSdk must run before startLocation, and every module instance
 * shares one promise, context and retry counter. Helpers for a permission check and a
 * device-derived UUID sit alongside.
 */
package com.allenex.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.allenex.bean.LatLongBean;
import com.allenex.camera.engineeringcamera.util.DateUtil;
import com.allenex.camera.engineeringcamera.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LocationModule extends ReactContextBaseJavaModule {
    /**
     * Holds only the most recent startLocation promise; the listener settles whichever promise is
     * stored when a result arrives.
     */
    private static Promise mPromise;
    private static List<Poi> mPoiList = new ArrayList<>();
    private static ReactApplicationContext mContext;
    private static Gson mGson;
    private static Callback mSuccessCallBack;
    private static final int MAX_RETRY = 3;
    /**
     * Shared across calls: reset to 0 after any result that has an address and after giving up.
     */
    private static int retryCount = 0;

    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        mGson = new Gson();
    }

    @ReactMethod
    public static void initLocationSdk() {
        Log.i("ljq", "初始化百度定位sdk");
        LocationHelper.getInstance().init(mContext);
    }

    @Override
    public String getName() {
        return "LocationModule";
    }

    /**
     * One instance serves every request. requestSingleLocation wraps it in a one-shot listener
     * each time, so each request produces exactly one call here.
     */
    private static BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("ljq", "定位请求回调函数--onReceiveLocation:= " + location);

            // A null result returns early, which leaves the promise unsettled and the client
            // running.
            if (location == null) {
                return;
            }

            int locType = location.getLocType();
            String locationID = location.getLocationID();

            mPoiList.clear();
            if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                mPoiList = location.getPoiList();
            }
            LatLongBean latLongBean = new LatLongBean();

            // The bean is pre-filled with zero coordinates, an empty address and errorCode
            // "locType_locationID", so every rejection below carries the time and SDK codes. For
            // example, locType 167 with ID "abc" gives "167_abc".
            try {
                latLongBean.setCurrentNowTime(DateUtil.longToYMDHMS_(System.currentTimeMillis()));
                latLongBean.setLocType(location.getLocType());
                latLongBean.setLatitude(0);
                latLongBean.setLongitude(0);
                latLongBean.setRadius("0");
                latLongBean.setAddress("");
                latLongBean.setLocTypeDes(StringUtil.isEmpty(location.getLocTypeDescription()));
                latLongBean.setErrorCode(locType + "_" + locationID);
                latLongBean.setUserIndoorState(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only 61, 161 and 66 go on to coordinate handling. Each listed failure code, and any
            // code not listed, stops the client and rejects with the bean JSON carrying its
            // message.
            switch (locType) {
                case 62:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，无法获取有效定位，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    mPromise.reject("错误62", mGson.toJson(latLongBean));
                    return;

                case 167:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("服务端定位失败,请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                    mPromise.reject("错误167", mGson.toJson(latLongBean));
                    return;

                case 67:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("离线定位失败");
                    mPromise.reject("错误67", mGson.toJson(latLongBean));
                    return;
                case 68:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，请您检查您的网络状态");
                    mPromise.reject("错误68", mGson.toJson(latLongBean));
                    return;

                case 69:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，请检查定位服务开关是否打开");
                    mPromise.reject("错误69", mGson.toJson(latLongBean));
                    return;
                case 70:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，请检查是否授予定位权限");
                    mPromise.reject("错误70", mGson.toJson(latLongBean));
                    return;
                case 71:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，请检查定位服务开关是否打开，以及是否授予定位权限");
                    mPromise.reject("错误71", mGson.toJson(latLongBean));

                    return;

                // 61、161、66 为有效定位结果，继续处理
                case 61:
                case 161:
                case 66:
                    break;

                default:
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，请您检查网络和GPS定位服务");
                    mPromise.reject("错误", mGson.toJson(latLongBean));
                    return;
            }

            boolean mockGps = false;
            // A fix counts as mocked only when both the mock strategy is above 0 and the
            // probability is above 2; the result is sent as virtualLocation 1 or 0.
            if (location.getMockGnssStrategy() > 0 && location.getMockGnssProbability() > 2)
                mockGps = true;
            int virtualLocation = mockGps ? 1 : 0;

            if (mPromise != null) {
                // A real result with an empty address asks for a new single location up to
                // MAX_RETRY (3) times. Each such return leaves the promise unsettled. After the
                // third retry, the next address-less result rejects the promise and resets the
                // count. Mock results skip this check.
                if (!mockGps && TextUtils.isEmpty(location.getAddrStr())) {
                    // A retry goes back through requestSingleLocation with this same listener, so
                    // the next result re-enters this method. The counts run 0→1→2→3, and the
                    // fourth address-less result rejects.
                    if (retryCount < MAX_RETRY) {
                        retryCount++;
                        LocationHelper.getInstance().requestSingleLocation(mListener);
                        return;
                    }
                    retryCount = 0;
                    LocationHelper.getInstance().stop();
                    latLongBean.setErrorMsg("定位失败，无法获取地址信息");
                    mPromise.reject("错误", mGson.toJson(latLongBean));
                    return;
                }
                retryCount = 0;

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float radius = location.getRadius();
                location.getCoorType();
                int locationWhere = location.getLocType();

                String addr = location.getAddrStr();
                location.getCountry();
                location.getProvince();
                location.getCity();
                location.getDistrict();
                location.getStreet();
                location.getAdCode();
                location.getTown();

                // The two parts are joined with no separator: "1 Main St" and "near Park" give "1
                // Main Stnear Park".
                addr = addr + location.getLocationDescribe();

                String locTypeDescription = location.getLocTypeDescription();

                // Only strictly positive latitude and longitude count as success; a zero or
                // negative value on either takes the rejection branch.
                if (latitude > 0 && longitude > 0) {
                    latLongBean.setLatitude(latitude);
                    latLongBean.setLongitude(longitude);
                    latLongBean.setAddress(addr);
                    latLongBean.setMsg("定位已开启");
                    latLongBean.setSuccess(true);
                    latLongBean.setVirtualLocation(virtualLocation);
                    latLongBean.setMacAddress(getUUID());
                    latLongBean.setLocType(locationWhere);
                    latLongBean.setLocTypeDes(locTypeDescription);
                    latLongBean.setRadius(radius + "");
                    latLongBean.setDescribes(location.getLocationDescribe());
                    latLongBean.setUserIndoorState(location.getUserIndoorState());
                    // If the SDK gave no location ID, this placeholder text takes its place in the
                    // errorCode.
                    latLongBean.setErrorCode(locationWhere + "_" + (locationID == null ? "因定位失败无法提供locationId" : locationID));
                    latLongBean.setErrorMsg("定位成功");
                    
                    String json = mGson.toJson(latLongBean);
                    mPromise.resolve(json);
                } else {
                    Log.e("ljq", "定位请求回调函数---无法获取经纬度--latitude: " + latitude + "---longitude: " + longitude);
                    // This rejection carries a plain message instead of the bean JSON.
                    mPromise.reject("错误", "无法获取经纬度");
                }
            }
            // Reached after resolve or reject, or when no promise is stored; the retry path
            // returns before this.
            LocationHelper.getInstance().stop();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            StringBuffer sb = new StringBuffer(256);
            sb.append("诊断结果: ");

            if (locType == 161) {
                if (diagnosticType == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 2) {
                    sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == 67) {
                if (diagnosticType == 3) {
                    sb.append("定位失败，请您检查您的网络状态");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == 62) {
                if (diagnosticType == 4) {
                    sb.append("定位失败，无法获取任何有效定位依据");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 5) {
                    sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                    sb.append(diagnosticMessage);
                } else if (diagnosticType == 6) {
                    sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 7) {
                    sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 9) {
                    sb.append("定位失败，无法获取任何有效定位依据");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == 167) {
                if (diagnosticType == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
                    sb.append("\n" + diagnosticMessage);
                }
            }
            Log.i("ljq", sb.toString());
        }
    };

    @ReactMethod
    public static void startLocation(final Promise promise) {
        mPromise = promise;
        Log.i("ljq", "考勤开始使用百度定位");
        LocationHelper.getInstance().requestSingleLocation(mListener);
    }

    @ReactMethod
    public static void stopLocation() {
        Log.i("ljq", "考勤停止百度定位");
        LocationHelper.getInstance().stop();
    }

    @ReactMethod
    public static void stopLocationAndUnregisterListener() {
        Log.i("ljq", "考勤停止百度定位并注销监听");
        LocationHelper.getInstance().unregisterListener(mListener);
        LocationHelper.getInstance().stop();
    }

    /**
     * Gson encodes the description as a JSON string literal, so abc becomes "abc" with the quotes
     * included; the client is stopped even when no promise is stored.
     */
    public static void showErrorDialog(String description) {
        if (mPromise != null) {
            mPromise.reject(mGson.toJson(description));
        }
        LocationHelper.getInstance().stop();
    }

    /**
     * Returns 1 when the permission is granted and 0 when it is not; an exception during the check
     * counts as granted (1).
     */
    public static int checkPermission(Context context, String permission) {
        boolean havePermission = true;
        try {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false;
            }
        } catch (Exception e) {
            havePermission = true;
        }
        return havePermission ? 1 : 0;
    }

    /**
     * Builds a 12-digit string from the last decimal digit of each Build field's length; for
     * example, BRAND "google" (length 6) adds "6" and a 12-character MODEL adds "2". The string's
     * hashCode becomes the UUID's high 64 bits and the serial's hashCode the low bits, so the
     * value stays the same while these fields do.
     */
    public static String getUUID() {
        String m_szDevIDShort = "";
        m_szDevIDShort += Build.BOARD.length() % 10;
        m_szDevIDShort += Build.BRAND.length() % 10;
        m_szDevIDShort += Build.DEVICE.length() % 10;
        m_szDevIDShort += Build.DISPLAY.length() % 10;
        m_szDevIDShort += Build.HOST.length() % 10;
        m_szDevIDShort += Build.ID.length() % 10;
        m_szDevIDShort += Build.MANUFACTURER.length() % 10;
        m_szDevIDShort += Build.MODEL.length() % 10;
        m_szDevIDShort += Build.PRODUCT.length() % 10;
        m_szDevIDShort += Build.TAGS.length() % 10;
        m_szDevIDShort += Build.TYPE.length() % 10;
        m_szDevIDShort += Build.USER.length() % 10;

        String serial;
        try {
            serial = Build.SERIAL;
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // Used when reading the serial or hashing it throws, so the low bits fall back to a
            // fixed number.
            return new UUID(m_szDevIDShort.hashCode(), 40206832).toString();
        }
    }
}
