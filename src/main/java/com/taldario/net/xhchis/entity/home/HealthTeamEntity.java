/*
 * Maps a paged health-team response whose rows reuse DoctorListEntity.DoctorList.Doctor, so each
 * row's type field sets its item type just as it does there. docurl and nururl sit beside body at
 * the top level.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthTeamEntity {
    /**
     * 状态码
     */
    @SerializedName("code")
    public String code;
    /**
     * 状态信息
     */
    @SerializedName("message")
    public String message;
    @SerializedName("docurl")
    public String docurl;
    @SerializedName("nururl")
    public String nururl;
    @SerializedName("body")
    public HealthTeam body;


    /**
     * Requires a non-null body and code "000"; rows inside body may still be null.
     */
    public static boolean parse(Context ctx, HealthTeamEntity bean) {
        if (bean == null || bean.body == null)
            return false;
        return "000".equals(bean.code);
    }

    public static class HealthTeam {
        @SerializedName("pageNum")
        public int pageNum;
        @SerializedName("rows")
        public List<DoctorListEntity.DoctorList.Doctor> rows;
        @SerializedName("page")
        public int page;
        @SerializedName("total")
        public String total;
    }
}
