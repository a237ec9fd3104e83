package com.taldario.net.xhchis.chat.bean;

/**
 * One row of the chat list. senderId is ChatActivity.mLeft (the doctor), mRight (the patient) or
 * "" for a system line; body is the TextMsgBody, ImageMsgBody, AudioMsgBody or VideoMsgBody that
 * matches msgType.
 */
public class Message {
    private String uuid, senderId, userName, userImg, userID;
    private MsgType msgType;
    private MsgSendStatus sentStatus;
    private Object body;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserImg() { return userImg; }
    public void setUserImg(String userImg) { this.userImg = userImg; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public MsgType getMsgType() { return msgType; }
    public void setMsgType(MsgType msgType) { this.msgType = msgType; }
    public MsgSendStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(MsgSendStatus sentStatus) { this.sentStatus = sentStatus; }
    public Object getBody() { return body; }
    public void setBody(Object body) { this.body = body; }
}
