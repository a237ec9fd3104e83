/*
 * Maps an address response in which data wraps a list of address records, each with consignee,
 * phone, area, address, a default flag, a label, a state and create and update stamps.
 */
package com.taldario.net.xhchis.entity.account;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyAddressEntity {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public MyAddress data;

    public static class MyAddress {

        @SerializedName("list")
        public List<Address> list;

        /**
         * Every field is a string, including defaultaddr and state, so callers compare text rather
         * than booleans or numbers. The class implements Serializable, so a single Address can be
         * written with Java serialization.
         */
        public static class Address implements Serializable{
            @SerializedName("id")
            public String id;
            @SerializedName("usrid")
            public String usrid;
            @SerializedName("consignee")
            public String consignee;
            @SerializedName("phone")
            public String phone;
            @SerializedName("area")
            public String area;
            @SerializedName("address")
            public String address;
            @SerializedName("defaultaddr")
            public String defaultaddr;
            @SerializedName("label")
            public String label;
            @SerializedName("state")
            public String state;
            @SerializedName("createdate")
            public String createdate;
            @SerializedName("updatedate")
            public String updatedate;
            @SerializedName("updatename")
            public String updatename;
        }

    }

    /**
     * Requires the bean and data to be non-null and code to be "000". It does not check data.list,
     * so an accepted response may still carry a null or empty list that callers must handle.
     */
    public static boolean parse(Context context, MyAddressEntity bean) {
        if (bean != null && bean.data != null){
            if("000".equals(bean.code)){
                return true;
            }
        }
        return false;
    }

}
