/*
 * Collects one template's settings as a mutable bean whose accessors store and return values
 * unchanged. configList carries the rows as ConfigModel entries, so a single object holds the
 * whole template. Unset fields read null, 0 or 0.0f.
 */
package com.allenex.camera.engineeringcamera.model;

import java.util.List;
import java.io.Serializable;

/**
 * Request body of NetWorkUtil.saveWaterMarkSubmit and TemplateAppUp: one watermark template
 * with its rows flattened into configList.
 */
public class SaveModel implements Serializable {
    /**
     * Default Java serialization applies. With no serialVersionUID declared, changing the fields
     * alters the computed id. Serializing this model also requires every ConfigModel in
     * configList, and the list object itself, to be serializable.
     */
    private int enableState;
    private String id;
    private String instructions;
    private String projectId;
    private String tenantId;
    private String templateName;
    private String themeColor;
    private int transparent;
    private String versionNumber;
    /**
     * watermarkSize is a float, while ConfigModel keeps its values as strings; nothing here rounds
     * or bounds it.
     */
    private float watermarkSize;
    /**
     * setConfigList stores the caller's list reference and getConfigList hands that same reference
     * back, so later adds or removes on that list change this model too.
     */
    private List<ConfigModel> configList;

    public int getEnableState() {
        return enableState;
    }

    public void setEnableState(int enableState) {
        this.enableState = enableState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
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

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public int getTransparent() {
        return transparent;
    }

    public void setTransparent(int transparent) {
        this.transparent = transparent;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public float getWatermarkSize() {
        return watermarkSize;
    }

    public void setWatermarkSize(float watermarkSize) {
        this.watermarkSize = watermarkSize;
    }

    public List<ConfigModel> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigModel> configList) {
        this.configList = configList;
    }
}
