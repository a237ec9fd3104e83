// Stand-in for the Alipay SDK's PayTask (billing, not served here): no payment can be made on
// this machine, so every payment answers "6001" (not paid) in the SDK's result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
