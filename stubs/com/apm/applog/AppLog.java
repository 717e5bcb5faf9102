// Stand-in for the APM SDK's AppLog: takes its start config and launch events; sends nothing.
package com.apm.applog;

import android.content.Context;

public class AppLog {
    public static AppLog init(Context context, InitConfig config) {
        return new AppLog();
    }

    public void onLaunchEvent() {
    }
}
