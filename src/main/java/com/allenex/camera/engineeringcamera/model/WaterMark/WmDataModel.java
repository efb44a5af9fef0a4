/*
 * Describes one watermark data row. It carries text fields like ContentModel (title, content,
 * config code, int disabled and highlight flags, an editable boolean, a type), plus a data type, a
 * selected type, a location format string and three position flags. Unlike the other watermark
 * models it implements neither Serializable nor Cloneable. toString renders most of the fields as
 * name=value pairs.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

public class WmDataModel {
    private String title;
    private String content;
    private int disabled;
    private int hightlight;
    private boolean ediable;
    private int type;
    private int dataType;
    private int selectedType;
    private String location_format;
    private String configCode;
    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * isBottomFirst, isTopItem and isBottomItem are independent booleans that default to false.
     * Nothing here stops a row from being flagged top and bottom at once.
     */
    private boolean isBottomFirst;
    private boolean isTopItem;
    public boolean isBottomFirst() {
        return isBottomFirst;
    }

    public void setBottomFirst(boolean bottomFirst) {
        isBottomFirst = bottomFirst;
    }

    public boolean isTopItem() {
        return isTopItem;
    }

    public void setTopItem(boolean topItem) {
        isTopItem = topItem;
    }

    /**
     * getHightlight and isHightlight return the same int field.
     */
    public int getHightlight() {
        return hightlight;
    }

    /**
     * Leaves every field at its Java default: null strings, 0 ints and false booleans.
     */
    public WmDataModel() {
    }

    public boolean isBottomItem() {
        return isBottomItem;
    }

    public void setBottomItem(boolean bottomItem) {
        isBottomItem = bottomItem;
    }

    /**
     * Declared after its accessors, which is legal because a field is in scope throughout its
     * class.
     */
    private boolean isBottomItem;

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getLocation_format() {
        return location_format;
    }

    public void setLocation_format(String location_format) {
        this.location_format = location_format;
    }

    public int getDisabled() {
        return disabled;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same value as getDisabled.
     */
    public int isDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int isHightlight() {
        return hightlight;
    }

    public void setHightlight(int hightlight) {
        this.hightlight = hightlight;
    }

    public boolean isEdiable() {
        return ediable;
    }

    public void setEdiable(boolean ediable) {
        this.ediable = ediable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    @Override
    public String toString() {
        // Prints every field except contentType and isBottomFirst. String fields are wrapped in
        // single quotes, so a title of "Time" renders as title='Time', and a null title renders as
        // title='null'.
        return "WmDataModel{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", disabled=" + disabled +
                ", hightlight=" + hightlight +
                ", ediable=" + ediable +
                ", type=" + type +
                ", dataType=" + dataType +
                ", selectedType=" + selectedType +
                ", location_format='" + location_format + '\'' +
                ", configCode='" + configCode + '\'' +
                ", isBottomItem=" + isBottomItem +
                ", isTopItem=" + isTopItem +
                '}';
    }

}
