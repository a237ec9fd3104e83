/*
 * Gson mapping of a response whose Data is a list of strings; parse returns true only for a
 * non-null bean whose Code is exactly "202", even when Data is null.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 取消原因
 */
public class CancelOrderEntity {
    /**
     * 状态码
     */
    @SerializedName("Code")
    public String Code;
    /**
     * 状态信息
     */
    @SerializedName("Msg")
    public String Msg;

    @SerializedName("Data")
    public List<String> Data;

    public static boolean parse(Context ctx, CancelOrderEntity bean) {
        if (bean == null)
            return false;
        return "202".equals(bean.Code);
    }

}
