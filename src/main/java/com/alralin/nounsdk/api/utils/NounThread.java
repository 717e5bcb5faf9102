/*
 * Main-thread dispatch through one shared Handler. A call made on the main thread runs before
 * runOnUiThread returns, while calls from other threads run later in post order.
 */
package com.alralin.nounsdk.api.utils;

import android.os.Handler;
import android.os.Looper;

public class NounThread {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
