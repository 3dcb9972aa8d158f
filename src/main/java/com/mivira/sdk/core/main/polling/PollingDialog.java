/*
 * Picks a host activity, preferring the one passed in over the SDK init activity, and shows the
 * polling_notice string in a confirm tip with a null third argument.
 */
package com.mivira.sdk.core.main.polling;

import android.app.Activity;

import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.common.ViewUtils;

/**
 * Notice shown when a poll answers status 2. PollingController shows it at most once.
 */
public class PollingDialog {

    public static void show(Activity activity) {
        // Without an activity from PollingController, the one from SDK init is used; with neither,
        // nothing is shown.
        Activity host = activity != null ? activity : SdkImpl.getInitActivity();
        if (host == null) {
            return;
        }
        ViewUtils.showTipsConfirm(host, ResUtil.getString("polling_notice", host), null);
    }
}
