/*
 * Carries a whole watermark template together with its edits. It holds display settings such as
 * name, logo, colors, size and width with their level indexes, transparency and scale, plus
 * location, weather and format selection indexes. The layout comes in header, content and footer
 * parts along with an option object. Every field is a plain property with no validation, so the
 * values stay only as consistent as their callers keep them. copyModel duplicates a model through
 * Object.clone, which copies fields one by one, so the copy and the source share the same header,
 * lists and option objects.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

import com.allenex.camera.engineeringcamera.model.LocationModel;

import java.io.Serializable;
import java.util.List;

public class StructureModel implements Serializable, Cloneable {
    private String name;
    private String logoPath;
    private String color;
    /**
     * Like color, this is stored as a string and its format is not checked.
     */
    private String bottom_color;
    /**
     * The size float and size_level int have separate setters, so changing one never updates the
     * other.
     */
    private float size;
    private int size_level;
    /**
     * width and width_level are independent fields, the same as size and size_level.
     */
    private float width;
    private int width_level;
    private float height;
    private boolean selectedColor;
    private int transparencyType;//透明度
    /**
     * Longitude and latitude default to 0.0 when never set, which is also a valid coordinate, so a
     * 0 value cannot tell an unset position apart from a real one.
     */
    private double longitude;
    private double latitude;
    private float scale;
    private String coverPath;
    private int textSize;
    private String locationAddress;
    /**
     * Stored as a String rather than a boolean.
     */
    private String locationLock;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getSeachModelList.
     */
    private List<LocationModel> seachModelList;
    private String startLocationStr;//初始的地址
    private String LocationCityLevelStr;//初始的城市
    private String weather;

    /**
     * The logo image dimensions are ints that read 0 until set.
     */
    private int logo_img_width;
    private int logo_img_height;

    /**
     * Both switches read false on a new instance until their setters run.
     */
    private boolean logoSwitchOpen;//开关
    private boolean nameSwitchOpen;//开关

    /**
     * Each of these format and location indexes is a plain int that defaults to 0 and is never
     * checked against a list size here.
     */
    private int latlotSelectIndex;//经纬度格式类型
    private int timeListSelectIndex;//时间格式类型
    private int weatherListSelectIndex;//天气格式类型
    private int location_city_level;//位置显示类型：城市
    private int locationSelectIndex;//位置显示类型
    private int original_index; //记住原始摸版的index
    /**
     * Set only through setCacheId; no other setter fills it in.
     */
    private String cacheId;
    /**
     * Set only through setEditTime, so editing other fields does not update it.
     */
    private long editTime;

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public int getOriginal_index() {
        return original_index;
    }

    public void setOriginal_index(int original_index) {
        this.original_index = original_index;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * The header and option are null until set, and the content and footer lists are null rather
     * than empty, so callers must check before iterating.
     */
    private HeaderModel header;
    private List<ContentModel> content;
    private List<FooterModel> footer;
    private OptionModel option;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationLock() {
        return locationLock;
    }

    public void setLocationLock(String locationLock) {
        this.locationLock = locationLock;
    }

    public String getStartLocationStr() {
        return startLocationStr;
    }

    public void setStartLocationStr(String startLocationStr) {
        this.startLocationStr = startLocationStr;
    }

    public String getLocationCityLevelStr() {
        return LocationCityLevelStr;
    }

    public void setLocationCityLevelStr(String locationCityLevelStr) {
        // Assigns without this because the field name LocationCityLevelStr begins with a capital
        // letter and so does not clash with the parameter.
        LocationCityLevelStr = locationCityLevelStr;
    }

    public List<LocationModel> getSeachModelList() {
        return seachModelList;
    }

    public void setSeachModelList(List<LocationModel> seachModelList) {
        this.seachModelList = seachModelList;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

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

    public boolean isSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(boolean selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getTransparencyType() {
        return transparencyType;
    }

    public void setTransparencyType(int transparencyType) {
        this.transparencyType = transparencyType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBottom_color() {
        return bottom_color;
    }

    public void setBottom_color(String bottom_color) {
        this.bottom_color = bottom_color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getWidth_level() {
        return width_level;
    }

    public void setWidth_level(int width_level) {
        this.width_level = width_level;
    }

    public int getSize_level() {
        return size_level;
    }

    public void setSize_level(int size_level) {
        this.size_level = size_level;
    }

    public int getLatlotSelectIndex() {
        return latlotSelectIndex;
    }

    public void setLatlotSelectIndex(int latlotSelectIndex) {
        this.latlotSelectIndex = latlotSelectIndex;
    }

    public int getTimeListSelectIndex() {
        return timeListSelectIndex;
    }

    public void setTimeListSelectIndex(int timeListSelectIndex) {
        this.timeListSelectIndex = timeListSelectIndex;
    }

    public int getWeatherListSelectIndex() {
        return weatherListSelectIndex;
    }

    public void setWeatherListSelectIndex(int weatherListSelectIndex) {
        this.weatherListSelectIndex = weatherListSelectIndex;
    }

    public int getLocationSelectIndex() {
        return locationSelectIndex;
    }

    public void setLocationSelectIndex(int locationSelectIndex) {
        this.locationSelectIndex = locationSelectIndex;
    }

    public int getLocation_city_level() {
        return location_city_level;
    }

    public void setLocation_city_level(int location_city_level) {
        this.location_city_level = location_city_level;
    }

    public OptionModel getOption() {
        return option;
    }

    public void setOption(OptionModel option) {
        this.option = option;
    }

    public HeaderModel getHeader() {
        return header;
    }

    public void setHeader(HeaderModel header) {
        this.header = header;
    }

    public List<ContentModel> getContent() {
        return content;
    }

    /**
     * Stores the given list reference directly, with no defensive copy.
     */
    public void setContent(List<ContentModel> content) {
        this.content = content;
    }

    public List<FooterModel> getFooter() {
        return footer;
    }

    public void setFooter(List<FooterModel> footer) {
        this.footer = footer;
    }

    /**
     * Clones the argument, not this instance, so the receiver's own fields play no part in the
     * result.
     */
    public StructureModel copyModel(StructureModel model) {
        try {
            // Object.clone copies each field one by one. Primitives and strings come out
            // independent, but header, content, footer, option and seachModelList still point to
            // the same objects as in the source. A null argument throws NullPointerException here.
            return (StructureModel) model.clone();
        } catch (CloneNotSupportedException e) {
            // If clone throws, the trace is printed and control falls through to return null, so
            // callers must handle a null result.
            e.printStackTrace();
        }
        return null;
    }

}
