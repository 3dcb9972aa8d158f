/*
 * Switches the SDK UI language to Arabic and back to English. After each switch it checks the
 * callback, the stored tag, the app context's locale, the drawable lookup and the float window's
 * log line.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.logger.AndroidLogAdapter;
import com.mivira.sdk.framework.logger.Logger;
import com.mivira.sdk.framework.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkSwitchLanguageTest extends JobTestBase {

    @Test
    public void switchesToArabicAndBack() throws Exception {
        initSdk();
        // Needed so the float window's log lines reach ShadowLog and can be searched by tag.
        Logger.addLogAdapter(new AndroidLogAdapter());
        int enSwitchIcon = activity.getResources().getIdentifier("zdzq_en_user_swich", "drawable", activity.getPackageName());

        // Arabic goes first, so the English pass proves that switching back also updates every
        // place checked.
        for (String tag : new String[]{"ar", "en"}) {
            Result result = call(r -> sdk.sdkSwitchLanguage(activity, tag, r));
            assertEquals(Integer.valueOf(0), result.code);
            assertEquals(tag, result.data);
            assertEquals(tag, SDKData.getSdkUiLanguageTag());
            assertEquals(tag, Utils.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
            // no zdzq_ar_* drawable: the Arabic lookup falls back to the English one
            assertEquals(enSwitchIcon, ResUtil.getLocalizedEnArDrawableId("user_swich", activity));
            // the float ball heard of it
            assertTrue(ShadowLog.getLogsForTag("PRETTY_LOGGER-fw").stream()
                    .anyMatch(log -> log.msg.endsWith("handleEvLanguageChanged: " + tag)));
        }
    }
}
