/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): a
 * weather answer; the real-time weather is null unless error is NO_ERROR.
 */
package com.baidu.mapapi.search.weather;

import com.baidu.mapapi.search.core.SearchResult;

public class WeatherResult extends SearchResult {
    private final WeatherSearchRealTime realTimeWeather;

    WeatherResult(ERRORNO error, WeatherSearchRealTime realTimeWeather) {
        super(error);
        this.realTimeWeather = realTimeWeather;
    }

    public WeatherSearchRealTime getRealTimeWeather() {
        return realTimeWeather;
    }
}
