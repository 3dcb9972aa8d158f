/*
 * Lets a RequestParams subclass name its endpoint instead of passing a URI; read only when getUri
 * is null.
 */
package com.mivira.sdk.framework.xutils.http.annotation;

import com.mivira.sdk.framework.xutils.http.app.DefaultParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a RequestParams subclass: the builder makes the request URI from url.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {
    String url();

    /**
     * Needs a no-argument constructor; a new builder is made per request.
     */
    Class<? extends DefaultParamsBuilder> builder();
}
