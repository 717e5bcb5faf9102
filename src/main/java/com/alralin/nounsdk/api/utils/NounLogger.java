/*
 * Thin wrapper over android.util.Log: d and i are dropped unless DEBUG is true, e always writes,
 * and the one-argument forms use the tag NounSDK.
 */
package com.alralin.nounsdk.api.utils;

import android.util.Log;

/**
 * Debug and info lines only when DEBUG is on (NounSdkInstance sets it from the local-test
 * property); errors always.
 */
public class NounLogger {
    public static boolean DEBUG = false;
    private static final String TAG = "NounSDK";

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf prints a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
