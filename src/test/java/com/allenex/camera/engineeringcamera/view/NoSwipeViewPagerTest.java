/*
 * Checks that NoSwipeViewPager ignores a horizontal swipe while setCanSwipe(false) is set and
 * turns the page for the same swipe once it is true. A three-page adapter of plain views is laid
 * out at 1000x1000, and swipeLeft feeds the same synthetic drag to the pager both times, so only
 * the flag differs between the two checks.
 */
package com.allenex.camera.engineeringcamera.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.allenex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoSwipeViewPagerTest {

    /** The watermark pop-up's three pages change only through its tabs: a swipe turns no page. */
    @Test
    public void swipeTurnsNoPageWhileSwipingIsOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built with a null attribute set, as a view made in code.
        NoSwipeViewPager pager = new NoSwipeViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // A 1000 px wide layout makes each page 1000 px, which the swipe's distance is measured
        // against.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);

        pager.setCanSwipe(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        // the same swipe does turn the page once swiping is on
        pager.setCanSwipe(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Down at x 900, then ten moves 80 px apart every 20 ms reach x 100, then up at 100. That is
     * 800 px leftward within 220 ms, most of a 1000 px page.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900, 500, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 900 - i * 80, 500, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
