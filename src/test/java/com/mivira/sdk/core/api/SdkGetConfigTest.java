/*
 * Checks that sdkGetConfig, with no init, returns JSON whose ids come from the bundled ini under
 * other keys: game_id becomes app_id and partner_id becomes store_id. The SDK version is added to
 * them.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class SdkGetConfigTest extends JobTestBase {

    @Test
    public void configComesFromTheSdkIni() throws Exception {
        // assets/zdzq/zdzq_sdk.ini: game_id=1001, partner_id=1, pkg_id=android
        JSONObject config = new JSONObject(sdk.sdkGetConfig(activity));
        assertEquals("1001", config.getString("app_id"));
        assertEquals("1", config.getString("store_id"));
        assertEquals("android", config.getString("pkg_id"));
        assertEquals("1.0.5", config.getString("sdk_version"));
    }
}
