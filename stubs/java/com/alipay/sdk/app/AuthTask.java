// Stand-in for the Alipay SDK's AuthTask (a sign-in service, not served here): answers every
// authorisation as granted for the one account in ACCOUNT, in the SDK's result format, so that
// the app's own check and link calls to its server run.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    /** The Alipay user id the stand-in signs in as. */
    public static volatile String ACCOUNT = "2088000000000001";

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code=A" + ACCOUNT.hashCode() + "&user_id=" + ACCOUNT);
        return result;
    }
}
