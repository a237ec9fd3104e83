/*
 * Turns an OkHttp response into an object of a fixed class using the application's shared Gson
 * instance, after logging the request and the trimmed response text. Subclasses supply the start,
 * finish, success and failure handlers, and progress reports are ignored unless overridden.
 */
package com.taldario.net.xhchis.net.callback;

import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 默认的JSON转化器
 *
 * @param <T>
 */
public abstract class GsonCallback<T> implements ICallback<T> {

    /**
     * Target class handed to fromJson; fixed when the callback is constructed.
     */
    private Class<T> mType;

    public GsonCallback(Class<T> type) {
        mType = type;
    }


    /**
     * 转化Json数据
     *
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public T convert(Response response) throws Exception {

        if (response == null || response.body() == null)
            throw new NullPointerException("Http 请求内容为空");

        // string() reads the whole body into memory, so the body cannot be read a second time
        // after this.
        String json = response.body().string().trim();
        Request request = response.request();
        String info = String.format(Locale.getDefault()
                , "Http Request:\n%s\nHttp Response:\n%s"
                , request.url() + (request.method() == null || !request.method().toLowerCase().trim().equals("get") ? bodyToString(request) : "")
                , json);

        LogUtils.d("HttpClient",info);

        return XHApplication.getApp().getGson().fromJson(json, mType);
    }

    /**
     * Rebuilds the request and writes its body into an in-memory buffer, decoding it as UTF-8; any
     * exception, such as one from a request with no body, gives an empty string.
     */
    private static String bodyToString(final Request request) {
        String body;
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            body = buffer.readUtf8();
        } catch (final Exception e) {
            body = "";
        }

        return body;
    }


    /**
     * Progress is dropped by default; subclasses override this to receive it.
     */
    @Override
    public void onProgress(long total, long current) {
    }
}
