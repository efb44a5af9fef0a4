/*
 * Exercises DateUtil's date picker dialog and its conversions between timestamps and text. The
 * picker test opens the dialog with ShowDateView and then reaches it through the static pvTime
 * field; it sets the year, month and day wheels and confirms. The other tests call the static
 * converters and parsers directly.
 */
package com.allenex.camera.engineeringcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.allenex.MainActivity;
import com.allenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /** The photo screens' 开始/结束日期: pick a day on the wheels, press 确定, get it as yyyy-MM-dd. */
    @Test
    public void datePickerHandsTheChosenDayToTheListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        DateUtil.ShowDateView(activity, 0, (date, v) -> picked.add(DateUtil.formatString_ymd(date)));
        Dialog dialog = DateUtil.pvTime.getDialog();
        assertTrue(dialog.isShowing());

        ViewGroup picker = DateUtil.pvTime.getDialogContainerLayout();
        // The hour wheel is gone, so the picker offers a date only.
        assertEquals(View.GONE, picker.findViewById(R.id.hour).getVisibility());
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(2023);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(20);
        picker.findViewById(R.id.rela_submit).performClick();
        // Idling the main looper runs the work the confirm click posted, so the listener call and
        // the dismissal are done before the checks.
        ShadowLooper.idleMainLooper();

        // Comparing the list's text checks the date and also that the listener ran exactly once.
        assertEquals("[2023-05-20]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    /** The lists take times as seconds or milliseconds; both must give the same day and time. */
    @Test
    public void longToTextTakesSecondsAndMilliseconds() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds, so millis / 1000 loses nothing and both scales stand
        // for the same instant in the default time zone.
        calendar.clear();
        calendar.set(2023, Calendar.MAY, 20, 8, 30, 15);
        long millis = calendar.getTimeInMillis();

        assertEquals("2023年05月20日", DateUtil.longToYMDC(millis));
        assertEquals("2023年05月20日", DateUtil.longToYMDC(millis / 1000));
        assertEquals("2023-05-20 08:30:15", DateUtil.longToYMDHMS_(millis));
        assertEquals("2023-05-20 08:30:15", DateUtil.longToYMDHMS_(millis / 1000));
    }

    /** Picked dates go back through getTimestampYMD; empty means now, unparsable text gives 0 / null / now. */
    @Test
    public void timestampParsingOfPickedAndBadDates() {
        assertEquals("2023年05月20日", DateUtil.longToYMDC(DateUtil.getTimestampYMD("2023-05-20")));
        long before = System.currentTimeMillis();
        assertTrue(DateUtil.getTimestampYMD("") >= before);
        // Text not in yyyy-MM-dd form parses to 0 rather than throwing.
        assertEquals(0L, (long) DateUtil.getTimestampYMD("20.05.2023"));
        assertNull(DateUtil.getTimestamp("2023-05-20"));
        // stringToDate falls back to the current time in seconds, hence the comparison with before
        // / 1000.
        assertTrue(DateUtil.stringToDate("20.05.2023") >= before / 1000);
    }
}
