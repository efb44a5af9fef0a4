/*
 * Calls the FileDownload native module through the app's running React instance and collects the
 * promise's outcome through a latch.
 */
package com.allenex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allenex.MainApplication;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadModuleTest {

    /** A path that leaves the files dir is refused before anything is fetched. */
    @Test
    public void rejectsPathsOutsideTheFilesDir() throws Exception {
        String[] code = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        // The resolve callback also counts down but leaves code[0] null. A resolved promise
        // therefore fails the assertion below instead of hanging the test.
        MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().callNativeMethod(
                "FileDownload", "download", "http://127.0.0.1:9/never", "", "/../escape.zip", new PromiseImpl(
                        args -> done.countDown(),
                        args -> { code[0] = (String) args[0]; done.countDown(); }));
        // The latch opens on resolve or reject. False means the promise was not settled within 10
        // seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("invalid path", code[0]);
    }
}
