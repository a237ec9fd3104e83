package com.taldario.net.xhchis.util;

import java.nio.charset.Charset;

/**
 * Pinyin of Chinese text by initials. The common characters (GB2312 level 1) are stored in pinyin
 * order, so each initial is the range its GB2312 code falls in: "心血管内科" gives "XXGNK".
 */
public class PinyinUtils {
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    /** First GB2312 code of each initial in LETTERS, then the end of level 1. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};

    /**
     * Each character of inputString as its pinyin initial in upper case; characters outside
     * GB2312 level 1 (letters, digits, rare characters) stay as they are. null gives "".
     */
    public static String getPingYin(String inputString) {
        StringBuilder out = new StringBuilder();
        if (inputString == null) {
            return "";
        }
        Charset gb2312 = Charset.forName("GB2312");
        for (char c : inputString.toCharArray()) {
            byte[] b = String.valueOf(c).getBytes(gb2312);
            int code = b.length == 2 ? ((b[0] & 0xFF) << 8) | (b[1] & 0xFF) : 0;
            char letter = c;
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    letter = LETTERS[i];
                }
            }
            out.append(letter);
        }
        return out.toString();
    }
}
