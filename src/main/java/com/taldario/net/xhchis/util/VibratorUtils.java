/*
 * Keeps one Vibrator taken lazily from the system service and starts or cancels a repeating
 * vibration pattern on it. initVibrator must be called first; until then the other two methods do
 * nothing.
 */
package com.taldario.net.xhchis.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
    private static volatile Vibrator mVibrator = null;

    public static Vibrator initVibrator(Context mContext) {
        // Double-checked locking on a volatile field means the service is looked up once, even
        // when several threads call this at the same time.
        if (mVibrator == null) {
            synchronized (VibratorUtils.class) {
                if (mVibrator == null) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        }
        return mVibrator;
    }

    public static void startVibrator() {
        // Does nothing if initVibrator has not run or the device reports no vibrator.
        if (mVibrator != null && mVibrator.hasVibrator()) {
            long pattern[] = {100, 1000, 1000, 1000, 1000};   //停止 开启 停止 开启
            mVibrator.vibrate(pattern, 0);           //从下标0开始循环震动
        }
    }

    public static void closeVibrator() {
        if (mVibrator != null) {
            // Cancelling is the only way to end the pattern, because it repeats from index 0 until
            // this is called.
            mVibrator.cancel();
        }
    }
}
