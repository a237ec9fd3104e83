/*
 * Shows toast messages in several ways. alert and shortAlert make a new toast on each call. The
 * showToastShort and showToastLong overloads share two static toasts that are reused, so repeated
 * calls replace the text instead of queueing new toasts. A timer-driven variant keeps a message up
 * for a given number of milliseconds. failureLoading and showMsgAlert choose between a server
 * message and a fallback. Most methods skip null or empty text and catch exceptions by printing
 * the stack trace.
 */
package com.taldario.net.xhchis.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {
    private static Toast longToast;
    private static Toast shortToast;

    /**
     * 长时间提示message
     */
    public static void alert(Context ctx, String msg) {
        // Exceptions from creating or showing the toast are caught and printed rather than passed
        // to the caller.
        try {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 提示一个短文本
     */
    public static void shortAlert(Context ctx, String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    @SuppressLint("ShowToast")
    public static void shortAlert(Context ctx, String msg, int duration) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                // LENGTH_LONG only sets how long each single show lasts. How long the message
                // keeps coming back is set by duration through showToast.
                Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
                showToast(toast, duration);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The order of choice is strMsg if it is non-empty, otherwise a fixed timeout text for
     * SocketTimeoutException, otherwise t's own message. When strMsg is null or empty, t must be
     * non-null because its type and message are read. This method has no try/catch and no
     * checkContext call.
     */
    public static void failureLoading(Context ctx, Throwable t, int errorNo, String strMsg) {
        LogUtils.e("DMBug", "onFailure: " + t + "..." + errorNo + "..." + strMsg);
        if (strMsg != null && !strMsg.equals("")) {
            Toast.makeText(ctx, strMsg,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (t instanceof SocketTimeoutException) {
                Toast.makeText(ctx, "连接超时,请稍后重试~~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 点击多次之后，针对最前面一次弹的，只提示一次
     */
    public static void showToastShort(Context context, @StringRes int strId) {

        try {
            // checkContext turns away a null context and an Activity that is finishing, so nothing
            // is shown in those cases.
            if (checkContext(context)) {
                // There is one shared short toast. The first call shows it, and later calls change
                // its text and show it again, so repeated taps update that one toast instead of
                // queueing new ones.
                if (shortToast == null) {
                    // shortToast is created with the context of the first accepted call. The
                    // static field keeps that toast and reuses it for every later call, whatever
                    // context those calls pass.
                    shortToast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
                    shortToast.show();
                } else {
                    shortToast.setText(strId);
                    shortToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastShort(Context context, String msg) {
        try {
            // An empty msg shows nothing and leaves the shared toast as it was.
            if (checkContext(context) && !TextUtils.isEmpty(msg)) {
                if (shortToast == null) {
                    shortToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    shortToast.show();
                } else {
                    shortToast.setText(msg);
                    shortToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击第多次时，实时改变最后的提示文字
     */
    public static void showToastLong(Context context, @StringRes int strId) {
        try {
            if (checkContext(context)) {
                // As in the short variant, later calls update the text and show it again, like
                // the String overloads below.
                if (longToast == null) {
                    longToast = Toast.makeText(context, strId, Toast.LENGTH_LONG);
                    longToast.show();
                } else {
                    longToast.setText(strId);
                    longToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastLong(Context context, String msg) {
        try {
            if (checkContext(context) && !TextUtils.isEmpty(msg)) {
                if (longToast == null) {
                    longToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                    longToast.show();
                } else {
                    longToast.setText(msg);
                    longToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * duration only takes effect when longToast is first created. For example, if the first call
     * passes LENGTH_SHORT, every later long call also shows for the short length. Likewise, if a
     * LENGTH_LONG overload created the toast first, the duration passed here is ignored.
     */
    public static void showToastLong(Context context, String msg, int duration) {
        try {
            if (checkContext(context) && !TextUtils.isEmpty(msg)) {
                if (longToast == null) {
                    longToast = Toast.makeText(context, msg, duration);
                    longToast.show();
                } else {
                    longToast.setText(msg);
                    longToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any non-null context that is not an Activity, such as the Application, and
     * for an Activity that is not finishing. Returns false for null or for a finishing Activity.
     */
    private static boolean checkContext(Context context) {
        boolean result = false;
        if (context != null) {
            if (context instanceof Activity) {
                Activity cxt = (Activity) context;
                if (cxt.isFinishing()) {
                    return result;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }

        return result;
    }

    /**
     * post请求使用，只提示，后台返回的错误信息,与默认提示信息defaultMsg相反，则选择后者
     */
    public static void showMsgAlert(Context ctx, String msg, String defaultMsg) {
        // The literal text "null" also counts as no message. For example, msg "null" with
        // defaultMsg "Failed" shows "Failed". If defaultMsg is empty as well, shortAlert shows
        // nothing.
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            shortAlert(ctx, defaultMsg);
        } else {
            shortAlert(ctx, msg);
        }
    }

    /**
     * Each call creates two new Timer objects. The tasks run on those timers' background threads,
     * not on the thread that called showToast.
     */
    private static void showToast(final Toast toast, int duration) {
        final Timer showTimer = new Timer();
        // The first show happens at once with delay 0, then repeats every 5000 ms until
        // cancelTimer's task cancels showTimer.
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 5000);
        // The toast and the repeating timer are both cancelled after duration ms. For example,
        // 3000 shows the toast once and hides it after 3 s; 12000 shows it at 0, 5 and 10 s.
        Timer cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                showTimer.cancel();
            }

        }, duration);

    }

}
