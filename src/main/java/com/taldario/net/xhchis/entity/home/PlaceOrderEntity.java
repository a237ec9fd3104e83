/*
 * Maps a paged order-list response in which Code, Msg and the paging values pagesize, pagecount
 * and page sit beside Data, a list of PlaceOrderList orders.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 下单情况查询
 */
public class PlaceOrderEntity {


    /**
     * Code : 202
     * Msg :
     * pagesize : 10
     * pagecount : 1
     * page : 1
     * Data : [{"orderid":"36(41564)","jqnote":[{"status":"预约"},{"status":"付款"},{"status":"出报告"},{"status":"获取报告"}],"formguid":"A5860302B903","stat":"0","sex":"女","physicalname":"专家米兰","name":"张三","idcard":"000000000000000000","tjaddr":"志飞院","orderdat":"2017-08-17 09:30:35","price":"1600.00","tel":"10000000000","crtdat":"2017-08-17 08:34:15","buyno":"26","note":"Tango"}]
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("pagesize")
    public String pagesize;
    @SerializedName("pagecount")
    public String pagecount;
    /**
     * page, pagesize and pagecount are strings. Comparing them as numbers needs Integer.parseInt,
     * which throws on a null or empty value.
     */
    @SerializedName("page")
    public String page;
    @SerializedName("Data")
    public List<PlaceOrderList> Data;

    public static boolean parse(Context ctx, PlaceOrderEntity bean) {
        if (bean == null)
            return false;
        // Data is not checked, so a null or empty list with Code "202" still passes.
        return "202".equals(bean.Code);
    }

    /**
     * A Serializable order row; price, orderdat and crtdat are strings and are not parsed here.
     */
    public static class PlaceOrderList implements Serializable {
        /**
         * orderid : 36(41564)
         * jqnote : [{"status":"预约"},{"status":"付款"},{"status":"出报告"},{"status":"获取报告"}]
         * formguid : A5860302B903
         * stat : 0
         * sex : 女
         * physicalname : 专家米兰
         * name : 张三
         * idcard : 000000000000000000
         * tjaddr : 志飞院
         * orderdat : 2017-08-17 09:30:35
         * price : 1600.00
         * tel : 10000000000
         * crtdat : 2017-08-17 08:34:15
         * buyno : 26
         * note : Tango
         */

        @SerializedName("orderid")
        public String orderid;
        /**
         * orderid is kept as text; the sample value contains parentheses, so it cannot be read as
         * a number.
         */
        @SerializedName("formguid")
        public String formguid;
        @SerializedName("stat")
        public String stat;
        @SerializedName("sex")
        public String sex;
        @SerializedName("physicalname")
        public String physicalname;
        @SerializedName("name")
        public String name;
        @SerializedName("idcard")
        public String idcard;
        @SerializedName("tjaddr")
        public String tjaddr;
        @SerializedName("orderdat")
        public String orderdat;
        @SerializedName("price")
        public String price;
        @SerializedName("tel")
        public String tel;
        @SerializedName("crtdat")
        public String crtdat;
        @SerializedName("buyno")
        public String buyno;
        @SerializedName("note")
        public String note;
        /**
         * Gson keeps the order of the JSON array in jqnote.
         */
        @SerializedName("jqnote")
        public List<String> jqnote;
    }
}
