/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): the
 * current weather of a district, as text.
 */
package com.baidu.mapapi.search.weather;

public class WeatherSearchRealTime {
    private final String phenomenon;
    private final String temperature;
    private final String relativeHumidity;
    private final String windPower;
    private final String windDirection;

    WeatherSearchRealTime(String phenomenon, String temperature, String relativeHumidity,
                          String windPower, String windDirection) {
        this.phenomenon = phenomenon;
        this.temperature = temperature;
        this.relativeHumidity = relativeHumidity;
        this.windPower = windPower;
        this.windDirection = windDirection;
    }

    public String getPhenomenon() {
        return phenomenon;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getRelativeHumidity() {
        return relativeHumidity;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getWindDirection() {
        return windDirection;
    }
}
