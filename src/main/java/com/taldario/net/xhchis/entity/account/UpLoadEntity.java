/*
 * Maps an upload response whose data carries a guid, id, name, org, image guid, request id and
 * score, all as strings, with a success check.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class UpLoadEntity {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public UpLoad data;

    public static class UpLoad {

        @SerializedName("guid")
        public String guid;
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("org")
        public String org;
        @SerializedName("imgguid")
        public String imgguid;
        @SerializedName("RequestId")
        public String RequestId;
        @SerializedName("Score")
        public String Score;
    }


    /**
     * Accepts when data is present and code is "000". Score is a string, so it must be parsed
     * before any comparison against a numeric threshold.
     */
    public static boolean  parse(Context context, UpLoadEntity bean){
        if (bean == null || bean.data == null)return false;

        if("000".equals(bean.code)){
            return true;
        }else{
            return false ;
        }
    }

}
