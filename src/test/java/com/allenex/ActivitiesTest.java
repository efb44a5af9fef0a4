/*
 * Launches every activity declared in the app manifest under Robolectric, each with one intent
 * carrying the union of extras the screens read, and collects the failures instead of stopping at
 * the first. The fixtures are built first: watermark templates parsed from the server seed file, a
 * project, a small JPEG, an empty MP4 file and a login JSON. Each activity is then created and
 * resumed, given time for background replies, and checked to be shown. The single assertion at the
 * end lists every failing class with its app stack frames.
 */
package com.allenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.allenex.camera.engineeringcamera.model.ProjectModel;
import com.allenex.camera.engineeringcamera.model.SizeModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.StructureModel;
import com.allenex.util.FileUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every activity of the manifest can be created with the extras its code reads, as its callers in
 * the app build them. (The JS side's EngineerCamera.OpenCameraView is CustomCameraTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Test
    public void everyManifestActivityIsCreatedWithTheExtrasItReads() throws Exception {
        // The path is relative to the directory the tests run in; each entry of "templates"
        // becomes a StructureModel through Gson, and at least one entry is needed for
        // models.get(0).
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray templates = seed.getJSONArray("templates");
        List<StructureModel> models = new ArrayList<>();
        for (int i = 0; i < templates.length(); i++) {
            models.add(new Gson().fromJson(templates.getJSONObject(i).toString(), StructureModel.class));
        }
        ProjectModel project = new ProjectModel();
        project.setId("p1");
        project.setProjectName("滨江大桥工程");
        project.setProjectAbbreviation("滨江大桥");
        ArrayList<ProjectModel> projects = new ArrayList<>(Arrays.asList(project));
        // A real 40 x 30 JPEG is written so that screens decoding IMAGE_URI get a valid image; the
        // video file stays empty.
        File photo = File.createTempFile("1700000000000", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = File.createTempFile("1700000000000", ".mp4");
        Bundle modelBundle = new Bundle();
        modelBundle.putSerializable("model", models.get(0));
        // The login data is a JSON string under the "data" extra, holding token, user and tenant
        // fields.
        String login = new JSONObject().put("access_token", BackendServer.TOKEN).put("user_id", "u1")
                .put("tenant_name", "t1").put("user_name", "张工").put("loginType", 1).toString();

        List<String> failures = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES lists the activities of the app's manifest, so a newly declared activity
        // is covered without changing this test.
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // The same extras go on every intent, so each screen finds the keys it reads whatever
            // its class.
            Intent intent = new Intent().setClassName(info.packageName, info.name)
                    .putExtra("token", BackendServer.TOKEN).putExtra("SelectedTenantId", "t1")
                    .putExtra("tenantName", "t1").putExtra("userName", "张工").putExtra("user_name", "张工")
                    .putExtra("data", login).putExtra("path", video.getPath()).putExtra("url", System.getProperty("allenex.server"))
                    .putExtra("IMAGE_URI", photo.getPath()).putExtra("bundle", modelBundle)
                    .putExtra("model", models.get(0)).putExtra("list", (Serializable) models)
                    .putExtra("qylist", (Serializable) models).putExtra("ptlist", (Serializable) models)
                    .putExtra("projectList", projects).putExtra("project_id", "p1").putExtra("projectName", "滨江大桥")
                    .putExtra("sizelist", new ArrayList<>(Arrays.asList(new SizeModel(4000, 3000), new SizeModel(1920, 1080),
                            new SizeModel(1280, 720), new SizeModel(640, 480), new SizeModel(320, 240))))
                    .putExtra("name", "工程记录").putExtra("cover", "").putExtra("content", "桩号")
                    .putExtra("fileUrl", video.getPath()).putExtra("title", "video");
            // This screen reads "data" as a base64 image rather than as login JSON, so the shared
            // value is replaced with a 20 x 10 PNG.
            if (info.name.endsWith("WaterMarkAlbumActivity")) {
                intent.putExtra("data", FileUtil.bitmapToBase64(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
            }
            try {
                // setup() runs create, start, postCreate, resume and visible, so the layout is
                // inflated and attached to a window.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                // The screen's first loads answer on OkHttp threads and post back to the main thread.
                Thread.sleep(500);
                // Runs the tasks posted to the main looper in the meantime, such as the
                // OkHttpUtils callbacks.
                ShadowLooper.idleMainLooper();
                assertTrue(info.name, activity.getWindow().getDecorView().isShown());
            } catch (Throwable e) {
                // Catching Throwable covers errors such as NoClassDefFoundError as well as
                // assertion failures, so one broken screen does not hide the rest.
                StringBuilder trace = new StringBuilder(info.name + ": " + e);
                for (StackTraceElement element : e.getStackTrace()) {
                    // Only frames from the app's packages are kept, which keeps the report short.
                    if (element.getClassName().startsWith("com.allenex")) {
                        trace.append("\n    at ").append(element);
                    }
                }
                failures.add(trace.toString());
            }
        }
        // The message joins all failure traces, so one failed run names every broken activity.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
