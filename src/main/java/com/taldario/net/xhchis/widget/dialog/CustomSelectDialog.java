/*
 * Builds a bottom-anchored, full-width dialog in code: a white column holding a list of the given
 * names and a cancel row. Touching outside or pressing cancel just closes it. Picking a row closes
 * it first and then forwards the click, whose position indexes into the names list.
 */
package com.taldario.net.xhchis.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list of choices that slides up from the bottom of the screen, with a cancel row under it.
 * Picking a row closes the dialog and hands its position to the listener.
 */
public class CustomSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final SelectDialogListener mListener;
    private final ListView mListView;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * The theme passed in controls the window's look. names is shown in order, so each reported
     * position is an index into it.
     */
    public CustomSelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mListView = new ListView(activity);
        mListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        mListView.setOnItemClickListener(this);
        root.addView(mListView);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        // The padding is in raw pixels (36 above and below), so its height differs between screens
        // of different density.
        cancel.setPadding(0, 36, 0, 36);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        // The content fills the width and takes only the height its rows need.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // Layout parameters are set on the window as well, so the dialog sits at the bottom
            // edge and spans the screen width.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Lets callers change the list, for example its divider or selection, after construction.
     */
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is already closing when the listener runs. A null listener makes a pick
        // simply close it.
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }
}
