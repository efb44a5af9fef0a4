package com.allenex.camera.engineeringcamera.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allenex.camera.engineeringcamera.editimage.core.IMGMode;
import com.allenex.camera.engineeringcamera.editimage.core.IMGText;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑视图: shows a bitmap fitted to the view and edits it.
 * DOODLE draws lines in the pen colour, MOSAIC pixelates the image under the stroke, CLIP shows a
 * crop frame that a drag moves (a corner resizes it) and that rotate/reset/cancel/done act on.
 * Text stickers are child views (IMGStickerContainer) drawn over the image.
 * Strokes and the crop frame are kept in image pixels, so saveBitmap works at the image's size.
 */
public class IMGView extends FrameLayout {

    // Stroke widths on screen, in dp.
    private static final float DOODLE_WIDTH_DP = 6f;
    private static final float MOSAIC_WIDTH_DP = 24f;
    // A corner of the crop frame is grabbed within this distance, in dp.
    private static final float CORNER_SLOP_DP = 24f;
    // Smallest mosaic cell, in image pixels; large images get cells of 1/64 of their longer side.
    private static final int MOSAIC_MIN_CELL = 8;

    private static final int DRAG_NONE = -1;
    private static final int DRAG_MOVE = 4;

    private Bitmap mImage;

    private IMGMode mMode = IMGMode.NONE;

    // The mode to go back to when the clip is cancelled or done.
    private IMGMode mPreMode = IMGMode.NONE;

    private int mPenColor = Color.RED;

    private final List<Stroke> mDoodles = new ArrayList<>();
    private final List<Stroke> mMosaics = new ArrayList<>();
    private Stroke mStroke;

    // The image as it was when the clip started; reset and cancel go back to it.
    private Bitmap mClipSource;
    // The crop frame, in image pixels.
    private final RectF mClip = new RectF();
    private int mDragCorner = DRAG_NONE;
    private float mLastX, mLastY;

    // Image pixels to view pixels (fit center) and back.
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final RectF mFrame = new RectF();

