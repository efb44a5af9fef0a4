/*
 * Runs COS uploads and downloads against the backend given by BackendServer. Each callback result
 * goes into one blocking queue, which every test polls with a 10-second limit. A failure arrives
 * as the string "fail", a single upload as its URL string, and a chained upload as a list of
 * CosUploadModel. uploadCos takes the tenant ("t1") as an argument, while callCosNetWork uses the
 * tenant set on the singleton beforehand.
 */
package com.allenex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.allenex.BackendServer;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** COS transfers with the backend's temporary credentials, as the camera and the albums start them. */
@RunWith(RobolectricTestRunner.class)
public class CosServiceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * onProgress and onSuccess add nothing, so the queue holds only failures and upload results.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final UpLoadCallBack callBack = new UpLoadCallBack() {
        @Override
        public void onFail() {
            results.add("fail");
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onSuccessResult(String url, String path) {
            results.add(url);
        }

        @Override
        public void onSuccessResults(List<CosUploadModel> list) {
            results.add(list);
        }

        @Override
        public void onSuccess(String path) {
        }
    };

    /**
     * Files.write creates the file in the cache dir or truncates an existing one.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void chainedUploadThenDownloadGivesTheSameBytes() throws Exception {
        File a = file("a.jpg", "first photo"), b = file("b.jpg", "second photo");
        NetWorkUtil.uploadCos(context, BackendServer.TOKEN, new String[]{a.getPath(), b.getPath()}, 1, "t1", new OkHttpClient(), callBack);
        // Both paths end in a single onSuccessResults. On a timeout the poll gives null and
        // list.get throws.
        List<CosUploadModel> list = (List<CosUploadModel>) results.poll(10, TimeUnit.SECONDS);
        assertEquals(b.getPath(), list.get(1).getLocalpath());
        String url = list.get(1).getUrl();
        assertTrue(url.endsWith("/docFile/t1/b.jpg"));

        // The key is everything from "docFile" on, here docFile/t1/b.jpg. The copy is expected
        // under DCIM/Camera with the key's last name.
        CosServiceUtils.getInstance().DownLoadFile(context, url.substring(url.indexOf("docFile")), callBack);
        File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.jpg");
        // This test does not wait on the download's callback. It polls every 50 ms, at most 100
        // times (5 seconds), until the copy is as long as the source.
        for (int i = 0; i < 100 && copy.length() < b.length(); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void eachUploadReportsItsOwnResultOrFailure() throws Exception {
        File a = file("c.jpg", "third photo");
        CosServiceUtils.getInstance().setSelectedTenantId("t1");
        CosServiceUtils.getInstance().callCosNetWork(context, BackendServer.TOKEN,
                new String[]{a.getPath(), new File(context.getCacheDir(), "missing.jpg").getPath()}, 0, new OkHttpClient(), callBack);
        // There is one poll per path, and the order of the URL and the "fail" is not fixed. So
        // only membership is checked, and the toString search finds the URL whether it came as a
        // string or inside a list.
        List<Object> both = java.util.Arrays.asList(results.poll(10, TimeUnit.SECONDS), results.poll(10, TimeUnit.SECONDS));
        assertTrue(both.toString(), both.contains("fail") && both.toString().contains("/docFile/t1/c.jpg"));

        CosServiceUtils.getInstance().DownLoadFile(context, "docFile/t1/none.jpg", callBack);
        assertEquals("fail", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void credentialsRefusedMeansNoUpload() throws Exception {
        // The credential request with the token "expired" must be refused, so "fail" is the first
        // result queued.
        CosServiceUtils.getInstance().callCosNetWork(context, "expired", new String[]{file("d.jpg", "x").getPath()}, 0, new OkHttpClient(), callBack);
        assertEquals("fail", results.poll(10, TimeUnit.SECONDS));
    }
}
