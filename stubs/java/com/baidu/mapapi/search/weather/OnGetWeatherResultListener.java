/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): the
 * weather answer, called on the main thread.
 */
package com.baidu.mapapi.search.weather;

public interface OnGetWeatherResultListener {
    void onGetWeatherResultListener(WeatherResult weatherResult);
}
