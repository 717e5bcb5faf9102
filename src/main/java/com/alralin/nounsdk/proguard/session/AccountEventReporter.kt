/*
 * Logs an event through AccountInit.config with a prefixed name, so "login" becomes
 * "account_v2_login".
 */
package com.alralin.nounsdk.proguard.session

import com.alralin.nounsdk.proguard.init.AccountInit
import org.json.JSONObject

object AccountEventReporter {

    fun reportEvent(eventName: String, param: JSONObject?) {
        AccountInit.config
            .logEvent("account_v2_${eventName}", param)
    }

}
