/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): which
 * weather data to ask for.
 */
package com.baidu.mapapi.search.weather;

public enum WeatherDataType {
    WEATHER_DATA_TYPE_ALL("all");

    /** The server's data_type value. */
    final String query;

    WeatherDataType(String query) {
        this.query = query;
    }
}
