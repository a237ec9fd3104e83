/*
 * Holds a reply that lists schedule slots, filled by Gson from the keys in @SerializedName. Here
 * the list sits under the key Msg and the message text sits under sm, so changing either
 * annotation changes which part of the JSON fills which field. parse requires Code "300" and a
 * present list before callers walk the ScheudlingDate entries.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SchedulingDateEntity {

    /**
     * Code : 300
     * sm : 取医生排班列表成功！
     */

    @SerializedName("Code")
    public String Code;

    @SerializedName("sm")
    public String sm;
    @SerializedName("Msg")
    public List<ScheudlingDate> Msg;

    public static boolean parse(Context context, SchedulingDateEntity arr) {
        // A reply with Code "300" but no Msg key gives false; "Msg":[] gives true with an empty
        // list, so zero slots still has to be handled after a true result.
        if (arr != null && arr.Msg != null && "300".equals(arr.Code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One slot: times such as "08:30" and "11:30", a day such as "04-16", cost "100" and the
     * counts qty and num all stay strings, so sorting, comparing or adding them needs an explicit
     * parse, and a missing key leaves its field null.
     */
    public static class ScheudlingDate implements Serializable {
        /**
         * rcid : e1110a0855404f3d92583aca30bc9978
         * qty : 51
         * num : 2
         * lxmc : 列名称1
         * bgtime : 08:30
         * cost : 100
         * day : 04-16
         * typnam : 专家门诊
         * xq : 二
         * edtime : 11:30
         * typid : 113-3103
         * jobname : 主治医师
         * deptid : 113
         * imgguid : 193ad0ba4c03484eb7548b230411dc45
         * xmid : ae4726e8d01a4c7b906326a52e46d138
         * xmcode : 01
         * code : 301
         */
        @SerializedName("rcid")
        public String rcid;
        @SerializedName("qty")
        public String qty;
        @SerializedName("num")
        public String num;
        @SerializedName("lxmc")
        public String lxmc;
        @SerializedName("bgtime")
        public String bgtime;
        @SerializedName("cost")
        public String cost;
        @SerializedName("day")
        public String day;
        @SerializedName("typnam")
        public String typnam;
        @SerializedName("xq")
        public String xq;
        @SerializedName("edtime")
        public String edtime;
        @SerializedName("typid")
        public String typid;
        @SerializedName("jobname")
        public String jobname;
        @SerializedName("hospital")
        public String hospital;
        @SerializedName("deptid")
        public String deptid;
        @SerializedName("docnam")
        public String docnam;
        @SerializedName("imgguid")
        public String imgguid;
        @SerializedName("xmid")
        public String xmid;
        @SerializedName("xmcode")
        public String xmcode;
        @SerializedName("code")
        public String code;
    }
}
