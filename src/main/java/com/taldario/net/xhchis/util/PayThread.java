/*
 * Runs an Alipay payment off the calling thread and reports the outcome through an
 * OnPayResultListener. run() passes the order info string to PayTask.pay and wraps the raw result
 * string in a Message tagged SDK_PAY_FLAG. It posts that Message to the handler, which parses it
 * with PayResult2 and calls exactly one of paySuccess, payProcess or payFailed. Set the listener
 * before starting the thread, because a result that arrives while it is null is dropped without
 * notice.
 */
package com.taldario.net.xhchis.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.taldario.net.xhchis.entity.home.PayResult2;
import com.taldario.net.xhchis.event.OnPayResultListener;

import java.lang.ref.WeakReference;

public class PayThread extends Thread {
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The activity is held weakly so this thread does not keep it alive. If it has been collected,
     * get() returns null by the time run() uses it.
     */
    private WeakReference<Activity> weakReference;
    private String info;

    public PayThread(Activity activity, String info) {
        weakReference = new WeakReference<>(activity);
        this.info = info;
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this PayThread. Listener callbacks therefore run on that thread, usually the main thread,
     * not on the payment thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult2 payResult = new PayResult2((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (onPayResultListener != null) {
                            onPayResultListener.paySuccess("支付成功");
                        }
                    } else {
                        // Any status other than the two checked values, including a null status,
                        // falls through to payFailed.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (onPayResultListener != null) {
                                onPayResultListener.payProcess("支付结果确认中");
                            }
                        } else {
                            // 其他值就判断为支付失败
                            if (onPayResultListener != null) {
                                onPayResultListener.payFailed("支付失败");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OnPayResultListener onPayResultListener;

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(weakReference.get());
        // pay returns only when the payment flow ends, which is why it runs in run() on this
        // thread and not on the handler's thread.
        String s = payTask.pay(info, true);
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = s;
        handler.sendMessage(msg);
    }
}
