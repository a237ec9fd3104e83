/*
 * Maps a clinic-department response in which Msg, not Data, carries the list of OutPatient
 * entries.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 门诊科室 deptid.
 */

public class OutPatientDepartmentEntity {
    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public List<OutPatient> Msg;

    /**
     * Passes only for Code "300" with a non-null Msg list, and an empty list still passes.
     */
    public static boolean parse(Context ctx, OutPatientDepartmentEntity bean) {
        if (bean == null || bean.Msg == null)
            return false;
        return "300".equals(bean.Code);
    }

    /**
     * A Serializable entry whose fields are all strings, including the ids docid and deptid.
     */
    public static class OutPatient implements Serializable {
        @SerializedName("docid")
        public String docid;//ID
        @SerializedName("note")
        public String note;//说明
        @SerializedName("hospital")
        public String hospital;//医院
        @SerializedName("deptnam")
        public String deptnam;//科室
        @SerializedName("docnam")
        public String docnam;//名称
        @SerializedName("imgguid")
        public String imgguid;//头像
        @SerializedName("jobname")
        public String jobname;//医生职位
        @SerializedName("deptid")
        public String deptid;//科室ID
        @SerializedName("lxmc")
        public String lxmc;
    }
}
