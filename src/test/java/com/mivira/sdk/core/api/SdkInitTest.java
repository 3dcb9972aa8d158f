package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SdkInitTest extends JobTestBase {

    @Test
    public void initSucceedsAgainstTheServer() throws Exception {
        initSdk();
        // the game id of assets/zdzq/zdzq_sdk.ini
        assertEquals(1001, server.requests("/h5icf/4l2").get(0).getInt("xsd"));
    }
}
