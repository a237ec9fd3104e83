/*
 * Holds a server reply whose body key carries a list of doctor entries, filled by Gson from the
 * keys in @SerializedName. Every entry field, including sortid, usrstat, isol and stat, is a plain
 * string, so ordering or comparing by them is left to the caller. parse checks only the top-level
 * code, not the list.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendedDoctorEntity {
    /**
     * code : 000
     * message : 操作正常！
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("body")
    public List<RecommendedDoctorList> body;

    /**
     * Static and Serializable, so one entry can be passed on by itself; each field is null when
     * its key is absent from that entry.
     */
    public static class RecommendedDoctorList implements Serializable {
        /**
         * guid : ddc5fecc7e374e98856c351ca8359abf
         * medcrdid : 02215
         * job : 主任医师
         * department : 肝胆胰药疗
         */
        @SerializedName("id")
        public String id;
        @SerializedName("guid")
        public String guid;
        @SerializedName("medcrdid")
        public String medcrdid;
        @SerializedName("job")
        public String job;
        @SerializedName("department")
        public String department;
        @SerializedName("name")
        public String name;
        @SerializedName("sortid")
        public String sortid;
        @SerializedName("hospital")
        public String hospital;
        @SerializedName("img")
        public String img;
        @SerializedName("begoodat")
        public String begoodat;
        @SerializedName("usrstat")
        public String usrstat;
        @SerializedName("isol")
        public String isol;
        @SerializedName("stat")
        public String stat;
    }

    /**
     * 解析后台返回数据
     */
    public static boolean parse(Context context, RecommendedDoctorEntity arr) {
        // True for code "000" only; a true result can still come with a null body when the reply
        // has no body key.
        if (arr != null && "000".equals(arr.code)) {
            return true;
        } else {
            return false;
        }
    }
}
