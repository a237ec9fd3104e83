/*
 * Maps an order response whose data holds a single orderStr, with a success check.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * 类说明：限制机体下单
 */
public class OrderEntity {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Order data;

    public static class Order{

        @SerializedName("orderStr")
        public String orderStr;
    }

    /**
     * Accepts when data is present and code is "000"; orderStr itself may still be null after a
     * true result.
     */
    public static boolean  parse(Context context, OrderEntity bean){
        if (bean == null || bean.data == null)return false;

        if("000".equals(bean.code)){
            return true;
        }else{
            return false ;
        }
    }


}
