// Stand-in for the download library's app status check: background unless this process is in the foreground.
package com.ss.android.download.api.common;

import android.app.ActivityManager;

public class DefaultAppStatusChecker {
    public static boolean isAppBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
