/*
 * Runs GET requests asynchronously on one shared OkHttp client and hands the response body or an
 * error text to a callback on the main thread. Query strings are built with buildUrlWithParams
 * before the URL is passed to get.
 */
package com.allenex.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的 OkHttp 封装：请求在 OkHttp 线程上执行，回调切回主线程。
 */
public class OkHttpUtils {
    /**
     * One client for all calls, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OkHttpCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * 把参数编码后拼到 baseUrl 的查询串上
     */
    public static String buildUrlWithParams(String baseUrl, Map<String, String> params) {
        // HttpUrl percent-encodes each key and value, so a value "a&b" is sent as "a%26b"; baseUrl
        // must parse as an http or https URL.
        HttpUrl.Builder builder = HttpUrl.parse(baseUrl).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * GET 请求；headers 可为 null。非 2xx 的响应按失败回调。
     */
    public static void get(String url, Map<String, String> headers, OkHttpCallback callback) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = e.getMessage();
                mainHandler.post(() -> callback.onFailure(error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread, because string() blocks on the
                // network; only the finished text is posted to the main thread.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onSuccess(body));
                } else {
                    // A 404 with the body "not found" reaches onFailure as "HTTP 404: not found".
                    mainHandler.post(() -> callback.onFailure("HTTP " + response.code() + ": " + body));
                }
            }
        });
    }
}
