/*
 * Outer response envelope mapped by Gson, in which body stays a raw string; parse accepts it only
 * when the bean is non-null and code is exactly "000".
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * 解析外层Body的实体类
 */
public class BaseBodyBean {
    /**
     * 状态码
     */
    @SerializedName("code")
    public String code;
    /**
     * 状态信息
     */
    @SerializedName("message")
    public String message;

    /**
     * 返回体
     */
    @SerializedName("body")
    public String body;

    public static boolean parse(Context ctx, BaseBodyBean bean) {
        if (bean == null)
            return false;
        return "000".equals(bean.code);
    }
}
