/*
 * Maps an announcement-message response whose body holds two lists: messagedesctimes, with one
 * entry per message, and messagesum, with a count for each type. Both lists can be null even when
 * parse returns true, because parse checks only body and code "000".
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 健康- 公告消息 .
 */

public class MessageEntity {


    /**
     * code : 000
     * message : 通用反馈信息0：成功
     * body : {"messagedesctimes":[{"type":"1001","crtdat":"2017110111111","name":"预约提醒","note":"您的爱人...在...预约","count":"可选","stat":"0"},{"type":"1001","crtdat":"2017110111111","name":"预约提醒","note":"您的爱人...在...预约","count":"可选","stat":"0"}],"messagesum":[{"type":"1001","count":"5"},{"type":"1002","count":"3"}]}
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("body")
    public SFMessage body;

    public static boolean parse(Context ctx, MessageEntity bean) {
        if (bean == null || bean.body == null)
            return false;
        return "000".equals(bean.code);
    }

    /**
     * Container for the two lists; if either key is absent, that list stays null.
     */
    public static class SFMessage {
        @SerializedName("messagedesctimes")
        public List<MessageDesctimes> messagedesctimes;
        @SerializedName("messagesum")
        public List<MessageNum> messagesum;

        /**
         * count is a String, and the sample puts non-numeric text there, so Integer.parseInt on it
         * can throw.
         */
        public static class MessageDesctimes {
            /**
             * type : 1001
             * crtdat : 2017110111111
             * name : 预约提醒
             * note : 您的爱人...在...预约
             * count : 可选
             * stat : 0
             */

            @SerializedName("type")
            public String type;
            @SerializedName("crtdat")
            public String crtdat;
            @SerializedName("name")
            public String name;
            @SerializedName("note")
            public String note;
            @SerializedName("count")
            public String count;
            @SerializedName("stat")
            public String stat;
        }

        /**
         * Pairs a type with its count, both as strings, for example type "1001" with count "5".
         */
        public static class MessageNum {
            /**
             * type : 1001
             * count : 5
             */

            @SerializedName("type")
            public String type;
            @SerializedName("count")
            public String count;
        }
    }
}
