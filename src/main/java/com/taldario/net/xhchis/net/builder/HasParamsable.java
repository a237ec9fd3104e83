/*
 * Adds string parameters to a request builder, either as a whole map or one pair at a time.
 */
package com.taldario.net.xhchis.net.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
