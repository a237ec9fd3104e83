/*
 * Relays video-call actions from the page to native receivers as local broadcasts on VIDEO_ACTION,
 * and lets native code call back into the page through refuseMedia and reviceMedia. execute
 * returns true for any non-empty action without answering its CallbackContext.
 */
package com.taldario.net.xhchis.chat.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taldario.net.xhchis.chat.bean.ChatMessageBean;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.util.CheckUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接sfvideo,进行操作
 */

public class SFVideoPlugin extends CordovaPlugin {
    public static final String VIDEO_ACTION = "com.action.sendvideo";
    @Override
    public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
        boolean isok = false;
            if (CheckUtils.isNotNull(action)) {
                    //传信息过去
                    ChatMessageBean messageBean = null;
                    // closeMedia carries no payload and is broadcast with a null sendMessage
                    // extra; every other action needs args[0], or getString throws a JSONException
                    // to Cordova.
                    if(!action.equals("closeMedia")){
                        String json = args.getString(0);
                        messageBean = ChatMessageBean.parserChatMessageBean(CordovaAppManager.myConsultRoomActivity, json);
                    }
                    sendBroadcast(CordovaAppManager.myConsultRoomActivity, action, messageBean);
                // true even when the parsed bean is null, as happens for text that is not a JSON
                // object.
                isok = true;
            }
        return isok;
    }

    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    /**
     * Receivers read the action name from "type" and the bean from "sendMessage";
     * LocalBroadcastManager keeps delivery inside this app.
     */
    public void sendBroadcast(Context context, String msgName, ChatMessageBean messageBean) {
        LocalBroadcastManager mLBM = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(VIDEO_ACTION);
        intent.putExtra("sendMessage",messageBean);
        intent.putExtra("type",msgName);
        mLBM.sendBroadcast(intent);
    }
    /**
     * 挂断对方
     * @param msg
     */
    public static void sendCloseVideo(final String msg) {

        // WebView calls must run on the UI thread. quote makes any msg one JS string, so a"b
        // becomes "a\"b", and null becomes "null".
        CordovaAppManager.myConsultRoomActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 转义为 JS 字符串字面量，避免注入
                CordovaAppManager.mycordovaWebView.loadUrl("javascript:refuseMedia(" + JSONObject.quote(String.valueOf(msg)) + ")");
            }
        });
    }

    /**
     * 通知页面要发送视频了
     * @param msg
     */
    public static void sendAcceptVideo(final String msg) {

        // Same UI-thread call as sendCloseVideo, but to the page's reviceMedia.
        CordovaAppManager.myConsultRoomActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 转义为 JS 字符串字面量，避免注入
                CordovaAppManager.mycordovaWebView.loadUrl("javascript:reviceMedia(" + JSONObject.quote(String.valueOf(msg)) + ")");

            }
        });
    }



}
