package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * result.now of the Baidu weather reply: weather text, temperature in °C, wind class and wind
 * direction.
 */
public class WeatherModel implements Serializable {
    private String text;
    private int temp;
    private String wind_class;
    private String wind_dir;

    public String getText() {
        return text;
    }

    public int getTemp() {
        return temp;
    }

    public String getWind_class() {
        return wind_class;
    }

    public String getWind_dir() {
        return wind_dir;
    }
}
