/*
 * Maps a contacts response whose Code, Msg and Body keys are capitalized; Body is a list of
 * contact records with uppercase keys.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyContactsEntity {

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Body")
    public List<MyContacts> Body;


    public static class MyContacts implements Serializable{

        @SerializedName("NAME")
        public String NAME;
        @SerializedName("YBK")
        public String YBK;
        @SerializedName("SEX")
        public String SEX;
        @SerializedName("BRT")
        public String BRT;
        @SerializedName("IDCARD")
        public String IDCARD;
        @SerializedName("GUID")
        public String GUID;
        @SerializedName("MOBTLE")
        public String MOBTLE;
        @SerializedName("JZSTAT")
        public String JZSTAT;
    }

    /**
     * Accepts code "001", not the "000" or "200" that sibling entities use. Body is not checked,
     * so an accepted response may still carry a null list that callers must handle.
     */
    public static boolean parse(Context context, MyContactsEntity bean) {
        if (bean == null) return false;
        if("001".equals(bean.Code)){
            return true;
        }else{
            return false ;
        }
    }

}
