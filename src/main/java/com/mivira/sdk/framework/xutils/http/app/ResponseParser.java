/*
 * Per-request parsing step that x.HttpManager runs on its request thread after the body is read.
 */
package com.mivira.sdk.framework.xutils.http.app;

import com.mivira.sdk.framework.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Turns an answer body into the result class. checkResponse runs first, then parse; whatever
 * either throws reaches the callback's onError unchanged.
 */
public interface ResponseParser {

    void checkResponse(UriRequest request) throws Throwable;

    /**
     * resultType keeps type arguments, such as Page<Item>, that resultClass drops.
     */
    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
