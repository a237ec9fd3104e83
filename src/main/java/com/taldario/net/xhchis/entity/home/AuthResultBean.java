/*
 * Holds an authorization result, filled either by Gson from JSON keys or by parseResultStr from a
 * string of key=value pieces joined by "&". The class implements Serializable. parseResultStr sets
 * only user_id, auth_code and result_code, and leaves every other field as it was.
 */
package com.taldario.net.xhchis.entity.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付宝授权成功后返回的信息
 */

public class AuthResultBean implements Serializable {

    /**
     * 授权码，用于换取access_token和user_id  auth_code=xxxx
     */
    @SerializedName("auth_code")
    public String auth_code;
    /**
     * 支付宝用户的唯一userId  user_id=xxxx
     */
    @SerializedName("user_id")
    public String user_id;
    /**
     * 授权信息结果
     */
    @SerializedName("result_code")
    public String result_code;

    /**
     * 授权的权限值
     */
    @SerializedName("scope")
    public String scope;

    @SerializedName("target_id")
    public String target_id;
    /**
     * 应用id
     */
    @SerializedName("app_id")
    public String app_id;
    /**
     * 平台来源
     */
    @SerializedName("platform")
    public String platform;
    /**
     * 已授权用户的openid
     */
    @SerializedName("alipay_open_id")
    public String alipay_open_id;

    @SerializedName("success")
    public boolean success;

    /**
     * 解析以 & 分隔的 key=value 结果串
     */
    public void parseResultStr(String parseStr) {
        // Splitting "auth_code=abc&user_id=u1&result_code=200" gives three pieces, which set
        // auth_code to "abc", user_id to "u1" and result_code to "200". A piece with any other
        // prefix is skipped, and a key that repeats keeps its last value. A null parseStr throws
        // before the loop starts.
        String[] resultValue = parseStr.split("&");
        for (int i = 0; i < resultValue.length; i++) {
            if (resultValue[i].startsWith("user_id")) {
                this.user_id = getValue("user_id=", resultValue[i]);
            } else if (resultValue[i].startsWith("auth_code")) {
                this.auth_code = getValue("auth_code=", resultValue[i]);
            } else if (resultValue[i].startsWith("result_code")) {
                this.result_code = getValue("result_code=", resultValue[i]);
            }
        }
    }

    public AuthResultBean() {
    }

    private String replaceString(String targetStr, String str1, String str2) {
        return targetStr.replace(str1, "").replace(str2, "");
    }

    /**
     * Drops the first header.length() characters of the piece, so the piece must be at least that
     * long. A bare "auth_code" with no "=" makes substring throw.
     */
    private String getValue(String header, String targetStr) {
        return targetStr.substring(header.length(), targetStr.length());
    }


}
