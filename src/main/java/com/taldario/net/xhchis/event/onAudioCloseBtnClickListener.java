/*
 * A callback interface with three methods. Only minClick takes an argument, a long time value.
 */
package com.taldario.net.xhchis.event;

public interface onAudioCloseBtnClickListener {

    void minClick(long time);
    void sureClick();
    void SoundClick();
}
