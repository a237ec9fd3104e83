/*
 * Carries only the code and message of a server reply, and parse counts the reply as successful
 * only when it is non-null and its code is "000".
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class PushBean {

    /**
     * code : 000
     * message : 操作正常！
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;

    /**
     * 解析后台返回数据
     */
    public static boolean parse(Context context, PushBean arr) {
        if (arr != null && "000".equals(arr.code)) {
            return true;
        } else {
            return false;
        }
    }
}
