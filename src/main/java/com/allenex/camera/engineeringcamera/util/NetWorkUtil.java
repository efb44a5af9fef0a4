/*
 * Every request method except uploadCos turns its arguments into a path and goes through get or
 * post, or builds a multipart body itself, and all of these end in send, which adds the token and
 * enqueues the call. Calls return at once and the answer arrives later through the caller's
 * NetWorkCallBack. uploadCos hands its work to the shared CosServiceUtils instance and answers
 * through UpLoadCallBack instead. isSyncFailed is the one reply check here, for the sync and
 * similar replies.
 */
package com.allenex.camera.engineeringcamera.util;

import android.content.Context;

import com.allenex.base.Constant;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.model.DeleteModel;
import com.allenex.camera.engineeringcamera.model.SaveModel;
import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.allenex.util.CosServiceUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend's requests. Each goes to Constant.SERVER_URL with the user's token in the "token"
 * header, and answers on OkHttp's thread through NetWorkCallBack: Success with the response,
 * whose JSON carries "code" and "data", or Fail when the request can't be made.
 */
public class NetWorkUtil {
    /**
     * Media type of every JSON body; because it names UTF-8, OkHttp encodes the Gson text as
     * UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The path is appended to SERVER_URL as given and nothing is encoded here, so query values
     * (projectId, userId, url) go out exactly as the caller passes them.
     */
    private static void get(String path, String token, OkHttpClient client, NetWorkCallBack callBack) {
        send(new Request.Builder().url(Constant.SERVER_URL + path).get(), token, client, callBack);
    }

    /**
     * A new Gson turns the body into JSON; a null body becomes the text null, which is what
     * postDeleteWaterMark sends.
     */
    private static void post(String path, String token, Object body, OkHttpClient client, NetWorkCallBack callBack) {
        send(new Request.Builder().url(Constant.SERVER_URL + path)
                .post(RequestBody.create(new Gson().toJson(body), JSON)), token, client, callBack);
    }

