/*
 * Holds one Gson-mapped page of record results: a status code, a message, three paging fields kept
 * as strings and a list of record items whose fields are also all strings. The static parse method
 * decides whether a decoded page can be shown.
 */
package com.taldario.net.xhchis.entity.record;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordListEntity {

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    /**
     * The paging values stay as strings here, so any caller that needs numbers has to convert them
     * itself.
     */
    @SerializedName("page")
    public String page;
    @SerializedName("pagesize")
    public String pagesize;
    @SerializedName("pagecount")
    public String pagecount;
    @SerializedName("Data")
    public List<RecordList> Data;

    /**
     * Returns true only when the bean and its Data list are non-null, the list holds at least one
     * item and Code equals "202". The null checks run before size(), and the string compare is
     * written as "202".equals(...) so a null Code gives false. ctx is never read. For example,
     * Code "200" with three items returns false.
     */
    public static boolean parse(Context ctx, RecordListEntity bean) {
        return bean != null && bean.Data != null && bean.Data.size() != 0 && "202".equals(bean.Code);
    }

    public static class RecordList {

        @SerializedName("id")
        public String id;
        @SerializedName("classid")
        public String classid;
        @SerializedName("deptname")
        public String deptname;
        @SerializedName("name")
        public String name;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("icon")
        public String icon;
        @SerializedName("yuedu")
        public String yuedu;
        @SerializedName("zan")
        public String zan;
        @SerializedName("myzan")
        public String myzan;
        @SerializedName("crtusr")
        public String crtusr;
        @SerializedName("addrs")
        public String addrs;
        @SerializedName("crtdat")
        public String crtdat;
    }
}
