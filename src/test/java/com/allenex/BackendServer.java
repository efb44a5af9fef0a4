package com.allenex;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the replacement backend (stubs/server/backend.py) on a free port of 127.0.0.1 before the
 * first test, and points the app at it through the allenex.server property. Surefire registers it
 * as a listener, so it runs before any test class touches the app.
 */
public class BackendServer extends RunListener {
    public static final String TOKEN = "demo-token";
    private static Process process;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testRunFinished(org.junit.runner.Result result) {
        if (process != null) {
            process.destroy();
        }
    }

    private static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        File files = new File("target/backend-files");
        process = new ProcessBuilder("python3", "stubs/server/backend.py", "--port", "0", "--data", files.getAbsolutePath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String url = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (url == null) {
            throw new IllegalStateException("the replacement backend did not start");
        }
        System.setProperty("allenex.server", url);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }
}
