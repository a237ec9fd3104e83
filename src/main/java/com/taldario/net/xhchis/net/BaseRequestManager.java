/*
 * Static entry points for HTTP requests. Each forwards to the RequestMethod singleton, with the
 * caller's callback typed to the expected response. The map overloads pass parameters straight
 * through. The raw-string postJson first parses the path into an HttpUrl and normalizes the body
 * with parseJson. Subclasses group these helpers by screen and pick the endpoint.
 */
package com.taldario.net.xhchis.net;

import android.text.TextUtils;

import com.taldario.net.xhchis.net.callback.ICallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类
 */
public class BaseRequestManager {
    /**
     * 发送post json请求
     */
    public static <T> void postJson(String path, Map<String, String> jsonParams, ICallback<T> iCallback) {
        RequestMethod.getInstance().postJson(path, jsonParams, iCallback);
    }

    /**
     * 发送post json请求
     */
    public static <T> void postJson(String path, String json, ICallback<T> iCallback) {
        // HttpUrl.parse returns null for a string that is not a well-formed http or https URL, and
        // that null is what RequestMethod receives.
        HttpUrl url = HttpUrl.parse(path);
        RequestMethod.getInstance().postJson(url, parseJson(json), iCallback);
    }

    /**
     * 发送get json请求
     */
    public static <T> void getJson(String path, Map<String, String> jsonParams, ICallback<T> iCallback) {
        RequestMethod.getInstance().getJson(path, jsonParams, iCallback);
    }

    /**
     * 上传文件
     */
    public static <T> void postUpload(String path, Map<String, String> params,
                                      File singleFile, String fileName, String fileKeyName, ICallback<T> iCallBack) {
        RequestMethod.getInstance().postUpload(path, params, singleFile, fileName, fileKeyName, iCallBack);
    }

    /**
     * 上传文件列表
     */
    public static <T> void postUpload(String path, Map<String, String> params,
                                      List<String> fileList, ICallback<T> iCallBack) {
        RequestMethod.getInstance().postUpload(path, params, fileList, iCallBack);
    }

    /**
     * 将传入的json转化为标准json, 如果传入的json为空字符串，转化为 {}
     */
    private static String parseJson(String json) {
        try {
            JSONObject object;
            // A null json throws NullPointerException at trim(). An empty or whitespace-only
            // string becomes {}, and valid JSON is re-serialized in compact form.
            if (!TextUtils.isEmpty(json.trim())) {
                object = new JSONObject(json);
            } else {
                object = new JSONObject();
            }
            json = object.toString();
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return json;
    }
}
