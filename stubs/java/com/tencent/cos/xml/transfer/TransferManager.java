/* Stand-in for the Tencent COS Android SDK (not served by any registry): objects go to and come from the app's replacement backend, see README. */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Moves the bytes: upload PUTs the file to the object's address with the session token, download
 * GETs it into the folder. The bucket is the one server's, so it is not part of the address.
 */
public class TransferManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final CosXmlService service;

    /**
     * The config is ignored in this stub, whereas the Tencent COS SDK reads the slice size and the
     * multipart-upload threshold from it.
     */
    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * The uploadId is ignored here and the file is sent in one PUT, whereas the Tencent COS SDK
     * uses a non-null uploadId to resume an earlier multipart upload.
     */
    public COSXMLUploadTask upload(String bucket, final String cosPath, final String srcPath, String uploadId) {
        final COSXMLUploadTask task = new COSXMLUploadTask();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(srcPath);
                try (InputStream in = new FileInputStream(file)) {
                    HttpURLConnection connection = open(cosPath, "PUT");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(file.length());
                    try (OutputStream out = connection.getOutputStream()) {
                        copy(task, in, out, file.length());
                    }
                    end(task, connection, new COSXMLUploadTask.COSXMLUploadTaskResult(), cosPath);
                } catch (Exception e) {
                    task.finish(null, new CosXmlClientException(e), null);
                }
            }
        });
        return task;
    }

    public COSXMLDownloadTask download(Context context, String bucket, final String cosPath, final String saveDir, final String saveFileName) {
        final COSXMLDownloadTask task = new COSXMLDownloadTask();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(cosPath, "GET");
                    if (connection.getResponseCode() == 200) {
                        File file = new File(saveDir, saveFileName != null ? saveFileName : new File(cosPath).getName());
                        file.getParentFile().mkdirs();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            copy(task, in, out, connection.getContentLengthLong());
                        }
                    }
                    end(task, connection, new COSXMLDownloadTask.COSXMLDownloadTaskResult(), cosPath);
                } catch (Exception e) {
                    task.finish(null, new CosXmlClientException(e), null);
                }
            }
        });
        return task;
    }

    private HttpURLConnection open(String cosPath, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(service.objectUrl(cosPath)).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("x-cos-security-token", service.sessionToken());
        return connection;
    }

    private static void copy(COSXMLTask task, InputStream in, OutputStream out, long target) throws Exception {
        byte[] buffer = new byte[8192];
        long complete = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            complete += n;
            task.progress(complete, target);
        }
    }

    private void end(COSXMLTask task, HttpURLConnection connection, CosXmlResult result, String cosPath) throws Exception {
        int code = connection.getResponseCode();
        if (code != 200) {
            task.finish(null, null, new CosXmlServiceException("HTTP " + code + " for " + cosPath));
            return;
        }
        connection.getInputStream().close();
        result.accessUrl = service.objectUrl(cosPath);
        task.finish(result, null, null);
    }
}
