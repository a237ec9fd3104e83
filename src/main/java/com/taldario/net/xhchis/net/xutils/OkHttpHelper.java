/*
 * Sends a multipart upload on the shared OkHttp client and passes the outcome back through the
 * MAIN handler. onStart is posted before the request is queued. finish then posts either onSuccess
 * with the response text or onFailure, and onFinish comes after either one.
 */
package com.taldario.net.xhchis.net.xutils;

import android.os.Handler;
import android.os.Looper;

import com.taldario.net.xhchis.exception.HttpException;
import com.taldario.net.xhchis.net.HttpClient;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart file uploads. The callback gets the server's answer as raw text (its callers parse
 * it themselves); every callback runs on the main thread, whichever thread started the upload.
 */
public class OkHttpHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Uploads one chat picture or recording as the form's "file" part. */
    public static void chatImgupload(String url, String path, GsonCallback<String> callback) {
        // No extra fields: the request carries only the file part.
        upload(url, path, null, callback);
    }

    /** Uploads the file at path as the "file" part, with params as plain form fields. */
    public static void upload(String url, String path, Map<String, String> params, final GsonCallback<String> callback) {
        // Posted before the request is queued, so on the main looper onStart runs before the
        // finish runnable.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        File file = new File(path);
        // The content type is chosen from the file path. The File is read when OkHttp writes the
        // body, not here.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(FileUtils.getMediaType(path), file));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        HttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection or I/O failures, including an unreachable host or a timeout, end up
                // here.
                finish(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full on OkHttp's thread before any status check. A
                    // missing body counts as "".
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        finish(callback, body, null);
                    } else {
                        // For a non-2xx status the callback gets the code and reason in an
                        // HttpException, and the body text is dropped.
                        finish(callback, null, new HttpException(response.code(), response.message()));
                    }
                } catch (IOException e) {
                    finish(callback, null, e);
                } finally {
                    // Closes the response on every path, so its connection goes back to the pool
                    // even when reading fails.
                    response.close();
                }
            }
        });
    }

    private static void finish(final GsonCallback<String> callback, final String body, final Exception error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(error);
                    }
                } finally {
                    // onFinish runs after either branch, even when onSuccess or onFailure throws.
                    callback.onFinish();
                }
            }
        });
    }
}
