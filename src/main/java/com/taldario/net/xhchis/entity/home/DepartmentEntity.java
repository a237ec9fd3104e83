/*
 * Maps a department list that may arrive under either capitalized keys (Code, Data, Msg) or
 * lowercase ones (code, message, body), with each list holding Deparments entries.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DepartmentEntity {

    @SerializedName("Code")
    public String Code;
    @SerializedName("Data")
    public List<Deparments> Data;
    @SerializedName("Msg")
    public String Msg;

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("body")
    public List<Deparments> body;


    /**
     * Checks only the capitalized set: a response that carries just code and body leaves Data null
     * and yields false.
     */
    public static boolean parse(Context ctx, DepartmentEntity bean) {
        if (bean == null || bean.Data == null)
            return false;
        return "202".equals(bean.Code);
    }

    public static class Deparments {
        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public String id;
        @SerializedName("class")
        public String className;
        @SerializedName("isSelect")
        public boolean isSelect;
        @SerializedName("note")
        public String note;

        /**
         * Builds an entry in code, with className and note left null.
         */
        public Deparments(String name, boolean isSelect, String id) {
            this.name = name;
            this.isSelect = isSelect;
            this.id = id;
        }

    }
}
