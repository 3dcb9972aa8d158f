/*
 * Static entry points for track submissions, each forwarding its parameter map unchanged to
 * TrackRequester, which builds a fresh requester for every call. The EVENT_CODE values are plain
 * public ints from 1 to 8.
 */
package com.mivira.sdk.core.main.track;

import java.util.HashMap;

/**
 * @description: 数据打点管理
 */
public class TrackManager {

    public static final int EVENT_CODE_1 = 1;
    public static final int EVENT_CODE_2 = 2;
    public static final int EVENT_CODE_3 = 3;
    public static final int EVENT_CODE_4 = 4;
    public static final int EVENT_CODE_5 = 5;
    public static final int EVENT_CODE_6 = 6;
    public static final int EVENT_CODE_7 = 7;
    public static final int EVENT_CODE_8 = 8;



    /**
     * 带重试机制的数据打点接口
     */
    public static void submitWithRetry(HashMap<String, String> params, int retries) {
        // The requester only checks whether retries is above zero; the number of attempts comes
        // from RetryPolicy.
        TrackRequester.submitWithRetry(params, retries);
    }

    /**
     * 数据打点接口
     */
    public static void submit(HashMap<String, String> params) {
        TrackRequester.submit(params);
    }
}
