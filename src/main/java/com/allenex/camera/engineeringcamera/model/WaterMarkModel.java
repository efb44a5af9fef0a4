/*
 * Serializable settings for one watermark: location data (address, lock string, city level in int
 * and string form, a start location, a search result list and a selected index), selected indexes
 * for time and weather lists, a weather string, styling values (color, bottom color, size, width,
 * height, scale, transparency type, logo size), logo and name switches with a logo path and name,
 * and a list of custom items. Every field has a plain getter and setter that store and return the
 * value as given. Only the constructor, size_level and width_level give starting values other than
 * the Java defaults.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkModel implements Serializable {
    public String getLocationCityLevelStr() {
        return LocationCityLevelStr;
    }

    public void setLocationCityLevelStr(String locationCityLevelStr) {
        LocationCityLevelStr = locationCityLevelStr;
    }

    /**
     * String form of the city level, set apart from location_city_level, so the two can disagree
     * if only one is updated.
     */
    private String LocationCityLevelStr;

    public int getLocation_city_level() {
        return location_city_level;
    }

    public void setLocation_city_level(int location_city_level) {
        this.location_city_level = location_city_level;
    }

    private int location_city_level;

    public String getLocationLock() {
        return locationLock;
    }

    public void setLocationLock(String locationLock) {
        this.locationLock = locationLock;
    }

    /**
     * Kept as a string; nothing here reads or interprets it.
     */
    private String locationLock;

    public String getStartLocationStr() {
        return startLocationStr;
    }

    public void setStartLocationStr(String startLocationStr) {
        this.startLocationStr = startLocationStr;
    }

    private String startLocationStr;

    public List<LocationModel> getSeachModelList() {
        return seachModelList;
    }

    public void setSeachModelList(List<LocationModel> seachModelList) {
        this.seachModelList = seachModelList;
    }

    /**
     * Null until set; locationSelectIndex is a plain int with no check against this list's size,
     * so callers must keep it in range.
     */
    private List<LocationModel> seachModelList;

    public int getLocationSelectIndex() {
        return locationSelectIndex;
    }

    public void setLocationSelectIndex(int locationSelectIndex) {
        this.locationSelectIndex = locationSelectIndex;
    }

    /**
     * Defaults to 0, the first position of any list it is used with.
     */
    private int locationSelectIndex;

    public int getTimeListSelectIndex() {
        return timeListSelectIndex;
    }

    public void setTimeListSelectIndex(int timeListSelectIndex) {
        this.timeListSelectIndex = timeListSelectIndex;
    }

    /**
     * Defaults to 0 like the other select indexes; nothing here bounds it.
     */
    private int timeListSelectIndex;

    public int getWeatherListSelectIndex() {
        return weatherListSelectIndex;
    }

    public void setWeatherListSelectIndex(int weatherListSelectIndex) {
        this.weatherListSelectIndex = weatherListSelectIndex;
    }

    private int weatherListSelectIndex;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    private String weather;


    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    private String locationAddress;

    /**
     * Only customItemModelList is created here, so a new model returns an empty list from
     * getCustomItemModelList while seachModelList stays null.
     */
    public WaterMarkModel() {
        customItemModelList = new ArrayList<>();
    }

    public boolean isSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(boolean selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Defaults to false.
     */
    private boolean selectedColor;

    /**
     * Starts at -1 rather than 0; a value of -1 shows it was never set, as long as no caller
     * stores -1.
     */
    private int size_level = -1;

    public int getSize_level() {
        return size_level;
    }

    public void setSize_level(int size_level) {
        this.size_level = size_level;
    }

    /**
     * Same -1 starting value as size_level.
     */
    private int width_level = -1;

    public int getWidth_level() {
        return width_level;
    }

    public void setWidth_level(int width_level) {
        this.width_level = width_level;
    }

    private String bottom_color;

    public String getBottom_color() {
        return bottom_color;
    }

    public void setBottom_color(String bottom_color) {
        this.bottom_color = bottom_color;
    }

    /**
     * Defaults to 0.0f until set.
     */
    private float height;

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Both logo dimensions default to 0 until set.
     */
    private int logo_img_width;
    private int logo_img_height;

    public int getLogo_img_width() {
        return logo_img_width;
    }

    public void setLogo_img_width(int logo_img_width) {
        this.logo_img_width = logo_img_width;
    }

    public int getLogo_img_height() {
        return logo_img_height;
    }

    public void setLogo_img_height(int logo_img_height) {
        this.logo_img_height = logo_img_height;
    }

    /**
     * Plain int with no range check here.
     */
    private int transparencyType;

    public int getTransparencyType() {
        return transparencyType;
    }

    public void setTransparencyType(int transparencyType) {
        this.transparencyType = transparencyType;
    }

    /**
     * Defaults to 0.0f, not 1, so a model never given a scale carries zero.
     */
    private float scale;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Color kept as a string, unlike the int colors of IMGColorGroup; no parsing happens here.
     */
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private float size;

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    private float width;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Both switches default to false.
     */
    private boolean logoSwitchOpen;
    private boolean nameSwitchOpen;

    public boolean isLogoSwitchOpen() {
        return logoSwitchOpen;
    }

    public void setLogoSwitchOpen(boolean logoSwitchOpen) {
        this.logoSwitchOpen = logoSwitchOpen;
    }

    public boolean isNameSwitchOpen() {
        return nameSwitchOpen;
    }

    public void setNameSwitchOpen(boolean nameSwitchOpen) {
        this.nameSwitchOpen = nameSwitchOpen;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String logoPath;

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }


    /**
     * setCustomItemModelList replaces this list by reference and also stores null, which drops the
     * empty list made in the constructor.
     */
    private List<CustomItemModel> customItemModelList;

    public List<CustomItemModel> getCustomItemModelList() {
        return customItemModelList;
    }

    public void setCustomItemModelList(List<CustomItemModel> customItemModelList) {
        this.customItemModelList = customItemModelList;
    }


}
