/*
 * A callback interface with two no-argument methods, playAudio and closeAudio.
 */
package com.taldario.net.xhchis.event;

public interface callPhoneSoundListener {

    void  playAudio();

    void  closeAudio();


}
