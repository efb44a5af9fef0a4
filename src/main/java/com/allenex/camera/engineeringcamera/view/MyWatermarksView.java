/*
 * A relative layout that the user can drag around its parent. A drag that starts on a child is
 * taken over once it passes the touch slop, and each move then shifts the view's bounds by the
 * finger's offset from where it grabbed the view. Taps that stay within the slop still reach the
 * children. A slide listener can be stored and read back.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class MyWatermarksView extends RelativeLayout {
    /**
     * True once the current gesture has moved past the touch slop. It is what
     * onInterceptTouchEvent returns, so it decides whether the children or this view get the rest
     * of the gesture.
     */
    private boolean mScrolling;
    private float touchDownX;
    private float touchDownY;
    private int lastX;
    private int lastY;
    private float cameraX;
    private float cameraY;

    public MyWatermarksView(Context context) {
        super(context);
    }

    public MyWatermarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWatermarksView(Context context, float cameraX, float cameraY) {
        super(context);
        this.cameraX = cameraX;
        this.cameraY = cameraY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                // The grab point is seeded here because, when a child consumes the DOWN,
                // onTouchEvent never sees it and only gets the MOVEs after interception.
                lastX = (int) touchDownX;
                lastY = (int) touchDownY;
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the DOWN point on either axis, so moving back inside the
                // slop before interception clears the flag again.
                if (Math.abs(touchDownX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(touchDownY - ev.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
            default:
                break;
        }
        return mScrolling;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX/lastY stay fixed because the coordinates are view-relative and the view
                // moves with the finger: grabbed at x=40, finger at 55 gives dx=15, the view
                // shifts right 15, and the finger is back at x=40 in view terms.
                int dx = x - lastX;
                int dy = y - lastY;
                layout(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
                return true;
            default:
                break;
        }
        return true;
    }

    private OnSlideListener mOnSlideListener;

    public interface OnSlideListener {
        public void onRightToLeftSlide();

        public void onLeftToRightSlide();

        public void onUpToDownSlide();

        public void onDownToUpSlide();
    }

    public OnSlideListener getOnSlideListener() {
        return mOnSlideListener;
    }

    public void setmSetOnSlideListener(OnSlideListener onSlideListener) {
        this.mOnSlideListener = onSlideListener;
    }
}
