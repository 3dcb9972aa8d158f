/*
 * Contract through which x.HttpManager hands a request's outcome back to the caller.
 */
package com.mivira.sdk.framework.xutils.common;

/**
 * Callbacks of an HTTP request. Every method runs on the main thread.
 */
public interface Callback {

    /**
     * Receives the parsed answer or the error, then onFinished.
     *
     * @param <ResultType> result class; its @HttpResponse names the parser
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /**
         * x.HttpManager passes false for isOnCallback.
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /**
         * x.HttpManager calls it in a finally block, so it follows onSuccess or onError even when
         * they throw.
         */
        void onFinished();
    }

    /**
     * Passed to onCancelled when a request is cancelled.
     */
    class CancelledException extends RuntimeException {
        /**
         * Unchecked, so it needs no throws clause.
         */
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
