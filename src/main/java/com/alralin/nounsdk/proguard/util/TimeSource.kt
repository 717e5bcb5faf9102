/*
 * Gives callers one clock to read, which follows the device time setting.
 */
package com.alralin.nounsdk.proguard.util

object TimeSource {
    /**
     * Wall-clock time in milliseconds.
     */
    fun currentTime(): Long = System.currentTimeMillis()
}
