/*
 * Holds one date entry, xq and date as display strings such as "12/23" plus a select flag, set
 * through the constructor or filled by Gson from the same keys.
 */
package com.taldario.net.xhchis.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 排班日期实体类
 */

public class ScheduDateEntity {

    /**
     * xq : 一
     * date : 12/23
     * select : true
     */

    @SerializedName("xq")
    public String xq;
    @SerializedName("date")
    public String date;
    @SerializedName("select")
    public boolean select;

    public ScheduDateEntity(String xq, String date, boolean select) {
        this.xq = xq;
        this.date = date;
        this.select = select;
    }
}
