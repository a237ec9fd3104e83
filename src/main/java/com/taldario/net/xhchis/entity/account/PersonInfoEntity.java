/*
 * Maps a person-info response in which the person's id, name, id card, medical card, age and sex
 * sit one level deeper, under data.dataInfo.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class PersonInfoEntity {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public PersonInfo data;

    public static class PersonInfo {

        @SerializedName("dataInfo")
        public Person dataInfo;

        public static class Person{

            @SerializedName("id")
            public String id;
            @SerializedName("name")
            public String name;
            @SerializedName("idcard")
            public String idcard;
            @SerializedName("medcard")
            public String medcard;
            @SerializedName("age")
            public String age;
            @SerializedName("sex")
            public String sex;
        }
    }

    /**
     * Accepts when data is present and code is "200". data.dataInfo is not checked, so callers
     * reading person fields must allow for a null dataInfo.
     */
    public static boolean parse(Context context, PersonInfoEntity bean) {
        if (bean != null && bean.data != null){
            if("200".equals(bean.code)){
                return true;
            }
        }
        return false;
    }

}
