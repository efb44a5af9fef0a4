/*
 * Overlay layout that lets the user drag its first child, a CustomWaterMarksView, over the camera
 * preview and tap it. onMeasure records the child's size and this view's size. onTouchEvent
 * hit-tests and updates the stored position mLeft/mTop, and onLayout clamps that position inside
 * the view and places the child there. setViewRotation rotates the child and changes which corner
 * mLeft/mTop stand for: top-left at 0, top-right at 90, bottom-right at 180, bottom-left at -90.
 * isProhibit turns off dragging and tapping.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.allenex.camera.engineeringcamera.watermark.engineer.CustomWaterMarksView;
import com.otaliastudios.cameraview.overlay.OverlayLayout;

public class MyView extends LinearLayout {


    private int startX;
    private int startY;
    private Rect rect;
    private View waterMarkView;
    private int mOrientation;
    private int mChildWidthSize;
    private int mChildHeightSize;

    private int x_90  = 0;
    private int x_180 = 0;
    private int y_180 = 0;
    private int x_270 = 0;
    private int y_270 = 0;

    private int mWidthSize;
    private int mHeightSize;
    private int mLeft;
    private int mTop;

    private String test;

    private boolean isOrientation;
    private boolean isProhibit ;

    public MyView(Context context) {
        super(context);
        // The view fills its overlay parent and is drawn on the preview and on picture and video
        // snapshots, so the watermark shows in captured output.
        OverlayLayout.LayoutParams params = new OverlayLayout.LayoutParams(
                OverlayLayout.LayoutParams.MATCH_PARENT,
                OverlayLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.BOTTOM;
        params.drawOnPreview = true;
        params.drawOnPictureSnapshot = true;
        params.drawOnVideoSnapshot = true;
        setLayoutParams(params);

    }

    public boolean isProhibit() {
        return isProhibit;
    }

    public void setProhibit(boolean prohibit) {
        isProhibit = prohibit;
    }

    /**
     * Rotates the child by orientation degrees and requests a layout when the child already
     * exists.
     */
    public void setViewRotation(int orientation,boolean orientationFlag,int x,int y){
        mOrientation = orientation;
        isOrientation = orientationFlag;
        mLeft = x;
        mTop = y;

        // The entry values are kept.
        if (mOrientation ==90){
            x_90 = new Integer(mLeft);
        }
        if (mOrientation == 180){
            x_180 = new Integer(mLeft);
            y_180 = new Integer(mTop);
        }
        if (mOrientation == -90){
            x_270 = new Integer(mLeft);
            y_270 = new Integer(mTop);
            // At -90 mTop is the bottom edge, so it moves to 15 px above the last measured height.
            // That height is 0 before the first measure.
            mTop = mHeightSize - 15;
        }

        if (waterMarkView != null){
            waterMarkView.setRotation(mOrientation);
            waterMarkView.requestLayout();
        }
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Only the first child is used, and it must be a CustomWaterMarksView. A failed cast
            // or any other exception except IllegalStateException goes to the second catch, which
            // logs a fixed message.
            waterMarkView = (CustomWaterMarksView) this.getChildAt(0);
            if (waterMarkView != null) {
                this.measureChildren(widthMeasureSpec, heightMeasureSpec);
                // These are the child's unrotated sizes; the touch and layout code swap them for
                // 90 and -90.
                mChildWidthSize = waterMarkView.getMeasuredWidth();
                mChildHeightSize = waterMarkView.getMeasuredHeight();
                mWidthSize      = MeasureSpec.getSize(widthMeasureSpec);
                mHeightSize     = MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension(mWidthSize, mHeightSize);
            } else {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            }
        } catch (IllegalStateException e) {
            Log.e("viewError", e.getMessage());
        }catch (Exception e){
            Log.e("viewError", "customWaterMarksView.getMeasuredWidth() is null");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down event leaves the gesture to other views, so the move
                // and up events that follow are not delivered here.
                if (isProhibit){
                    return false;
                }
                startX = new Integer((int) event.getX());
                startY = new Integer((int) event.getY());
                // Hit area for the current orientation. Example at 90 with mLeft 500, mTop 100 and
                // a child 300 wide and 120 high: rect is (380, 100, 500, 400). For any other
                // orientation value, rect keeps what it held from an earlier touch.
                if (mOrientation==0) {
                    rect = new Rect(mLeft, mTop, mLeft + mChildWidthSize, mTop + mChildHeightSize);
                }else if (mOrientation==90) {
                    rect = new Rect((mLeft - mChildHeightSize), mTop, mLeft, mTop + mChildWidthSize);
                }else if (mOrientation==180) {
                    rect = new Rect((mLeft - mChildWidthSize),(mTop - mChildHeightSize), mLeft, mTop);
                }else if (mOrientation==-90) {
                    rect = new Rect((mLeft),(mTop - mChildWidthSize),(mLeft + mChildHeightSize), mTop);
                }
                if (!rect.contains(startX, startY)) {
                    //如果不是在view的范围里就不拦截了
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float x = moveX;
                float y = moveY;
                if (mOrientation==0) {
                    // Puts the hit area's centre under the finger. At 0, a finger at (400, 300)
                    // with a 200 x 100 child gives mLeft 300 and mTop 250. The requestLayout after
                    // the switch then moves the child.
                    mLeft = (int) (x - mChildWidthSize/2);
                    mTop  = (int) (y - mChildHeightSize/2);
                }else if (mOrientation==90) {
                    mLeft = (int) (x + mChildHeightSize/2);
                    mTop  = (int) (y - mChildWidthSize/2);
                }else if (mOrientation==180) {
                    mLeft = (int) (x + mChildWidthSize/2);
                    mTop  = (int) (y + mChildHeightSize/2);
                }else if (mOrientation==-90) {
                    mLeft = (int) (x - mChildHeightSize/2);
                    mTop  = (int) (y + mChildWidthSize/2);
                }
                break;
            case MotionEvent.ACTION_UP:
                float mX = event.getX();
                float mY = event.getY();
                // Counts as a drag when either axis moves 10 px or more. Otherwise it is a
                // click, so going from (100,100) to (105,103) calls onClick.
                if (!(startX - mX < 10 && startX - mX >= -10) || !(startY - mY < 10 && startY - mY >= -10)) {
                    requestLayout();
                    return true;
                }else {
                    // A tap only forwards to the child's onClick. The position stays the same, but
                    // a layout is still requested below.
                    if (waterMarkView != null && waterMarkView instanceof CustomWaterMarksView) {
                        ((CustomWaterMarksView) waterMarkView).onClick();
                    }
                }
                break;
        }
        requestLayout();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Negative positions reset to 15 first. Each orientation then pulls the corner that
        // mLeft/mTop stand for back inside the measured size, mostly with a 15 px margin.
        if (mLeft < 0) {
            mLeft = 15;
        }
        if (mTop < 0) {
            mTop = 15;
        }

        if (mOrientation==0) {
            // Example: with width 1080 and a child 400 wide, mLeft 800 reaches 1200, which is past
            // 1065, so mLeft becomes 665.
            if (mLeft + mChildWidthSize > mWidthSize - 15) {
                mLeft = mWidthSize - mChildWidthSize - 15;
            }

            if (mTop + mChildHeightSize > mHeightSize - 15) {
                mTop = mHeightSize - mChildHeightSize - 15;
            }
        }else if (mOrientation==90) {
            // Here mLeft acts as the right edge, kept between the child height plus 15 and the
            // width. mTop stays the top edge.
            if (mLeft > mWidthSize ) {
                mLeft = mWidthSize-15;
            }
            if (mLeft < mChildHeightSize ) {
                mLeft=mChildHeightSize+15;
            }
            if (mTop +mChildWidthSize > mHeightSize ) {
                mTop=mHeightSize-mChildWidthSize-15;
            }
        }else if (mOrientation==180) {
            // mLeft and mTop act as the right and bottom edges.
            if ( mLeft > mWidthSize) {
                mLeft=mWidthSize - 15;
            }
            if (mLeft <= mChildWidthSize + 15) {
                mLeft = mChildWidthSize + 15;
            }
            if (mTop < mChildHeightSize ) {
                mTop=mChildHeightSize + 15;
            }
            if (mTop > mHeightSize ) {
                mTop=mHeightSize - 15;
            }
        }else if (mOrientation==-90){
            // mLeft acts as the left edge and mTop as the bottom edge, which must lie more than
            // the child width below the top.
            if (mLeft + mChildHeightSize > mWidthSize) {
                mLeft= mWidthSize - mChildHeightSize - 15;
            }
            if (mLeft < 15) {
                mLeft=15;
            }
            if (mTop > mHeightSize) {
                mTop = mHeightSize - 15;
            }
            if (mTop - mChildWidthSize <= 0) {
                mTop = mChildWidthSize+15;
            }
        }
        if (waterMarkView != null) {
            // The child is laid out unrotated at mLeft/mTop with its measured size. The rotation
            // from setViewRotation is applied on top of this box when it is drawn.
            waterMarkView.layout(mLeft, mTop, mLeft + mChildWidthSize, mTop + mChildHeightSize);
        }
    }

}
