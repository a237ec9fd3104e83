/*
 * Single-wheel picker dialog that shows the caller's strings on one ChoiceDialog wheel. On commit
 * it hands the listener the chosen string and its index in that list.
 */
package com.taldario.net.xhchis.activity.dialog;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks one string (a date) on a wheel; commit gives the string and its position.
 */
public class StringWheelpickerDialog extends ChoiceDialog {
    /**
     * The same list that fills the wheel, so the wheel value maps straight to an index; e.g. value
     * 2 gives items.get(2).
     */
    private final List<String> items;
    private final NumberPicker wheel;
    private ClickListenner clickListenner;

    public interface ClickListenner {
        void cancle();

        void commit(String date, int position);
    }

    public StringWheelpickerDialog(Context context, List<String> items) {
        // The message is null, so its row is hidden.
        super(context, "请选择日期", null, "取消", "确定");
        this.items = items;
        wheel = addWheel(items);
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
        // With an empty list the wheel shows one blank entry; the guard stops items.get(0) from
        // running on it.
        if (clickListenner != null && !items.isEmpty()) {
            clickListenner.commit(items.get(wheel.getValue()), wheel.getValue());
        }
    }
}
