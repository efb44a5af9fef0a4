/*
 * A draggable watermark panel drawn over the camera preview, which the user can move and which can
 * be rotated to match the device orientation. setView must run first: it binds the child views
 * that the text, logo and item methods use. The angle given to setViewRotation is read in two
 * places. onLayout uses it to rotate the panel and pin it near a screen corner. onTouchEvent uses
 * it to rotate drag deltas, so the panel follows the finger.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.R;
import com.otaliastudios.cameraview.CameraView;

/**
 * 可拖动view
 */
public class CustomWaterMarksView extends LinearLayout {

    private int xDelta;

    private int yDelta;

    private int start_x, start_y, stop_x, stop_y;
    private OnPopClickListener onPopClickListener;
    private CameraView cameraView;
    private ImageView spot_img;

    private Context mContext;// 上下文对象

    private int mRightOffsetX; // 右边理论最大偏移量
    private int mLeftOffsetX; // 左边理论最大偏移量
    private int mOrientation;
    private int width;
    private int height;
    private boolean isOrientation;
    private LinearLayout bottom_lin;
    private TextView name_text;
    private ImageView logo_img;

    /**
     * Touch point at ACTION_DOWN, in the view's own coordinates. It stays fixed while dragging
     * because the view moves under the finger, so each new event's position relative to it is
     * already the next step.
     */
    private int lastX;
    private int lastY;

    private WindowManager wm;


    public CustomWaterMarksView(Context context) {
        super(context);
        mContext = context;
        // The screen size is read once here; width later drives the corner placement for 180 and
        // 270 and the right-hand scroll limit.
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        mLeftOffsetX = 0;

        mRightOffsetX = (int) width;
    }


    /**
     * Only the angle is read later; onLayout positions the panel only for 0, 90, 180 or 270.
     */
    public void setViewRotation(int orientation, boolean isOrientation) {
        mOrientation = orientation;
        this.isOrientation = isOrientation;
    }


    public void setView(View view) {

        name_text = (TextView) view.findViewById(R.id.name_text);
        logo_img = (ImageView) view.findViewById(R.id.logo_img);
        spot_img = (ImageView) view.findViewById(R.id.spot_img);
        bottom_lin = (LinearLayout) view.findViewById(R.id.bottom_lin);
    }

    public void setName_text(String msg) {
        name_text.setText(msg);
    }

    /**
     * The logo and spot images are shown exclusively; hideLogo reverses this.
     */
    public void setLogo_img(Bitmap logo) {
        logo_img.setVisibility(VISIBLE);
        spot_img.setVisibility(GONE);
        logo_img.setImageBitmap(logo);
    }

    public void hideLogo() {
        logo_img.setVisibility(GONE);
        spot_img.setVisibility(VISIBLE);
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        this.onPopClickListener = onPopClickListener;

    }

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void AddItem(View view, int index) {
        bottom_lin.addView(view);
    }

    /**
     * index must be a valid child position in bottom_lin.
     */
    public void removeItem(int index) {
        bottom_lin.removeViewAt(index);
    }

    public void RemoveView(View v) {
        bottom_lin.removeView(v);
    }

    public interface OnPopClickListener {
        void ShowPop();
    }


    /**
     * Always returns true, so the view consumes every gesture. Extra pointers are ignored and do
     * not reset the anchor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int X = (int) event.getX();

        final int Y = (int) event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                lastX = X;
                lastY = Y;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // rotate the touch delta into the view's rotated frame
                float[] offs = coordinateTransformation(new float[]{X - lastX, Y - lastY}, mOrientation);

                offsetLeftAndRight((int) offs[0]);
                offsetTopAndBottom((int) offs[1]);
                break;
        }

        return true;

    }

    /**
     * Clamps to 0..screen width. For example, -20 becomes 0 and width+5 becomes width.
     */
    @Override
    public void scrollTo(int x, int y) {
        // 左右移动方法做了改写，左移最大能够移动到左边界（坐标0,0），右移最大能够移动到右边界
        int scrollX = x;

        if (x > mRightOffsetX) {
            scrollX = mRightOffsetX;
        }

        if (x < mLeftOffsetX) {
            scrollX = mLeftOffsetX;
        }

        super.scrollTo(scrollX, y);
    }

    @Override
    public void scrollBy(int x, int y) {

        super.scrollBy(x, y);
    }


    /**
     * Each pass re-applies the rotation and pins a corner 15 px from the edge. For example, at 90
     * degrees with height 200, x = 215, and the panel rotates about its top-left corner so it
     * extends leftward. Any other angle leaves the view at (0, 0).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        setRotation(mOrientation);
        if (mOrientation == 0) {
            setPivotX(0);
            setPivotY(0);
            x = 15;
            y = t - 15;
        }
        if (mOrientation == 90) {
            x = getHeight() + 15;
            y = 15;
            setPivotX(0);
            setPivotY(0);
        }
        if (mOrientation == 180) {
            x = width - 15;
            y = getHeight() + 15;
            setPivotX(0);
            setPivotY(0);
        }
        if (mOrientation == 270) {
            x = width - 15;
            y = t - 15;
            setPivotX(0);
            setPivotY(getHeight());
        }
        setX(x);
        setY(y);
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Rotates the vector by the given degrees. Each component is truncated to int, so sub-pixel
     * moves are dropped.
     */
    private float[] coordinateTransformation(float[] xy, int orientation) {
        float[] pos = new float[2];
        pos[0] = (int) (xy[0] * Math.cos((double) orientation * Math.PI / 180) - xy[1] * Math.sin((double) orientation * Math.PI / 180));
        pos[1] = (int) (xy[0] * Math.sin((double) orientation * Math.PI / 180) + xy[1] * Math.cos((double) orientation * Math.PI / 180));
        return pos;
    }

}
