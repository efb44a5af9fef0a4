package com.allenex.camera.engineeringcamera;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.allenex.R;
import com.allenex.camera.engineeringcamera.util.DensityUtil;
import com.otaliastudios.cameraview.CameraView;

/**
 * 自定义相机
 */
public class CustomCamera extends BaseAppCompatActivity {
    //拍摄View
    private CameraView mCamera;
    //放大镜
    private LinearLayout zoom_lin;

    private RelativeLayout zoom_main_rela, pointer, point_rela;
    private Handler zoomHandler;
    private Vibrator vib;

    //拖动控制
    private int pointLastX, pointLastY, offsetX, offsetY;
    private int pointLeft, pointTop, pointRight, pointBottom;
    private boolean isMoved;
    private boolean zoomStart;
    //放大镜内容
    private float zoomValue;
    private TextView zoom_text_center;
    //Zoom图标
    private View view_10x, view_2x, view_1x;
    private RelativeLayout rela_10x, rela_2x, rela_1x;
    //Zoom图标Click
    private RelativeLayout rela_zoom_10x, rela_zoom_2x, rela_zoom_1x;
    private TextView zoom_1x_text, zoom_2x_text, zoom_10x_text;
    private View zoom_inc;
    /**
     * Pixel height of the pointer track, set once in zoomViewInit.
     */
    int totalPx;

