/*
 * Maps a paged response in which the Msg key carries the record list rather than message text,
 * alongside Code, page, pagesize and pagecount strings, with a success check.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OfflineEntity {

    @SerializedName("Code")
    public String Code;
    @SerializedName("pagecount")
    public String pagecount;
    @SerializedName("pagesize")
    public String pagesize;
    @SerializedName("page")
    public String page;
    /**
     * Msg is declared as a list, so Gson fails on a response whose Msg is a plain string.
     */
    @SerializedName("Msg")
    public List<Offline> Msg;



    /**
     * Each record holds person, department, doctor, hospital, cost and time fields, all as
     * strings. Amounts such as cost and hjje must be converted before any arithmetic.
     */
    public static class Offline implements Serializable {

        @SerializedName("day")
        public String day;
        @SerializedName("zlf")
        public String zlf;
        @SerializedName("cost")
        public String cost;
        @SerializedName("name")
        public String name;
        @SerializedName("idnum")
        public String idnum;
        @SerializedName("crtdat")
        public String crtdat;
        @SerializedName("idcard")
        public String idcard;
        @SerializedName("lxmc")
        public String lxmc;
        @SerializedName("xq")
        public String xq;
        @SerializedName("prept")
        public String prept;
        @SerializedName("sex")
        public String sex;
        @SerializedName("deptnam")
        public String deptnam;
        @SerializedName("hjje")
        public String hjje;
        @SerializedName("preNO")
        public String preNO;
        @SerializedName("bgtime")
        public String bgtime;
        @SerializedName("csrq")
        public String csrq;
        @SerializedName("stat")
        public String stat;
        @SerializedName("hospital")
        public String hospital;
        @SerializedName("docnam")
        public String docnam;
        @SerializedName("edtime")
        public String edtime;
        @SerializedName("xmlx")
        public String xmlx;
    }

    /**
     * Accepts when the list is present and Code is "300"; other codes, including "000", return
     * false. An empty list still passes, so callers must handle zero records.
     */
    public static boolean  parse(Context context, OfflineEntity bean){
        if (bean == null || bean.Msg == null)return false;

        if("300".equals(bean.Code)){
            return true;
        }else{
            return false ;
        }
    }
}
