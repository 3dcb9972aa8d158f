package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mivira.sdk.core.api.callback.ZdzqCallback;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initSucceedsAgainstTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = new String[1];
        ZdzqSdkApi.getInstance().sdkInit(activity, "test-app-key", new ZdzqCallback() {
            @Override
            public void onSuccess(String data) {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("success", result[0]);
        // the game id of assets/zdzq/zdzq_sdk.ini
        assertEquals(1001, server.requests("/h5icf/4l2").get(0).getInt("xsd"));
    }
}
