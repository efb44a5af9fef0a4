/*
 * Checks MyDialogFragment's lifetime through show, dismiss and show again on the same instance,
 * and across a recreation of the activity. Each fragment transaction is committed by idling the
 * main looper before the next step or assertion.
 */
package com.allenex.camera.engineeringcamera.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allenex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyDialogFragmentTest {

    /** The watermark editor keeps one dialog and shows it again for the next edit. */
    @Test
    public void showsTheSameViewAgainAfterDismiss() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = new TextView(activity);
        // The dialog is built around a view made outside it, so the test can check where that view
        // ends up.
        MyDialogFragment dialog = new MyDialogFragment(content);

        dialog.show(activity.getSupportFragmentManager(), "managerDialog");
        // Idling lets the fragment transaction and the dialog creation run before the next step.
        ShadowLooper.idleMainLooper();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // The same fragment instance is shown again, not a new one.
        dialog.show(activity.getSupportFragmentManager(), "managerDialog");
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.getDialog().isShowing());
        // The content view's root must be the new dialog's decor view, i.e. the view was moved
        // into the second dialog.
        assertSame(dialog.getDialog().getWindow().getDecorView(), content.getRootView());
    }

    /** The screen is recreated (rotation, theme change) while the dialog shows: the restored copy has no view and closes. */
    @Test
    public void dialogShownWhenTheScreenIsRecreatedCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        new MyDialogFragment(new TextView(activity)).show(activity.getSupportFragmentManager(), "managerDialog");
        ShadowLooper.idleMainLooper();

        // Recreation restores fragments from saved state; the assertion checks that no fragment
        // under the tag survives.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("managerDialog"));
    }
}
