/*
 * Host-supplied ids, context and an event sink with optional JSON parameters.
 */
package com.alralin.nounsdk.proguard.config

import android.content.Context

import org.json.JSONObject

interface AccountConfig {
    val appId: String
    val wxId: String
    val context: Context
    fun logEvent(eventName: String, params: JSONObject?)
}
