/*
 * Wraps a failed server answer. The constructor keeps the response's msg as the exception message
 * and its data as errorData, so both stay readable from the exception alone.
 */
package com.mivira.sdk.core.http;

/**
 * Thrown by the response parsers for an answer whose state is not 0. getMessage() and
 * getErrorMessage() give the server's msg, getErrorData() its data.
 */
public class ApiException extends Exception {

    private final String errorData;

    public ApiException(ZdzqBaseResponse response) {
        super(response.msg);
        this.errorData = response.data;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorData() {
        return errorData;
    }
}
