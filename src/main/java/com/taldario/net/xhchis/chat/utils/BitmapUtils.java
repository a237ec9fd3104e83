package com.taldario.net.xhchis.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture decoding for the chat.
 */
public class BitmapUtils {

    /**
     * Decodes the file scaled down by a power of two until it fits in maxWidth x maxHeight; null
     * when the file is not a picture.
     */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
