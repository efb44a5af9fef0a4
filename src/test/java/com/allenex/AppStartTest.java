/*
 * Brings up MainActivity with native graphics and checks that the React instance manager finds
 * native modules by name. It then calls FileDownload's download as the JS bridge would, against a
 * local HttpServer that echoes the query. It checks the promise result and the saved bytes, then
 * saveScreen renders the window. The second test shows the network error dialog from a worker
 * thread.
 */
package com.allenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as the README's start command runs it: MainApplication and MainActivity come
 * up, the JS side finds the registered modules by name and does a hot-update download, and the
 * screen is saved to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsAndDownloadsTheBundleFromJs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity, MainActivity.getInstance());
        ReactInstanceManager js = MainApplication.getInstance().mReactNativeHost.getReactInstanceManager();
        assertNotNull(js.getNativeModule("PushModule"));

        // Port 0 lets the system choose a free port, which is read back below; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle.zip", exchange -> {
            // The body echoes the query string, so a request for /bundle.zip?v=2 gets the 10 bytes
            // "bundle v=2", and that length is sent as the fixed content length.
            byte[] body = ("bundle " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle.zip";
            String dest = (String) ((com.allenex.update.FileDownloadModule) js.getNativeModule("FileDownload"))
                    .getConstants().get("JSBUNDLE_ZIP_FILEPATH");
            // A one-element array lets the promise lambdas store what they settle with: resolve
            // stores the result map, reject stores "code: message". Both release the latch, so a
            // rejection never leaves the await hanging.
            Object[] settled = new Object[1];
            CountDownLatch done = new CountDownLatch(1);
            js.callNativeMethod("FileDownload", "download", url, "v=2", dest, new PromiseImpl(
                    args -> { settled[0] = args[0]; done.countDown(); },
                    args -> { settled[0] = args[0] + ": " + args[1]; done.countDown(); }));
            // Bounded wait: if neither callback runs within 10 seconds the assertion fails instead
            // of blocking the run.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // The test resolves the module's constant against the activity's files directory; the
            // promise must report that full path.
            File saved = new File(activity.getFilesDir(), dest);
            assertEquals(saved.getPath(), ((WritableMap) settled[0]).toHashMap().get("result"));
            assertEquals("bundle v=2", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopping in finally frees the port even when an assertion above throws; 0 gives open
            // exchanges no grace period.
            server.stop(0);
        }

        saveScreen(activity, "start");
    }

    /** Saves what the activity's window shows to target/screens/NAME.png, for a person to look at. */
    public static void saveScreen(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size; createBitmap throws for a zero width or
        // height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void netErrorDialogFromAWorkerThreadShowsOnTheScreenInFront() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread worker = new Thread(() -> MainApplication.getInstance().showNetErrorDialog());
        worker.start();
        // join makes sure the worker's call has returned before the main looper is idled, so
        // whatever it posted to the main thread runs inside idleMainLooper.
        worker.join();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
