/*
 * Bridges the chat-room web page and native Android code. execute takes an action name and a JSON
 * message from the page, then shows a blocking alert, opens the incoming-audio dialog, stops
 * ringing, or relays the parsed ChatMessageBean to native receivers through a local broadcast.
 * Answers reach the page as CallbackContext results (0 or 1), while the static helpers call page
 * JavaScript functions directly. Every path relies on CordovaAppManager.myConsultRoomActivity
 * being set, and the audio paths also cast it to callPhoneSoundListener. A confirmAudio call must
 * come before the dialog's closeClick or OpenClick, since those answer the context it stored.
 */
package com.taldario.net.xhchis.chat.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.bean.ChatMessageBean;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.chat.widget.floating.AcceptAudioDialog;
import com.taldario.net.xhchis.event.OnAudioAcceptOrCloseListener;
import com.taldario.net.xhchis.event.callPhoneSoundListener;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.VibratorUtils;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChatRoomPlugin extends CordovaPlugin implements OnAudioAcceptOrCloseListener {
    /**
     * Built on first use by showAudioViewOpen and kept for reuse; this plugin is its listener, so
     * the dialog's buttons land in closeClick and OpenClick.
     */
    private AcceptAudioDialog mAudioDialog;
    /**
     * 发送广播的内容
     */
    public static final String ORDERED_ACTION = "com.action.sendmessage";
    /**
     * 关闭消息的广播
     */
    public static final String CLOSEMEDIA_ACTION = "com.action.closeMedia";

    /**
     * The confirmAudio call that opened the incoming-audio dialog; closeClick and OpenClick answer
     * it, whatever calls came after it.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Cordova calls this on the page's bridge thread, where no dialog can be built: the
        // actions run on the UI thread instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The page gets true at once from this outer call; a JSONException in the reposted
            // call, such as from an empty args array, is sent to callbackContext.error instead.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        execute(action, args, callbackContext);
                    } catch (JSONException e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            return true;
        }
        // Only the dialog actions set this to true; relayed actions and closeaudio return false
        // (only a call made on the UI thread reports that to the page).
        boolean isok = false;
        String tag = "MyChatRoomPlugin";
        if (CheckUtils.isNotNull(action)) {
            // closeMedia does not return here: it goes on below and, as no named branch matches
            // it, also reaches the generic ORDERED_ACTION relay when args holds a first element.
            if ("closeMedia".equals(action)) {//收到关闭消息
                hideAudioView();//关闭对话框
                VibratorUtils.closeVibrator();//关闭震动
                // Tells native receivers listening on CLOSEMEDIA_ACTION, carrying only the action
                // name and no message bean.
                sendBroadcast2(CordovaAppManager.myConsultRoomActivity, action);
                ToastUtil.shortAlert(CordovaAppManager.myConsultRoomActivity, "医生挂断");
            }
        }
        /**
         * 报警的方法都在这里
         */
        if (!CheckUtils.isNotNull(args) || !CheckUtils.isNotNull(action)) {
            // When CheckUtils rejects args or action, the page gets false and callbackContext is
            // never answered.
            return false;
        }
        // Throws JSONException when args is empty (a direct UI-thread call passes it to Cordova, a
        // reposted one to callbackContext.error); the bean parsed from it is null when the text
        // fails CheckUtils or is not a JSON object.
        String json = args.getString(0);
        // 获取消息bean
        final ChatMessageBean messageBean = ChatMessageBean.parserChatMessageBean(
                CordovaAppManager.myConsultRoomActivity, json);
        /**
         * 下面是验证收到消息以后的类型
         */

        // 收到的消息
        LogUtils.d(tag, "来信息了" + action + ":::" + json);
        // alert
        if ("answeraudio".equals(action)) {
            //语音对话框
            isok = true;
            // answeraudio shows a Yes/No dialog on cordova.getActivity() rather than the consult
            // activity, answering 1 for Yes and 0 for No. Each dialog branch resets the shared
            // MyAlertDialog singleton before configuring it for this message.
            try {
                // 弹出显示
                MyAlertDialog.getInstace().setDialogNull();
                MyAlertDialog.getInstace().setContext(this.cordova.getActivity())
                        .setMsg(messageBean.msg).setEnsureText("是")
                        .setCancelText("否").setCancelable(false)
                        .build(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons reset the shared dialog before answering the page.
                                switch (v.getId()) {
                                    case R.id.cancel:
                                        // 取消
                                        MyAlertDialog.getInstace().setDialogNull();
                                        callbackContext.success(0);
                                        break;
                                    case R.id.ensure:
                                        // 确定
                                        MyAlertDialog.getInstace().setDialogNull();
                                        callbackContext.success(1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        } else if ("outAlert".equals(action) || "alert".equals(action)) {
            // Both actions show a one-button notice; only outAlert answers the page (1) and
            // finishes the consult activity, while alert just resets the dialog and leaves
            // callbackContext unanswered.
            isok = true;
            try {
                // 弹出显示
                MyAlertDialog.getInstace().setDialogNull();
                MyAlertDialog.getInstace()
                        .setContext(CordovaAppManager.myConsultRoomActivity)
                        .setMsg(messageBean.msg).setEnsureText("知道了")
                        .setBtnNum(1).setCancelable(false)
                        .build(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.ensure:
                                        // 确定
                                        if ("outAlert".equals(action)) {
                                            MyAlertDialog.getInstace().setDialogNull();
                                            callbackContext.success(1);
                                            CordovaAppManager.myConsultRoomActivity.finish();
                                        } else {
                                            MyAlertDialog.getInstace().setDialogNull();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        } else if ("confirmExit".equals(action)) {
            // alert
            isok = true;
            // confirmExit: Cancel answers 0 and keeps the room open, while OK answers 1 and
            // finishes the consult activity.
            try {
                // 弹出显示
                MyAlertDialog.getInstace().setDialogNull();
                MyAlertDialog.getInstace()
                        .setContext(CordovaAppManager.myConsultRoomActivity)
                        .setMsg(messageBean.msg).setEnsureText("确定")
                        .setCancelText("取消").setCancelable(false)
                        .build(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.cancel:
                                        // 取消
                                        callbackContext.success(0);
                                        MyAlertDialog.getInstace().setDialogNull();
                                        break;
                                    case R.id.ensure:
                                        // 确定
                                        callbackContext.success(1);
                                        CordovaAppManager.myConsultRoomActivity.finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        } else if ("confirmAudio".equals(action)) {
            //语音对话框
            isok = true;
            // A second confirmAudio arriving before the dialog is answered overwrites this, so
            // only the newest call receives the 0 or 1.
            mCallbackContext = callbackContext;
            // This code already runs on the UI thread, so runOnUiThread runs the dialog setup
            // immediately rather than queuing it.
            CordovaAppManager.myConsultRoomActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioViewOpen(messageBean.docimg, messageBean.docname);
                }
            });
        } else if ("referral".equals(action)) {

            // Referral messages reach native receivers first; the page then only gets an
            // informational one-button alert and no callback result.
            sendBroadcast(CordovaAppManager.myConsultRoomActivity, action, messageBean);
            // 不需要关闭页面,只要提示就可以, 此为转诊信息,alert
            isok = true;
            try {
                // 弹出显示
                MyAlertDialog.getInstace().setDialogNull();
                MyAlertDialog.getInstace()
                        .setContext(CordovaAppManager.myConsultRoomActivity)
                        .setMsg(messageBean.msg).setEnsureText("知道了")
                        .setBtnNum(1).setCancelable(false)
                        .build(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.ensure:
                                        // 确定
                                        MyAlertDialog.getInstace().setDialogNull();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        } else if ("closeaudio".equals(action)) {
            //关闭语音
            hideAudioView();//关闭对话框
            // closeaudio does the same teardown as a dialog answer but sends no 0 or 1 to the
            // confirmAudio call, and the page gets false.
            VibratorUtils.closeVibrator();//关闭震动
            ((callPhoneSoundListener) CordovaAppManager.myConsultRoomActivity).closeAudio();//关闭铃音
        } else {
            /**
             * 其余方法的广播都在这里
             */
            sendBroadcast(CordovaAppManager.myConsultRoomActivity, action, messageBean);
        }
        return isok;
    }

    /**
     * setAlterDialogState passes "0" or "1", which are always non-empty, so that path ends in
     * success; the error branch covers null or empty text.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app's process; they read
     * the action from "type" and the bean, possibly null, from "sendMessage".
     */
    public void sendBroadcast(Context context, String msgName, ChatMessageBean messageBean) {
        LocalBroadcastManager mLBM = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ORDERED_ACTION);
        intent.putExtra("sendMessage", messageBean);
        intent.putExtra("type", msgName);
        mLBM.sendBroadcast(intent);
    }

    /**
     * Same local delivery as sendBroadcast, but on CLOSEMEDIA_ACTION and with no message bean.
     */
    public void sendBroadcast2(Context context, String msgName) {
        LocalBroadcastManager mLBM = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(CLOSEMEDIA_ACTION);
        intent.putExtra("type", msgName);
        mLBM.sendBroadcast(intent);
    }


    /**
     * Calls the page's patSendMessageText. JSONObject.quote turns a message such as say "hi" into
     * the literal "say \"hi\"", and a null msg arrives as the text "null".
     */
    public static void sendMessageText(final String msg) {
        CordovaAppManager.myConsultRoomActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 转义为 JS 字符串字面量，避免注入
                CordovaAppManager.mycordovaWebView.loadUrl("javascript:patSendMessageText(" + JSONObject.quote(String.valueOf(msg)) + ")");
            }
        });
    }

    /**
     * Calls the page's exitRoom() on the UI thread, as WebView calls must run there; needs
     * CordovaAppManager's activity and web view to be set.
     */
    public static void sendMessageexitRoom() {
        CordovaAppManager.myConsultRoomActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CordovaAppManager.mycordovaWebView.loadUrl("javascript:exitRoom()");
            }
        });
    }

    /**
     * 切换语音显示对话框
     *
     * @param url
     * @param docname
     */
    public void showAudioViewOpen(String url, String docname) {
        // Built once, with the image and name of the first call; later calls reuse that dialog.
        if (mAudioDialog == null) {
            mAudioDialog = new AcceptAudioDialog(CordovaAppManager.myConsultRoomActivity, url, docname, "audio", this);
        }
        // Vibration and the ringtone start on every call, even when the dialog was already
        // showing.
        if (this.mAudioDialog != null && !this.mAudioDialog.isShowing()) {
            this.mAudioDialog.show();
        }
        VibratorUtils.startVibrator();//开启震动
        ((callPhoneSoundListener) CordovaAppManager.myConsultRoomActivity).playAudio();//点播电话铃音

    }

    /**
     * Only dismisses the dialog; the object is kept so the next showAudioViewOpen can reuse it.
     */
    public void hideAudioView() {
        if (this.mAudioDialog != null && this.mAudioDialog.isShowing()) {
            this.mAudioDialog.dismiss();

        }
    }

    /**
     * "0" means declined, "1" means accepted; both go to the confirmAudio call's CallbackContext.
     */
    @Override
    public void closeClick() {
        setAlterDialogState("0");
    }

    @Override
    public void OpenClick() {
        setAlterDialogState("1");
    }

    /**
     * Answers the stored confirmAudio call first, then closes the dialog and stops vibration and
     * ringtone. It needs a prior confirmAudio to have set mCallbackContext.
     */
    private void setAlterDialogState(String result) {
        coolMethod(result, mCallbackContext);
        hideAudioView();//关闭对话框
        VibratorUtils.closeVibrator();//关闭震动
        ((callPhoneSoundListener) CordovaAppManager.myConsultRoomActivity).closeAudio();//关闭铃音
    }

    /**
     * Required by the listener interface; here it only logs.
     */
    @Override
    public void openDialog() {
        Log.i("openDialog--", "打开视频");
    }
}
