/*
 * Lets onError tell a status failure from other I/O errors and read the number.
 */
package com.mivira.sdk.framework.xutils.ex;

import java.io.IOException;

/**
 * Thrown for an answer whose HTTP status is not 2xx; carries that status.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String detailMessage) {
        // Example: code 404 with reason Not Found gives the message 404 Not Found.
        super(code + " " + detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
