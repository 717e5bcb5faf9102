// Stand-in for the reward SDK's logger, over android.util.Log.
package com.bytedance.ug.sdk.luckycat.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("luckycat", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
