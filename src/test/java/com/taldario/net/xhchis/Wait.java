package com.taldario.net.xhchis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldario.net.xhchis.net.HttpClient;

import java.util.function.BooleanSupplier;

/**
 * Answers from the server replacement arrive on OkHttp's threads and are posted to the main
 * looper: this runs the main looper until the condition holds.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every request sent has been answered. */
    public static void settle() {
        until(() -> HttpClient.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
