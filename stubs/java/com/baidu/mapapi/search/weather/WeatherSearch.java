/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): asks
 * the app's replacement server (system property allenex.server) for weather/v1 over OkHttp.
 */
package com.baidu.mapapi.search.weather;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The request runs on OkHttp's thread; the listener is called on the main thread. */
public class WeatherSearch {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetWeatherResultListener listener;

    private WeatherSearch() {
    }

    public static WeatherSearch newInstance() {
        return new WeatherSearch();
    }

    public void setWeatherSearchResultListener(OnGetWeatherResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing, unlike the Baidu SDK, whose request returns a boolean telling whether the
     * search was sent; here every call builds and enqueues a request without checking the option
     * first.
     */
    public void request(WeatherSearchOption option) {
        HttpUrl url = HttpUrl.parse(System.getProperty("allenex.server", "http://127.0.0.1:8080/") + "weather/v1/")
                .newBuilder()
                .addQueryParameter("district_id", option.districtID == null ? "" : option.districtID)
                .addQueryParameter("data_type", option.dataType.query)
                .build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(new WeatherResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    answer(new WeatherResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("status", -1) != 0) {
                        answer(new WeatherResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                        return;
                    }
                    JSONObject now = json.getJSONObject("result").getJSONObject("now");
                    answer(new WeatherResult(SearchResult.ERRORNO.NO_ERROR, new WeatherSearchRealTime(
                            now.optString("text"), now.optString("temp"), now.optString("rh"),
                            now.optString("wind_class"), now.optString("wind_dir"))));
                } catch (JSONException e) {
                    answer(new WeatherResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
                }
            }
        });
    }

    private void answer(WeatherResult result) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetWeatherResultListener(result);
            }
        });
    }
}
