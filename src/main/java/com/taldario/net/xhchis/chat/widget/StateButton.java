package com.taldario.net.xhchis.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The chat's send button; ChatUiHelper shows it while there is text to send.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
