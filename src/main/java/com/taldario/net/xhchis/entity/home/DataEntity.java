package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bookable dates of a physical-exam package: Data holds the dates, hour the hours of a day (may be
 * absent), name the notes shown under the package.
 */
public class DataEntity {
    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Data")
    public List<String> Data;
    @SerializedName("hour")
    public List<String> hour;
    @SerializedName("name")
    public List<String> name;

    /**
     * Success is Code "202" with the dates present.
     */
    public static boolean parse(Context context, DataEntity bean) {
        return bean != null && bean.Data != null && "202".equals(bean.Code);
    }
}