    /**
     * 缩放初始化
     * <p>
     * OnTouch事件：点击与拖动监听
     */
    private void zoomViewInit() {
        rela_10x = (RelativeLayout) findViewById(R.id.rela_10x);
        rela_2x = (RelativeLayout) findViewById(R.id.rela_2x);
        rela_1x = (RelativeLayout) findViewById(R.id.rela_1x);
        view_10x = (View) findViewById(R.id.view_10x);
        view_2x = (View) findViewById(R.id.view_2x);
        view_1x = (View) findViewById(R.id.view_1x);
        rela_zoom_10x = (RelativeLayout) findViewById(R.id.rela_zoom_10x);
        rela_zoom_2x = (RelativeLayout) findViewById(R.id.rela_zoom_2x);
        rela_zoom_1x = (RelativeLayout) findViewById(R.id.rela_zoom_1x);
        zoom_1x_text = (TextView) findViewById(R.id.zoom_1x_text);
        zoom_2x_text = (TextView) findViewById(R.id.zoom_2x_text);
        zoom_10x_text = (TextView) findViewById(R.id.zoom_10x_text);
        zoom_inc = (View) findViewById(R.id.zoom_inc);
        zoom_lin = (LinearLayout) findViewById(
                R.id.zoom_lin);
        zoom_main_rela = (RelativeLayout) findViewById(
                R.id.zoom_main_rela);
        pointer = (RelativeLayout) findViewById(R.id.pointer);
        point_rela = (RelativeLayout) findViewById(R.id.point_rela);
        zoom_text_center = (TextView) findViewById(R.id.zoom_text_center);
        zoomValue = 0.0F;
        // This reads layout bounds, so it is 0 if it runs before the first layout pass.
        totalPx = (point_rela.getBottom() - point_rela.getTop());
        getDrawingRect(rela_10x);
        getDrawingRect(rela_2x);
        getDrawingRect(rela_1x);//初始控件的位置
        // These are one-element arrays because the anonymous listeners below can capture only
        // effectively final locals, yet must update these values between events. Each button keeps
        // its own down position and result.
        final int[] lastx_10 = new int[1];
        final int[] lasty_10 = new int[1];
        final int[] lastx_2 = new int[1];
        final int[] lasty_2 = new int[1];
        final int[] lastx_1 = new int[1];
        final int[] lasty_1 = new int[1];//触摸坐标
        final boolean[] returnResult_10x = {true};
        final boolean[] returnResult_2x = {true};
        final boolean[] returnResult_1x = {true};//手势返回
        // The vibrator is only obtained on API 26 and above. Elsewhere vib stays null.
        vib = null;
        if (Build.VERSION.SDK_INT >= 26) {
            vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        // This returns false, so touches on the container are never consumed.
        zoom_main_rela.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
        rela_10x.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Raw action codes: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE. Any
                // other action, including secondary-pointer ones, skips these branches and returns
                // the last stored result. Returning true on down keeps the rest of the gesture
                // coming to this view.
                if (event.getAction() == 0) {
                    lastx_10[0] = x;
                    lasty_10[0] = y;
                    // pointLastX and pointLastY are shared by all three buttons. They hold the
                    // previous event position, so each move applies only its own delta.
                    pointLastX = x;
                    pointLastY = y;
                    returnResult_10x[0] = true;
                    return returnResult_10x[0];
                }
                if (event.getAction() == 2) {
                    int startX = lastx_10[0];
                    // A vertical drift of more than 6 px from the down point turns the touch into
                    // a drag of the zoom pointer. Horizontal motion is ignored.
                    if (Math.abs(y - lasty_10[0]) > 6) {
                        isMoved = true;
                        zoomStart = true;
                        offsetX = (x - pointLastX);
                        offsetY = (y - pointLastY);
                        zoom_lin.setVisibility(View.GONE);
                        zoom_inc.setVisibility(View.VISIBLE);
                        pointer.setVisibility(View.VISIBLE);
                        zoom_text_center.setVisibility(View.VISIBLE);

                        // 指针只在允许范围内移动
                        if ((pointer.getTop() + offsetY < point_rela.getTop() - 40
                                || pointer.getBottom() + offsetY > point_rela.getBottom() - 45)

                                && pointTop != 0 && pointBottom != 0) {
                        } else {
                            // Bounds only advance while the moved pointer stays within 40 px above
                            // the track top and 45 px above the track bottom. Outside that band
                            // the last accepted bounds are kept, so the pointer stops at the edge.
                            // The zero checks let the first drag always record bounds.
                            pointLeft = pointer.getLeft();
                            pointTop = pointer.getTop() + offsetY;
                            pointRight = pointer.getRight();
                            pointBottom = pointer.getBottom() + offsetY;
                        }
                        // This runs on every drag move, even when clamped, so the pointer is
                        // redrawn at the last accepted bounds.
                        pointer.layout(pointLeft, pointTop,
                                pointRight, pointBottom);
                        Math.abs(offsetY);
                        // The distance from the pointer's bottom to the track's bottom, plus one
                        // pointer height, is turned into the camera zoom. zoomValue is ten times
                        // that value and is used only for the label.
                        float zoom = DensityUtil.getZoom(point_rela.getBottom() - pointer.getBottom() + pointer.getHeight());
                        zoomValue = (zoom * 10);
                        // Label mapping: 0 shows 1.0x, values between 0 and 1 get 1 added (zoom
                        // 0.05 gives 0.5, shown as 1.5x), exactly 1 shows 2x, and anything at or
                        // above 10 is capped at 10x. Values between 1 and 10 pass through (zoom
                        // 0.35 shows 3.5x).
                        if (zoomValue == 0F) {
                            zoomValue = 1.0F;
                        } else if (zoomValue < 1.0F && zoomValue > 0F) {
                            zoomValue += 1.0F;
                        } else if (zoomValue == 1F) {
                            zoomValue = 2F;
                        } else if (zoomValue >= 10F) {
                            zoomValue = 10F;
                        }
                        zoom_text_center.setText(String.format("%.1f", zoomValue) + "x");
                        // The camera gets the unmapped value, not zoomValue.
                        mCamera.setZoom(zoom);
                        pointLastX = x;
                        pointLastY = y;
                        // Drag moves return false. The down was already consumed, so later events
                        // still arrive here. An up after a drag returns this stored false.
                        returnResult_10x[0] = false;
                        return returnResult_10x[0];
                    }
                    // A move within 6 px counts as pressing this preset. The camera jumps to the
                    // preset zoom, and only this button's highlighted layout is shown.
                    isMoved = false;
                    // Camera presets are 1 for 10x, 0.1 for 2x and 0 for 1x.
                    mCamera.setZoom(1);
                    rela_zoom_10x.setVisibility(View.VISIBLE);
                    view_10x.setVisibility(View.GONE);
                    rela_zoom_2x.setVisibility(View.GONE);
                    view_2x.setVisibility(View.VISIBLE);
                    rela_zoom_1x.setVisibility(View.GONE);
                    view_1x.setVisibility(View.VISIBLE);
                    returnResult_10x[0] = true;
                    return returnResult_10x[0];
                } else if (event.getAction() == 1) {
                    int startX = lastx_10[0];
                    // Strictly under 6 px counts as a tap, so a release exactly 6 px from the down
                    // point is handled as the end of a drag.
                    if (Math.abs(y - lasty_10[0]) < 6) {
                        mCamera.setZoom(1);
                        rela_zoom_10x.setVisibility(View.VISIBLE);
                        view_10x.setVisibility(View.GONE);
                        rela_zoom_2x.setVisibility(View.GONE);
                        view_2x.setVisibility(View.VISIBLE);
                        rela_zoom_1x.setVisibility(View.GONE);
                        view_1x.setVisibility(View.VISIBLE);
                        // Tapping 10x parks the pointer 35 px above the track top, at the top end
                        // of its range.
                        pointer.layout(pointLeft,
                                point_rela.getTop() - 35,
                                pointRight,
                                point_rela.getTop() - 35 + pointer.getHeight());
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        // This is the label value, not the camera zoom.
                        zoomValue = 10F;
                        zoom_10x_text.setText("10x");
                        returnResult_10x[0] = true;
                        return returnResult_10x[0];
                    }
                    // Only a touch that became a drag ends with saving the pointer position and
                    // sending an empty message to zoomHandler. zoomStart is cleared first.
                    if (isMoved) {
                        zoomStart = false;
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomHandler.sendMessage(new Message());
                    }
                }
                // This is reached for up events that are neither a tap nor a drag end, and for
                // other action codes.
                return returnResult_10x[0];
            }
        });

        rela_2x.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (event.getAction() == 0) {
                    lastx_2[0] = x;
                    lasty_2[0] = y;
                    pointLastX = x;
                    pointLastY = y;
                    returnResult_2x[0] = true;
                    return returnResult_2x[0];
                }
                if (event.getAction() == 2) {
                    int startX = lastx_2[0];
                    if (Math.abs(y - lasty_2[0]) > 6) {
                        isMoved = true;
                        zoomStart = true;
                        offsetX = (x - pointLastX);
                        offsetY = (y - pointLastY);
                        zoom_lin.setVisibility(View.GONE);
                        zoom_inc.setVisibility(View.VISIBLE);
                        pointer.setVisibility(View.VISIBLE);
                        zoom_text_center.setVisibility(View.VISIBLE);

                        // 指针只在允许范围内移动
                        if ((pointer.getTop() + offsetY < point_rela.getTop() - 40
                                || pointer.getBottom() + offsetY > point_rela.getBottom() - 45)

                                && pointTop != 0 && pointBottom != 0) {
                        } else {
                            pointLeft = pointer.getLeft();
                            pointTop = pointer.getTop() + offsetY;
                            pointRight = pointer.getRight();
                            pointBottom = pointer.getBottom() + offsetY;
                        }
                        pointer.layout(pointLeft, pointTop,
                                pointRight, pointBottom);

                        Math.abs(offsetY);
                        float zoom = DensityUtil.getZoom(point_rela.getBottom() - pointer.getBottom() + pointer.getHeight());
                        zoomValue = (zoom * 10);
                        if (zoomValue == 0F) {
                            zoomValue = 1.0F;
                        } else if (zoomValue < 1.0F && zoomValue > 0F) {
                            zoomValue += 1.0F;
                        } else if (zoomValue == 1F) {
                            zoomValue = 2F;
                        } else if (zoomValue >= 10F) {
                            zoomValue = 10F;
                        }
                        zoom_text_center.setText(String.format("%.1f", zoomValue) + "x");
                        mCamera.setZoom(zoom);
                        pointLastX = x;
                        pointLastY = y;
                        returnResult_2x[0] = false;
                        return returnResult_2x[0];
                    }
                    isMoved = false;
                    // The 2x preset is camera zoom 0.1, which the drag mapping would also label
                    // 2x.
                    mCamera.setZoom(0.1F);

                    rela_zoom_10x.setVisibility(View.GONE);
                    view_10x.setVisibility(View.VISIBLE);
                    rela_zoom_2x.setVisibility(View.VISIBLE);
                    view_2x.setVisibility(View.GONE);
                    rela_zoom_1x.setVisibility(View.GONE);
                    view_1x.setVisibility(View.VISIBLE);
                    returnResult_2x[0] = true;
                    return returnResult_2x[0];
                } else if (event.getAction() == 1) {
                    int startX = lastx_2[0];
                    if (Math.abs(y - lasty_2[0]) < 6) {
                        mCamera.setZoom(0.1F);
                        rela_zoom_10x.setVisibility(View.GONE);
                        view_10x.setVisibility(View.VISIBLE);
                        rela_zoom_2x.setVisibility(View.VISIBLE);
                        view_2x.setVisibility(View.GONE);
                        rela_zoom_1x.setVisibility(View.GONE);
                        view_1x.setVisibility(View.VISIBLE);

                        // Tapping 2x puts the pointer at half the track height less 10 px.
                        pointer.layout(pointLeft,
                                point_rela.getHeight() / 2 - 10,
                                pointRight,
                                point_rela.getHeight() / 2 - 10 + pointer.getHeight());
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomValue = 1F;
                        zoom_2x_text.setText("2x");
                        returnResult_2x[0] = true;
                        return returnResult_2x[0];
                    } else if (isMoved) {
                        zoomStart = false;
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomHandler.sendMessage(new Message());
                    }
                }
                return returnResult_2x[0];
            }
        });
        rela_1x.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (event.getAction() == 0) {
                    lastx_1[0] = x;
                    lasty_1[0] = y;
                    pointLastX = x;
                    pointLastY = y;
                    returnResult_1x[0] = true;
                    return returnResult_1x[0];
                }
                if (event.getAction() == 2) {
                    int startX = lastx_1[0];
                    if (Math.abs(y - lasty_1[0]) > 6) {
                        isMoved = true;
                        zoomStart = true;
                        offsetX = (x - pointLastX);
                        offsetY = (y - pointLastY);
                        zoom_lin.setVisibility(View.GONE);
                        zoom_inc.setVisibility(View.VISIBLE);
                        pointer.setVisibility(View.VISIBLE);
                        zoom_text_center.setVisibility(View.VISIBLE);

                        // 指针只在允许范围内移动
                        if ((pointer.getTop() + offsetY < point_rela.getTop() - 40
                                || pointer.getBottom() + offsetY > point_rela.getBottom() - 45)

                                && pointTop != 0 && pointBottom != 0) {
                        } else {
                            pointLeft = pointer.getLeft();
                            pointTop = pointer.getTop() + offsetY;
                            pointRight = pointer.getRight();
                            pointBottom = pointer.getBottom() + offsetY;
                        }
                        pointer.layout(pointLeft, pointTop,
                                pointRight, pointBottom);

                        Math.abs(offsetY);
                        float zoom = DensityUtil.getZoom(point_rela.getBottom() - pointer.getBottom() + pointer.getHeight());
                        zoomValue = (zoom * 10);
                        if (zoomValue == 0F) {
                            zoomValue = 1.0F;
                        } else if (zoomValue < 1.0F && zoomValue > 0F) {
                            zoomValue += 1.0F;
                        } else if (zoomValue == 1F) {
                            zoomValue = 2F;
                        } else if (zoomValue >= 10F) {
                            zoomValue = 10F;
                        }
                        zoom_text_center.setText(String.format("%.1f", zoomValue) + "x");
                        mCamera.setZoom(zoom);
                        pointLastX = x;
                        pointLastY = y;
                        returnResult_1x[0] = false;
                        return returnResult_1x[0];
                    }
                    isMoved = false;
                    // The 1x preset is camera zoom 0.
                    mCamera.setZoom(0.0F);
                    rela_zoom_10x.setVisibility(View.GONE);
                    view_10x.setVisibility(View.VISIBLE);
                    rela_zoom_2x.setVisibility(View.GONE);
                    view_2x.setVisibility(View.VISIBLE);
                    rela_zoom_1x.setVisibility(View.VISIBLE);
                    view_1x.setVisibility(View.GONE);
                    returnResult_1x[0] = true;
                    return returnResult_1x[0];
                }
                // This is a separate if rather than an else, with the same effect, because every
                // move path above returns.
                if (event.getAction() == 1) {
                    int startX = lastx_1[0];
                    if (Math.abs(y - lasty_1[0]) < 6) {

                        mCamera.setZoom(0.0F);
                        rela_zoom_10x.setVisibility(View.GONE);
                        view_10x.setVisibility(View.VISIBLE);
                        rela_zoom_2x.setVisibility(View.GONE);
                        view_2x.setVisibility(View.VISIBLE);
                        rela_zoom_1x.setVisibility(View.VISIBLE);
                        view_1x.setVisibility(View.GONE);
                        // Tapping 1x puts the pointer's bottom 50 px above the track bottom, at
                        // the low end of its range.
                        pointer.layout(pointLeft,
                                point_rela.getBottom() - 50 - pointer.getHeight(),
                                pointRight,
                                point_rela.getBottom() - 50);
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomValue = 1F;
                        zoom_1x_text.setText("1x");
                        returnResult_1x[0] = true;
                        return returnResult_1x[0];
                    }
                    if (isMoved) {
                        zoomStart = false;
                        setViewLocation(pointer, pointer.getLeft(), pointer.getTop(), pointer.getRight(), pointer.getBottom());
                        zoomHandler.sendMessage(new Message());
                    }
                }
                return returnResult_1x[0];
            }
        });
    }

}
