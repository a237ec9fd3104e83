// Stand-in for the Xiaomi push channel (a device vendor's service, not served here): registers
// nothing; the app runs without that channel.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
