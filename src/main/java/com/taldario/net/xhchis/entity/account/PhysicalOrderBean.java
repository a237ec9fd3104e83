/*
 * Maps a paged order list: Code, Msg, page counters as strings, and a Data list of orders with
 * buyer, package name, status, note, form id, phone and address fields.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类说明：我的体检
 */
public class PhysicalOrderBean {

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("pagesize")
    public String pagesize;
    @SerializedName("pagecount")
    public String pagecount;
    @SerializedName("page")
    public String page;
    @SerializedName("Data")
    public List<PhysicaOrder> Data;

    public static class PhysicaOrder {

        @SerializedName("idcard")
        public String idcard;
        @SerializedName("orderdat")
        public String orderdat;
        @SerializedName("price")
        public String price;
        @SerializedName("crtdat")
        public String crtdat;
        @SerializedName("name")
        public String name;
        @SerializedName("buyno")
        public String buyno;
        @SerializedName("physicalname")
        public String physicalname;
        @SerializedName("orderid")
        public String orderid;
        @SerializedName("sex")
        public String sex;
        @SerializedName("stat")
        public String stat;
        @SerializedName("note")
        public String note;
        @SerializedName("formguid")
        public String formguid;
        @SerializedName("tel")
        public String tel;
        @SerializedName("tjaddr")
        public String tjaddr;
        /**
         * jqnote is the only list-valued field in an order; all the other fields are strings.
         */
        @SerializedName("jqnote")
        public List<String> jqnote;
    }


    /**
     * Accepts when the Data list is present and Code is "202". Other codes, including "000",
     * return false even when data is present, and an empty list still passes.
     */
    public static boolean  parse(Context context, PhysicalOrderBean bean){
        if (bean == null || bean.Data == null)return false;

        if("202".equals(bean.Code)){
            return true;
        }else{
            return false ;
        }
    }


}
