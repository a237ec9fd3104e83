package com.taldario.net.xhchis.entity.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One province of the region picker (assets/province.json): its cities, each with its districts.
 */
public class JsonBean {
    @SerializedName("name")
    public String name;
    @SerializedName("city")
    public List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    /** The text the picker shows for this province. */
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        @SerializedName("name")
        public String name;
        @SerializedName("area")
        public List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
