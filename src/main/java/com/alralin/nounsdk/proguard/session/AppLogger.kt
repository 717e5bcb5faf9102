/*
 * Logs debug lines under NounAccount by default or under a given tag, and logs errors with their
 * Throwable.
 */
package com.alralin.nounsdk.proguard.session

import android.util.Log

object AppLogger {
    private const val TAG = "NounAccount"

    fun log(msg: String) {
        log(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun log(tag: String, msg: String, e: Throwable) {
        Log.e(tag, msg, e)
    }
}
