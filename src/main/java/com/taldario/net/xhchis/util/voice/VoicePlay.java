/*
 * Plays an asset through a new MediaPlayer for each call. The player releases itself when playback
 * ends, and is released at once when loading fails.
 */
package com.taldario.net.xhchis.util.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.taldario.net.xhchis.util.FileUtils;
import com.taldario.net.xhchis.util.LogUtils;

import java.io.IOException;

/**
 * Plays a sound from the app's assets once.
 */
public class VoicePlay {
    private final Context context;

    private VoicePlay(Context context) {
        // Keeping the application context means a VoicePlay never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static VoicePlay with(Context context) {
        return new VoicePlay(context);
    }

    /** Starts the asset and returns the player, or null when the asset can't be played. */
    public MediaPlayer play(String assetPath) {
        final MediaPlayer player = new MediaPlayer();
        // The descriptor is closed when the try ends. Closing it as soon as setDataSource returns
        // is allowed for MediaPlayer.
        try (AssetFileDescriptor descriptor = FileUtils.getAssetFileDescription(context, assetPath)) {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Once playback finishes the player frees itself, so the returned player must
                    // not be used after completion.
                    mp.release();
                }
            });
            // The player is prepared synchronously, so start can follow at once.
            player.prepare();
            player.start();
            return player;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(e);
            // Any IO or runtime error frees the half-set-up player before null is returned.
            player.release();
            return null;
        }
    }
}
