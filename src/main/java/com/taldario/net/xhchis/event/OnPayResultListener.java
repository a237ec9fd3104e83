/*
 * A callback interface for payment outcomes with three methods, each taking a message string.
 */
package com.taldario.net.xhchis.event;

public interface OnPayResultListener {

    void paySuccess(String msg);

    void payFailed(String msg);

    void payProcess(String msg);
}
