/*
 * Relays the entry activity's intents to WxAuthHandler: the launching intent on create, each later
 * intent on new-intent, and on resume the current intent again unless the activity is already
 * finishing.
 */
package com.alralin.nounsdk.noun_lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alralin.nounsdk.proguard.auth.WxAuthHandler;

/**
 * The host's WeChat entry: the SDK opens it to send an authorisation request, and WeChat opens it
 * with its response. Everything is handed to the SDK's WxAuthHandler.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxAuthHandler.INSTANCE.handleAuthIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume, which reads getIntent(), sees this newer one
        // rather than the launch intent.
        setIntent(intent);
        WxAuthHandler.INSTANCE.handleNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A response already handled has finished the activity.
        if (!isFinishing()) {
            WxAuthHandler.INSTANCE.handleAuthReturn(this, getIntent());
        }
    }
}
