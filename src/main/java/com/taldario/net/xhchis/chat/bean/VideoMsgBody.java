package com.taldario.net.xhchis.chat.bean;

/**
 * A video in a local file.
 */
public class VideoMsgBody {
    private String localPath;

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
