/*
 * Sends the app's HTTP requests and reports each outcome through an ICallback. The single shared
 * instance comes from getInstance. The form posts and the GET go through the HttpClient builders.
 * The JSON post and the multi-file upload build OkHttp requests directly and enqueue them. Each
 * attempt calls callback.onStart first, and an exception thrown while building or sending is
 * logged and passed to onFailure, so callers see errors through the callback rather than as thrown
 * exceptions. Only the two postJson methods check connectivity first.
 */
package com.taldario.net.xhchis.net;

import android.text.TextUtils;

import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.net.builder.GetBuilder;
import com.taldario.net.xhchis.net.builder.PostFormBuilder;
import com.taldario.net.xhchis.net.callback.ICallback;
import com.taldario.net.xhchis.net.internal.JsonCallback;
import com.taldario.net.xhchis.net.internal.ProgressRequestBody;
import com.taldario.net.xhchis.util.FileUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.NetworkUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestMethod {
    // 上传的超时时间
    private static final int UPLOAD_TIMEOUT = 60;
    // 连接超时的时间
    private static final int CONNECT_TIMEOUT = 30;

    /**
     * 单一实例
     */
    private static final class SingleHolder {
        /**
         * The holder class delays creating the instance until getInstance first reads it, and JVM
         * class initialization makes that happen once.
         */
        private static final RequestMethod INSTANCE = new RequestMethod();
    }

    /**
     * 获取单一实例
     *
     * @return {@link RequestMethod} 实例
     */
    public static RequestMethod getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Despite the method name, the map is sent as form parameters through PostFormBuilder, not as
     * a JSON body. With no network, the callback gets onFailure and onFinish but never onStart.
     */
    public <T> void postJson(String Url, Map<String, String> mapJson, ICallback<T> callback) {
        try {
            // A null or empty network type counts as offline.
            if (TextUtils.isEmpty(NetworkUtil.getNetworkType(XHApplication.getApp().getBaseContext()))) {
                callback.onFailure(new Exception("No NetWork"));
                callback.onFinish();
                return;
            }
        } catch (Exception e) {
            callback.onFailure(e);
            e.printStackTrace();
            return;
        }
        try {
            callback.onStart();
            PostFormBuilder builder = HttpClient.post().url(Url);
            builder.params(mapJson).build().execute(callback);
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onFailure(e);
        }
    }

    /**
     * Posts the string as the raw request body with the JSON media type. The response goes to
     * JsonCallback, which wraps the caller's callback.
     */
    public <T> void postJson(HttpUrl httpUrl, String json, ICallback<T> callback) {
        try {
            if (TextUtils.isEmpty(NetworkUtil.getNetworkType(XHApplication.getApp().getBaseContext()))) {
                callback.onFailure(new Exception("No NetWork"));
                callback.onFinish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            callback.onStart();
            Request.Builder requestJson = new Request.Builder().url(httpUrl).post(RequestBody.create(MimeType.JSON.Type(), json));
            Request request = requestJson.build();
            HttpClient.getInstance().getOkHttpClient()
                    .newCall(request)
                    .enqueue(new JsonCallback<>(callback));

        } catch (Exception e) {
            LogUtils.e(e);
            callback.onFailure(e);
        }
    }

    /**
     * Sends the map as the parameters of a GET; no connectivity check is made before it.
     */
    public <T> void getJson(String httpUrl, Map<String, String> mapString, ICallback<T> callback) {
        try {
            callback.onStart();
            GetBuilder builder = HttpClient.get().url(httpUrl);
            builder.params(mapString).build().execute(callback);
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onFailure(e);
        }
    }

    /**
     * Single-file form upload: the map becomes form fields, and the file is added under fileKey
     * with fileName as its file name.
     */
    public <T> void postUpload(String httpUrl, Map<String, String> mapString, File filePaths, String fileName, String fileKey, ICallback<T> callback) {
        try {
            callback.onStart();
            PostFormBuilder builder = HttpClient.post().url(httpUrl);
            builder.params(mapString).addFile(fileKey, fileName, filePaths).build().execute(callback);
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onFailure(e);
            // A request that was sent finishes in its own callback.
            callback.onFinish();
        }
    }

    /**
     * Each path becomes a part named "data" whose file name is the full path string and whose
     * media type FileUtils derives from that path. An empty list makes MultipartBody.Builder.build
     * throw, and that exception lands in the catch below.
     */
    public <T> void postUpload(String httpUrl, Map<String, String> params, List<String> filePaths, ICallback<T> callback) {
        try {
            callback.onStart();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String filePath : filePaths) {
                builder.addFormDataPart("data", filePath,
                        RequestBody.create(FileUtils.getMediaType(filePath), new File(filePath)));
            }
            // This wrapper serves as the request body and is also passed to enqueue as the
            // response callback, so upload progress and the result reach the same callback.
            ProgressRequestBody<T> requestBody = new ProgressRequestBody<>(builder.build(), callback);
            Request request = new Request.Builder().url(httpUrl).post(requestBody).build();
            //新建一个OKHttpClient
            OkHttpClient newClient = HttpClient.getInstance().getOkHttpClient().newBuilder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            // The client made by newBuilder shares the base client's connection pool and
            // dispatcher but gets a 30-second connect timeout and a 60-second write timeout. The
            // shared client keeps its own settings.
            newClient.newCall(request).enqueue(requestBody);
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onFailure(e);
            // A request that was sent finishes in its own callback.
            callback.onFinish();
        }
    }
}
