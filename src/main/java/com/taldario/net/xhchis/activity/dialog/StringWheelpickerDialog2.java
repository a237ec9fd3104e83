/*
 * Date-and-hour picker dialog with two independent ChoiceDialog wheels, date on the left and hour
 * on the right. On commit it reports both chosen strings and both indices.
 */
package com.taldario.net.xhchis.activity.dialog;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks a date and an hour on two wheels; commit gives both strings and their positions.
 */
public class StringWheelpickerDialog2 extends ChoiceDialog {
    private final List<String> dates, hours;
    /**
     * The two wheels don't affect each other, so every hour can be combined with every date.
     */
    private final NumberPicker dateWheel, hourWheel;
    private ClickListenner clickListenner;

    public interface ClickListenner {
        void cancle();

        void commit(String date, String hour, int datePosition, int hourPosition);
    }

    public StringWheelpickerDialog2(Context context, List<String> dates, List<String> hours) {
        super(context, "请选择日期和时间", null, "取消", "确定");
        this.dates = dates;
        this.hours = hours;
        // The order of the addWheel calls sets the left-to-right order of the wheels.
        dateWheel = addWheel(dates);
        hourWheel = addWheel(hours);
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
        // Commit reports nothing unless both lists have items, because an empty list's wheel shows
        // only one blank entry.
        if (clickListenner != null && !dates.isEmpty() && !hours.isEmpty()) {
            clickListenner.commit(dates.get(dateWheel.getValue()), hours.get(hourWheel.getValue()),
                    dateWheel.getValue(), hourWheel.getValue());
        }
    }
}
