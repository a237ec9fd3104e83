/*
 * Maps a chat message's JSON onto public string fields with Gson, each bound by its
 * @SerializedName key, and turns raw message text into that bean. It is Serializable, so the
 * plugins can carry it as an Intent extra in local broadcasts.
 */
package com.taldario.net.xhchis.chat.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.taldario.net.xhchis.util.CheckUtils;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ChatMessageBean implements Serializable {

    @SerializedName("mwid")
    public String mwid;

    @SerializedName("val")
    public String val;

    @SerializedName("ACT")
    public String ACT;

    @SerializedName("type")
    public String type;

    @SerializedName("room")
    public String room;

    @SerializedName("msg")
    public String msg;

    @SerializedName("src")
    public String src;

    @SerializedName("sytid")
    public String sytid;

    @SerializedName("org")
    public String org;

    /**
     * Gson matches keys case-sensitively, so DOCGUID and docguid fill two separate fields.
     */
    @SerializedName("DOCGUID")
    public String DOCGUID;

    @SerializedName("funcid")
    public String funcid;

    @SerializedName("docguid")
    public String docguid;

    @SerializedName("docimg")
    public String docimg;

    @SerializedName("docname")
    public String docname;

    @SerializedName("sickguid")
    public String sickguid;

    @SerializedName("sickimg")
    public String sickimg;

    @SerializedName("sickname")
    public String sickname;

    @SerializedName("pagtuid")
    public String pagtuid;


    @SerializedName("fromDocName")
    public String fromDocName;

    @SerializedName("roomId")
    public String roomId;


    /**
     * Returns null when logDataStr fails CheckUtils.isNotNull or does not parse as a JSON object,
     * and prints the parse error. Keys that are absent from the JSON leave their fields null.
     */
    public static ChatMessageBean parserChatMessageBean(Context context, String logDataStr) {
        ChatMessageBean chatMessageBean = null;
        if (CheckUtils.isNotNull(logDataStr)) {
            Gson gson = new Gson();

            JSONObject jsonObj;
            try {
                // Parsing through JSONObject first rejects any text that is not a JSON object
                // before Gson maps it.
                jsonObj = new JSONObject(logDataStr);
                chatMessageBean = gson.fromJson(jsonObj.toString(), ChatMessageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chatMessageBean;
    }
}
