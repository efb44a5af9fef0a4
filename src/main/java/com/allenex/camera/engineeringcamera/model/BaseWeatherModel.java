package com.allenex.camera.engineeringcamera.model;

/**
 * Baidu weather reply. status 0 means success; otherwise result is absent and stays null.
 */
public class BaseWeatherModel {
    private int status;
    private WeatherResultModel result;

    public int getStatus() {
        return status;
    }

    public WeatherResultModel getResult() {
        return result;
    }
}
