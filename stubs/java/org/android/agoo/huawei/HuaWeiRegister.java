// Stand-in for the Huawei push channel (a device vendor's service, not served here): registers
// nothing; the app runs without that channel.
package org.android.agoo.huawei;

import android.app.Application;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
