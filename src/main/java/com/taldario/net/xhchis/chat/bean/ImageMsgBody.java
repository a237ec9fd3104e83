package com.taldario.net.xhchis.chat.bean;

/**
 * A picture: the local file it was sent from (thumbPath) and its address on the server (thumbUrl),
 * known once the upload answered or when it came from the doctor.
 */
public class ImageMsgBody {
    private String thumbPath, thumbUrl;

    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
}
