/*
 * Shows a one- or two-button alert dialog through a single shared instance that is configured with
 * chained setters and then displayed by build. Callers pick up the instance from getInstace, set
 * the activity and texts, and call build with one click listener that serves both buttons.
 * Cancelling the dialog dismisses it and clears the shared instance, so the next getInstace starts
 * with default settings.
 */
package com.taldario.net.xhchis.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldario.net.xhchis.R;

@SuppressLint("WrongConstant")
public class MyAlertDialog {

    /**
     * The shared instance; it is replaced when it is null or its activity has been destroyed.
     */
    private static MyAlertDialog myAlertDialog = null;
    private Activity activity;
    private AlertDialog alertDialog;
    private TextView btnCancel;
    private TextView btnEnsure;

    private String title;
    private String msg;
    private String cancelText;
    private String ensureText;
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener onCancelListener = null;
    private int btnNum;

    private MyAlertDialog() {
    }

    public static MyAlertDialog getInstace() {
        // The check is repeated inside the lock so that two threads cannot both create an
        // instance.
        if (myAlertDialog == null || myAlertDialog.isStale()) {
            synchronized (MyAlertDialog.class) {
                if (myAlertDialog == null || myAlertDialog.isStale())
                    myAlertDialog = new MyAlertDialog();
            }

        }
        return myAlertDialog;
    }

    /**
     * True once the activity it was built for is destroyed: its dialog lies in a dead window.
     */
    private boolean isStale() {
        return activity != null && activity.isDestroyed();
    }

    /**
     * Clears both the dialog and the shared instance, so settings made on this object are lost for
     * later callers.
     */
    public void setDialogNull() {
        if (alertDialog != null) {
            synchronized (MyAlertDialog.class) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                    myAlertDialog = null;
                }
            }
        }
    }

    /**
     * This must be set before build, because build does nothing while the activity is null.
     */
    public MyAlertDialog setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public MyAlertDialog setEnsureText(String ensureText) {
        this.ensureText = ensureText;
        return this;
    }

    public MyAlertDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * A value of 1 hides the cancel button; any other value keeps both buttons.
     */
    public MyAlertDialog setBtnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MyAlertDialog setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * Requires an earlier build with a non-null activity, since alertDialog stays null until then.
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    public void build(View.OnClickListener l) {
        if (activity != null) {
            // The dialog object is reused across builds on the same instance, but each build
            // inflates and sets a new content view.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(activity).create();
            }
            final View view = activity.getLayoutInflater().inflate(R.layout.my_alert_dialog, null);
            alertDialog.setView(view, 0, 0, 0, 0);
            // The window's attributes are changed after show, and these width and gravity settings
            // apply on top of that call.
            alertDialog.show();
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            // This gives five sixths of the screen width, for example 1080 - 180 = 900 pixels.
            params.width = width - width / 6;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            alertDialog.getWindow().setAttributes(params);
            btnEnsure = view.findViewById(R.id.ensure);
            btnCancel = view.findViewById(R.id.cancel);
            TextView title = view.findViewById(R.id.title);
            TextView msg = view.findViewById(R.id.message);
            // Both buttons share one listener, so the caller tells them apart by the clicked
            // view's id (R.id.ensure or R.id.cancel).
            btnEnsure.setOnClickListener(l);
            btnCancel.setOnClickListener(l);
            // The title view is made visible only when a non-empty title was set.
            if (!TextUtils.isEmpty(this.title)) {
                title.setText(this.title);
                title.setVisibility(View.VISIBLE);
            }
            if (btnNum == 1) {
                btnCancel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                btnCancel.setText(cancelText);
            }
            if (!TextUtils.isEmpty(ensureText)) {
                btnEnsure.setText(ensureText);
            }
            msg.setText(this.msg);
            if (this.onCancelListener != null) {
                // The listener set below replaces this one and still calls the caller's listener
                // first.
                alertDialog.setOnCancelListener(this.onCancelListener);
            }
            if (cancelable) {
                alertDialog.setCancelable(true);
            } else {
                alertDialog.setCancelable(false);
            }

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // 先通知调用方设置的取消监听，再释放单例
                    if (onCancelListener != null) {
                        onCancelListener.onCancel(dialog);
                    }
                    // Clears the shared instance after any cancel, so the next getInstace returns
                    // a new object with default settings.
                    MyAlertDialog.getInstace().setDialogNull();
                }
            });

        }
    }

}
