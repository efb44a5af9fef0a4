/*
 * A layout the user drags up and down only, using raw screen coordinates. A gesture that ends
 * within a few pixels of where it started also counts as a click, reported through performClick
 * and the layout's own listener. On release, the current position is written into LinearLayout
 * margins so that it survives the parent's next layout pass.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Pointer extends RelativeLayout {

    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;
    private int lastY;
    private int lastX;
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public Pointer(Context context) {
        super(context);
    }

    public Pointer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pointer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is the nested single-method listener, not View's. Its parameter type differs, so
     * setOnClickListener below overloads the View method rather than overriding it.
     */
    OnClickListener clickListener = null;

    public interface OnClickListener{
        public void onClick(View v);
    }

    public void setOnClickListener(OnClickListener listener){
        clickListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw coordinates are used because layout() below moves the view under the finger, which
        // would change view-relative positions from one event to the next.
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastX = eventX;
                startX = eventX;
                lastY = eventY;
                startY = eventY;
                mLeft = getLeft();
                mTop = getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // only moves vertically
                int dy = eventY - lastY;
                mLeft = getLeft();
                mRight = getRight();
                mTop = getTop() + dy;
                mBottom = getBottom() + dy;
                layout(mLeft, mTop, mRight, mBottom);
                lastX = eventX;
                lastY = eventY;
                break;
            case MotionEvent.ACTION_UP:

                // Click test example: DOWN at (100,500) and UP at (102,498) move 2 px on each
                // axis, under 3, so it is a click; UP at (100,503) is not.
                endX = eventX;
                endY = eventY;
                //判断为点击事件
                if (Math.abs(endX - startX) < 3 && (Math.abs(endY - startY) < 3)) {
                    performClick();
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // Without a MOVE, mLeft and mTop keep the values taken at DOWN. The
                // cast requires a LinearLayout parent's params.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                // Only left and top margins are set, and width and height are pinned to the
                // measured size so the view keeps its dimensions at the new spot.
                params.setMargins(mLeft, mTop, 0, 0);
                params.width = getMeasuredWidth();
                params.height = getMeasuredHeight();
                setLayoutParams(params);
                break;
        }
        return true;
    }

}
