/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): the
 * values TimePickerBuilder collects and hands to TimePickerView. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    // year, month, day, hour, minute, second
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public String cancelText;
    public String submitText;
    public String titleText;
    public int titleSize = 18;
    public int contentTextSize = 18;
    public int textColorCenter = Color.BLACK;
    // 0: keep the layout's own background
    public int bgColor;
    public boolean cyclic;
    public boolean outSideCancelable = true;
    public boolean isDialog;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public int layoutRes;
    public CustomListener customListener;

    public PickerOptions(Context context, OnTimeSelectListener timeSelectListener) {
        this.context = context;
        this.timeSelectListener = timeSelectListener;
    }
}
