/*
 * Decides whether a failed track request may be retried. An attempt is refused once its count
 * exceeds maxRetries, or when the exception's exact class is in the ignored set.
 */
package com.mivira.sdk.core.main.track;

import com.mivira.sdk.core.http.ApiException;

import java.util.HashSet;

import org.json.JSONException;

class RetryPolicy {

    //  设置-异常类型
    private static HashSet<Class<?>> ignoredExceptions = new HashSet<>();

    static {
        ignoredExceptions.add(ApiException.class);
        ignoredExceptions.add(JSONException.class);
    }

    //  设置-最大重试次数
    private static int maxRetries = 3;

    static boolean shouldRetry(Throwable e, int retryCount) {
        // With the default limit of 3, counts 0 to 3 pass and 4 is refused. The set is matched by
        // exact class, so a subclass of ApiException is still retryable.
        if (retryCount > maxRetries) return false;
        return !ignoredExceptions.contains(e.getClass());
    }

    static void setMaxRetries(int maxRetries) {
        RetryPolicy.maxRetries = maxRetries;
    }

}
