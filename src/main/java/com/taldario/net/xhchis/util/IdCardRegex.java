package com.taldario.net.xhchis.util;

import java.util.Calendar;

/**
 * What a resident ID number tells: birthday (yyyy-MM-dd), sex ("男"/"女") and age in whole years.
 * 18-digit numbers and the older 15-digit ones (born 19yy) are read; for anything else the fields
 * stay empty.
 */
public class IdCardRegex {
    public String birthday = "";
    public String sex = "";
    public String age = "";

    public IdCardRegex(String idCard) {
        String id = idCard == null ? "" : idCard.trim();
        String date;
        char sexDigit;
        if (id.matches("\\d{17}[\\dXx]")) {
            date = id.substring(6, 14);
            sexDigit = id.charAt(16);
        } else if (id.matches("\\d{15}")) {
            date = "19" + id.substring(6, 12);
            sexDigit = id.charAt(14);
        } else {
            return;
        }
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        birthday = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        sex = (sexDigit - '0') % 2 == 1 ? "男" : "女";
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - year;
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (today < month * 100 + day) {
            years--;
        }
        age = String.valueOf(Math.max(0, years));
    }

    /** The ID number with all but its first 3 and last 4 characters hidden. */
    public static String hideId(String idCard) {
        return hideMiddle(idCard, 3, 4);
    }

    /** The phone number with all but its first 3 and last 4 digits hidden. */
    public static String hidePhoneNum(String phone) {
        return hideMiddle(phone, 3, 4);
    }

    private static String hideMiddle(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text == null ? "" : text;
        }
        return CheckUtils.HideString(text, head, text.length() - tail);
    }
}
