package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UsersigBean {
    /**
     * code : 000
     * msg : 取腾讯云签名
     * message : 操作正常
     * data : {"name":"e8aceb593d3d4fd98c020baf2354c7c9","api":"<USER_SIG>"}
     * urlparam : "随正式上线后地址确定后给出"
     */

    @SerializedName("code")
    public String code;
    /**
     * The sample's msg and urlparam keys have no field here; Gson skips keys it cannot map.
     */
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public UsersigBeanData data;

    public class UsersigBeanData implements Serializable {
        /**
         * name : e8aceb593d3d4fd98c020baf2354c7c9
         * api : <USER_SIG>
         */

        @SerializedName("name")
        public String name;
        @SerializedName("api")
        public String api;
    }

    /**
     * The server's answer as a bean, or null when it is not JSON or has no code, as with an error
     * page or an empty body.
     */
    public static UsersigBean fromAnswer(String answer) {
        try {
            UsersigBean bean = new Gson().fromJson(answer, UsersigBean.class);
            return bean == null || bean.code == null ? null : bean;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 解析后台返回数据
     */
    public static boolean parse(Context context, UsersigBean arr) {
        // True for code "000" even when data is null.
        if (arr != null  && "000".equals(arr.code)) {
            return true;
        } else {
            return false;
        }
    }
}
