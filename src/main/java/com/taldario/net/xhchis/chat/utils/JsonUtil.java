package com.taldario.net.xhchis.chat.utils;

import org.json.JSONObject;

/**
 * Reads one value out of a JSON answer.
 */
public class JsonUtil {

    /**
     * Follows a "-" separated key path ("data-guid" is json.data.guid) through nested objects; ""
     * when the text is not JSON or a key is missing.
     */
    public static Object findJsonLink(String link, String json) {
        try {
            Object value = new JSONObject(json);
            for (String key : link.split("-")) {
                value = ((JSONObject) value).get(key);
            }
            return value;
        } catch (Exception e) {
            return "";
        }
    }
}
