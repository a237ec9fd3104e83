/*
 * Maps a payment-information response with code, message and urlparam at the top level and a data
 * block of amount, account and identifier fields, all kept as strings. parse requires a non-null
 * data and code "000". data is an inner (non-static) class, so building one in code needs an
 * enclosing PurchasePaymentEntity instance.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * 获取支付信息
 */

public class PurchasePaymentEntity {


    /**
     * code : 000
     * message : 通用反馈信息0：成功
     * urlparam : containerDefault.jsp?tag=cardOrCodeListTable
     * data : {"dnzhzfs":"54.54","crtdat":"20171214020415","tonken":"<token>","zfdxjzfs":"0","kh":"0000000000000000","dnzhye":"0.00","stat":"1","blguid":"94C61CE314F0","fjzfs":"812.0","lnzhzfs":"0.00","jyfyze":"866.54","ybjsfwfyze":"812.00","jssqxh":"2017121402040582960","fybjsfwfyze":"866.54","lnzhye":"0.59","zxlsh":"0000000000000000","sjzf":"812.00","sum":"812.00","tczfs":"757.46","sjjz":"0.00","fpbh":"0000000000","patientname":"张三"}
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    /**
     * urlparam is kept as received; in the sample it is a path with a query string, and nothing
     * here splits or joins it.
     */
    @SerializedName("urlparam")
    public String urlparam;
    @SerializedName("data")
    public PurchasePaymentData data;

    public static boolean parse(Context ctx, PurchasePaymentEntity bean) {
        if (bean == null || bean.data == null)
            return false;
        return "000".equals(bean.code);
    }

    public class PurchasePaymentData {
        /**
         * dnzhzfs : 54.54
         * crtdat : 20171214020415
         * tonken : <token>
         * zfdxjzfs : 0
         * kh : 0000000000000000
         * dnzhye : 0.00
         * stat : 1
         * blguid : 94C61CE314F0
         * fjzfs : 812.0
         * lnzhzfs : 0.00
         * jyfyze : 866.54
         * ybjsfwfyze : 812.00
         * jssqxh : 2017121402040582960
         * fybjsfwfyze : 866.54
         * lnzhye : 0.59
         * zxlsh : 0000000000000000
         * sjzf : 812.00
         * sum : 812.00
         * tczfs : 757.46
         * sjjz : 0.00
         * fpbh : 0000000000
         * patientname : 张三
         */

        @SerializedName("dnzhzfs")
        public String dnzhzfs;
        /**
         * crtdat stays a plain digit string, and nothing here parses it.
         */
        @SerializedName("crtdat")
        public String crtdat;
        /**
         * The JSON key is spelled "tonken", so the SerializedName value must keep that spelling or
         * the field stops being filled.
         */
        @SerializedName("tonken")
        public String tonken;
        @SerializedName("zfdxjzfs")
        public String zfdxjzfs;
        @SerializedName("kh")
        public String kh;
        @SerializedName("dnzhye")
        public String dnzhye;
        @SerializedName("stat")
        public String stat;
        @SerializedName("blguid")
        public String blguid;
        @SerializedName("fjzfs")
        public String fjzfs;
        @SerializedName("lnzhzfs")
        public String lnzhzfs;
        @SerializedName("jyfyze")
        public String jyfyze;
        @SerializedName("ybjsfwfyze")
        public String ybjsfwfyze;
        @SerializedName("jssqxh")
        public String jssqxh;
        @SerializedName("fybjsfwfyze")
        public String fybjsfwfyze;
        @SerializedName("lnzhye")
        public String lnzhye;
        @SerializedName("zxlsh")
        public String zxlsh;
        @SerializedName("sjzf")
        public String sjzf;
        /**
         * Amount fields such as sum, sjzf and jyfyze are decimal text like "812.00". Arithmetic on
         * them needs a parse such as new BigDecimal(sum), which throws on null or empty text.
         */
        @SerializedName("sum")
        public String sum;
        @SerializedName("tczfs")
        public String tczfs;
        @SerializedName("sjjz")
        public String sjjz;
        @SerializedName("fpbh")
        public String fpbh;
        @SerializedName("patientname")
        public String patientname;
        /**
         * klx, fjdxjzfs and tcdxjzfs do not appear in the sample, and they stay null whenever the
         * server leaves them out.
         */
        @SerializedName("klx")
        public String klx;
        @SerializedName("fjdxjzfs")
        public String fjdxjzfs;
        @SerializedName("tcdxjzfs")
        public String tcdxjzfs;
    }
}
