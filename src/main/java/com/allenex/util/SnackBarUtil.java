/*
 * Shows a banner with a bold title and a message over the top of a window's content, then removes
 * it after a delay. findParent picks the content frame, and show builds the banner in code and
 * adds it with top gravity. A delayed runnable posted on the banner takes it out again.
 */
package com.allenex.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部提示条（如权限说明）：标题加说明，显示在 anchor 所在窗口内容的顶部，到时自动消失。
 * duration is 0 for short (2 s) or 1 for long (3.5 s), as Toast's lengths.
 */
public class SnackBarUtil {
    public static void show(Activity activity, View anchor, String title, String message, int duration) {
        // Without a content frame nothing is shown.
        final ViewGroup parent = findParent(activity, anchor);
        if (parent == null) {
            return;
        }
        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackgroundColor(Color.parseColor("#EE333333"));
        int padding = DisplayUtils.dp2px(activity, 12);
        banner.setPadding(padding, padding, padding, padding);

        TextView titleText = new TextView(activity);
        titleText.setText(title);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        banner.addView(titleText);

        TextView messageText = new TextView(activity);
        messageText.setText(message);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(14);
        banner.addView(messageText);

        // FrameLayout params with Gravity.TOP pin the banner to the top, and because it is added
        // last it is drawn over the views already there.
        parent.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The banner removes itself after 3.5 s when duration is 1, and after 2 s for any other
        // value.
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(banner);
            }
        }, duration == 1 ? 3500 : 2000);
    }

    /** The window's content frame above the anchor, else the activity's content frame. */
    private static ViewGroup findParent(Activity activity, View anchor) {
        View view = anchor;
        while (view != null) {
            // Walking up from anchor finds the content frame of the anchor's own window, such as a
            // dialog's, before falling back to the activity's.
            if (view instanceof FrameLayout && view.getId() == android.R.id.content) {
                return (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