    private final Paint mDoodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mMosaicReady;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
        initStrokePaint(mDoodlePaint);
        initStrokePaint(mMosaicPaint);
        // Nearest sampling keeps the mosaic cells sharp.
        mMosaicPaint.setFilterBitmap(false);
    }

    private static void initStrokePaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Starts editing this bitmap: strokes and a pending clip are dropped, the mode stays.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mDoodles.clear();
        mMosaics.clear();
        if (mMode == IMGMode.CLIP) {
            mMode = mPreMode;
        }
        mClipSource = null;
        setImage(bitmap);
    }

    public IMGMode getMode() {
        return mMode;
    }

    /**
     * Switches the mode. Entering CLIP bakes the strokes into the image (they can no longer be
     * undone) and puts the frame around the whole image; leaving CLIP this way drops the frame and
     * the rotations, as cancelClip does.
     */
    public void setMode(IMGMode mode) {
        if (mode == null || mode == mMode) {
            return;
        }
        if (mMode == IMGMode.CLIP) {
            setImage(mClipSource);
            mClipSource = null;
        }
        if (mode == IMGMode.CLIP) {
            mPreMode = mMode;
            if (mImage != null) {
                setImage(render());
                mDoodles.clear();
                mMosaics.clear();
            }
            mClipSource = mImage;
            resetClipFrame();
        }
        mMode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    /**
     * Removes the last doodle stroke.
     */
    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    /**
     * Removes the last mosaic stroke.
     */
    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    /**
     * Adds a text sticker over the middle of the image, below the stickers already there.
     */
    public void addStickerText(IMGText text) {
        TextView textView = new TextView(getContext());
        textView.setText(text.getText());
        textView.setTextColor(text.getColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // IMGStickerContainer lays out its child at its measured size but never measures it.
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        textView.setTranslationY(getChildCount() * textView.getMeasuredHeight());

        // The container covers the whole view from (0, 0), where the parent coordinates it centres
        // its child with are its own, so the text sits in the view's middle.
        IMGStickerContainer sticker = new IMGStickerContainer(getContext());
        sticker.addView(textView);
        addView(sticker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Turns the image (and the crop frame) 90° clockwise. Only in CLIP mode.
     */
    public void doRotate() {
        if (mMode != IMGMode.CLIP || mImage == null) {
            return;
        }
        int height = mImage.getHeight();
        Matrix rotate = new Matrix();
        rotate.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), height, rotate, true);
        // A point (x, y) goes to (height - y, x).
        mClip.set(height - mClip.bottom, mClip.left, height - mClip.top, mClip.right);
        setImage(rotated);
        invalidate();
    }

    /**
     * Back to the image as the clip found it, frame around the whole image; stays in CLIP.
     */
    public void resetClip() {
        if (mMode != IMGMode.CLIP) {
            return;
        }
        setImage(mClipSource);
        resetClipFrame();
        invalidate();
    }

    /**
     * Drops the frame and the rotations and goes back to the mode before the clip.
     */
    public void cancelClip() {
        if (mMode != IMGMode.CLIP) {
            return;
        }
        setMode(mPreMode);
    }

    /**
     * Crops the (rotated) image to the frame and goes back to the mode before the clip.
     */
    public void doClip() {
        if (mMode != IMGMode.CLIP) {
            return;
        }
        if (mImage != null) {
            setImage(crop(mImage, mClip));
        }
        mClipSource = null;
        mMode = mPreMode;
        invalidate();
    }

    /**
     * The edited image at its own size: strokes, text stickers and, in CLIP mode, the crop.
     * Null when there is no image.
     */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        RectF area = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
        if (mMode == IMGMode.CLIP) {
            area.set(mClip);
        }
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(area.width())),
                Math.max(1, Math.round(area.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-Math.round(area.left), -Math.round(area.top));
        drawContent(canvas);

        // Stickers are laid out in view pixels: draw them through the view-to-image matrix.
        if (fitImage() && getChildCount() > 0) {
            canvas.concat(mInverse);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                child.draw(canvas);
                canvas.restore();
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!fitImage()) {
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        drawContent(canvas);
        canvas.restore();

        if (mMode == IMGMode.CLIP) {
            // Dim what the crop leaves out, then outline the frame.
            RectF frame = new RectF();
            mMatrix.mapRect(frame, mClip);
            mClipPaint.setStyle(Paint.Style.FILL);
            mClipPaint.setColor(0x99000000);
            canvas.drawRect(mFrame.left, mFrame.top, mFrame.right, frame.top, mClipPaint);
            canvas.drawRect(mFrame.left, frame.bottom, mFrame.right, mFrame.bottom, mClipPaint);
            canvas.drawRect(mFrame.left, frame.top, frame.left, frame.bottom, mClipPaint);
            canvas.drawRect(frame.right, frame.top, mFrame.right, frame.bottom, mClipPaint);
            mClipPaint.setStyle(Paint.Style.STROKE);
            mClipPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            mClipPaint.setColor(Color.WHITE);
            canvas.drawRect(frame, mClipPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == IMGMode.NONE || !fitImage()) {
            return super.onTouchEvent(event);
        }
        // The touch in image pixels.
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        float scale = mFrame.width() / mImage.getWidth();
        float density = getResources().getDisplayMetrics().density;

        if (mMode == IMGMode.CLIP) {
            onClipTouch(event.getActionMasked(), x, y, CORNER_SLOP_DP * density / scale);
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean doodle = mMode == IMGMode.DOODLE;
                mStroke = new Stroke((doodle ? DOODLE_WIDTH_DP : MOSAIC_WIDTH_DP) * density / scale, mPenColor);
                mStroke.path.moveTo(x, y);
                (doodle ? mDoodles : mMosaics).add(mStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStroke != null) {
                    mStroke.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStroke = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onClipTouch(int action, float x, float y, float slop) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Corners in the order left-top, right-top, right-bottom, left-bottom.
            float[] corners = {mClip.left, mClip.top, mClip.right, mClip.top,
                    mClip.right, mClip.bottom, mClip.left, mClip.bottom};
            mDragCorner = mClip.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
            float best = slop;
            for (int i = 0; i < 4; i++) {
                float d = (float) Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]);
                if (d <= best) {
                    best = d;
                    mDragCorner = i;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && mDragCorner != DRAG_NONE) {
            float width = mImage.getWidth();
            float height = mImage.getHeight();
            if (mDragCorner == DRAG_MOVE) {
                float dx = clamp(x - mLastX, -mClip.left, width - mClip.right);
                float dy = clamp(y - mLastY, -mClip.top, height - mClip.bottom);
                mClip.offset(dx, dy);
            } else {
                float min = Math.min(width, height) / 10f;
                if (mDragCorner == 0 || mDragCorner == 3) {
                    mClip.left = clamp(x, 0, mClip.right - min);
                } else {
                    mClip.right = clamp(x, mClip.left + min, width);
                }
                if (mDragCorner == 0 || mDragCorner == 1) {
                    mClip.top = clamp(y, 0, mClip.bottom - min);
                } else {
                    mClip.bottom = clamp(y, mClip.top + min, height);
                }
            }
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragCorner = DRAG_NONE;
        }
        mLastX = x;
        mLastY = y;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void setImage(Bitmap bitmap) {
        mImage = bitmap;
        mMosaicReady = false;
        invalidate();
    }

    private void resetClipFrame() {
        if (mImage != null) {
            mClip.set(0, 0, mImage.getWidth(), mImage.getHeight());
        }
    }

    /**
     * Fits the image into the view (centred, whole image visible). False with no image or size.
     */
    private boolean fitImage() {
        if (mImage == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float scale = Math.min(getWidth() / (float) mImage.getWidth(), getHeight() / (float) mImage.getHeight());
        float left = (getWidth() - mImage.getWidth() * scale) / 2f;
        float top = (getHeight() - mImage.getHeight() * scale) / 2f;
        mFrame.set(left, top, left + mImage.getWidth() * scale, top + mImage.getHeight() * scale);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(left, top);
        mMatrix.invert(mInverse);
        return true;
    }

    /**
     * The image, then the mosaic strokes, then the doodles, in image pixels.
     */
    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, null);
        if (!mMosaics.isEmpty()) {
            prepareMosaic();
            for (Stroke stroke : mMosaics) {
                mMosaicPaint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, mMosaicPaint);
            }
        }
        for (Stroke stroke : mDoodles) {
            mDoodlePaint.setColor(stroke.color);
            mDoodlePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mDoodlePaint);
        }
    }

    /**
     * The mosaic paint fills with a shrunk copy of the image blown up without smoothing, so each
     * cell of the image shows one colour.
     */
    private void prepareMosaic() {
        if (mMosaicReady) {
            return;
        }
        int width = mImage.getWidth();
        int height = mImage.getHeight();
        int cell = Math.max(MOSAIC_MIN_CELL, Math.max(width, height) / 64);
        int cellsX = (width + cell - 1) / cell;
        int cellsY = (height + cell - 1) / cell;
        Bitmap small = Bitmap.createScaledBitmap(mImage, cellsX, cellsY, true);
        BitmapShader shader = new BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix local = new Matrix();
        local.setScale(width / (float) cellsX, height / (float) cellsY);
        shader.setLocalMatrix(local);
        mMosaicPaint.setShader(shader);
        mMosaicReady = true;
    }

    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap crop(Bitmap image, RectF rect) {
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(image.getWidth(), Math.round(rect.right));
        int bottom = Math.min(image.getHeight(), Math.round(rect.bottom));
        return Bitmap.createBitmap(image, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /**
     * One doodle or mosaic stroke, in image pixels.
     */
    private static class Stroke {
        final Path path = new Path();
        final float width;
        final int color;

        Stroke(float width, int color) {
            this.width = width;
            this.color = color;
        }
    }
}
