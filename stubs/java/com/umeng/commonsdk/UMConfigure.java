// Stand-in for Umeng's common SDK (an analytics and push service, not served here): keeps the
// settings it is given; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static boolean logEnabled;
    public static boolean processEvent;
    public static String appKey;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }
}
