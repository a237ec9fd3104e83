/*
 * Confirm dialog shown when leaving an unpaid order; it fills ChoiceDialog's title, message and
 * button texts and passes the cancel (leave) and commit (keep paying) clicks to an optional
 * listener.
 */
package com.taldario.net.xhchis.activity.dialog;

import android.content.Context;

/**
 * Asks before leaving an unpaid order: cancle leaves, commit goes on to pay.
 */
public class AlterDialog extends ChoiceDialog {
    /**
     * Stays null until setClickListenner is called; while null, both buttons do nothing here.
     */
    private ClickListenner clickListenner;

    public interface ClickListenner {
        void cancle();

        void commit();
    }

    public AlterDialog(Context context, String message) {
        super(context, "提示", message, "确认离开", "继续支付");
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
