package com.allenex.camera.engineeringcamera.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.editimage.view.IMGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * E1: the photo editor on a shot in DCIM/水印相机, started as CameraViewController starts it (request
 * 3022), worked through its own buttons and touches on its IMGView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMGEditActivityTest {

    private static final int SIZE = 200;

    /** A 200x200 PNG shot whose every pixel is rgb(x, y, 0). */
    private static File shot(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/水印相机");
        dir.mkdirs();
        Bitmap image = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                image.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** CameraViewController's intent for a confirmed photo, started for result 3022. */
    private static IMGEditActivity open(File shot) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class);
        intent.putExtra("isFromCamera", true);
        intent.putExtra("isEntranceFromMain", 0);
        intent.putExtra("IMAGE_URI", shot.getPath());
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag on the editor's image, given in image pixels (the image is fitted to the view). */
    private static void drag(IMGView view, float fromX, float fromY, float toX, float toY) {
        float scale = Math.min(view.getWidth() / (float) SIZE, view.getHeight() / (float) SIZE);
        float left = (view.getWidth() - SIZE * scale) / 2;
        float top = (view.getHeight() - SIZE * scale) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    left + (fromX + (toX - fromX) * i / 4) * scale, top + (fromY + (toY - fromY) * i / 4) * scale, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale, 0));
    }

    private static boolean near(int color, int r, int g, int b) {
        return Math.abs(Color.red(color) - r) < 8 && Math.abs(Color.green(color) - g) < 8 && Math.abs(Color.blue(color) - b) < 8;
    }

    @Test
    public void editedPhotoIsSavedOverTheShot() throws Exception {
        File shot = shot("edit.png");
        IMGEditActivity editor = open(shot);
        IMGView image = editor.findViewById(R.id.image_canvas);

        // 涂鸦 in blue: a line at y 40 stays, a line at y 60 is undone.
        click(editor, R.id.tv_doodle);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_op_sub).getVisibility());
        click(editor, R.id.cr_blue);
        drag(image, 20, 40, 180, 40);
        drag(image, 20, 60, 180, 60);
        click(editor, R.id.tv_undo);

        // 文字 in green.
        click(editor, R.id.cr_green);
        click(editor, R.id.tv_text);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("工程");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // 马赛克 along y 170.
        click(editor, R.id.tv_mosaic);
        drag(image, 10, 170, 190, 170);

        // 裁剪: turn a quarter clockwise, drag the bottom edge up to 150, done.
        click(editor, R.id.tv_clip);
        assertEquals(1, ((ViewSwitcher) editor.findViewById(R.id.vs_op)).getDisplayedChild());
        click(editor, R.id.tv_clip_rotate);
        drag(image, SIZE, SIZE, SIZE, 150);
        click(editor, R.id.tv_clip_done);

        click(editor, R.id.tv_done);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(shot.getPath(), shadowOf(editor).getResultIntent().getStringExtra("path"));
        // Turned clockwise, the pixel (x, y) of the shot is now at (199 - y, x).
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(SIZE, saved.getWidth());
        assertEquals(150, saved.getHeight());
        // The shot has no blue: only the blue line (3 px wide, its edges smoothed) has it.
        assertTrue(Color.blue(saved.getPixel(199 - 40, 100)) > 180);
        assertTrue(near(saved.getPixel(199 - 60, 100), 100, 60, 0));
        // The mosaic gives one cell one colour, where the shot's red grows 1 a pixel.
        assertTrue(Math.abs(Color.red(saved.getPixel(199 - 170, 97)) - Color.red(saved.getPixel(199 - 170, 102))) <= 1);
        // The green text (its thin strokes blend with the shot, whose blue is 0) sits in the middle of the cropped image.
        int green = 0;
        for (int x = 70; x < 130; x++) {
            for (int y = 55; y < 95; y++) {
                green += Color.blue(saved.getPixel(x, y)) > 40 ? 1 : 0;
            }
        }
        assertTrue("text pixels: " + green, green > 20);
    }
}
