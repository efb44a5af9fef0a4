/*
 * Shares files through the system chooser: ShareFileArray sends one or more Uris, and
 * openFileThirdApp sends one path. Both convert file Uris to FileProvider content Uris, set a MIME
 * type taken from the file extension and go through start, which grants the receivers read access
 * and launches the chooser.
 */
package com.allenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.allenex.base.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * 系统分享。Files go out as content:// Uris of the FileProvider (Constant.FILE_PROVIDER). From an
 * Activity the chooser is started for result with request code 278 (SHARE_REQUEST_CODE), on
 * which the callers clear their share cache.
 */
public class ShareUtil {
    public static final int SHARE_REQUEST_CODE = 278;

    /** 分享多个文件（图片/视频）；列表为空时什么也不做。 */
    public static void ShareFileArray(Context context, ArrayList<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        ArrayList<Uri> streams = new ArrayList<>();
        String type = null;
        for (Uri uri : uris) {
            streams.add(toContentUri(context, uri));
            String fileType = topType(mimeType(uri.getPath()));
            type = type == null || type.equals(fileType) ? fileType : "*";
        }
        Intent intent;
        if (streams.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        }
        intent.setType(type + "/*");
        start(context, intent);
    }

    /** 用第三方应用分享单个文件 */
    public static void openFileThirdApp(Context context, String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, toContentUri(context, Uri.fromFile(new File(path))));
        intent.setType(mimeType(path));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Without this flag the receiving app could not open the content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        // Only an Activity can start for result; any other context needs NEW_TASK to start an
        // activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(chooser, SHARE_REQUEST_CODE);
        } else {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    /** file:// → content:// of the FileProvider; a file outside its paths keeps its file Uri. */
    private static Uri toContentUri(Context context, Uri uri) {
        // Content and other non-file Uris are passed through unchanged.
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths.
            return FileProvider.getUriForFile(context, Constant.FILE_PROVIDER, new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return uri;
        }
    }

    private static String mimeType(String path) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    private static String topType(String mimeType) {
        return mimeType.substring(0, mimeType.indexOf('/'));
    }
}
