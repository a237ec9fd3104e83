/*
 * Holds a reply that lists packages under Data and one detail tree under Xz, filled by Gson from
 * the keys in @SerializedName. Its MySetMeal and XzMySetMeal are its own nested types, separate
 * from the like-named ones in SetMealEntity, so instances of one cannot be used as the other even
 * when the JSON shape matches. parse accepts the reply when Code is "202" and checks neither Data
 * nor Xz.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class XZMealEntity {
    /**
     * Code : 202
     * Msg : 取自选套餐成功！
     * Data : [{"name":"基本服务","price":"888"},{"name":"入院保障","price":"188"},{"name":"门诊保障","price":"388"},{"name":"特定门诊","price":"288"},{"name":"就医日历","price":"988"},{"name":"MedTrip 精英签约卡","price":"990.00~1,880.00"},{"name":"密码保护","price":"275.00~2,500.00"},{"name":"复查背书","price":"255.00~1,250.00"},{"name":"互动紧急呼叫","price":"850.00~10,520.00"},{"name":"医学检查","price":"488.00~1,200.00"},{"name":"出院护理","price":"190.00~30,200.00"},{"name":"年度体检","price":"1,775.00~14,200.00"},{"name":"药房服务","price":"355.00~49,580.00"}]
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Data")
    public List<MySetMeal> Data;
    /**
     * A single object, not a list; null when the reply has no Xz key.
     */
    @SerializedName("Xz")
    public XzMySetMeal Xz;



    public static boolean parse(Context context, XZMealEntity arr) {
        if (arr != null && "202".equals(arr.Code)) {
            return true;
        } else {
            return false;
        }
    }

    public static class MySetMeal implements Serializable {
        /**
         * name : 基本服务
         * price : 888
         */
        @SerializedName("name")
        public String name;
        /**
         * Kept as a string because prices may be ranges like "990.00~1,880.00" as well as plain
         * values like "888".
         */
        @SerializedName("price")
        public String price;
    }

    /**
     * "title": "门诊保障",
     * "items": [
     * {
     * "title": "门诊诊疗礼包",
     * "items": [
     * {
     * "title": "诊疗次数",
     * "items": [],
     * "mark": "不限/年"
     * },
     * {
     * "title": "医院选择范围",
     * "items": [],
     * "mark": "京渝各大三级公立综合医院或儿童专科医院"
     * },
     * {
     * "title": "参与人数",
     * "items": [],
     * "mark": "1人/卡"
     * }
     * ]
     * }
     * ],
     * "mark": ""
     * },
     */
    public static class XzMySetMeal{


        @SerializedName("title")
        public String title;
        @SerializedName("describe")
        public String describe;
        @SerializedName("items")
        public List<SetMealList> items;



        public static class SetMealList {
            @SerializedName("title")
            public String title;
            @SerializedName("items")
            public List<SetMealmarkList> items;
            /**
             * Holds a list of SetMealList, which in turn holds a list of this type, so the tree
             * can nest to any depth; an entry with "items": [] ends its branch, and a missing
             * items key leaves the list null.
             */
            public static class SetMealmarkList{
                @SerializedName("title")
                public String title;
                @SerializedName("items")
                public List<SetMealList> items;
                @SerializedName("mark")
                public String mark;
            }
        }
    }
}
