package com.taldario.net.xhchis.chat.bean;

/**
 * A text or system line; bili is the case-record link of a "binli" message.
 */
public class TextMsgBody {
    private String message, date, bili;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getBili() { return bili; }
    public void setBili(String bili) { this.bili = bili; }
}
