/*
 * Maps a user-info response whose body key holds a list of users, each with guid, name, id, sex,
 * medicare card and id card, with a success check.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoEntity {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("body")
    public List<UserInfo> body;

    public static class UserInfo{

        @SerializedName("guid")
        public String guid;
        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public String id;
        @SerializedName("sex")
        public String sex;
        @SerializedName("medicarecard")
        public String medicarecard;
        @SerializedName("idcard")
        public String idcard;
    }


    /**
     * Accepts when body is present and code is "000". An empty body list still returns true, so
     * callers reading body.get(0) must check the size first.
     */
    public static boolean parse(Context context, UserInfoEntity bean) {
        if (bean != null && bean.body != null){
            if("000".equals(bean.code)){
                return true;
            }
        }
        return false;
    }

}
