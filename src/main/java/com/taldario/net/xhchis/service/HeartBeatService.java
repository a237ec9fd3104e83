package com.taldario.net.xhchis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the keep-alive daemon keeps running, so that pushes and calls reach the app.
 */
public class HeartBeatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
