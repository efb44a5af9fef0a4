package com.allenex.util;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.allenex.MainApplication;
import com.allenex.bean.CosUploadModel;
import com.allenex.callback.NetWorkCallBack;
import com.allenex.callback.UpLoadCallBack;
import com.allenex.camera.engineeringcamera.util.NetWorkUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CosServiceUtils {

    /** 存储桶所在地域简称，例如广州地区是 ap-guangzhou */
    String region = "ap-guangzhou";
    /**
     * Tenant segment of every object key. Left empty, keys take the form "docFile//a.jpg".
     */
    String SelectedTenantId = "";
    UpLoadCallBack upLoadCallBack;
    /**
     * Created on the first getInstance call. All callers then share one client, tenant id and
     * result list.
     */
    private static CosServiceUtils mInstance;
    /**
     * upLoadFilesForWeb submits its upload setup tasks to this executor. Several methods replace
     * it with a new single-thread executor on each call.
     */
    private ExecutorService executorService;
    /**
     * Set by initCosService. The upload and download methods build their TransferManager from it.
     */
    CosXmlService cosXmlService;
    /**
     * Collects results for the sequential chain. Callers get this same list object in
     * onSuccessResults, and it is cleared when the next chain starts.
     */
    private List<CosUploadModel> cosUploadModelList = new ArrayList<>();
    public static CosServiceUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CosServiceUtils();
        }
        return mInstance;
    }
    public void setSelectedTenantId(String selectedTenantId) {
        SelectedTenantId = selectedTenantId;
    }
    /**
     * @param context  上下文
     * @param tmpSecretId  临时密钥 SecretId
     * @param tmpSecretKey  临时密钥 SecretKey
     * @param sessionToken 临时密钥 sessionToken
     * @param startTime  密钥开始时间戳
     * @param expiredTime 密钥结束时间戳
     */
    public void initCosService(final Context context, final String tmpSecretId, final String tmpSecretKey,
                               final String  sessionToken, final Long startTime, final Long expiredTime){
        //临时密钥访问的实现方法
        CosXmlServiceConfig   cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true) // 使用 HTTPS 请求
                .builder();
        // Each call replaces the client. The provider always returns the same key set passed in
        // here, so new credentials require another initCosService call.
        cosXmlService = new CosXmlService(context, cosXmlServiceConfig, new BasicLifecycleCredentialProvider() {
            @Override
            protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
                // 返回传入的临时密钥
                QCloudLifecycleCredentials cloudLifecycleCredentials = new SessionQCloudCredentials(
                        tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
                return cloudLifecycleCredentials;
            }
        });
    }
    public void setUpLoadCallBack(UpLoadCallBack upLoadCallBack){
        this.upLoadCallBack = upLoadCallBack;
    }
    //获取临时密钥后上传：test_type 为 0 时用 upLoadFiles，否则用 new_upLoadFiles
    public void  callCosNetWork(final Context context, final String tenantId, final String uploadPath[], final int test_type, OkHttpClient client, final UpLoadCallBack upLoadCallBack){
        final UpLoadCallBack upLoadCallBacks = upLoadCallBack;
        NetWorkUtil.callCosData(tenantId, client, new NetWorkCallBack() {
            @Override
            public void Success(Call call, Response response) throws IOException {
                // The body is read once as text, and the JSON below is parsed from that string.
                String data = response.body().string();
                JSONObject jsonobject = null;
                try {
                    jsonobject = new JSONObject(data);
                    Gson gson = new Gson();
                    int code = (int) jsonobject.get("code");
                    // These codes end the request with no upload and report onFail.
                    if (code == 503 || code == 500 || code == 404 || code == 600) {
                        //失败
                        if (code == 600) {
                            MainApplication.getInstance().showNetErrorDialog();
                        }
                        upLoadCallBack.onFail();
                        return;
                    }
                    try {
                        // The response needs the shape {"code", "data": {"credentials":
                        // {tmpSecretId, tmpSecretKey, sessionToken}, "startTime", "expiredTime"}}.
                        // The two times are read as strings and parsed to long, so a non-numeric
                        // value ends in onFail.
                        JSONObject obj_data = (JSONObject) jsonobject.get("data");
                        JSONObject obj_credentials = (JSONObject) obj_data.get("credentials");
                        String tmpSecretId = obj_credentials.getString("tmpSecretId");
                        String tmpSecretKey = obj_credentials.getString("tmpSecretKey");
                        String sessionToken = obj_credentials.getString("sessionToken");
                        Long startTime = Long.parseLong(obj_data.getString("startTime"));
                        Long expiredTime = Long.parseLong(obj_data.getString("expiredTime"));
                        // This calls the shared instance, so the client is set on the same object
                        // whose upload methods run next.
                        CosServiceUtils.getInstance()
                                .initCosService(context, tmpSecretId, tmpSecretKey, sessionToken,
                                        startTime, expiredTime);
                        if (test_type == 0) {
                            upLoadFiles(context, uploadPath, upLoadCallBacks);
                        } else {
                            new_upLoadFiles(context, uploadPath, upLoadCallBacks);
                        }
                    } catch (ClassCastException e){
                        e.printStackTrace();
                        upLoadCallBack.onFail();
                    } catch (Exception e){
                        e.printStackTrace();
                        upLoadCallBack.onFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    upLoadCallBack.onFail();
                }
            }

            @Override
            public void Fail(Call call, IOException e) {
                // A transport failure while fetching the credentials also reports onFail.
                upLoadCallBack.onFail();
            }
        });
    }
    /**
     * Starts one upload per path right away and reports each file on its own through
     * onSuccessResult(accessUrl, localPath). There is no signal when all files are done, and one
     * failure does not stop the others.
     */
    public void upLoadFiles(final Context context, String[] upLoadPath, final UpLoadCallBack upLoadCallBacks){
        final UpLoadCallBack  upLoadCallBack = upLoadCallBacks;
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        // 存储桶名称，由bucketname-appid 组成，appid必须填入，可以在COS控制台查看存储桶名称。 https://console.cloud.tencent.com/cos5/bucket
        for (int i = 0; i < upLoadPath.length; i++) {
            String path = upLoadPath[i];
            String bucket = "examplebucket-1250000000";
            String pubKeys = "docFile";
            String srcPath = path;
            int startIndex = srcPath.lastIndexOf("/");
            // The key uses only the text after the last "/": "/sdcard/x/b.jpg" becomes "b.jpg". A
            // path with no "/" is used whole, since lastIndexOf returns -1. Two paths ending in
            // the same name map to the same key.
            String file_name = srcPath.substring(startIndex + 1).trim();
            int num = new SecureRandom().nextInt(1000000);
            final String cosPath = pubKeys + "/" + SelectedTenantId
                    + "/" + file_name;//COS路径
            // 上传对象
            COSXMLUploadTask putObjectRequest = transferManager.upload(bucket, cosPath, srcPath, null);
            // 设置上传进度回调
            putObjectRequest.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    upLoadCallBack.onProgress(complete, target);
                }
            });
            // Captured for each iteration, so every listener reports the path of its own file.
            String finalPath = path;
            putObjectRequest.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // result.accessUrl 即可获得访问的 url
                    COSXMLUploadTask.COSXMLUploadTaskResult uploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    upLoadCallBack.onSuccessResult(uploadTaskResult.accessUrl, finalPath);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // Whichever exception is present is printed. Either kind leads to the same
                    // onFail.
                    if (clientException != null) {
                        clientException.printStackTrace();
                    } else {
                        serviceException.printStackTrace();
                    }
                    upLoadCallBack.onFail();
                }
            });
        }

    }
    /**
     * 多线程上传文件，考虑服务器性能问题
     * @param context
     * @param upLoadPath
     * @param upLoadCallBacks
     */
    public void upLoadFilesForWeb(final Context context, final String[] upLoadPath, final UpLoadCallBack upLoadCallBacks){
        // A fresh executor on each call. The shutdown at the end still lets every task already
        // submitted run.
        executorService = Executors.newSingleThreadExecutor();

        final UpLoadCallBack  upLoadCallBack = upLoadCallBacks;
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        // A one-element array, so the anonymous listener can change the count. It is updated only
        // under the list's lock.
        final int[] upload_index = {0};
        final CountDownLatch countDownLatch = new CountDownLatch(upLoadPath.length);
        // A local list for this call, separate from the field of the same name used by the
        // sequential chain.
        final List<CosUploadModel> cosUploadModelList = new ArrayList<>();
        // 存储桶名称，由bucketname-appid 组成，appid必须填入，可以在COS控制台查看存储桶名称。 https://console.cloud.tencent.com/cos5/bucket
        for (int i = 0; i < upLoadPath.length; i++) {
            final int finalI = i;
            // The executor runs only the code that starts each upload. The order of results in the
            // list follows the order in which onSuccess calls arrive, not the order of the input
            // paths.
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    int startIndex = upLoadPath[finalI].lastIndexOf("/");
                    String file_name = upLoadPath[finalI].substring(startIndex + 1).trim();
                    int num = new SecureRandom().nextInt(1000000);
                    String cosPath = "docFile/" + SelectedTenantId
                            + "/" + file_name;//COS路径
                    String bucket = "examplebucket-1250000000";
                    // 上传对象
                    COSXMLUploadTask putObjectRequest = transferManager.upload(bucket, cosPath, upLoadPath[finalI], cosPath);
                    // 设置上传进度回调
                    putObjectRequest.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long complete, long target) {
                            upLoadCallBack.onProgress(complete, target);
                        }
                    });
                    putObjectRequest.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            // result.accessUrl 即可获得访问的 url
                            CosUploadModel cosUploadModel = new CosUploadModel();
                            cosUploadModel.setLocalpath(upLoadPath[finalI]);
                            cosUploadModel.setUrl(result.accessUrl);
                            // The add and the increment happen under one lock, so exactly one
                            // callback sees the count reach the total. With 3 paths, the third
                            // success makes the count 3 and fires onSuccessResults once.
                            synchronized (cosUploadModelList) {
                                cosUploadModelList.add(cosUploadModel);
                                upload_index[0] ++;
                                // 全部文件上传完成后回调
                                if (upload_index[0] == upLoadPath.length){
                                    upLoadCallBack.onSuccessResults(cosUploadModelList);
                                }
                            }
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                            if (clientException != null) {
                                clientException.printStackTrace();
                            } else {
                                serviceException.printStackTrace();
                            }
                            upLoadCallBack.onFail();
                        }
                    });
                }
            });

        }

        executorService.shutdown();
    }
    /**
     * Downloads the object at cosPath into the DCIM/Camera folder of external storage. Only
     * failures reach the callback, through onFail.
     */
    public void DownLoadFile( Context context, String cosPath,final UpLoadCallBack upLoadCallBack){
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        String bucket = "examplebucket-1250000000";
        COSXMLDownloadTask getObjectRequest =
                transferManager.download (context, bucket, cosPath,
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/",
                        null);
        getObjectRequest.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLDownloadTask.COSXMLDownloadTaskResult getObjectResult = (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;
            }
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                upLoadCallBack.onFail();
            }
        });
    }

    /**
     * 上传文件到腾讯COS
     */
    public void new_upLoadFiles(final Context context, String[] upLoadPath, final UpLoadCallBack upLoadCallBacks) {
        try {
            // Reset so results from an earlier chain do not appear in this one.
            if (cosUploadModelList == null) {
                cosUploadModelList = new ArrayList<>();
            } else {
                cosUploadModelList.clear();
            }
            executorService = Executors.newSingleThreadExecutor();
            final UpLoadCallBack upLoadCallBack = upLoadCallBacks;
            // 存储桶名称，由bucketname-appid 组成，appid必须填入，可以在COS控制台查看存储桶名称。 https://console.cloud.tencent.com/cos5/bucket
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
            // Fixed at 0. This method handles only the first file, and the rest go to
            // new_upLoadFiles_index.
            final int finalI = 0;
            int startIndex = upLoadPath[finalI].lastIndexOf("/");
            String file_name = upLoadPath[finalI].substring(startIndex + 1).trim();
            int num = new SecureRandom().nextInt(1000000);
            String cosPath = "docFile" + "/" + SelectedTenantId
                    + "/" + file_name;//COS路径
            String bucket = "examplebucket-1250000000";
            // 上传对象
            COSXMLUploadTask putObjectRequest = transferManager.upload(bucket, cosPath, upLoadPath[finalI], cosPath);
            // 设置上传进度回调
            putObjectRequest.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    upLoadCallBack.onProgress(complete, target);
                }
            });

            putObjectRequest.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // result.accessUrl 即可获得访问的 url
                    CosUploadModel cosUploadModel = new CosUploadModel();
                    cosUploadModel.setLocalpath(upLoadPath[finalI]);
                    cosUploadModel.setUrl(result.accessUrl);
                    cosUploadModelList.add(cosUploadModel);

                    // A single path ends the chain here. Otherwise the upload of index 1 starts
                    // from inside this callback.
                    if (upLoadPath.length == 1) {
                        upLoadCallBack.onSuccessResults(cosUploadModelList);
                    } else {
                        new_upLoadFiles_index(upLoadPath[finalI + 1], upLoadPath, finalI + 1, upLoadCallBack);
                    }
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // A failure ends the chain: the remaining files are not uploaded, and onFail
                    // is called instead of onSuccessResults.
                    if (clientException != null) {
                        clientException.printStackTrace();
                    } else {
                        serviceException.printStackTrace();
                    }
                    upLoadCallBack.onFail();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while the first upload is being set up reach this catch.
            // Listener callbacks run later, outside it.
            CrashReport.postCatchedException(e);
            upLoadCallBacks.onFail();
        }
    }

    /**
     * Uploads the file at current_index; upload_address must be upLoadPath[current_index]. The
     * next call starts from the success listener, not from this method's stack, so the method
     * returns once the upload is started.
     */
    public void new_upLoadFiles_index(final String upload_address, final String[] upLoadPath, final int current_index, final UpLoadCallBack upLoadCallBack) {
        {
            executorService = Executors.newSingleThreadExecutor();

            // 存储桶名称，由bucketname-appid 组成，appid必须填入，可以在COS控制台查看存储桶名称。 https://console.cloud.tencent.com/cos5/bucket
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
            int startIndex = upload_address.lastIndexOf("/");
            String file_name = upload_address.substring(startIndex + 1).trim();
            int num = new SecureRandom().nextInt(1000000);
            String cosPath = "docFile" + "/" + SelectedTenantId
                    + "/" + file_name;//COS路径
            String bucket = "examplebucket-1250000000";
            // 上传对象
            COSXMLUploadTask putObjectRequest = transferManager.upload(bucket, cosPath, upload_address, cosPath);
            // 设置上传进度回调
            putObjectRequest.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    upLoadCallBack.onProgress(complete, target);
                }
            });

            final String[] finalImg_data = upLoadPath;
            putObjectRequest.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // result.accessUrl 即可获得访问的 url
                    CosUploadModel cosUploadModel = new CosUploadModel();
                    cosUploadModel.setLocalpath(upload_address);
                    cosUploadModel.setUrl(result.accessUrl);
                    // Appends to the field that new_upLoadFiles cleared. The chain must therefore
                    // begin there, or earlier results stay in the list.
                    cosUploadModelList.add(cosUploadModel);
                    // Reaching the last index delivers the whole list once. Any other index starts
                    // the upload of the next path.
                    if (current_index == finalImg_data.length - 1) {
                        upLoadCallBack.onSuccessResults(cosUploadModelList);
                    } else {
                        // 依次上传下一个文件
                        int index = current_index + 1;
                        new_upLoadFiles_index(finalImg_data[index], finalImg_data, index, upLoadCallBack);
                    }
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // As with the first file, a failure here stops the chain and reports onFail.
                    if (clientException != null) {
                        clientException.printStackTrace();
                    } else {
                        serviceException.printStackTrace();
                    }
                    upLoadCallBack.onFail();
                }
            });
        }
    }
}
