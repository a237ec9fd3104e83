package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Payment state of a patient's prescriptions in the HIS: data "1" paid, "0" not yet.
 */
public class GetHisstatEntity {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public String data;

    public static boolean parse(Context context, GetHisstatEntity bean) {
        return bean != null && bean.data != null && "000".equals(bean.code);
    }
}
