/*
 * Base of the request builders; subclasses turn url and params into an OkHttp Request.
 */
package com.taldario.net.xhchis.net.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Collects a request's address and parameters; build() makes the call.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    /**
     * Insertion order fixes the order of the fields on the wire. Each key appears only once.
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    /**
     * The self type T lets url() return the subclass, so chained calls keep its methods.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    protected abstract Request buildRequest();

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }
}
