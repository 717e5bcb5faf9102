/*
 * Passes each named event and its optional JSON parameters straight to AppLog; JvmOverloads gives
 * Java callers the null default too.
 */
package com.alralin.nounsdk.proguard.event

import com.bytedance.applog.AppLog
import org.json.JSONObject

/**
 * The SDK's analytics entry: every event goes to AppLog.
 */
object EventTracker {
    @JvmStatic
    @JvmOverloads
    fun track(event: String, params: JSONObject? = null) {
        AppLog.onEventV3(event, params)
    }
}
