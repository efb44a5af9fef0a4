/*
 * Checks TouchImageView's double-tap zoom and its hold on a ViewPager2. A 400x300 bitmap in an
 * 800x600 view starts fitted at scale 2. A double tap doubles that to 4 and turns off the pager's
 * user input; a second double tap returns to scale 2 and turns input back on. The scale is read
 * from the image matrix after each gesture.
 */
package com.allenex.camera.engineeringcamera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.viewpager2.widget.ViewPager2;

import com.allenex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    /**
     * Photo browser: a double tap zooms the photo in and stops the pager turning pages (a drag
     * then pans the photo); a second double tap brings the fitted photo and page turning back.
     */
    @Test
    public void doubleTapZoomsInAndLocksThePagerUntilZoomedBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        TouchImageView img = new TouchImageView(activity, null);
        // Laid out directly with no parent so the fitted scale can be computed: 800/400 = 2 across
        // and 600/300 = 2 down.
        img.layout(0, 0, 800, 600);
        img.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        img.setViewPager2(pager);
        assertEquals(2f, scale(img), 0.01f);   // fitted: 400x300 -> 800x600

        doubleTap(img, 0);
        assertEquals(4f, scale(img), 0.01f);
        assertFalse(pager.isUserInputEnabled());

        // The second double tap starts 800 ms after the first one's last up, so the two are
        // separate gestures.
        doubleTap(img, 1000);
        assertEquals(2f, scale(img), 0.01f);
        assertTrue(pager.isUserInputEnabled());
    }

    /**
     * Reads only MSCALE_X; the fitted and zoomed cases scale both axes the same.
     */
    private static float scale(TouchImageView img) {
        float[] values = new float[9];
        img.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two down/up pairs 150 ms apart at the view centre (400, 300). Each event carries its own
     * pair's down time, as real events do.
     */
    private static void doubleTap(TouchImageView img, long t) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < 4; i++) {
            long down = i < 2 ? t : t + 150;
            img.onTouchEvent(MotionEvent.obtain(down, times[i], actions[i], 400, 300, 0));
        }
    }
}
