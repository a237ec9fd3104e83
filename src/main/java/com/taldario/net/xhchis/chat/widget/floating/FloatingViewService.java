/*
 * Shows a floating call timer over other apps and passes taps on it to one listener. Starting the
 * service creates the window, or replaces it. Binding through MyBinder gives the client this
 * instance so it can call setFloatingClickListener. Either tap removes the window and then calls
 * the listener. destroyFloatingView is the one teardown used by a restart, both clicks and
 * onDestroy.
 */
package com.taldario.net.xhchis.chat.widget.floating;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.taldario.net.xhchis.R;

/**
 * The minimised call: a small window over other apps with the running call time (started from the
 * "SECOND" extra). Tapping it asks the bound screen to show the call again; its close button ends
 * the call there.
 */
public class FloatingViewService extends Service {

    public interface FloatingClickListener {
        /** The floating window was tapped: show the call view again. */
        void HideClick();

        /** The floating window's close button was tapped. */
        void docClose();
    }

    /**
     * Returned from onBind, so a bound client reaches this same instance to set the listener or
     * remove the window.
     */
    public class MyBinder extends Binder {
        public FloatingViewService getService() {
            return FloatingViewService.this;
        }
    }

    private final IBinder binder = new MyBinder();
    private FloatingClickListener listener;
    private WindowManager windowManager;
    private View floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts the timer from zero.
        showFloatingView(intent == null ? 0 : intent.getLongExtra("SECOND", 0));
        // If the process is killed, the service is not recreated, so the window does not come back
        // by itself.
        return START_NOT_STICKY;
    }

    public void setFloatingClickListener(FloatingClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    private void showFloatingView(long second) {
        // Removes the window from an earlier start, so a second start replaces it instead of
        // stacking another.
        destroyFloatingView();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = LayoutInflater.from(this).inflate(R.layout.view_floating_audio, null);
        Chronometer time = (Chronometer) floatingView.findViewById(R.id.cm_floating_time);
        // Moves the base back by the elapsed seconds: with second = 90 the timer shows 01:30 at
        // once and counts on from there.
        time.setBase(SystemClock.elapsedRealtime() - second * 1000);
        time.start();
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyFloatingView();
                if (listener != null) {
                    listener.HideClick();
                }
            }
        });
        floatingView.findViewById(R.id.iv_floating_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyFloatingView();
                if (listener != null) {
                    listener.docClose();
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The window sits at the top right (top left in right-to-left layouts), 200 pixels below
        // the top. FLAG_NOT_FOCUSABLE leaves key input to the app behind it.
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = 200;
        windowManager.addView(floatingView, params);
    }

    public void destroyFloatingView() {
        // The null check makes a repeated call do nothing. windowManager is always set when
        // floatingView is, because showFloatingView assigns it first.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    public void onDestroy() {
        destroyFloatingView();
        super.onDestroy();
    }
}
