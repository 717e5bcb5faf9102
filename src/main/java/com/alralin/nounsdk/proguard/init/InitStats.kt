/*
 * Shared mutable results that AccountInit writes during init. reportInitStats copies all seven
 * fields into one JSONObject and sends it to AccountEventReporter as the event named init.
 */
package com.alralin.nounsdk.proguard.init

import com.alralin.nounsdk.proguard.session.AccountEventReporter

import org.json.JSONObject

object InitStats {
    var duration: Long = 0
    var ttAccountTime: Long = 0
    var wxTime: Long = 0
    var ttAccountResult: Boolean = false
    var ttAccountErr: String? = ""
    var wxResult: Boolean = false
    var wxErr: String? = ""

    fun reportInitStats() {
        val eventParam = JSONObject()
        eventParam.putOpt("duration", duration)
        eventParam.putOpt("ttaccount_time", ttAccountTime)
        eventParam.putOpt("ttaccount_result", ttAccountResult)
        // putOpt skips a null value, so a null exception message leaves this key out of the event.
        eventParam.putOpt("ttaccount_err", ttAccountErr)
        eventParam.putOpt("wx_time", wxTime)
        eventParam.putOpt("wx_result", wxResult)
        eventParam.putOpt("wx_err", wxErr)
        AccountEventReporter.reportEvent("init", eventParam)
    }
}
