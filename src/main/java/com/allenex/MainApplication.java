/*
 * Application entry point: it publishes itself through a static accessor, gives React Native a
 * host whose only package is AppReactPackage, and starts LocationHelper with the application.
 * Lifecycle callbacks keep track of the activity currently resumed. showNetErrorDialog reads that
 * activity on the main thread, so the dialog appears only while some activity of the app is in
 * front.
 */
package com.allenex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.allenex.location.LocationHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private static MainApplication instance;
    /** The activity in front, on which showNetErrorDialog() shows its dialog. */
    private Activity currentActivity;

    /**
     * Built once with the application; the framework reaches it through getReactNativeHost().
     */
    public final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new AppReactPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() already returns this application for the rest of onCreate.
        instance = this;
        LocationHelper.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The most recent resume wins: if A resumes and then B, B is recorded.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused activity is the recorded one, so a late pause of A
                // after B has resumed does not wipe B.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Tells the user that the server could not be reached. Callers run on OkHttp threads, so the
     * dialog is posted to the main thread.
     */
    public void showNetErrorDialog() {
        // The activity is read inside the posted run, not at call time, so the dialog goes to
        // whichever activity is in front when it is built.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No activity in front (app in background, or between a pause and the next
                // resume): the message is dropped, not queued.
                if (currentActivity == null) {
                    return;
                }
                new AlertDialog.Builder(currentActivity)
                        .setTitle("提示")
                        .setMessage("网络异常，请检查网络后重试")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
