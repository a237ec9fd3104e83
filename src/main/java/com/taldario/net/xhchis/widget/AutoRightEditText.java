package com.taldario.net.xhchis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * A text field of a form row: its text stands at the right end, next to the row's value side,
 * while the hint of an empty field stays at the left.
 */
public class AutoRightEditText extends EditText {

    public AutoRightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        align(getText());
    }

    private void align(CharSequence text) {
        setGravity(Gravity.CENTER_VERTICAL | (text == null || text.length() == 0 ? Gravity.START : Gravity.END));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        align(text);
    }
}
