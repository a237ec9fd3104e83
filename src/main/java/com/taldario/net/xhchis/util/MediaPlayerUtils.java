/*
 * Plays the device's default ringtone on a loop through one static MediaPlayer that every call
 * shares. startMediaPlayer creates the player the first time and reuses it after that, and
 * closeMediaPlayer stops whatever is playing.
 */
package com.taldario.net.xhchis.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class MediaPlayerUtils {
    private static MediaPlayer mediaPlayer = null;

    public static void startMediaPlayer(Context mContext) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // back to the idle state so a reused player accepts a new data source
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mContext, uri);
            mediaPlayer.setLooping(true);
            // prepare() is the synchronous form, so it blocks the calling thread until the
            // ringtone is ready. An IOException from setDataSource or prepare is printed, and
            // playback does not start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeMediaPlayer() {
        // A call before any startMediaPlayer does nothing. After stop, the next startMediaPlayer's
        // reset() makes the same player usable again.
        if (mediaPlayer != null) mediaPlayer.stop();
    }
}
