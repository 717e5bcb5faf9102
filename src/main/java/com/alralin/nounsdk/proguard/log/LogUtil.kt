/*
 * Logs at info level through CJPayLogger, keeping the caller's tag.
 */
package com.alralin.nounsdk.proguard.log

object LogUtil {
    fun log(tag: String, msg: String) {
        CJPayLogger.info(tag, msg)
    }
}
