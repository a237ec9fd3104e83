/*
 * Base of the home-screen dialogs: the constructor inflates one shared layout, fills the title,
 * message and button texts, and hides any part given null. Subclasses may add wheels with
 * addWheel, then read them in onCommit. Both buttons go through onClick, which calls the abstract
 * onCancel or onCommit.
 */
package com.taldario.net.xhchis.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taldario.net.xhchis.R;

import java.util.List;

/**
 * The dialogs of the home screens: an optional title and message, optional wheels, and a cancel
 * and a commit button that call onCancel and onCommit.
 */
abstract class ChoiceDialog extends Dialog implements View.OnClickListener {

    ChoiceDialog(Context context, String title, String message, String cancelText, String commitText) {
        // Because the content is set here, in the constructor, subclasses can call addWheel right
        // after super.
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_home_choice);
        setText(R.id.tv_dialog_title, title);
        setText(R.id.tv_dialog_message, message);
        setText(R.id.tv_dialog_cancel, cancelText);
        setText(R.id.tv_dialog_commit, commitText);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.tv_dialog_commit).setOnClickListener(this);
        // A touch outside does not close the dialog, so it ends only through the buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // A null text hides the view, so a dialog built with a null message shows no message row.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** Adds a wheel of the items, first one selected. */
    NumberPicker addWheel(List<String> items) {
        NumberPicker picker = new NumberPicker(getContext());
        // Keeps the picker's text field from taking focus, so the wheel is only scrolled, never
        // typed into.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // An empty list still gives a valid range of 0 to 0, shown as one blank entry, because the
        // displayed values must cover the whole range.
        picker.setMaxValue(Math.max(items.size() - 1, 0));
        picker.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        // The wheel stops at the first and last items instead of looping around.
        picker.setWrapSelectorWheel(false);
        ((LinearLayout) findViewById(R.id.ll_dialog_pickers)).addView(picker,
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Each wheel gets width 0 with weight 1, so two wheels split the row evenly.
        return picker;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and commit views have this listener; any id other than commit counts as
        // cancel. Neither branch dismisses the dialog here.
        if (v.getId() == R.id.tv_dialog_commit) {
            onCommit();
        } else {
            onCancel();
        }
    }

    abstract void onCancel();

    abstract void onCommit();
}
