/*
 * Maps a response whose Msg key holds a list of department entries, each with an id, a name and a
 * letters string, plus accessors for those three fields.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明：通讯录
 */
public class SortModel {

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public List<MySort> Msg;

    /**
     * The getters and setters read and write the public fields directly, so direct field access
     * and the accessors change the same value.
     */
    public static class MySort implements Serializable {

        @SerializedName("deptid")
        public String deptid;
        @SerializedName("deptnam")
        public String deptnam;
        @SerializedName("letters")
        public String letters;

        public String getDeptid() {
            return deptid;
        }

        public void setDeptid(String deptid) {
            this.deptid = deptid;
        }

        public String getDeptnam() {
            return deptnam;
        }

        public void setDeptnam(String deptnam) {
            this.deptnam = deptnam;
        }

        public String getLetters() {
            return letters;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }
    }



    /**
     * Like OfflineEntity, this accepts a response only when Code is "300" and the Msg list is
     * non-null. An empty list returns true.
     */
    public static boolean  parse(Context context, SortModel bean){
        if (bean == null || bean.Msg == null)return false;

        if("300".equals(bean.Code)){
            return true;
        }else{
            return false ;
        }
    }

}
