package com.taldario.net.xhchis.chat.bean;

/**
 * A voice note in a local file, with its length in seconds.
 */
public class AudioMsgBody {
    private String localPath;
    private int duration;

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
