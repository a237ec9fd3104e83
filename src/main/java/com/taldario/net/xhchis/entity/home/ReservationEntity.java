/*
 * Holds a reply listing records under the capitalised keys Code, Msg and Body, filled by Gson,
 * with parse accepting it only when Code is "001".
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ReservationEntity {
    /**
     * Code : 001
     * Msg : 取预约会诊患者列表成功！
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Body")
    public List<ReservationBean> Body;

    public static class ReservationBean {
        /**
         * BRT : 2018-04-16
         * JZSTAT : 01
         * YBK : 0001
         * SEX : 01
         */

        @SerializedName("GUID")
        public String GUID;
        /**
         * The only non-string field: Gson must turn JSON text such as "2018-04-16" into a Date
         * using its date handling, and text it cannot read makes the whole fromJson call fail
         * rather than leaving this one field empty.
         */
        @SerializedName("BRT")
        public Date BRT;
        @SerializedName("JZSTAT")
        public String JZSTAT;
        @SerializedName("NAME")
        public String NAME;
        @SerializedName("MOBTLE")
        public String MOBTLE;
        @SerializedName("IDCARD")
        public String IDCARD;
        @SerializedName("YBK")
        public String YBK;
        @SerializedName("SEX")
        public String SEX;
    }
    /**
     * 解析后台返回数据
     */
    public static boolean parse(Context context, ReservationEntity arr) {
        if (arr != null && "001".equals(arr.Code)) {
            return true;
        } else {
            return false;
        }
    }
}
