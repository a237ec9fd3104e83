/*
 * A callback interface with three no-argument methods that implementers supply.
 */
package com.taldario.net.xhchis.event;

public interface OnAudioAcceptOrCloseListener {

    void OpenClick();

    void closeClick();

    void openDialog();

}
