/*
 * On the main thread the block runs before runOnMainThread returns. From any other thread it runs
 * later, after main-thread work already queued.
 */
package com.alralin.nounsdk.proguard.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    // Runs at once on the main thread, else posts there.
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post(block)
        }
    }
}
