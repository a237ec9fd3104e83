package com.taldario.net.xhchis.chat.widget;

import android.content.Context;
import android.media.MediaPlayer;

import com.taldario.net.xhchis.util.ToastUtil;

/**
 * Plays one voice note at a time.
 */
public class MediaManager {
    private static MediaPlayer mPlayer;

    /** Stops what is playing and plays the file; the listener also hears of a file that can't play. */
    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener listener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
            mPlayer.setOnCompletionListener(listener);
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            ToastUtil.shortAlert(context, "语音无法播放");
            listener.onCompletion(mPlayer);
        }
    }

    public static void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
