/*
 * Serializable wrapper holding the current WeatherModel in now; null until setNow is called.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

public class WeatherResultModel implements Serializable {
    public WeatherModel getNow() {
        return now;
    }

    public void setNow(WeatherModel now) {
        this.now = now;
    }

    private WeatherModel now;
}
