/*
 * Enumerates the media types a request body can carry. Each constant wraps an OkHttp MediaType,
 * parsed once when the enum loads, and Type() returns it.
 */
package com.taldario.net.xhchis.net;

import okhttp3.MediaType;

/**
 * 请求支持的MediaType类型
 */
public enum MimeType {

    JSON(MediaType.parse("application/json; charset=utf-8")),
    PNG(MediaType.parse("image/png")),
    JPG(MediaType.parse("image/jpeg")),
    GIF(MediaType.parse("image/gif")),
    FILE(MediaType.parse("application/octet-stream"));

    private MediaType mMediaType;

    MimeType(MediaType mediaType) {
        mMediaType = mediaType;
    }

    public MediaType Type() {
        return mMediaType;
    }
}
