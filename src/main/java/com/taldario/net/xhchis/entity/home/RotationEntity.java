/*
 * Holds a reply with a code, a message, several single-string fields and a list of urls, all
 * filled by Gson from the keys in @SerializedName.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RotationEntity {

    /**
     * code : 0
     * message : 处理成功!
     * wykb : 00
     */

    @SerializedName("code")
    public String code;
    @SerializedName("gy")
    public String gy;
    @SerializedName("jk")
    public String jk;
    @SerializedName("yy")
    public String yy;
    @SerializedName("bg")
    public String bg;
    @SerializedName("message")
    public String message;
    @SerializedName("wykb")
    public String wykb;
    @SerializedName("urls")
    public List<String> urls;

    /**
     * 解析后台返回数据
     */
    public static boolean parse(Context context, RotationEntity arr) {
        // Needs both code "0" and a urls key: a reply of {"code":"0"} with no urls gives false,
        // while "urls":[] gives true with an empty list.
        if (arr != null && arr.urls != null &&"0".equals(arr.code)) {
            return true;
        } else {
            return false;
        }
    }
}
