/*
 * Holds one shared OkHttp client and hands out new GET and POST builders. RequestCall reads the
 * client when it sends, so calls sent after init use the client that has timeouts.
 */
package com.taldario.net.xhchis.net;

import android.content.Context;

import com.taldario.net.xhchis.net.builder.GetBuilder;
import com.taldario.net.xhchis.net.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client, and the entry to the request builders.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    /**
     * A client with default settings until init replaces it.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Builds a new client with 30-second connect, read and write timeouts.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
