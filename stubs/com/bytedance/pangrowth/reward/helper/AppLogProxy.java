// Stand-in for the reward SDK's AppLog proxy: the device id comes from AppLog, the install id is made once per process.
package com.bytedance.pangrowth.reward.helper;

import com.bytedance.applog.AppLog;

public final class AppLogProxy {
    private static final String IID = String.valueOf(Math.abs(AppLog.getDid().hashCode()) + 1L);

    private AppLogProxy() {
    }

    public static String getDid() {
        return AppLog.getDid();
    }

    public static String getInstallId() {
        return IID;
    }
}
