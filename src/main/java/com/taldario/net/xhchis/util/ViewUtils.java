/*
 * Reads the screen size and display density from the context's resources.
 */
package com.taldario.net.xhchis.util;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ViewUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Multiplies by the density and rounds, so 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
