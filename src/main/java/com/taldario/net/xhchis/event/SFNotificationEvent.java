/*
 * Carries one boolean that is set at construction. The field is public, so code can read or change
 * it directly as well as through the getter.
 */
package com.taldario.net.xhchis.event;

/**
 * 功能描述：查看是否有新通知
 */

public class SFNotificationEvent {
    public boolean isNotification;

    public SFNotificationEvent(boolean isNotification){
        this.isNotification=isNotification;
    }

    public boolean getIsNotification(){
        return isNotification;
    }
}
