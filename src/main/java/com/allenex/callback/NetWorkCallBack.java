/*
 * Callback pair for an OkHttp Call. Fail receives the IOException, and Success receives the
 * Response and may itself throw IOException.
 */
package com.allenex.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface NetWorkCallBack {
    void Fail(Call call, IOException e);
    void Success(Call call, Response response)throws IOException;
}
