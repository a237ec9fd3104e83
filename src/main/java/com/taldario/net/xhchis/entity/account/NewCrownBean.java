/*
 * Maps a paged list response made of Code, Msg, a pagecount string and a data list of entries with
 * id, name, hospital, image, job, status and ordering fields.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类说明：挂号信息
 */
public class NewCrownBean {

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("pagecount")
    public String pagecount;
    @SerializedName("data")
    public List<NewCrownBeanList> data;



    /**
     * Accepts only when the bean and its data list are present and Code is "000". An empty list
     * still passes, and pagecount is not examined here.
     */
    public static boolean  parse(Context context, NewCrownBean bean){
        if (bean == null || bean.data == null)return false;

        if("000".equals(bean.Code)){
            return true;
        }else{
            return false ;
        }
    }


        /**
         * Every field is a string, including sortid and stat. Ordering by sortid without
         * converting it compares text, so "10" sorts before "9".
         */
        public static class NewCrownBeanList{

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("hospital")
        public String hospital;
        @SerializedName("img")
        public String img;
        @SerializedName("isol")
        public String isol;
        @SerializedName("sortid")
        public String sortid;
        @SerializedName("guid")
        public String guid;
        @SerializedName("usrstat")
        public String usrstat;
        @SerializedName("job")
        public String job;
        @SerializedName("stat")
        public String stat;
        @SerializedName("begoodat")
        public String begoodat;
        @SerializedName("pb")
        public String pb;
        }
}
