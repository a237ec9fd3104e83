package com.taldario.net.xhchis.net.builder;

import com.taldario.net.xhchis.net.HttpClient;
import com.taldario.net.xhchis.net.callback.ICallback;
import com.taldario.net.xhchis.net.internal.JsonCallback;

import okhttp3.Request;

/**
 * A built request; execute() sends it and answers the callback on the main thread.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(ICallback<T> callback) {
        HttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new JsonCallback<>(callback));
    }
}
