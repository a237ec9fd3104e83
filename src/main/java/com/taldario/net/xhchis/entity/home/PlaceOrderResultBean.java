/*
 * Maps the reply to placing an order: Code, orderid, Msg and a Data list of strings. parse returns
 * true only for a non-null bean whose Code is "000", whatever Data holds.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 下单出错后的返回结果.
 */

public class PlaceOrderResultBean {


    /**
     * Code : 000
     * orderid : 12345678912345
     * Msg : 下单失败
     * Data : []
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("orderid")
    public String orderid;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Data")
    public List<String> Data;


    public static boolean parse(Context ctx, PlaceOrderResultBean bean) {
        if (bean == null)
            return false;
        return "000".equals(bean.Code);
    }
}
