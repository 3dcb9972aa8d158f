/*
 * Default URI builder named by @HttpRequest; x creates one per request.
 */
package com.mivira.sdk.framework.xutils.http.app;

import com.mivira.sdk.framework.xutils.http.RequestParams;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

/**
 * Makes the request URI of a params class annotated with @HttpRequest.
 */
public class DefaultParamsBuilder {

    /**
     * Returns the annotation's url.
     */
    public String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable {
        // params is not read here; a subclass can override to build the URI from it.
        return httpRequest.url();
    }
}
