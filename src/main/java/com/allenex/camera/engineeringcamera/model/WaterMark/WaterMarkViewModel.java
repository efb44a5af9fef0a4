package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.util.List;

/**
 * Reply of the template list requests: code and the templates. data is null when the reply has
 * none.
 */
public class WaterMarkViewModel {
    private int code;
    private List<StructureModel> data;

    public int getCode() {
        return code;
    }

    public List<StructureModel> getData() {
        return data;
    }
}
