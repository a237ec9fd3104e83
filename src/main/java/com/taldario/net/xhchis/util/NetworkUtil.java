/*
 * Answers whether the device has a connected network and what kind, both read from the currently
 * active network.
 */
package com.taldario.net.xhchis.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtil {

    public static boolean isAccessNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False when there is no active network, or when it exists but is not yet connected.
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" and so on, or "" when there is no connected network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service or an active network is missing, and both callers
        // treat null as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
