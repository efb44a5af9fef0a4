/* Stand-in for LubanPlus (cn.xdf.lubanplus, not served by any registry): re-encodes images at a
 * given quality into a target dir on a worker thread, reporting to the main thread. */
package cn.xdf.lubanplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.xdf.lubanplus.listener.ICompressListener;
import cn.xdf.lubanplus.listener.IFilterListener;

public class LubanPlus {
    private final List<File> files = new ArrayList<>();
    private boolean focusAlpha;
    private String targetDir;
    private int quality = 80;
    private int ignoreBy = 100;
    private IFilterListener filterListener;
    private ICompressListener compressListener;

    private LubanPlus() {
    }

    public static LubanPlus with(Context context) {
        return new LubanPlus();
    }

    public LubanPlus load(List<File> files) {
        this.files.addAll(files);
        return this;
    }

    /** There is one engine here (BitmapFactory decode, Bitmap.compress), so the type picks nothing. */
    public LubanPlus setEngineType(int engineType) {
        return this;
    }

    /** true keeps the alpha channel: the output is PNG instead of JPEG. */
    public LubanPlus setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public LubanPlus setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    /** JPEG quality, 0-100. */
    public LubanPlus setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** Files smaller than this many KB are passed through uncompressed. */
    public LubanPlus setIgnoreBy(int ignoreBy) {
        this.ignoreBy = ignoreBy;
        return this;
    }

    public LubanPlus setFilterListener(IFilterListener filterListener) {
        this.filterListener = filterListener;
        return this;
    }

    public LubanPlus setCompressListener(ICompressListener compressListener) {
        this.compressListener = compressListener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            post(main, () -> compressListener.onReady());
            final HashMap<String, String> results = new HashMap<>();
            for (File file : files) {
                Furniture furniture = new Furniture(file.getAbsolutePath());
                if (filterListener != null && filterListener.isFilter(furniture)) {
                    continue;
                }
                final String src = furniture.getSrcAbsolutePath();
                post(main, () -> compressListener.onStart(src));
                try {
                    final String target = compress(file, results.size());
                    results.put(src, target);
                    post(main, () -> compressListener.onEnd(src, target));
                } catch (Exception e) {
                    post(main, () -> compressListener.onError(src, e));
                }
            }
            post(main, () -> compressListener.onFinish(results));
        }).start();
    }

    private void post(Handler main, Runnable call) {
        if (compressListener != null) {
            main.post(call);
        }
    }

    /** Returns the path of the file to use: the source itself when it is under ignoreBy KB. */
    private String compress(File src, int index) throws IOException {
        if (!src.isFile()) {
            throw new FileNotFoundException(src.getPath());
        }
        if (src.length() < ignoreBy * 1024L) {
            return src.getAbsolutePath();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + src.getPath());
        }
        File dir = new File(targetDir);
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + index + (focusAlpha ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }
}
