package com.taldario.net.xhchis.entity.home;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of a payment, "resultStatus={9000};memo={...};result={...}", read by part.
 */
public class PayResult2 {
    private String resultStatus;
    private String result;

    public PayResult2(String rawResult) {
        resultStatus = part(rawResult, "resultStatus");
        result = part(rawResult, "result");
    }

    /** The text inside the braces after key=, or null when the key is absent. */
    private static String part(String raw, String key) {
        Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)").matcher(raw == null ? "" : raw);
        return m.find() ? m.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
