/*
 * Maps a reply whose Data is a list of strings, empty in the sample; parse returns true only for a
 * non-null bean with Code "202", without looking at Data.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 赞赞赞.
 */

public class PraiseEntity {


    /**
     * Code : 202
     * Msg :
     * Data : []
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Data")
    public List<String> Data;

    public static boolean parse(Context ctx, PraiseEntity bean) {
        if (bean == null)
            return false;
        return "202".equals(bean.Code);
    }
}
