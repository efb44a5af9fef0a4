package com.allenex.camera.engineeringcamera.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递大数据的载体（Intent 放不下的 JSON 列表）。
 * A value is held (strongly) from saveData until the first getData of its key, which hands it over
 * and forgets it; a second getData gives null.
 */
public class WeakDataHolder {
    private static final WeakDataHolder instance = new WeakDataHolder();
    private final Map<String, Object> map = new HashMap<>();

    public static WeakDataHolder getInstance() {
        return instance;
    }

    public synchronized void saveData(String id, Object object) {
        map.put(id, object);
    }

    public synchronized Object getData(String id) {
        return map.remove(id);
    }
}
