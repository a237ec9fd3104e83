/*
 * Turns the collected parameters into URL query parameters of a GET request.
 */
package com.taldario.net.xhchis.net.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request whose parameters go into the query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public GetBuilder params(Map<String, String> params) {
        // A null map adds nothing. A key that is already present gets the new value.
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    protected Request buildRequest() {
        // Keeps any query already in the url and appends the parameters after it, percent-encoded,
        // in insertion order.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
