package com.taldario.net.xhchis.chat.utils;

import android.app.Activity;

import org.apache.cordova.CordovaWebView;

/**
 * The consult-room screen that is open now (ChatActivity or SFVideoActivity) and its Cordova web
 * view; the plugins and the static page calls go through these two.
 */
public class CordovaAppManager {
    public static Activity myConsultRoomActivity;
    public static CordovaWebView mycordovaWebView;
}
