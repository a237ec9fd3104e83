/*
 * Maps a paged doctor list from JSON and also serves as the row model for a multi-type list.
 * Doctor implements MultiItemEntity and returns its type field as the row type. The constructors
 * build rows in code rather than from JSON, and other entities in this package reuse Doctor as
 * their row element.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐医生
 */
public class DoctorListEntity {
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
    @SerializedName("data")
    public DoctorList data;

    /**
     * Returns false for a null bean, a null data, a null list or an empty list before it looks at
     * code. A "200" reply with no doctors therefore also yields false.
     */
    public static boolean parse(Context ctx, DoctorListEntity bean) {
        if (bean == null || bean.data == null || bean.data.dataInfo == null || bean.data.dataInfo.size() == 0)
            return false;
        return "200".equals(bean.code);
    }

    public static class DoctorList {
        @SerializedName("dataInfo")
        public List<Doctor> dataInfo;
        @SerializedName("totalPage")
        public String totalPage;

        public static class Doctor implements MultiItemEntity {
            /**
             * The four row-type values run from 0 to 3. type is not checked against them, so any
             * int read from JSON or passed to a constructor becomes the row type.
             */
            public static final int TYPE_ONE = 0;
            public static final int TYPE_TWO = 1;
            public static final int TYPE_THREE = 2;
            public static final int TYPE_FOUR = 3;
            @SerializedName("guid")
            public String guid;
            @SerializedName("name")
            public String name;
            @SerializedName("sortid")
            public String sortid;
            @SerializedName("docid")
            public String docid;
            @SerializedName("job")
            public String job;
            @SerializedName("img")
            public String img;
            @SerializedName("begoodat")
            public String begoodat;
            @SerializedName("stat")
            public String stat;
            @SerializedName("deptnam")
            public String deptnam;
            @SerializedName("department")
            public String department;
            @SerializedName("id")
            public String id;
            @SerializedName("isol")
            public String isol;
            @SerializedName("isty")
            public String isty;
            @SerializedName("num")
            public String num;
            @SerializedName("types")
            public String types;

            @SerializedName("docguid")
            public String docguid;
            @SerializedName("usrstat")
            public String usrstat;
            @SerializedName("medcrdid")
            public String medcrdid;
            /**
             * 列表条目类型
             */
            @SerializedName("type")
            public int type;
            @SerializedName("title")
            public String title;
            @SerializedName("note")
            public String note;
            @SerializedName("colour")
            public String colour;
            /**
             * 医院
             */
            @SerializedName("hospital")
            public String hospital;
            @SerializedName("teamnum")
            public String teamnum;

            /**
             * Returns the stored type unchanged, so a row's type comes from the JSON "type" key or
             * from the constructor's last argument. When the key is absent from JSON, type stays
             * 0, which equals TYPE_ONE.
             */
            @Override
            public int getItemType() {
                return type;
            }

            /**
             * Card-style row: sets img, title, note, colour and type, and leaves every other field
             * null.
             */
            public Doctor(String img, String title, String note, String colour, int type) {
                this.img = img;
                this.title = title;
                this.note = note;
                this.colour = colour;
                this.type = type;
            }

            /**
             * Team-style row: sets img, hospital, teamnum, title, note and type, while colour
             * stays null.
             */
            public Doctor(String img, String hospital, String teamnum, String title, String note, int type) {
                this.img = img;
                this.title = title;
                this.hospital = hospital;
                this.teamnum = teamnum;
                this.note = note;
                this.type = type;
            }

            /**
             * Like the first constructor, but it also sets types.
             */
            public Doctor(String img, String title, String note,String types, String colour, String url,int type) {
                this.img = img;
                this.title = title;
                this.note = note;
                this.types = types;
                this.colour = colour;
                this.type=type;
            }
        }
    }
}
