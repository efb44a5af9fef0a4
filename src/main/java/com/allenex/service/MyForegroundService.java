/*
 * Runs a foreground service that keeps a persistent notification up and runs one background thread
 * that logs once per second until the service is destroyed. onCreate registers the notification
 * channel first, because on Android O and later the notification built in onStartCommand must name
 * a channel that already exists. Each start command posts the foreground notification again, then
 * starts the worker only if no live one exists. onDestroy interrupts the worker, which ends its
 * loop.
 */
package com.allenex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.allenex.R;

public class MyForegroundService extends Service {
    private static final String CHANNEL_ID = "foreground_service_channel";
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "MyForegroundService";
    /**
     * Shared by onStartCommand, which creates it, and onDestroy, which interrupts it and clears
     * it.
     */
    private Thread workerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 创建前台通知
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("前台服务运行中")
                .setContentText("正在执行后台任务...")
                .setSmallIcon(R.drawable.launch_icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // 启动前台服务
        startForeground(NOTIFICATION_ID, notification);
        Log.d(TAG, "前台服务已启动");

        // A repeated start command reuses the running worker, so at most one logging loop is alive
        // per instance.
        if (workerThread != null && workerThread.isAlive()) {
            // START_STICKY asks the system to recreate the service if its process is killed while
            // started.
            return START_STICKY;
        }

        // 在后台线程执行任务
        workerThread = new Thread(() -> {
            // Only one such thread runs per service instance; onDestroy interrupts it.
            while (true) { // 模拟后台任务
                try {
                    Thread.sleep(1000);
                    Log.d(TAG, "任务执行中...");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        workerThread.start();

        return START_STICKY;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26. On older versions the channel id passed to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "前台服务通知",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        Log.d(TAG, "服务已停止");
    }
}
