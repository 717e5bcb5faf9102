/*
 * Initial value of AccountInit.config: it returns empty ids and a ContextWrapper with no base
 * context, and logEvent does nothing.
 */
package com.alralin.nounsdk.proguard.init

import android.content.Context
import android.content.ContextWrapper

import com.alralin.nounsdk.proguard.config.AccountConfig

import org.json.JSONObject

class DefaultAccountConfig : AccountConfig {
    override val appId: String
        get() = ""
    override val wxId: String
        get() = ""
    override val context: Context
        get() = ContextWrapper(null)

    override fun logEvent(eventName: String, params: JSONObject?) {}
}
