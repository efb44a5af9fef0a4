/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a time
 * picker on the caller's layout, one framework NumberPicker per date field. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    // Wheel ids in the layout, in the order of setType and setLabel.
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};

    private final PickerOptions options;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] wheels = new NumberPicker[6];
    /** Holds the inflated layout; the Dialog's content, or added to the activity's content. */
    private final FrameLayout contentContainer;
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        startDate = options.startDate != null ? options.startDate : dayOf(1900, 0, 1);
        endDate = options.endDate != null ? options.endDate : dayOf(2100, 11, 31);

        contentContainer = new FrameLayout(context);
        View layout = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
        contentContainer.addView(layout);
        View title = find(layout, "tvTitle");
        if (title instanceof TextView) {
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        }
        setText(layout, "tvTitle", options.titleText);
        setText(layout, "btnCancel", options.cancelText);
        setText(layout, "btnSubmit", options.submitText);
        View timePicker = find(layout, "timepicker");
        if (timePicker != null && options.bgColor != 0) {
            timePicker.setBackgroundColor(options.bgColor);
        }
        initWheels(layout);
        if (options.customListener != null) {
            options.customListener.customLayout(layout);
        }

        if (options.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentContainer);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initWheels(View layout) {
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(startDate)) {
            date = (Calendar) startDate.clone();
        } else if (date.after(endDate)) {
            date = (Calendar) endDate.clone();
        }
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        int[] max = {endDate.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                options.context.getResources().getDisplayMetrics());
        for (int i = 0; i < 6; i++) {
            View found = find(layout, WHEEL_IDS[i]);
            // A field the layout has no wheel for keeps its value from setDate.
            NumberPicker wheel = found instanceof NumberPicker ? (NumberPicker) found : new NumberPicker(options.context);
            wheels[i] = wheel;
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            final String label = options.labels[i];
            final boolean twoDigits = i > 0;
            wheel.setFormatter(value -> (twoDigits && value < 10 ? "0" + value : String.valueOf(value)) + label);
            // NumberPicker only offers setTextSize and setTextColor from API 29, so on older
            // devices the content text size and the centre colour are ignored here. The library's
            // own wheels apply them on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(textSize);
                wheel.setTextColor(options.textColorCenter);
            }
            setRange(wheel, i == 0 ? startDate.get(Calendar.YEAR) : (i < 3 ? 1 : 0), max[i]);
            wheel.setValue(values[i]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges());
        }
        updateRanges();
    }

    /** Limits month and day to the chosen year and month and to the range dates. */
    private void updateRanges() {
        int year = wheels[0].getValue();
        boolean startYear = year == startDate.get(Calendar.YEAR);
        boolean endYear = year == endDate.get(Calendar.YEAR);
        setRange(wheels[1], startYear ? startDate.get(Calendar.MONTH) + 1 : 1,
                endYear ? endDate.get(Calendar.MONTH) + 1 : 12);
        int month = wheels[1].getValue();
        int lastDay = dayOf(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(wheels[2], startYear && month == startDate.get(Calendar.MONTH) + 1 ? startDate.get(Calendar.DAY_OF_MONTH) : 1,
                endYear && month == endDate.get(Calendar.MONTH) + 1 ? Math.min(lastDay, endDate.get(Calendar.DAY_OF_MONTH)) : lastDay);
    }

    /** NumberPicker moves its value into the new range by itself. */
    private void setRange(NumberPicker wheel, int min, int max) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setWrapSelectorWheel(options.cyclic);
    }

    /** Builds the Date from the wheels and hands it to the OnTimeSelectListener. */
    public void returnData() {
        // Values set from code skip the change listener, so the day is fitted to its month here.
        updateRanges();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        if (options.timeSelectListener != null) {
            // No view was passed to show(), so there is no clicked view to report.
            options.timeSelectListener.onTimeSelect(calendar.getTime(), null);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (contentContainer.getParent() == null) {
            // Without a dialog, the picker goes at the bottom of the activity's content with no
            // backdrop and no touch handling, so outSideCancelable has no effect here. In the
            // library, a tap outside the picker dismisses it when that option is on, and show and
            // dismiss are animated; here both happen at once.
            ViewGroup content = ((Activity) options.context).findViewById(android.R.id.content);
            content.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (contentContainer.getParent() != null) {
            ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
        }
    }

    /** null unless isDialog(true). */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    private static View find(View layout, String idName) {
        Context context = layout.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : layout.findViewById(id);
    }

    /** Sets the text if one was given and the layout has this TextView. */
    private static void setText(View layout, String idName, String text) {
        View view = find(layout, idName);
        if (text != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
