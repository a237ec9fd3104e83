/*
 * Lists the kinds of content a chat message can carry.
 */
package com.taldario.net.xhchis.chat.bean;

public enum MsgType {

    TEXT, AUDIO, VIDEO, IMAGE, FILE, LOCATION, SYSTEM;
}
