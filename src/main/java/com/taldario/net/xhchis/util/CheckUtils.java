package com.taldario.net.xhchis.util;

import android.os.Environment;
import android.os.SystemClock;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Input and null checks shared by the screens.
 */
public class CheckUtils {
    private static long lastClickTime;

    /**
     * Null, a blank or "null" text and an empty collection all count as null.
     */
    public static boolean isNull(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            String text = object.toString().trim();
            return text.length() == 0 || "null".equals(text);
        }
        return object instanceof Collection && ((Collection) object).isEmpty();
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static boolean isAllNotNull(Object... objects) {
        for (Object object : objects) {
            if (isNull(object)) {
                return false;
            }
        }
        return true;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isCellPhoneNumber(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone.trim());
    }

    /** 8 to 16 characters, letters and digits only, with at least one of each. */
    public static boolean isLetterDigit(String text) {
        return text != null && Pattern.matches("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{8,16}$", text);
    }

    /** An 18-digit resident ID number whose last character is its check digit (0-9 or X). */
    public static boolean isIdCard(String id) {
        if (id == null || !Pattern.matches("^\\d{17}[\\dXx]$", id.trim())) {
            return false;
        }
        String value = id.trim().toUpperCase();
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == value.charAt(17);
    }

    /** Replaces the characters from start (inclusive) to end (exclusive) with '*'. */
    public static String HideString(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = Math.max(0, start); i < Math.min(end, text.length()); i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }

    /** True when called again within the given milliseconds after the last call. */
    public static synchronized boolean isFastClicking(int millis) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < millis;
        lastClickTime = now;
        return fast;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
