/*
 * Runs the service through Robolectric's lifecycle, from create and start to destroy, and checks
 * its notification channel, the foreground notification's channel, title and text, and that the
 * notification is gone once the service is destroyed.
 */
package com.allenex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** E3: nothing in the app starts the service; it is started by its Intent and then stopped (destroyed). */
@RunWith(RobolectricTestRunner.class)
public class MyForegroundServiceTest {

    @Test
    public void runsInTheForegroundWithItsNotificationUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MyForegroundService.class);
        ServiceController<MyForegroundService> controller = Robolectric.buildService(MyForegroundService.class, intent);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1 after onCreate. The
        // notification must be posted by then for the checks below to pass.
        MyForegroundService service = controller.create().startCommand(0, 1).get();

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals("前台服务通知", manager.getNotificationChannel("foreground_service_channel").getName().toString());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("foreground_service_channel", notification.getChannelId());
        assertEquals("前台服务运行中", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在执行后台任务...", notification.extras.getString(Notification.EXTRA_TEXT));
        // The same notification must also be held by the manager under id 1.
        assertEquals(notification, shadowOf(manager).getNotification(1));

        controller.destroy();
        // This checks that no notification at all is left, not just the one with id 1.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
