/*
 * Serializable selection entry for one tenant id, holding a checked flag and a list of
 * SyncProjectSelectModel entries.
 */
package com.allenex.camera.engineeringcamera.model;

import java.io.Serializable;
import java.util.List;

public class SyncSelectModel implements Serializable {
    private String tenant_id;
    /**
     * Starts false; setChecked writes it and isChecked reads it.
     */
    private boolean isChecked;

    public String getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<SyncProjectSelectModel> getList() {
        return list;
    }

    public void setList(List<SyncProjectSelectModel> list) {
        this.list = list;
    }

    /**
     * Null until setList is called; the given list is kept by reference.
     */
    private List<SyncProjectSelectModel> list;
}
