/*
 * Maps an app-version response: code, message and a data object with an id, name, version, notes
 * and a download link, plus a success check.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AppVersionEntity {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public AppVersion data;

    public static class AppVersion {
        @SerializedName("appId")
        public String appId;
        @SerializedName("appName")
        public String appName;
        @SerializedName("appVersion")
        public String appVersion;

        public AppVersion(String appName){
            this.appName = appName;
        }
        @SerializedName("appNote")
        public String appNote;
        @SerializedName("downloadurl")
        public String downloadurl;
    }


    /**
     * Returns true only when the bean and its data are both present and code is "200". A "200"
     * response with null data still returns false, so callers can read data fields after a true
     * result.
     */
    public static boolean parse(Context context, AppVersionEntity bean) {
        if (bean != null && bean.data != null){
            if("200".equals(bean.code)){
                return true;
            }
        }
        return false;
    }

}
