package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Check of the patient's real-name (ID card) data for insurance payment: code "000" passed,
 * anything else failed with message saying why.
 */
public class IdcardBean {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public String data;

    /**
     * Any answer with a code reaches the view, which tells a passed check from a failed one.
     */
    public static boolean parse(Context context, IdcardBean bean) {
        return bean != null && bean.code != null;
    }
}
