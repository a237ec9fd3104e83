/*
 * Lists the send states a chat message can be in.
 */
package com.taldario.net.xhchis.chat.bean;

public enum MsgSendStatus {

    DEFAULT, SENDING, FAILED, SENT;
}
