/*
 * Wraps one runtime-registered broadcast receiver that turns close-system-dialogs, screen-on and
 * screen-off broadcasts into calls on a listener. Register with startHomeListener and unregister
 * with stopHomeListener, once each, on the same context.
 */
package com.taldario.net.xhchis.widget.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the home key (short and long) and of the power key (screen on and off).
 */
public class HomeKeyListener {
    private final Context mContext;
    private OnHomePressedListener mListener;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();

        void onScreenPressed();

        void offScreenPressed();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a listener is set are dropped, not queued.
            if (mListener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // The system gives its reason in this extra: "homekey" means a home press and
                // "recentapps" means the recents key. Other reasons are ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenPressed();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.offScreenPressed();
            }
        }
    };

    public HomeKeyListener(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startHomeListener() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered in code like this, not ones
        // declared in the manifest.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void stopHomeListener() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must follow a matching startHomeListener.
        mContext.unregisterReceiver(mReceiver);
    }
}
