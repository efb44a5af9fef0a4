package com.allenex.camera.engineeringcamera.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 水印相机的本地文件：拍摄目录 DCIM/水印相机，以及记录文件（watermark_photo_json.txt、
 * watermark_allphoto_json.txt、watermark_cache_json.txt）。
 * Every record file method reads or writes the same folder, so a record written by one method is
 * read back by any other. Reading a missing file gives null.
 */
public class FileUtils {
    /** Photos and videos of the camera are saved here (external storage, DCIM/水印相机). */
    public static final String DCIMCamera_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/水印相机";

    /** The folder of the record files, on external storage. */
    private static File getWaterMarkDir() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/水印相机");
    }

    /** 创建拍照/录像目录 DCIM/水印相机 */
    public static void createCameraFolder() {
        File dir = new File(DCIMCamera_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** 创建公共图片目录 Pictures */
    public static void createPictureDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** 创建存放水印记录文件的目录 */
    public static void createWaterMarkFile() {
        File dir = getWaterMarkDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Writes (replaces) the record file. Errors are only logged. */
    public static void writeFile(String fileName, String content) {
        try {
            write(fileName, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Same as writeFile. */
    public static void savaFileToSD(String fileName, String content) {
        writeFile(fileName, content);
    }

    /** Same as writeFile. */
    public static void savaWaterMarkPhotoDataToSD(String fileName, String content) {
        writeFile(fileName, content);
    }

    /** The record file's text, or null when it is missing or cannot be read. */
    public static String readFile(String fileName) {
        try {
            return read(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Same as readFile. */
    public static String readFile2(String fileName) {
        return readFile(fileName);
    }

    /** The record file's text, or null when it is missing; a failed read throws. */
    public static String readFromSD(String fileName) throws IOException {
        return read(fileName);
    }

    /** The record file's text, or null when it is missing; a failed read throws. */
    public static String readWaterMarkPhotoDataFromSD(String fileName) throws IOException {
        return read(fileName);
    }

    /**
     * 将视频移动到公共目录 DCIM/水印相机，返回移动后的路径。A file already there keeps its path;
     * if the move fails, the original path is returned.
     */
    public static String moveData(File file) {
        createCameraFolder();
        File target = new File(DCIMCamera_PATH, file.getName());
        if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
            return file.getPath();
        }
        if (file.renameTo(target)) {
            return target.getPath();
        }
        // renameTo cannot cross file systems: copy, then delete the original.
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out;
            try {
                out = new FileOutputStream(target);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            file.delete();
            return target.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return file.getPath();
        }
    }

    private static void write(String fileName, String content) throws IOException {
        createWaterMarkFile();
        OutputStream out = new FileOutputStream(new File(getWaterMarkDir(), fileName));
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static String read(String fileName) throws IOException {
        File file = new File(getWaterMarkDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
