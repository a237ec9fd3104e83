package com.taldario.net.xhchis.chat.utils;

import android.content.Context;

/**
 * Writes one value of a named preferences file; a null value removes the key.
 */
public class MySharedPreferencesUtils {

    public static void putValue(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
