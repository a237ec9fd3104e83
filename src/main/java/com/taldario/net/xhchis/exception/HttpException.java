package com.taldario.net.xhchis.exception;

/**
 * An HTTP answer whose status is not 2xx.
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(code + " " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
