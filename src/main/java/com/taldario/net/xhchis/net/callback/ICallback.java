package com.taldario.net.xhchis.net.callback;

import okhttp3.Response;

/**
 * Http请求回调
 * @param <T>
 */
public interface ICallback<T>
{
    /**
     * Http请求开始
     */
    void onStart();
    /**
     * Http请求结束
     */
    void onFinish();
    /**
     * Http请求失败
     */
    void onFailure(Exception e);
    /**
     * Http请求成功
     * @param data
     */
    void onSuccess(T data);

    /**
     * 进度回调
     * @param total
     * @param current
     */
    void onProgress(long total, long current);

    /**
     * 转化
     * @param response
     * @return
     * @throws Exception
     */
    T convert(final Response response) throws Exception;
}
