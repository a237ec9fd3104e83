/*
 * Gson mapping of a doctor-profile response whose Data is a list of DoctorProfile entries. The
 * entries implement Serializable; the outer entity does not.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorprofileEntity {
    /**
     * 状态码
     */
    @SerializedName("Code")
    public String Code;
    /**
     * 状态信息
     */
    @SerializedName("Msg")
    public String Msg;

    @SerializedName("Data")
    public List<DoctorProfile> Data;

    /**
     * Fails only for a null bean or a null Data. An empty list with Code "202" still passes, so
     * reading Data.get(0) after a true result can still fail.
     */
    public static boolean parse(Context ctx, DoctorprofileEntity bean) {
        if (bean == null || bean.Data == null)
            return false;
        return "202".equals(bean.Code);
    }

    public static class DoctorProfile implements Serializable {
        @SerializedName("department")
        public String department;
        @SerializedName("guid")
        public String guid;
        @SerializedName("img")
        public String img;
        @SerializedName("begoodat")
        public String begoodat;
        @SerializedName("stat")
        public String stat;
        @SerializedName("note")
        public String note;
        @SerializedName("name")
        public String name;
        @SerializedName("hospital")
        public String hospital;
        @SerializedName("job")
        public String job;

    }
}
