/*
 * Callback interface that receives a Bitmap through onImageSuccess.
 */
package com.taldario.net.xhchis.chat.callback;

import android.graphics.Bitmap;

public interface OnImageSuccessListener {
    void onImageSuccess(Bitmap bitmap);
}
