package com.allenex.camera.engineeringcamera.model;

/**
 * Reply of the project list requests: code and data.records.
 */
public class ProJectDataModel {
    private int code;
    private RecordsModel data;

    public int getCode() {
        return code;
    }

    public RecordsModel getData() {
        return data;
    }
}
