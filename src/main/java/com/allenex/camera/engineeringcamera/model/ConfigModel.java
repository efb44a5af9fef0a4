/*
 * Carries one configuration row as a mutable bean: every field has a plain getter and setter with
 * no checks, so values pass through unchanged, and unset fields read null for the strings and 0
 * for type, disabled and hightlight.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;

/**
 * One row of SaveModel.configList: the logo, cover, project name or a content/footer row.
 * For rows of type 1-4, content is the chosen format number as text.
 */
public class ConfigModel implements Serializable {
    /**
     * The fields go through default Java serialization, and no serialVersionUID is declared, so
     * adding, removing or retyping any field changes the computed id and copies serialized before
     * the change no longer read back.
     */
    private String configCode;
    private String title;
    private String contentType;
    private String content;
    /**
     * Nothing in this class ties type to content, so a caller that changes one must update the
     * other itself.
     */
    private int type;
    private int disabled;
    /**
     * The field name is used as spelled, and the getter, the setter and the serialized form all
     * follow it, so renaming it changes all three.
     */
    private int hightlight;
    private String logo;
    private String cover;
    private String projectId;
    private String tenantId;
    private String customSort;

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int getHightlight() {
        return hightlight;
    }

    public void setHightlight(int hightlight) {
        this.hightlight = hightlight;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCustomSort() {
        return customSort;
    }

    public void setCustomSort(String customSort) {
        this.customSort = customSort;
    }
}
