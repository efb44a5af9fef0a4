/*
 * Downloads a URL to a file synchronously and returns the saved path; a non-2xx reply throws
 * IOException before any directory or file is created.
 */
package com.allenex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleDownloadUtil {
    /**
     * Downloads url, with params (a query string, may be empty) appended, to savePath, and returns
     * savePath. Blocks, so it runs off the main thread.
     */
    public static String download(String url, String params, String savePath) throws IOException {
        if (params != null && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and the inner block closes both streams, even
        // when copying throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        return savePath;
    }
}
