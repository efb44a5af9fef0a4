/*
 * Checks IMGView's doodle, mosaic, clip and text-sticker edits by rendering them through
 * saveBitmap and reading pixels. Each test builds a view laid out at exactly its bitmap's size, so
 * a touch at (x, y) lands on image pixel (x, y). It then drives the view with setMode, synthetic
 * drags and the undo, rotate, clip and cancel calls, and inspects the bitmap that saveBitmap
 * returns after each step.
 */
package com.allenex.camera.engineeringcamera.editimage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.allenex.camera.engineeringcamera.editimage.core.IMGMode;
import com.allenex.camera.engineeringcamera.editimage.core.IMGText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo editor's edits on a small bitmap shown 1:1 (view and image the same size).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMGViewTest {

    /**
     * The view is laid out at the image's own size; the pixel coordinates the tests expect assume
     * this 1:1 mapping from touch to image.
     */
    private static IMGView viewOf(Bitmap image) {
        IMGView view = new IMGView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(image);
        layout(view, image.getWidth(), image.getHeight());
        return view;
    }

    private static void layout(IMGView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void drag(IMGView view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void doodleDrawsInThePenColourAndUndoRemovesIt() {
        IMGView view = viewOf(filled(100, 100, Color.WHITE));
        view.setMode(IMGMode.DOODLE);
        view.setPenColor(Color.BLUE);
        drag(view, 10, 50, 90, 50);

        Bitmap saved = view.saveBitmap();
        // Pixel (50, 50) lies on the stroke drawn along y 50; (50, 20) is 30 px away from it and
        // must keep the background.
        assertEquals(Color.BLUE, saved.getPixel(50, 50));
        assertEquals(Color.WHITE, saved.getPixel(50, 20));

        view.undoDoodle();
        assertEquals(Color.WHITE, view.saveBitmap().getPixel(50, 50));
    }

    @Test
    public void mosaicTurnsTheStrokeIntoCellsOfOneColour() {
        // Every column its own red, so only pixelation makes neighbours equal.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Red is x * 4, so x from 0 to 63 gives 0 to 252, which stays inside the 0–255
                // channel, and no two columns are equal.
                image.setPixel(x, y, Color.rgb(x * 4, 0, 0));
            }
        }
        IMGView view = viewOf(image);
        view.setMode(IMGMode.MOSAIC);
        drag(view, 0, 32, 64, 32);

        Bitmap saved = view.saveBitmap();
        // 64 px image: cells of 8 px, and the stroke (24 px wide) covers rows 20 to 44.
        for (int x = 17; x < 24; x++) {
            // Columns 16 to 23 fall in one 8 px cell (16 / 8 = 2, 23 / 8 = 2), so all of them
            // equal column 16, while column 24 starts the next cell.
            assertEquals(saved.getPixel(16, 32), saved.getPixel(x, 32));
        }
        assertNotEquals(saved.getPixel(16, 32), saved.getPixel(24, 32));
        assertEquals(image.getPixel(17, 5), saved.getPixel(17, 5));

        view.undoMosaic();
        assertEquals(image.getPixel(17, 32), view.saveBitmap().getPixel(17, 32));
    }

    @Test
    public void clipCropsToTheFrameAfterTheRotation() {
        Bitmap image = filled(100, 60, Color.WHITE);
        image.setPixel(0, 0, Color.RED);
        IMGView view = viewOf(image);

        // Rotating then cancelling leaves the image as it was.
        view.setMode(IMGMode.CLIP);
        view.doRotate();
        view.cancelClip();
        assertEquals(IMGMode.NONE, view.getMode());
        assertEquals(100, view.saveBitmap().getWidth());

        // The right-bottom corner dragged to the middle keeps the left-top 50 x 30.
        view.setMode(IMGMode.CLIP);
        drag(view, 100, 60, 50, 30);
        view.doRotate();
        // doRotate turns the 50 x 30 frame a quarter, so the crop comes out 30 wide and 50 high.
        // Clockwise, pixel (x, y) moves to (29 - y, x), which sends (0, 0) to (29, 0).
        view.doClip();

        assertEquals(IMGMode.NONE, view.getMode());
        Bitmap saved = view.saveBitmap();
        assertEquals(30, saved.getWidth());
        assertEquals(50, saved.getHeight());
        // Clockwise: the left-top pixel is now at the right-top.
        assertEquals(Color.RED, saved.getPixel(29, 0));
    }

    @Test
    public void savedBitmapHoldsTheTextSticker() {
        IMGView view = viewOf(filled(200, 200, Color.WHITE));
        view.addStickerText(new IMGText("WWW", Color.BLACK));
        // A second layout pass gives the newly added sticker child its size and position before
        // rendering.
        layout(view, 200, 200);

        Bitmap saved = view.saveBitmap();
        int dark = 0;
        for (int x = 0; x < 200; x++) {
            // Black text has red 0 and the white background has red 255, so red below 128 marks a
            // text pixel. More than 5 such pixels on row 100 means the sticker is drawn across the
            // middle.
            if (Color.red(saved.getPixel(x, 100)) < 128) {
                dark++;
            }
        }
        assertTrue("text pixels on the middle row: " + dark, dark > 5);
        assertEquals(Color.WHITE, saved.getPixel(100, 10));
    }
}
