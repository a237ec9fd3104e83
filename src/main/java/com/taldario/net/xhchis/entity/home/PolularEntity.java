/*
 * Maps a paged article list whose Data rows also serve a multi-type list through MultiItemEntity.
 * getItemType turns each row's string classid into its item type, mapping classid 3 and any
 * unparseable value to TYPE_ONE. parse needs a non-null Data and Code "202".
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * PolularEntity.
 */

public class PolularEntity {

    /**
     * Code : 202
     * Msg :
     * pagesize : 10
     * pagecount : 2
     * page : 1
     * Data : [{"name":"如何缓解疲惫生火的身体","id":"A7A423FF486B","subtitle":"每天对着电脑的您，是否会觉得自己油一脸油信息管理鼠标手等等现象？那么小编为你普及一下保护眼睛的知识吧！\n","crtdat":"2017-10-31 14:45:10","crtusr":"张三","classid":"1","icon":"7A4263A9093D","yuedu":"3986","myzan":"0","zan":"2","addrs":"0","deptname":""},{"name":"如何缓解疲惫生火的身体","id":"A7","subtitle":"每天对着电脑的您，是否会觉得自己油一脸油信息管理鼠标手等等现象？那么小编为你普及一下保护眼睛的知识吧！\n","crtdat":"2017-10-31 14:45:10","crtusr":"张三","classid":"3","icon":"7A4263A9093D","yuedu":"3986","myzan":"0","zan":"0","addrs":"0","deptname":""}]
     */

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
    public List<Polular> Data;


    /**
     * An empty Data list with Code "202" passes; only a null list is rejected.
     */
    public static boolean parse(Context ctx, PolularEntity bean) {
        if (bean == null || bean.Data == null)
            return false;
        return "202".equals(bean.Code);
    }

    public static class Polular implements MultiItemEntity, Serializable {
        @SerializedName("deptname")
        public String deptname;
        /**
         * name : 如何缓解疲惫生火的身体
         * id : A7A423FF486B
         * subtitle : 每天对着电脑的您，是否会觉得自己油一脸油信息管理鼠标手等等现象？那么小编为你普及一下保护眼睛的知识吧！

         * crtdat : 2017-10-31 14:45:10
         * crtusr : 张三
         * classid : 1
         * icon : 7A4263A9093D
         * yuedu : 3986
         * myzan : 0
         * zan : 2
         * addrs : 0
         */

        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public String id;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("crtdat")
        public String crtdat;
        @SerializedName("crtusr")
        public String crtusr;
        @SerializedName("classid")
        public String classid;
        @SerializedName("icon")
        public String icon;
        /**
         * yuedu, myzan and zan are counts kept as strings, for example "3986", "0" and "2" in the
         * sample.
         */
        @SerializedName("yuedu")
        public String yuedu;
        @SerializedName("myzan")
        public String myzan;
        @SerializedName("zan")
        public String zan;
        @SerializedName("addrs")
        public String addrs;
        /**
         * TYPE_ONE and TYPE_TWO equal the classid values 1 and 2, so those values pass through
         * getItemType unchanged.
         */
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;

        /**
         * classid 即条目类型，3 按类型 1 显示，无法解析时为 1
         */
        @Override
        public int getItemType() {
            // Starts at TYPE_ONE, so a null or non-numeric classid, whose parseInt throws and is
            // caught, still yields 1. For example, "1" gives 1, "2" gives 2, "3" gives 1, "7"
            // gives 7, and "abc" or null gives 1.
            int row = TYPE_ONE;
            try {
                row = Integer.parseInt(classid);
                if (row == 3) {
                    row = TYPE_ONE;
                }
            } catch (Exception e) {
            }
            return row;
        }
    }
}
