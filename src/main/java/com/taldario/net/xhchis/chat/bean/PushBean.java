/*
 * Gson-mapped holder for a pushed message's doctor fields, room id and type, each read from the
 * JSON key named in its annotation.
 */
package com.taldario.net.xhchis.chat.bean;

import com.google.gson.annotations.SerializedName;

public class PushBean {
    @SerializedName("docguid")
    public String docguid;

    @SerializedName("docimg")
    public String docimg;

    @SerializedName("docname")
    public String docname;

    @SerializedName("roomid")
    public String roomid;

    @SerializedName("type")
    public String type;


}
