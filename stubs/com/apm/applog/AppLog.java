// Stand-in for the APM SDK's AppLog: keeps its start config and counts launch events; sends nothing.
package com.apm.applog;

import android.content.Context;

public class AppLog {
    private static AppLog sInstance;

    private final InitConfig mConfig;
    private int mLaunchEvents;

    private AppLog(InitConfig config) {
        mConfig = config;
    }

    public static synchronized AppLog init(Context context, InitConfig config) {
        sInstance = new AppLog(config);
        return sInstance;
    }

    public void onLaunchEvent() {
        mLaunchEvents++;
    }
}
