// Stand-in for the Alipay SDK's PayTask (billing, not served here): no payment can be made on
// this machine, so every payment answers "6001" (not paid) in the SDK's result format. Only test
// code sets testAnswer (which may also tell the server, as the payment provider would); the app
// never writes it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** For tests only. */
    public interface TestAnswer {
        /** The resultStatus for this order string, e.g. "9000" for paid. */
        String resultStatus(String orderInfo);
    }

    /** For tests only: answers the next payments; null answers not paid. */
    public static volatile TestAnswer testAnswer;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        TestAnswer answer = testAnswer;
        String status = answer == null ? "6001" : answer.resultStatus(orderInfo);
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "支付未完成") + "};result={}";
    }
}
