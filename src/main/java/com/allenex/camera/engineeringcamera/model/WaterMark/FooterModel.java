/*
 * Holds one text row of a watermark's footer list, with fields and accessors that match
 * ContentModel one for one: title, content, config code, int disabled and highlight flags, an
 * editable boolean and type codes. StructureModel keeps a list of these separately from its
 * content list. The two classes share no supertype, so converting between them means copying each
 * field.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.io.Serializable;

public class FooterModel implements Serializable, Cloneable {
    private String configCode;
    private String title;
    private String content;
    /**
     * Int flag, 0 until set; getDisabled and isDisabled both read it.
     */
    private int disabled;
    private int hightlight;
    private boolean ediable;
    private int type;
    private String contentType;
    /**
     * selectType is an int while contentType is a string, and the two are stored independently.
     */
    private int selectType;
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public int getDisabled() {
        return disabled;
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
     * Same value as getDisabled, returned as an int.
     */
    public int isDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    /**
     * Returns the int highlight flag, not a boolean.
     */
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

}
