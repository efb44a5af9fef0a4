/*
 * An abstract surface view that, when its surface is created, draws the subclass's doDraw content
 * once onto the surface from a new background thread. getBitmap renders the same content into a
 * fixed 1080×1440 ARGB bitmap. Concrete subclasses must supply doDraw and also surfaceChanged,
 * which this class leaves unimplemented.
 */
package com.allenex.camera.engineeringcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class SuperSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder surfaceHolder;

    public SuperSurfaceView(Context context) {
        super(context);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        new Thread(new MyThread()).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }


    class MyThread implements Runnable {

        @Override
        public void run() {
            Canvas canvas = surfaceHolder.lockCanvas(null);
            // lockCanvas gives null when the surface is not available, so the draw is skipped.
            if (canvas == null) {
                return;
            }

            doDraw(canvas);

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }


    protected abstract void doDraw(Canvas canvas);

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        doDraw(canvas);

        return bitmap;
    }

}
