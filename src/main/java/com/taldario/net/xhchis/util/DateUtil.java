package com.taldario.net.xhchis.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses and formats the schedule's day strings ("04-16") with a named pattern.
 */
public class DateUtil {

    public enum DatePattern {
        /** A schedule day as the server sends it. */
        ONLY_DAY("MM-dd"),
        /** The day strip; callers turn ':' into '.', giving "04.16". */
        ONLY_MONTH_DAY("MM:dd"),
        /** The day on the booking summary. */
        ONLY_YEAR_MINUTE("MM月dd日");

        private final String value;

        DatePattern(String value) {
            this.value = value;
        }
    }

    /** The date, or null when the text is null or does not fit the pattern. */
    public static Date stringToDate(String date, DatePattern pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern.value, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The formatted date, or "" for null. */
    public static String dateToString(Date date, DatePattern pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern.value, Locale.CHINA).format(date);
    }
}
