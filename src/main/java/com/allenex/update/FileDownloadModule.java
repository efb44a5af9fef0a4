/*
 * Exposes a React Native module named "FileDownload" with a promise-based download method and one
 * constant for the JS bundle zip path. download builds the target path under the app's internal
 * files directory. On a new thread it checks that the resolved path stays inside that directory,
 * then hands the transfer to SimpleDownloadUtil. The promise resolves with that call's string
 * result under the key "result".
 */
package com.allenex.update;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.allenex.util.FileUtil;
import com.allenex.util.SimpleDownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class FileDownloadModule extends ReactContextBaseJavaModule {


    private static final String JSBUNDLE_ZIP_FILEPATH = "JSBUNDLE_ZIP_FILEPATH";

    public FileDownloadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FileDownload";
    }

    @ReactMethod
    public void download(final String url,  final String params,final String destFilePath,final Promise promise) {
        final File filesDir = getReactApplicationContext().getFilesDir();
        // Plain concatenation with no separator added, so destFilePath needs a leading "/":
        // "files" + "/a.zip" gives "files/a.zip", while "a.zip" gives "filesa.zip", which the
        // check below rejects.
        final String savePath = filesDir + destFilePath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Canonical paths resolve ".." segments and links, so a destFilePath such as
                    // "/../x" lands outside filesDir and is rejected before any download starts.
                    if (!isInsideDir(filesDir, savePath)) {
                        promise.reject("invalid path", "destFilePath must stay inside the files directory");
                        return;
                    }
                    String result = SimpleDownloadUtil.download(url, params, savePath);
                    WritableMap map = Arguments.createMap();
                    map.putString("result", result);
                    promise.resolve(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject("unknown error", e);
                }
            }
        });
        thread.start();
    }

    private static boolean isInsideDir(File baseDir, String path) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling such as "files2" from matching the prefix
        // "files". It also means the files directory itself never counts as inside.
        return targetPath.startsWith(basePath + File.separator);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The React Native bridge exposes this map to JavaScript as constants on the module.
        Map<String, Object> map = new HashMap<>();
        map.put(JSBUNDLE_ZIP_FILEPATH, FileUtil.JSBUNDLE_ZIP_FILEPATH);
        return map;
    }
}
