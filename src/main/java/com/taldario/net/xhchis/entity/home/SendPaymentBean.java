/*
 * Holds a server reply made of a code, a message, a urlparam string and a data object of many
 * string fields, all filled by Gson from the keys named in @SerializedName. parse gates access to
 * data: it requires both code "000" and a present data object. After a true result data can be
 * read without its own null check, though each field inside it may still be null.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class SendPaymentBean {
    /**
     * code : 000
     * message : 操作正常
     * urlparam : "随正式上线后地址确定后给出"
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public SendPaymentData data;
    @SerializedName("urlparam")
    public String urlparam;

    public static boolean parse(Context context, SendPaymentBean arr) {
        // A reply with code "000" but no data key gives false here, unlike the checks on code
        // alone elsewhere in this package.
        if (arr != null && arr.data != null && "000".equals(arr.code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every value, amounts included, arrives as a string, so totals must be parsed before any
     * arithmetic, and an absent key leaves its field null rather than zero. Each annotation must
     * match the JSON key exactly as written or that field stays null.
     */
    public class SendPaymentData {
        @SerializedName("blguid")
        public String blguid;
        @SerializedName("kh")
        public String kh;
        @SerializedName("klx")
        public String klx;
        @SerializedName("jyfyze")
        public String jyfyze;
        @SerializedName("tczfs")
        public String tczfs;
        @SerializedName("tcdxjzfs")
        public String tcdxjzfs;
        @SerializedName("patientname")
        public String patientname;
        @SerializedName("sjzf")
        public String sjzf;
        @SerializedName("usrguid")
        public String usrguid;
        @SerializedName("dnzhzfs")
        public String dnzhzfs;
        @SerializedName("crtdat")
        public String crtdat;
        @SerializedName("zfdxjzfs")
        public String zfdxjzfs;
        @SerializedName("mzlb")
        public String mzlb;
        @SerializedName("lnzhzfs")
        public String lnzhzfs;
        @SerializedName("zxlsh")
        public String zxlsh;
        @SerializedName("lnzhye")
        public String lnzhye;
        @SerializedName("fjzfs")
        public String fjzfs;
        @SerializedName("zlf")
        public String zlf;
        @SerializedName("mzdm")
        public String mzdm;
        @SerializedName("doctorcode")
        public String doctorcode;
        @SerializedName("dnzhye")
        public String dnzhye;
        @SerializedName("delstat")
        public String delstat;
        @SerializedName("fybjsfwfyze")
        public String fybjsfwfyze;
        @SerializedName("jssqxh")
        public String jssqxh;
        @SerializedName("docguid")
        public String docguid;
        @SerializedName("fpbh")
        public String fpbh;
        @SerializedName("fjdxjzfs")
        public String fjdxjzfs;
        @SerializedName("sjjz")
        public String sjjz;
        @SerializedName("tonken")
        public String tonken;
        @SerializedName("ybjsfwfyze")
        public String ybjsfwfyze;
        @SerializedName("ghf")
        public String ghf;
        @SerializedName("stat")
        public String stat;
        @SerializedName("sjbz")
        public String sjbz;
        @SerializedName("jzrq")
        public String jzrq;
        @SerializedName("deptcode")
        public String deptcode;
    }
}
