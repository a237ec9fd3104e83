/*
 * Callback interface for a video view's switch-to-audio and close actions.
 */
package com.taldario.net.xhchis.chat.callback;

public interface onVideoCloseClickListener {
    /**
     * 切换语音
     */
    void ShowAudioDialog();
    /**
     * 关闭
     */
    void docClose();
}
