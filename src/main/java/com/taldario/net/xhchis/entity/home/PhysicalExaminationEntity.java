/*
 * Maps a list of examination items, each holding the amounts total and originalprice and a flg
 * text, as the sample in the class comment shows. code and msg use lowercase keys, while the Data
 * key is capitalized.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * PhysicalExaminationEntity.
 */

public class PhysicalExaminationEntity {

    /**
     * code : 200
     * msg :
     * Data : [{"guid":"3D5AF640A829","name":"肺部拍片","total":"300.00","flg":"是","originalprice":"0.00","remark":"肺部拍片备注"},{"guid":"3D5AF640A830","name":"肺部拍片","total":"500.00","flg":"是","originalprice":"0.00","remark":"肺部拍片"},{"guid":"3D5AF640A831","name":"肺部拍片","total":"100.00","flg":"是","originalprice":"0.00","remark":"肺部拍片"},{"guid":"3D5AF640A832","name":"肺部拍片","total":"1000.00","flg":"否","originalprice":"0.00","remark":"肺部拍片"},{"guid":"3D5AF640A833","name":"超音","total":"1200.00","flg":"否","originalprice":"0.00","remark":"肺部拍片"},{"guid":"3D5AF640A834","name":"Ct分层扫描","total":"3000.00","flg":"是","originalprice":"0.00","remark":"肺部拍片"}]
     */

    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("Data")
    public List<MyPhysicalExamination> Data;

    /**
     * Only code matters here: Data may be null or empty when this returns true, so it needs its
     * own check before use.
     */
    public static boolean parse(Context ctx, PhysicalExaminationEntity bean) {
        if (bean == null)
            return false;
        return "200".equals(bean.code);
    }

    public static class MyPhysicalExamination implements Serializable {
        /**
         * guid : 3D5AF640A829
         * name : 肺部拍片
         * total : 300.00
         * flg : 是
         * originalprice : 0.00
         * remark : 肺部拍片备注
         */
        @SerializedName("guid")
        public String guid;
        @SerializedName("name")
        public String name;
        /**
         * Amounts stay as strings such as "300.00". Summing them needs a parse such as new
         * BigDecimal(total), which throws on a null or empty value.
         */
        @SerializedName("total")
        public String total;
        @SerializedName("flg")
        public String flg;
        @SerializedName("originalprice")
        public String originalprice;
        @SerializedName("remark")
        public String remark;
    }
}
