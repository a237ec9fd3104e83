/*
 * Maps a response whose body bundles several separate sections: a gzsarry list of cards, the
 * single blocks Xgsrt, GeneralFamily and Party, the two counts partcout and docout, and a paged
 * docList. The docList rows reuse DoctorListEntity.DoctorList.Doctor, so their int type field
 * gives each row's item type there as well. parse checks only body and code "000", so any section
 * inside body may be null.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 我的医生
 */
public class MySeeDoctorEntity {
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
    @SerializedName("body")
    public MySeeDoctor body;


    public static boolean parse(Context ctx, MySeeDoctorEntity bean) {
        if (bean == null || bean.body == null)
            return false;
        return "000".equals(bean.code);
    }

    public static class MySeeDoctor implements Serializable {
        @SerializedName("gzsarry")
        public List<GzsarryList> gzsarry;
        /**
         * partcout and docout are counts kept as strings.
         */
        @SerializedName("partcout")
        public String partcout;
        @SerializedName("docout")
        public String docout;
        @SerializedName("xgsrt")
        public Xgsrt xgsrt;
        @SerializedName("generalfamily")
        public GeneralFamily generalfamily;
        @SerializedName("party")
        public Party party;
        @SerializedName("docList")
        public DoctorList docList;


        /**
         * A card entry; its type is a String, unlike the int type in Doctor.
         */
        public static class GzsarryList {
            @SerializedName("img")
            public String img;
            @SerializedName("url")
            public String url;
            @SerializedName("note")
            public String note;
            @SerializedName("colour")
            public String colour;
            @SerializedName("type")
            public String type;
            @SerializedName("title")
            public String title;

        }

        /**
         * A single block with img, url, note, title and type. GeneralFamily below has img, url,
         * colour, note and title, and Party has img, note, title and hospital.
         */
        public static class Xgsrt {
            @SerializedName("img")
            public String img;
            @SerializedName("url")
            public String url;
            @SerializedName("note")
            public String note;
            @SerializedName("title")
            public String title;
            @SerializedName("type")
            public String type;
        }

        public static class GeneralFamily {
            @SerializedName("img")
            public String img;
            @SerializedName("url")
            public String url;
            @SerializedName("colour")
            public String colour;
            @SerializedName("note")
            public String note;
            @SerializedName("title")
            public String title;
        }

        public static class Party {
            @SerializedName("img")
            public String img;
            @SerializedName("note")
            public String note;
            @SerializedName("title")
            public String title;
            @SerializedName("hospital")
            public String hospital;
        }

        /**
         * Paged doctor rows in which page and total are strings, while page in HealthTeam is an
         * int, so the two shapes cannot be swapped for each other.
         */
        public static class DoctorList {
            @SerializedName("rows")
            public List<DoctorListEntity.DoctorList.Doctor> rows;
            @SerializedName("page")
            public String page;
            @SerializedName("total")
            public String total;
        }
    }


}
