/*
 * Starts the example host: onCreate starts BackendServer, then calls NounSDK.init with a fixed
 * config and keeps the listener's answer as one line of text in initResult, which ExampleStart
 * polls.
 */
package com.alralin.nounsdk.noun_lite.example;

import android.app.Application;

import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;

import java.util.Collections;

import stubserver.BackendServer;

/**
 * The host app's part: it starts the backend stand-in (the SDK's API base URL then points at it)
 * and starts the SDK. The result of the start is kept for whoever shows it.
 */
public class ExampleHostApp extends Application {
    /**
     * Null until the init listener runs; volatile so the test's polling loop sees the write.
     */
    public static volatile String initResult;

    @Override
    public void onCreate() {
        super.onCreate();
        BackendServer.start();
        NounSdkConfig config = new NounSdkConfig(this, "example_site", "example_app", "wx_example_app",
                "dp_config.json", Collections.emptyMap());
        NounSDK.INSTANCE.init(config, (result, code, msg) ->
                initResult = "init result=" + result + " code=" + code + " msg=" + msg);
    }
}
