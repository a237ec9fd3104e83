/*
 * Holds a reply with Code, Msg and a Data list of entries, each with usrid, usrnam, usrImg and
 * usrguid strings, filled by Gson from the keys in @SerializedName; unlike most replies here it
 * has no parse method for checking Code.
 */
package com.taldario.net.xhchis.entity.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThirdBean {


    /**
     * Code : 101
     * Msg : 查询分享关系成功！
     * Data : [{"usrid":"UJZS0000010","usrnam":"患者","usrImg":"127.0.0.1/test.jpg","usrguid":"b73bd36e4d0b42e18f3d972e9f1f062a"}]
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Data")
    public List<UserInfo> Data;

    public static class UserInfo {
        /**
         * usrid : UJZS0000010
         * usrnam : 患者
         * usrImg : 127.0.0.1/test.jpg
         * usrguid : b73bd36e4d0b42e18f3d972e9f1f062a
         */

        @SerializedName("usrid")
        public String usrid;
        @SerializedName("usrnam")
        public String usrnam;
        @SerializedName("usrImg")
        public String usrImg;
        @SerializedName("usrguid")
        public String usrguid;
    }
}
