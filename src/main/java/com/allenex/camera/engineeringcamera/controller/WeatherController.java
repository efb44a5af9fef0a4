/*
 * Fetches weather for a district and reports it to a WeatherCallBack or, for the static call, a
 * NetWorkCallBack. The constructor sends its request immediately: type 0 calls getWeather_BaiduMap
 * with the Baidu district ID, and any other type calls getWeather_Amap. The SDK path builds a new
 * WeatherSearch per call. It passes the whole WeatherResult on success, and a fixed message with a
 * null result otherwise. The static getWeather_BaiduMapApi instead sends a raw HTTP GET through
 * OkHttp and hands over the unread response.
 */
package com.allenex.camera.engineeringcamera.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.allenex.MainApplication;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.callback.NetWorkCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class WeatherController {
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    private int type;
    private Context context;
    private WeatherCallBack weatherCallBack;
    public  interface WeatherCallBack{
        void BaiduWeatherCallBack(String msg, WeatherResult weatherResult);

    }
    /**
     * The callback must be ready before construction, because the request goes out from inside the
     * constructor.
     */
    public WeatherController(Context context, int type, String aMapCityCode,String bdMapCityCode,
                              WeatherCallBack weatherCallBack) {
        this.type = type;
        this.context = context;
        this.weatherCallBack = weatherCallBack;
        //type为0时使用百度天气服务，否则使用高德天气服务
        if (type==0){
            getWeather_BaiduMap(bdMapCityCode);
        }else {
            getWeather_Amap(aMapCityCode);
        }
    }
    /**
     * Asks for all weather data types for the district. The result reaches weatherCallBack with an
     * empty message on success.
     */
    public void getWeather_BaiduMap(String districtID){
        WeatherSearchOption mWeatherSearchOption = new WeatherSearchOption()
                .weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)
                .districtID(districtID);
        WeatherSearch mWeatherSearch = WeatherSearch.newInstance();
        mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult weatherResult) {
                if (weatherResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String wind = weatherResult.getRealTimeWeather().getWindPower();
                    String weatherType = weatherResult.getRealTimeWeather().getPhenomenon();
                    String wind_angle = weatherResult.getRealTimeWeather().getWindDirection();
                    String temp =  weatherResult.getRealTimeWeather().getTemperature();
                    String huimi = weatherResult.getRealTimeWeather().getRelativeHumidity();
                    weatherCallBack.BaiduWeatherCallBack("",weatherResult);
                } else {
                    // On any SDK error, the caller gets this fixed message and a null result. It
                    // must check for null before use.
                    weatherCallBack.BaiduWeatherCallBack("未获取到天气数据",null);
                }
            }
        });
        mWeatherSearch.request(mWeatherSearchOption);
    }
    /**
     * A null client is replaced with a new OkHttpClient for this one call. The district ID is
     * placed into the query as given, and the key comes from the app's string resources.
     */
    public static void getWeather_BaiduMapApi(String districtID, OkHttpClient okHttpClient, NetWorkCallBack netWorkCallBack){
        if (okHttpClient ==null){
            okHttpClient = new OkHttpClient();
        }
        // OkHttp requires a null body for GET, so the body stays null.
        okhttp3.RequestBody body = null;
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(Constant.SERVER_URL + "weather/v1/?district_id="+districtID+
                        "&data_type=all&ak="+MainApplication.getInstance().getString(R.string.baidu_map_key))
                .method("GET", body)
                .build();
        Call call= okHttpClient.newCall(request);
        // enqueue runs the request asynchronously, and OkHttp calls back on its own background
        // thread. Success hands over the raw Response, so the receiver must read and close its
        // body.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d("getAppAdminTemplateList",e.getMessage());
                netWorkCallBack.Fail(call,e);
            }
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                netWorkCallBack.Success(call,response);
            }
        });
    }
    /**
     * Despite the name, this goes through the SDK WeatherSearch with the same steps as
     * getWeather_BaiduMap, not through HTTP.
     */
    public void getWeather_BaiduMapApi(String districtID){
        WeatherSearchOption mWeatherSearchOption = new WeatherSearchOption()
                .weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)
                .districtID(districtID);
        WeatherSearch mWeatherSearch = WeatherSearch.newInstance();
        mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult weatherResult) {
                if (weatherResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String wind = weatherResult.getRealTimeWeather().getWindPower();
                    String weatherType = weatherResult.getRealTimeWeather().getPhenomenon();
                    String wind_angle = weatherResult.getRealTimeWeather().getWindDirection();
                    String temp =  weatherResult.getRealTimeWeather().getTemperature();
                    String huimi = weatherResult.getRealTimeWeather().getRelativeHumidity();
                    weatherCallBack.BaiduWeatherCallBack("",weatherResult);
                } else {
                    weatherCallBack.BaiduWeatherCallBack("未获取到天气数据",null);
                }
            }
        });
        mWeatherSearch.request(mWeatherSearchOption);
    }
    public void getWeather_Amap(String aMapCityCode) {
    }
}
