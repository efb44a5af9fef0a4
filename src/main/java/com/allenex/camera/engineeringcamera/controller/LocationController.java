/*
 * Hands location results to a LocationCallBack from two sources. With type 0, the constructor
 * registers a listener on the shared LocationHelper singleton and starts continuous location.
 * Successful fixes are forwarded, but a fix with neither address text nor POIs is first filled in
 * through a reverse-geocoding web request. Failure codes only show a toast. getOffLineLocation
 * instead reads the platform's last known fix, turns it into an Address with Geocoder and returns
 * it through the second callback. unregisterListener detaches this listener and stops the shared
 * helper.
 */
package com.allenex.camera.engineeringcamera.controller;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.allenex.bean.BdReverseGeocodingBean;
import com.allenex.base.Constant;
import com.allenex.location.LocationHelper;
import com.allenex.util.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationController {
    private int type;
    private Context context;
    private LocationCallBack locationCallBack;
    private Gson mGson;
    /**
     * BaiduLocationCallBack receives the SDK fix, possibly enriched with address and POI.
     * OffLineLocationCallBack receives the first Geocoder address.
     */
    public  interface LocationCallBack{
        void BaiduLocationCallBack(BDLocation location);

        void OffLineLocationCallBack(Address location);
    }
    /**
     * Only type 0 starts anything here. For other types nothing happens until getOffLineLocation
     * is called.
     */
    public LocationController(Context context, int type,
                              LocationCallBack locationCallBack) {
        this.type = type;
        this.context = context;
        this.locationCallBack = locationCallBack;
        //百度定位服务
        if (type==0){
            LocationHelper.getInstance().registerListener(baiduLocationListener);
            LocationHelper.getInstance().startContinuousLocation();
        }
        mGson = new Gson();
    }
     /**
      * Besides removing this listener, this calls stop on the singleton helper itself.
      */
     public void unregisterListener(){
        LocationHelper .getInstance().unregisterListener(baiduLocationListener);
        LocationHelper.getInstance().stop();
     }

    /**
     * Assigned only inside initLocation_Baidu.
     */
    private LocationClient mLocationClient_baidu =null;// 百度地图定位服务
    /**
     * 实现定位回调监听
     */
    private final BDAbstractLocationListener baiduLocationListener =new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            Log.i("ljq","水印定位----请求回调函数--location:= "+location);
            // A null fix is ignored, with no toast and no callback.
            if (location != null) {
                switch (location.getLocType()) {
                    //GPS定位、离线定位、网络定位结果
                    case BDLocation.TypeGpsLocation:
                    case 66:
                    case BDLocation.TypeNetWorkLocation:
                        // With no callback set, successful fixes are dropped and no
                        // reverse-geocoding request is made.
                        if (locationCallBack!=null){
                            // The POI list is checked only when the address string is empty.
                            // Reverse geocoding runs only when both are missing.
                            if(TextUtils.isEmpty(location.getAddrStr())
                                    &&location.getPoiList().isEmpty()) {
                                reverseGeocoding(location);
                            }else {
                                locationCallBack.BaiduLocationCallBack(location);
                            }
                        }
                        break;
                    // Each failure code below only shows a toast, so the caller gets no callback
                    // for that fix. The default branch covers every code not listed.
                    case 62:
                        Toast.makeText(context, "定位失败，无法获取有效定位，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_SHORT).show();
                        break;
                    case 67:
                    case 68:
                        Toast.makeText(context, "定位失败，请您检查您的网络状态", Toast.LENGTH_SHORT).show();
                        break;
                    case 70:
                    case 71:
                        Toast.makeText(context, "定位失败，请您检查是否开启定位权限和GPS定位服务", Toast.LENGTH_SHORT).show();
                        break;
                    case 69:
                        Toast.makeText(context, "定位失败，请您检查是否打开GPS定位服务", Toast.LENGTH_SHORT).show();
                        break;
                    case 167:
                        Toast.makeText(context, "服务端网络定位失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, "定位失败，请您检查网络和GPS定位服务", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
    /**
     * Looks up the address for the fix through the Baidu reverse geocoding web API. It writes the
     * formatted address and the first POI back into the same BDLocation, then hands it to the
     * callback.
     */
    private void reverseGeocoding(BDLocation location) {
        Map<String, String> params = new HashMap<>();
        params.put("ak", "YOUR_BAIDU_MAP_AK");
        params.put("extensions_poi", "1");
        params.put("entire_poi", "1");
        params.put("sort_strategy", "distance");
        params.put("output", "json");
        params.put("coordtype", "bd09ll");
        // The query is "latitude,longitude" in the coordinate type named just above.
        params.put("location", location.getLatitude()+","+location.getLongitude());
        String url = OkHttpUtils.buildUrlWithParams(Constant.SERVER_URL + "reverse_geocoding/v3/", params);
        OkHttpUtils.get(url,null, new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onSuccess(String response) {
                System.out.println("Response: " + response);
                BdReverseGeocodingBean bdReverseGeocodingBean = mGson.fromJson(response,BdReverseGeocodingBean.class);
                // If parsing gives nothing usable, the original fix is passed on unchanged, so the
                // caller still gets a result.
                if (bdReverseGeocodingBean == null || bdReverseGeocodingBean.getResult() == null) {
                    locationCallBack.BaiduLocationCallBack(location);
                    return;
                }
                // The fix is changed in place. The caller receives the same BDLocation object with
                // the new address.
                location.setAddrStr(bdReverseGeocodingBean.getResult().getFormattedAddressPoi());
                if (bdReverseGeocodingBean.getResult().getPois() != null
                        && !bdReverseGeocodingBean.getResult().getPois().isEmpty()) {
                    BdReverseGeocodingBean.Poi poi = bdReverseGeocodingBean.getResult().getPois().get(0);
                    // Only the name and address come from the response. The other Poi fields are
                    // empty strings and 0.0.
                    Poi baiduPoi = new Poi("",poi.getName(),0.0,"",poi.getAddr());
                    List<Poi> baiduPois = new ArrayList<>();
                    baiduPois.add(baiduPoi);
                    location.setPoiList(baiduPois);
                }
                locationCallBack.BaiduLocationCallBack(location);
            }

            @Override
            public void onFailure(String error) {
                System.err.println("Error: " + error);
            }
        });
    }
    /**
     * Set by getOffLineLocation. The Baidu client listener below removes platform updates only
     * when both these fields are non-null.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Sets up a separate LocationClient, not the shared helper. Privacy consent must be given
     * before the client is built. It uses high-accuracy BD09ll fixes every 4000 ms, with address,
     * description and POI resolution, and starts at once.
     */
    private void initLocation_Baidu() {
        try {
            LocationClient.setAgreePrivacy(true);
            mLocationClient_baidu =new LocationClient(context);
            LocationClientOption option=new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("BD09ll");//设置返回坐标类型,默认即为百度经纬度
            option.setScanSpan(4000);//设置请求时间间隔,单位ms
            option.setOpenGps(true);//开启GPS
            option.setOpenGnss(true);
            option.setIsNeedAddress(true);//逆向解析参数,可设置返回的地址描述信息
            option.setIsNeedLocationDescribe(true);//逆向解析参数,可设置返回的地址语义描述
            option.setIsNeedLocationPoiList(true);//逆向解析参数,可设置返回的POI信息
            option.setNeedNewVersionRgc(true);	//逆向解析参数,使用新版位置语义化结果
            option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
            mLocationClient_baidu.setLocOption(option);

            mLocationClient_baidu.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(
                        BDLocation bdLocation) {
                    double latitude =bdLocation.getLatitude();
                    double longitude =bdLocation.getLongitude();
                    float radius =bdLocation.getRadius();
                    String coorType =bdLocation.getCoorType();

                    //161代表网络定位结果
                    int errorCode =bdLocation.getLocType();
                    String addressStr2 =bdLocation.getAddrStr();
                    String country =bdLocation.getCountry();
                    String province =bdLocation.getProvince();
                    String city = bdLocation.getCity();
                    String disCity = bdLocation.getDistrict();
                    String street =bdLocation.getStreet();
                    String adCode =bdLocation.getAdCode();
                    String town =bdLocation.getTown();
                    // Only fixes whose city is non-null are forwarded. Before forwarding, any
                    // platform location updates held in the fields above are removed.
                    if (city!=null){
                        if (locationManager!=null&&locationListener!=null){
                            locationManager.removeUpdates(locationListener);
                        }
                        locationCallBack.BaiduLocationCallBack(bdLocation);
                    }
                }
                @Override
                public void onLocDiagnosticMessage(int i, int i1, String s) {

                    super.onLocDiagnosticMessage(i, i1, s);
                }
            });
            mLocationClient_baidu.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs synchronously on the caller's thread, including the Geocoder lookup. It returns without
     * a callback when permission, an enabled provider, a last known fix or an address is missing,
     * or when the lookup throws IOException.
     */
    public void getOffLineLocation() {
        // 获取LocationManager实例
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // 设置位置精度为高
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置海拔
        criteria.setAltitudeRequired(false);
        // 设置方位
        criteria.setBearingRequired(false);
        // 设置费用
        criteria.setCostAllowed(true);
        // 设置电池消耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // It returns only when both permissions are denied, so either fine or coarse is enough.
        if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context
                , permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passing true limits the choice to providers that are currently enabled.
        String provider = locationManager.getBestProvider(criteria, true);
        // 没有可用的定位方式
        if (provider == null) {
            return;
        }
        // 获取上次所在位置
        Location location = locationManager.getLastKnownLocation(provider);
        // 尚无已知位置
        if (location == null) {
            return;
        }
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        try {
            // At most one address is requested, and only the first is delivered.
            List<Address> locationList = gc.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (locationList.size()>0) {
                // Address对象包含地址及国家信息，关于Address类的方法和属性可以查看官方API文档
                locationCallBack.OffLineLocationCallBack(locationList.get(0));

            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
