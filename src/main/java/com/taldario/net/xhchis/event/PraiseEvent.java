/*
 * Carries one success flag that is set in the constructor and read through getPraiseSuccess.
 */
package com.taldario.net.xhchis.event;

public class PraiseEvent {
    private boolean isSuccess;

    public PraiseEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean getPraiseSuccess() {
        return isSuccess;
    }
}
