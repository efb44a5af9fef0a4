/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served by any registry): asks
 * the app's replacement server (system property allenex.server) for place/v2/suggestion over OkHttp.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The request runs on OkHttp's thread; the listener is called on the main thread. destroy()
 * releases the search: a request still running is cancelled and its answer is not delivered.
 */
public class SuggestionSearch {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetSuggestionResultListener listener;
    private Call call;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing, unlike the Baidu SDK, whose requestSuggestion returns a boolean telling
     * whether the search was sent; here every call builds and enqueues a request without checking
     * the option first.
     */
    public void requestSuggestion(SuggestionSearchOption option) {
        HttpUrl url = HttpUrl.parse(System.getProperty("allenex.server", "http://127.0.0.1:8080/") + "place/v2/suggestion")
                .newBuilder()
                .addQueryParameter("query", option.keyword)
                .addQueryParameter("region", option.city)
                .addQueryParameter("output", "json")
                .build();
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(new SuggestionResult(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                List<SuggestionResult.SuggestionInfo> suggestions = null;
                try {
                    JSONObject json = new JSONObject(body);
                    if (response.isSuccessful() && json.optInt("status", -1) == 0) {
                        suggestions = new ArrayList<>();
                        JSONArray places = json.optJSONArray("result");
                        for (int i = 0; places != null && i < places.length(); i++) {
                            JSONObject place = places.getJSONObject(i);
                            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                            info.key = place.optString("name");
                            info.city = place.optString("city");
                            info.address = place.optString("address");
                            JSONObject location = place.optJSONObject("location");
                            if (location != null) {
                                info.pt = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                            }
                            suggestions.add(info);
                        }
                    }
                } catch (JSONException e) {
                    suggestions = null;
                }
                answer(new SuggestionResult(suggestions));
            }
        });
    }

    public void destroy() {
        listener = null;
        if (call != null) {
            call.cancel();
        }
    }

    private void answer(SuggestionResult result) {
        mainHandler.post(() -> {
            OnGetSuggestionResultListener current = listener;
            if (current != null) {
                current.onGetSuggestionResult(result);
            }
        });
    }
}
