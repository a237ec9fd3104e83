/*
 * Holds a reply listing packages, each a name and a price string, and defines a nested tree type
 * for package details. parse accepts the reply when Code is "202", whatever Data holds. The detail
 * tree alternates two node types, SetMealList and SetMealmarkList, each holding a list of the
 * other, so Gson can fill JSON nested to any depth.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SetMealEntity {

    /**
     * Code : 202
     * Msg : 取自选套餐成功！
     * Data : [{"name":"入院保障","price":"88"},{"name":"门诊保障","price":"188"},{"name":"特定门诊","price":"288"},{"name":"就医日历","price":"388"},{"name":"MedTrip 精英签约卡","price":"988.00~1,880.00"},{"name":"密码保护","price":"275.00~2,500.00"},{"name":"医学检查","price":"488.00~1,200.00"},{"name":"年度体检","price":"1,775.00~14,200.00"},{"name":"药房服务","price":"355.00~49,580.00"}]
     */

    @SerializedName("Code")
    public String Code;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("Data")
    public List<MySetMeal> Data;

    public static class MySetMeal implements Serializable {
        /**
         * name : 入院保障
         * price : 88
         */
        @SerializedName("name")
        public String name;
        /**
         * Price must stay a string: the sample holds plain values like "88" but also ranges such
         * as "988.00~1,880.00", which no number type could hold.
         */
        @SerializedName("price")
        public String price;
    }

    public static boolean parse(Context context, SetMealEntity arr) {
        if (arr != null && "202".equals(arr.Code)) {
            return true;
        } else {
            return false;
        }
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
    public static class XzMySetMeal implements Serializable {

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
             * Leaf nodes carry their text in mark and an empty items list, as with "items": [] in
             * the sample above. A missing items key leaves the list null instead, so a walk over
             * the tree has to stop on both.
             */
            public static class SetMealmarkList {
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
