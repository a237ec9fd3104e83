/*
 * Holds a paged server reply that lists records, each with its own drug lines, filled by Gson from
 * the keys named in @SerializedName. The top level carries a status code and message, and data
 * holds the paging values and the rows. parse decides success from the code alone. A reader walks
 * data, then rows, then drugs, checking each level for null, because Gson leaves any absent key
 * null.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 已购买的服务
 */
public class PurchasedRecordEntity {

    /**
     * code : 000
     * message : 操作正常！
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public PurchasedRecordBean data;

    /**
     * Returns true only when the reply exists and its code is exactly "000"; a null reply, a
     * missing code or a code of "0" all give false. data is not checked, so a true result can
     * still come with a null data or null rows.
     */
    public static boolean parse(Context context, PurchasedRecordEntity baseResult) {
        if (baseResult != null && "000".equals(baseResult.code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Paging block: total, page and pageNum arrive as strings such as "1" and "15", so arithmetic
     * on them needs an explicit parse, which fails on a null or empty value. rows is null when the
     * key is missing and an empty list for [].
     */
    public class PurchasedRecordBean {
        /**
         * total : 1
         * page : 1
         * pageNum : 15
         */

        @SerializedName("total")
        public String total;
        @SerializedName("page")
        public String page;
        @SerializedName("pageNum")
        public String pageNum;
        @SerializedName("rows")
        public List<PurchasedList> rows;

        public class PurchasedList {
            /**
             * guid : 3258b5eef513480787c0d66302f209e4
             * crtdat : 20180528
             * orderstatus : 02
             * zdnam : 第一次
             * ghstat : 06
             * cfstat : F
             */


            @SerializedName("guid")
            public String guid;
            @SerializedName("crtdat")
            public String crtdat;
            @SerializedName("orderstatus")
            public String orderstatus;
            @SerializedName("zdnam")
            public String zdnam;
            @SerializedName("ghstat")
            public String ghstat;
            @SerializedName("cfstat")
            public String cfstat;

            @SerializedName("name")
            public String name;
            @SerializedName("hospital")
            public String hospital;
            /**
             * Null when the row has no drugs key; an empty JSON array gives an empty list instead,
             * so both cases need handling before iterating.
             */
            @SerializedName("drugs")
            public List<DrugsList> drugs;

            public class DrugsList implements Serializable{
                /**
                 * drunam : 阿司匹林51q
                 * pian : 克
                 * smlunt : mg
                 * pc : tid
                 * formguid : d5394d014b4c430685623473e3aa8158
                 * kfwyname : 口服
                 * numnit : 盒
                 * pcname : 每天三次
                 * ypnum : 3
                 * stPrice : 11.0
                 */

                @SerializedName("drunam")
                public String drunam;
                @SerializedName("pian")
                public String pian;
                @SerializedName("smlunt")
                public String smlunt;
                @SerializedName("pc")
                public String pc;
                @SerializedName("formguid")
                public String formguid;
                @SerializedName("kfwyname")
                public String kfwyname;
                @SerializedName("numnit")
                public String numnit;
                @SerializedName("pcname")
                public String pcname;
                @SerializedName("ypnum")
                public String ypnum;
                /**
                 * Amounts such as ypnum "3" and stPrice "11.0" stay strings, so any sum or total
                 * has to convert them first.
                 */
                @SerializedName("stPrice")
                public String stPrice;
                @SerializedName("unit")
                public String unit;
            }
        }
    }
}
