/*
 * Maps a response envelope that has both lowercase and capitalized code and message keys plus a
 * plain-string data field, with a success check.
 */
package com.taldario.net.xhchis.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class BaseBodyNotDataBean {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("error")
    public String error;
    @SerializedName("message")
    public String message;

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("data")
    public String data;


    /**
     * Success means a non-null bean whose lowercase code is exactly "000". Code and the message
     * fields are not consulted, so a body with only "Code": "000" returns false.
     */
    public static boolean  parse(Context context, BaseBodyNotDataBean booleanBean){
        if (booleanBean == null) return false;

        if("000".equals(booleanBean.code)){
            return true;
        }else{
            return false ;
        }
    }

}
