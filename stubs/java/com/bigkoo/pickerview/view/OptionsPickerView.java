// Stand-in for Android-PickerView (not served here): a dialog with up to three linked wheels
// (e.g. province, city, district). Turning a wheel refills the wheels after it; "确定" hands the
// three positions to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int textColor) {
        this.listener = listener;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView titleView = button(context, title, null);
        // The stub colours the title with setTextColorCenter's value. In Android-PickerView that
        // value colours the selected item on the wheels, not the title.
        titleView.setTextColor(textColor);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        bar.addView(button(context, "确定", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refill(level + 1);
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
    }

    /** A text in the title bar; confirm null: no action, false: cancels, true: confirms. */
    private TextView button(Context context, String text, final Boolean confirm) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 30, 0, 30);
        if (confirm != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (confirm && listener != null) {
                        listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
                    }
                }
            });
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        items1 = (List<T>) options1;
        items2 = (List<List<T>>) (List<?>) options2;
        items3 = (List<List<List<T>>>) (List<?>) options3;
        refill(0);
    }

    /** Fills the wheel of this level (and those after it) for the positions chosen before it. */
    private void refill(int level) {
        for (int i = level; i < 3; i++) {
            List<?> items = null;
            if (i == 0) {
                items = items1;
            } else if (i == 1 && items2 != null && wheels[0].getValue() < items2.size()) {
                items = items2.get(wheels[0].getValue());
            } else if (i == 2 && items3 != null && wheels[0].getValue() < items3.size()
                    && wheels[1].getValue() < items3.get(wheels[0].getValue()).size()) {
                items = items3.get(wheels[0].getValue()).get(wheels[1].getValue());
            }
            String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
            for (int n = 0; n < names.length; n++) {
                names[n] = items == null || items.isEmpty() ? "" : text(items.get(n));
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(names.length - 1);
            wheels[i].setDisplayedValues(names);
            // Turning a wheel resets every later wheel to its first entry here. Android-PickerView
            // by default keeps a later wheel's position where it still fits the new list.
            wheels[i].setValue(0);
            wheels[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
        }
    }

    /** An item's text: its getPickerViewText() where it has one, as the library reads it. */
    private static String text(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
