/*
 * Upload callback with five methods: failure, progress as current against max, a service id with a
 * path, a batch of CosUploadModel results, or a single path.
 */
package com.allenex.callback;

import com.allenex.bean.CosUploadModel;

import java.util.List;

public interface UpLoadCallBack {
    void onFail();
    void onProgress(long progress, long max);
    void onSuccessResult(String serviceid, String path);
    void onSuccessResults(List<CosUploadModel> list);
    void onSuccess(String path);
}
