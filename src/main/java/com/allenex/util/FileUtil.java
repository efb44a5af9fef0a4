/*
 * Converts files, bitmaps and views to and from base64 and PNG files, and reads sizes of or
 * deletes files and directories. Each method returns null, false or 0 for a null argument, and
 * read or write failures are printed and turned into null. A bitmap drawn by
 * getCacheBitmapFromView can go on to saveBitmapFile or bitmapToBase64, and stringToBitmap turns
 * the output of bitmapToBase64 back into a bitmap.
 */
package com.allenex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.allenex.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Where the JS bundle zip of a hot update is saved, relative to the app's files dir. */
    public static final String JSBUNDLE_ZIP_FILEPATH = "/jsbundle.zip";

    /** 文件转 base64（不换行）；文件不存在或读取失败时返回 null。 */
    public static String fileToBase64(File file) {
        // isFile() rejects missing paths and directories alike, so both give null before any
        // stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            // The inner finally closes the stream whether reading succeeds or throws; an
            // IOException from either is caught below.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                // Reads in 8 KiB chunks until read returns -1 at end of file; a 20,000-byte file
                // takes three reads of 8192, 8192 and 3616 bytes.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // NO_WRAP leaves out line breaks, so the result is one unbroken line.
                return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String fileToBase64(String path) {
        return path == null ? null : fileToBase64(new File(path));
    }

    /** Bitmap 转 base64（PNG，不换行）。 */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * base64 字符串转 Bitmap. A "data:image/...;base64," prefix is skipped. Text that is not
     * base64 of an image gives null.
     */
    public static Bitmap stringToBitmap(String string) {
        if (string == null) {
            return null;
        }
        // Only the text after the first "base64," is kept: for "data:image/png;base64,iVBO"
        // decoding starts at "iVBO", and a string without the marker is decoded whole.
        int comma = string.indexOf("base64,");
        if (comma >= 0) {
            string = string.substring(comma + "base64,".length());
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, caught below;
            // decodeByteArray returns null for bytes that are not an image.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Same as stringToBitmap. */
    public static Bitmap base64ToBitmap(String base64Data) {
        return stringToBitmap(base64Data);
    }

    /** 把 View 当前的样子画成 Bitmap；尚未布局（宽或高为 0）时返回 null。 */
    public static Bitmap getCacheBitmapFromView(View view) {
        // A view not yet laid out reports 0 width or height, and createBitmap rejects zero sizes,
        // hence the early null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view and its children onto the bitmap at the view's current size.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 把 Bitmap 存成 PNG（应用缓存目录），返回文件路径；失败时返回 null。 */
    public static String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The file name comes from the current time in milliseconds, and it lives in the app cache
        // dir, which the system may clear.
        File file = new File(MainApplication.getInstance().getCacheDir(), System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even if compress throws; only an IOException becomes null.
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 文件大小（字节）；文件不存在时为 0。 */
    public static long getFileSize(File file) {
        // Directories and missing files both count as 0.
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** 删除文件 */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Directories and missing paths give false without anything being deleted.
        return file.isFile() && file.delete();
    }

    /** 删除目录及其中的所有文件 */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles returns null when dir is a plain file or cannot be listed; then only dir
        // itself is deleted, so a plain file passed here is removed too.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are emptied depth first because File.delete only removes an empty
                    // directory; their results are not checked, so the return value reflects only
                    // dir itself.
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
