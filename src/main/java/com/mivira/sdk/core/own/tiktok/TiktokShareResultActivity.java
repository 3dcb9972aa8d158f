/*
 * Receives TikTok's share result, forwards the intent to TiktokShare.handleShareResponse and
 * finishes at once, so it shows no screen of its own.
 */
package com.mivira.sdk.core.own.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity TikTok returns a share result to. It hands the intent to TiktokShare and closes.
 */
public class TiktokShareResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiktokShare.handleShareResponse(this, getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a result that arrives while an instance still exists. getIntent is not updated
        // here, so the new intent is passed directly.
        super.onNewIntent(intent);
        TiktokShare.handleShareResponse(this, intent);
        finish();
    }
}
