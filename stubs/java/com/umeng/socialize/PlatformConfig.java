// Stand-in for Umeng share/sign-in (a sign-in service, not served here): keeps the platform
// keys it is given.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {
    public static final Map<String, String> KEYS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", appId);
    }

    public static void setAlipay(String appId) {
        KEYS.put("alipay", appId);
    }
}
