/*
 * Gives empty bodies for payProcess and payFailed, so a subclass only has to implement paySuccess.
 */
package com.taldario.net.xhchis.event;

public abstract class SimplePayResultListener implements OnPayResultListener {
    @Override
    public void payProcess(String msg) {

    }

    @Override
    public void payFailed(String msg) {

    }
}