    /**
     * A null token is sent as an empty header, since OkHttp does not accept a null header value.
     */
    private static void send(Request.Builder builder, String token, OkHttpClient client, final NetWorkCallBack callBack) {
        // header() replaces any token header already on the builder rather than adding a second
        // one.
        client.newCall(builder.header("token", token == null ? "" : token).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only calls that got no HTTP answer (no network, timeout, cancel) come here; an
                // error status such as 500 still goes to Success.
                callBack.Fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is still unread; the callback reads it and is left to close
                // it.
                callBack.Success(call, response);
            }
        });
    }

    // 企业水印模板
    public static void getAppTenantTemplateList(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/template/tenant", token, client, callBack);
    }

    // 平台水印模板
    public static void getAppAdminTemplateList(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/template/admin", token, client, callBack);
    }

    // 项目水印模板
    public static void getAppProjectTemplateListAll(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/template/project", token, client, callBack);
    }

    // 企业下的项目
    public static void getAppProjectList(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/project/list", token, client, callBack);
    }

    // 用户参与的项目
    public static void getAppProjectList_cj(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/project/list_cj", token, client, callBack);
    }

    /**
     * GET with projectId in the query string, unencoded.
     */
    public static void getProjectPersonnelTree(String token, String projectId, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/project/personnel?projectId=" + projectId, token, client, callBack);
    }

    // data: "yyyy-MM-dd HH:mm:ss"
    public static void getServerTime(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/system/time", token, client, callBack);
    }

    /**
     * The SaveModel is sent as the JSON body.
     */
    public static void saveWaterMarkSubmit(String token, SaveModel saveModel, OkHttpClient client, NetWorkCallBack callBack) {
        post("app/template/save", token, saveModel, client, callBack);
    }

    // 上传为企业水印
    public static void TemplateAppUp(String token, SaveModel saveModel, OkHttpClient client, NetWorkCallBack callBack) {
        post("app/template/appUp", token, saveModel, client, callBack);
    }

    /**
     * The id travels in the query; the body is only the JSON text null.
     */
    public static void postDeleteWaterMark(String token, String id, OkHttpClient client, NetWorkCallBack callBack) {
        post("app/template/delete?id=" + id, token, null, client, callBack);
    }

    /**
     * Wraps the path in a File and uses the File overload.
     */
    public static void updateHeadImg(String token, String filePath, OkHttpClient client, NetWorkCallBack callBack) {
        updateHeadImg(token, new File(filePath), client, callBack);
    }

    // data.filePathO: the stored file's path on the file host
    public static void updateHeadImg(String token, File file, OkHttpClient client, NetWorkCallBack callBack) {
        // One form part named "file" with the file's own name; OkHttp reads the file when the
        // request is written, so it has to still exist after this method returns.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        // Goes to send directly because the body is multipart, not JSON.
        send(new Request.Builder().url(Constant.SERVER_URL + "app/file/upload").post(body), token, client, callBack);
    }

    /**
     * The list becomes a JSON array.
     */
    public static void syncWaterMarkSubmit(String token, List<SyncModel> list, OkHttpClient client, NetWorkCallBack callBack) {
        post("app/photo/sync", token, list, client, callBack);
    }

    // A sync reply fails on an HTTP error or when its body's code is not 200 (600: the login has
    // expired). Reads the body.
    public static boolean isSyncFailed(Response response) throws IOException {
        boolean failed = !response.isSuccessful();
        try {
            // The || means an HTTP error never reads the body; otherwise the body is read here and
            // cannot be read again by the caller. optInt gives 0 when "code" is missing, so
            // {"code":600} and {} both count as failed, and only {"code":200} passes.
            failed = failed || new JSONObject(response.body().string()).optInt("code") != 200;
        } catch (JSONException e) {
            // A body that is not JSON leaves the result to the HTTP status alone.
            e.printStackTrace();
        }
        return failed;
    }

    // data.records: day groups of the project's photos
    public static void getTeamPhotograph(String token, String projectId, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/photo/team?projectId=" + projectId, token, client, callBack);
    }

    // data.records: day groups of the user's own photos
    public static void getMyPhotograph(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/photo/my", token, client, callBack);
    }

    // data.records: every photo of the user's enterprise
    public static void getWebPhotograph(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/photo/web", token, client, callBack);
    }

    /**
     * The DeleteModel is sent as the JSON body.
     */
    public static void postDeleteProjectPhoto(String token, DeleteModel deleteModel, OkHttpClient client, NetWorkCallBack callBack) {
        post("app/photo/delete", token, deleteModel, client, callBack);
    }

    // COS 临时密钥: data.credentials and data.startTime / data.expiredTime
    public static void callCosData(String token, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/cos/credentials", token, client, callBack);
    }

    // 上传到 COS：type 0 逐个回调 onSuccessResult，否则依次上传后回调 onSuccessResults
    public static void uploadCos(Context context, String token, String[] paths, int type, String tenantId, OkHttpClient client, UpLoadCallBack upLoadCallBack) {
        // The tenant goes onto the shared instance before the upload starts.
        CosServiceUtils.getInstance().setSelectedTenantId(tenantId);
        // Results come back through upLoadCallBack, not a NetWorkCallBack.
        CosServiceUtils.getInstance().callCosNetWork(context, token, paths, type, client, upLoadCallBack);
    }

    // url is already Uri-encoded; data is the page's path on the server
    public static void getUrl(String token, String url, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/system/url?url=" + url, token, client, callBack);
    }

    public static void submitDownloadHistory(String token, String id, String docInfoId, String index, OkHttpClient client, NetWorkCallBack callBack) {
        // Only id, docInfoId and index are set; fields left null are dropped by Gson's default
        // settings, so the body holds just these three.
        SyncModel record = new SyncModel();
        record.setId(id);
        record.setDocInfoId(docInfoId);
        record.setIndex(index);
        post("app/photo/downloadHistory", token, record, client, callBack);
    }

    // data: the user's display name
    public static void getUserName(String token, String userId, OkHttpClient client, NetWorkCallBack callBack) {
        get("app/user/name?userId=" + userId, token, client, callBack);
    }
}
