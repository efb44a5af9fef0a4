/*
 * Runs NetWorkUtil's backend calls against BackendServer and checks the JSON each one answers
 * with. The reply, body and call helpers turn a callback-style call into a blocking result: each
 * call completes a CompletableFuture and waits for it for up to 10 seconds, and uploaded does the
 * same for upload callbacks. Each test chains its calls, feeding ids returned by a save, a sync or
 * a listing into the later update, lookup and delete calls, so the order inside a test matters.
 * Rejections such as an unknown id or an expired token arrive as a successful reply whose JSON
 * "code" is 404 or 600, not as a failed call.
 */
package com.allenex.camera.engineeringcamera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allenex.BackendServer;
import com.allenex.R;
import com.allenex.base.Constant;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.controller.WeatherController;
import com.allenex.camera.engineeringcamera.model.ConfigModel;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.SaveModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Each family of backend calls, round-tripped through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {
    /**
     * User token that BackendServer accepts; every call below sends it unless a test passes
     * another token on purpose.
     */
    private static final String TOKEN = BackendServer.TOKEN;
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own client.
     */
    private final OkHttpClient client = new OkHttpClient();

    /** The reply to a NetWorkUtil call, waited for; a failed call throws. */
    public static Response reply(Consumer<NetWorkCallBack> request) throws Exception {
        // Success completes the future with the response, and Fail completes it with the
        // IOException. get then either returns the response or throws ExecutionException wrapping
        // the IOException, and it throws TimeoutException if neither callback fires within 10
        // seconds.
        CompletableFuture<Response> reply = new CompletableFuture<>();
        request.accept(new NetWorkCallBack() {
            @Override
            public void Fail(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void Success(Call call, Response response) {
                reply.complete(response);
            }
        });
        return reply.get(10, TimeUnit.SECONDS);
    }

    /** The body of a NetWorkUtil call's reply, waited for; a failed call throws. */
    public static String body(Consumer<NetWorkCallBack> request) throws Exception {
        // An OkHttp body can be read only once, so a caller of body or call cannot read the same
        // response again.
        return reply(request).body().string();
    }

    /**
     * Parses the reply body as a JSON object, so a body that is not a JSON object throws here.
     */
    public static JSONObject call(Consumer<NetWorkCallBack> request) throws Exception {
        return new JSONObject(body(request));
    }

    /** The file uploaded through NetWorkUtil.uploadCos (tenant t1) by the token's user; gives its URL. */
    public static String uploaded(String token, File file) throws Exception {
        CompletableFuture<String> url = new CompletableFuture<>();
        // Only onSuccessResult and onFail settle the future. If the upload reports only through
        // onSuccess or onSuccessResults, the wait below times out after 10 seconds.
        NetWorkUtil.uploadCos(RuntimeEnvironment.getApplication(), token, new String[]{file.getPath()}, 0, "t1", new OkHttpClient(), new UpLoadCallBack() {
            public void onSuccessResult(String u, String path) { url.complete(u); }
            public void onFail() { url.completeExceptionally(new AssertionError("upload failed")); }
            public void onProgress(long progress, long max) { }
            public void onSuccessResults(List<CosUploadModel> list) { }
            public void onSuccess(String path) { }
        });
        return url.get(10, TimeUnit.SECONDS);
    }

    /**
     * Joins data[i].option.name with a ';' after each name, e.g. names "a" and "b" give "a;b;".
     * The trailing ';' lets contains("name;") match the end of a whole name, and two entries with
     * the same name show up as "name;name;".
     */
    private static String names(JSONObject response) throws Exception {
        StringBuilder names = new StringBuilder();
        JSONArray list = response.getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            names.append(list.getJSONObject(i).getJSONObject("option").getString("name")).append(';');
        }
        return names.toString();
    }

    /** The HTTP weather query for 海珠 (440105), signed with the key's text. */
    @Test
    public void weatherQueryIsAnsweredForTheDistrict() throws Exception {
        // District code 440105 is sent to the weather query; the assertions read the request the
        // reply was made for and the location name in the reply.
        Response response = reply(cb -> WeatherController.getWeather_BaiduMapApi("440105", client, cb));
        // The "ak" query parameter on the sent URL must equal the app's map key string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.baidu_map_key), response.request().url().queryParameter("ak"));
        assertEquals("海珠", new JSONObject(response.body().string()).getJSONObject("result").getJSONObject("location").getString("name"));
    }

    @Test
    public void savedTemplateIsListedUpdatedAndDeleted() throws Exception {
        ConfigModel row = new ConfigModel();
        row.setConfigCode("shotTime");
        row.setType(1);
        row.setContent("2");
        row.setContentType("content");
        SaveModel model = new SaveModel();
        model.setTemplateName("测试水印");
        model.setProjectId("p1");
        model.setConfigList(Collections.singletonList(row));
        // The first save has no id set; the server answers with the new template's id in "data",
        // which the later update and deletes use.
        String id = call(cb -> NetWorkUtil.saveWaterMarkSubmit(TOKEN, model, client, cb)).getString("data");

        assertTrue(names(call(cb -> NetWorkUtil.getAppTenantTemplateList(TOKEN, client, cb))).contains("测试水印;"));
        JSONObject project = call(cb -> NetWorkUtil.getAppProjectTemplateListAll(TOKEN, client, cb));
        assertTrue(names(project).contains("测试水印;"));
        // The saved config row's content "2" must come back inside the project listing, not just
        // the template name.
        assertTrue(project.toString().contains("\"content\":\"2\""));
        // The admin list holds a template the server already has, not one this test saved.
        assertTrue(names(call(cb -> NetWorkUtil.getAppAdminTemplateList(TOKEN, client, cb))).contains("工程记录;"));

        model.setId(id);
        model.setTemplateName("改名水印");
        call(cb -> NetWorkUtil.saveWaterMarkSubmit(TOKEN, model, client, cb));
        // TemplateAppUp answers with a second template id. That second template, also carrying the
        // new name, is why the tenant list shows the name twice.
        String up = call(cb -> NetWorkUtil.TemplateAppUp(TOKEN, model, client, cb)).getString("data");
        String tenant = names(call(cb -> NetWorkUtil.getAppTenantTemplateList(TOKEN, client, cb)));
        assertTrue(tenant.contains("改名水印;改名水印;") && !tenant.contains("测试水印"));

        // Both templates, the saved one and the one from TemplateAppUp, must be deleted before the
        // name disappears from the tenant list.
        assertEquals(200, call(cb -> NetWorkUtil.postDeleteWaterMark(TOKEN, id, client, cb)).getInt("code"));
        assertEquals(200, call(cb -> NetWorkUtil.postDeleteWaterMark(TOKEN, up, client, cb)).getInt("code"));
        assertTrue(!names(call(cb -> NetWorkUtil.getAppTenantTemplateList(TOKEN, client, cb))).contains("改名水印"));
        // Deleting an id that is already gone is reported as code 404 in the JSON, not as a failed
        // call.
        assertEquals(404, call(cb -> NetWorkUtil.postDeleteWaterMark(TOKEN, id, client, cb)).getInt("code"));
    }

    @Test
    public void syncedPhotoShowsInTheAlbumsUntilDeleted() throws Exception {
        SyncModel photo = new SyncModel();
        photo.setFileName("a.png");
        photo.setAssociatedItem("p2");
        photo.setTenantId("t1");
        photo.setShootTime("2026-12-01 08:30:00");
        photo.setWatermarkId("1");
        // Syncs one photo record tied to project p2, tenant t1 and watermark "1"; the listings
        // below are expected to resolve those ids into names.
        call(cb -> NetWorkUtil.syncWaterMarkSubmit(TOKEN, Collections.singletonList(photo), client, cb));

        // The team listing groups photos by day: records[0] is the day group, and its "list" holds
        // the photos.
        JSONObject day = call(cb -> NetWorkUtil.getTeamPhotograph(TOKEN, "p2", client, cb))
                .getJSONObject("data").getJSONArray("records").getJSONObject(0);
        // The group's submitTime is the date part of the photo's shootTime, without the clock
        // time.
        assertEquals("2026-12-01", day.getString("submitTime"));
        JSONObject item = day.getJSONArray("list").getJSONObject(0);
        assertEquals("城北污水处理厂", day.getString("projectIdName"));
        assertEquals("张工", item.getString("createUserName"));
        assertEquals("工程记录", item.getString("watermarkName"));
        // The same photo id must also appear in the personal listing and the web listing.
        assertTrue(call(cb -> NetWorkUtil.getMyPhotograph(TOKEN, client, cb)).toString().contains(item.getString("id")));
        assertTrue(call(cb -> NetWorkUtil.getWebPhotograph(TOKEN, client, cb)).toString().contains(item.getString("id")));

        DeleteModel delete = new DeleteModel();
        // setIds takes the photo id read from the team listing, so the sync above must have
        // created exactly the record at list index 0.
        delete.setIds(item.getString("id"));
        assertEquals(200, call(cb -> NetWorkUtil.postDeleteProjectPhoto(TOKEN, delete, client, cb)).getInt("code"));
        // An empty project is one group with its name and no list.
        assertFalse(call(cb -> NetWorkUtil.getTeamPhotograph(TOKEN, "p2", client, cb))
                .getJSONObject("data").getJSONArray("records").getJSONObject(0).has("list"));
        // A second delete of the same id is answered with code 404 in the JSON.
        assertEquals(404, call(cb -> NetWorkUtil.postDeleteProjectPhoto(TOKEN, delete, client, cb)).getInt("code"));
    }

    @Test
    public void projectsPersonnelAndUsers() throws Exception {
        // The TOKEN user sees both projects. The second token below belongs to a user who sees p1
        // first, with two people in it.
        assertEquals(2, call(cb -> NetWorkUtil.getAppProjectList(TOKEN, client, cb)).getJSONObject("data").getJSONArray("records").length());
        JSONArray member = call(cb -> NetWorkUtil.getAppProjectList_cj("demo-token-2", client, cb)).getJSONObject("data").getJSONArray("records");
        assertEquals("p1", member.getJSONObject(0).getString("id"));
        assertEquals(2, member.getJSONObject(0).getInt("projectPersonNumber"));
        // data[0] is the tree's root; its children mix node types, and the second child is checked
        // to be a user before its id is used.
        JSONArray people = call(cb -> NetWorkUtil.getProjectPersonnelTree(TOKEN, "p1", client, cb))
                .getJSONArray("data").getJSONObject(0).getJSONArray("children");
        assertEquals("user", people.getJSONObject(1).getString("type"));
        String userId = people.getJSONObject(1).getString("id");
        assertEquals("李工", call(cb -> NetWorkUtil.getUserName(TOKEN, userId, client, cb)).getString("data"));
        // Server time must match the pattern yyyy-MM-dd HH:mm:ss, with digits only.
        assertTrue(call(cb -> NetWorkUtil.getServerTime(TOKEN, client, cb)).getString("data").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // An expired token still gets a reply; the server marks it with code 600 in the JSON body.
        assertEquals(600, call(cb -> NetWorkUtil.getAppProjectList("expired", client, cb)).getInt("code"));
    }

    @Test
    public void uploadedFilesAndPagesAreServedBack() throws Exception {
        File logo = File.createTempFile("logo", ".png");
        Files.write(logo.toPath(), new byte[]{1, 2, 3, 4});
        // The upload answers with a server-relative path in data.filePathO. Fetching SERVER_URL
        // plus that path must return the exact four bytes written.
        String path = call(cb -> NetWorkUtil.updateHeadImg(TOKEN, logo.getPath(), client, cb)).getJSONObject("data").getString("filePathO");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, fetch(Constant.SERVER_URL + path).body().bytes());

        // The page path is Uri-encoded before it is sent. The returned relative URL must serve a
        // page that still carries billId=7.
        String page = call(cb -> NetWorkUtil.getUrl(TOKEN, android.net.Uri.encode("/office/common/view?billId=7&billType=318"), client, cb)).getString("data");
        assertTrue(fetch(Constant.SERVER_URL + page).body().string().contains("billId=7"));
        // An empty path is answered with code 404 in the JSON.
        assertEquals(404, call(cb -> NetWorkUtil.getUrl(TOKEN, "", client, cb)).getInt("code"));
        assertEquals(200, call(cb -> NetWorkUtil.submitDownloadHistory(TOKEN, "1", "1", "0", client, cb)).getInt("code"));
    }

    /**
     * Runs synchronously on the test thread with the shared client.
     */
    private Response fetch(String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }
}
