/*
 * Plays a looping ringtone from the app's assets. onCreate registers the stop receiver and
 * onDestroy unregisters it. Each start command calls playMedia, and stopMedia can come from the
 * broadcast, from a bound client through LocalBinder, or from onDestroy. mediaPlayer is the only
 * state: non-null means a ringtone is playing or being set up.
 */
package com.taldario.net.xhchis.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.taldario.net.xhchis.util.LogUtils;

/**
 * Rings for an incoming call: plays assets/sound/voicelingsheng.mp3 in a loop from start until
 * the "com.audioplayer.ACTION_STOP" broadcast or the end of the service.
 */
public class MediaPlayerService extends Service {
    public static final String ACTION_STOP = "com.audioplayer.ACTION_STOP";
    /**
     * openFd reads this asset straight from the APK, which only works for an asset stored
     * uncompressed.
     */
    private static final String RING = "sound/voicelingsheng.mp3";
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopMedia();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playMedia();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void playMedia() {
        // Repeated start commands while ringing do nothing, so players never stack.
        if (mediaPlayer != null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            // The ring stream follows the ringer volume. The stream type has to be set before
            // prepare to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            AssetFileDescriptor fd = getAssets().openFd(RING);
            try {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                closeQuietly(fd);
            }
            mediaPlayer.setLooping(true);
            // prepare() blocks until the short local file is ready, and then start begins
            // playback.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.e("MediaPlayerService", "ring failed: " + e);
            // Frees a half-built player and resets the field to null, so a later start can try
            // again.
            stopMedia();
        }
    }

    /** The player holds its own copy of the descriptor, so a failed close does not stop the ring. */
    private static void closeQuietly(AssetFileDescriptor fd) {
        try {
            fd.close();
        } catch (Exception ignored) {
        }
    }

    public void stopMedia() {
        if (mediaPlayer != null) {
            // stop() throws IllegalStateException in states such as never prepared. Catching it
            // lets release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The player is released first, then the receiver is unregistered, so no stop broadcast
        // can arrive during teardown.
        stopMedia();
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }
}
