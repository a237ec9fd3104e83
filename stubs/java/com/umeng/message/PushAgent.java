// Stand-in for Umeng push (a service, not served here). Registration issues this device a token
// of its own; a push reaches the app when something hands a message to dispatch().
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int playSound;
    private int playVibrate;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        playVibrate = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString());
    }

    /** Delivers a push as the push channel would: the message handler builds its notification. */
    public void dispatch(UMessage message) {
        messageHandler.getNotification(context, message);
    }
}
