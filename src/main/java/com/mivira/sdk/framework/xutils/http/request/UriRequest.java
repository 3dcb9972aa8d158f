package com.mivira.sdk.framework.xutils.http.request;

/**
 * A request that has been sent, as the parser sees it.
 */
public abstract class UriRequest {

    /**
     * The absolute URI the request went to.
     */
    public abstract String getRequestUri();
}
