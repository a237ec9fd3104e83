/*
 * Payment confirmation dialog: the title shows "支付金额" followed by the money string exactly as the
 * caller passed it, and the message names Alipay. Clicks go to an optional listener, where cancel
 * backs out and commit asks for the payment.
 */
package com.taldario.net.xhchis.activity.dialog;

import android.content.Context;

/**
 * Shows the amount to pay and the payment method (Alipay); commit asks for the payment.
 */
public class PaymentWindowDialog extends ChoiceDialog {
    private ClickListenner clickListenner;

    public interface ClickListenner {
        void cancle();

        void commit();
    }

    public PaymentWindowDialog(Context context, String money) {
        // The amount is only joined to the title text here, not formatted or checked.
        super(context, "支付金额 " + money, "支付方式：支付宝", "取消", "确认支付");
    }

    public void setClickListenner(ClickListenner clickListenner) {
        this.clickListenner = clickListenner;
    }

    @Override
    void onCancel() {
        if (clickListenner != null) {
            clickListenner.cancle();
        }
    }

    @Override
    void onCommit() {
        if (clickListenner != null) {
            clickListenner.commit();
        }
    }
}
