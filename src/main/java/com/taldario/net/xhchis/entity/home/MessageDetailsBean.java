/*
 * Maps a paged message-detail response. body holds paging numbers and a rows list of
 * MessageDetails, and every value in a row is kept as a string. parse checks for a non-null body
 * and code "000", but rows itself may still be null or empty.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息明细.
 */

public class MessageDetailsBean {


    /**
     * code : 000
     * message : 通用反馈信息0：成功
     * body : {"rows":[{"type":"1001","fsrname":"他的名字","usrname":"接收人用户名","jsr":"19999999999","stat":"0","fsr":"发送人用户名","guid":"66666","name":"给你优惠券了","note":"请及时领取","crtdat":"2017110111111","dlstat":"0","img":"图片"},{"type":"0001","fsrname":"他的名字","usrname":"接收人用户名","jsr":"19999999999","stat":"0","fsr":"发送人用户名","guid":"66666","name":"给你优惠券了2","note":"请及时领取2","crtdat":"2017110111111","dlstat":"0","img":"图片"}],"page":1,"total":1,"pageNum":20}
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("body")
    public Body body;

    /**
     * Does not look inside body, so a reply with code "000" and an empty rows list still passes.
     */
    public static boolean parse(Context ctx, MessageDetailsBean bean) {
        if (bean == null || bean.body == null)
            return false;
        return "000".equals(bean.code);
    }

    public static class Body {
        /**
         * rows : [{"type":"1001","fsrname":"他的名字","usrname":"接收人用户名","jsr":"19999999999","stat":"0","fsr":"发送人用户名","guid":"66666","name":"给你优惠券了","note":"请及时领取","crtdat":"2017110111111","dlstat":"0","img":"图片"},{"type":"0001","fsrname":"他的名字","usrname":"接收人用户名","jsr":"19999999999","stat":"0","fsr":"发送人用户名","guid":"66666","name":"给你优惠券了2","note":"请及时领取2","crtdat":"2017110111111","dlstat":"0","img":"图片"}]
         * page : 1
         * total : 1
         * pageNum : 20
         */

        @SerializedName("page")
        public int page;
        /**
         * page, total and pageNum are ints, unlike the string fields in the rows, and a missing
         * key leaves them at 0. In the sample, page is 1, total is 1 and pageNum is 20.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("pageNum")
        public int pageNum;
        /**
         * Each row's stat, dlstat and type stay strings such as "0" or "1001", so compare them
         * with equals rather than as numbers.
         */
        @SerializedName("rows")
        public List<MessageDetails> rows;

        /**
         * One message row as sent; every field is a String, and none of them is checked here.
         */
        public static class MessageDetails {
            /**
             * type : 1001
             * fsrname : 他的名字
             * usrname : 接收人用户名
             * jsr : 19999999999
             * stat : 0
             * fsr : 发送人用户名
             * guid : 66666
             * name : 给你优惠券了
             * note : 请及时领取
             * crtdat : 2017110111111
             * dlstat : 0
             * img : 图片
             */

            @SerializedName("type")
            public String type;
            @SerializedName("fsrname")
            public String fsrname;
            @SerializedName("usrname")
            public String usrname;
            @SerializedName("jsr")
            public String jsr;
            @SerializedName("stat")
            public String stat;
            @SerializedName("fsr")
            public String fsr;
            @SerializedName("guid")
            public String guid;
            @SerializedName("name")
            public String name;
            @SerializedName("note")
            public String note;
            /**
             * crtdat is plain text, and nothing in this class parses it.
             */
            @SerializedName("crtdat")
            public String crtdat;
            @SerializedName("dlstat")
            public String dlstat;
            @SerializedName("img")
            public String img;
        }
    }
}
