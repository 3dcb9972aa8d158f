/*
 * Ties a result class to its parser; x.HttpManager reads it from the raw class of the callback's
 * type argument.
 */
package com.mivira.sdk.framework.xutils.http.annotation;

import com.mivira.sdk.framework.xutils.http.app.ResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a result class: the parser that turns the answer body into it. A new parser is made for
 * every request.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpResponse {
    /**
     * Needs a no-argument constructor.
     */
    Class<? extends ResponseParser> parser();
}
