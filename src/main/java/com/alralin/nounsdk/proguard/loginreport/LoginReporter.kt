/*
 * Builds flat JSON payloads for the login, logout and auto-login events and passes each one to
 * AccountEventReporter.reportEvent under that event name. Every payload carries duration, result,
 * code, msg and the user's openId as uid. putOpt skips null values, so a null user or message
 * leaves its key out.
 */
package com.alralin.nounsdk.proguard.loginreport

import com.alralin.nounsdk.proguard.login2.LoginType
import com.alralin.nounsdk.proguard.session.AccountEventReporter
import com.alralin.nounsdk.proguard.user.NounUser
import org.json.JSONObject

object LoginReporter {

    fun reportLogin(type: LoginType, duration: Long, result: Boolean, code: Int, msg: String?, user: NounUser?) {
        val json = JSONObject().let {
            it.putOpt("type", type.type)
            it.putOpt("duration", duration)
            it.putOpt("result", result)
            it.putOpt("code", code)
            it.putOpt("msg", msg)
            it.putOpt("uid", user?.openId)
            it
        }
        AccountEventReporter.reportEvent("login", json)
    }

    /**
     * Unlike the other two payloads, this one has no type key and adds thread_wait.
     */
    fun reportLogout(duration: Long, threadWaitElapse: Long, result: Boolean, code: Int, msg: String?, user: NounUser?) {
        val json = JSONObject().let {
            it.putOpt("duration", duration)
            it.putOpt("thread_wait", threadWaitElapse)
            it.putOpt("result", result)
            it.putOpt("code", code)
            it.putOpt("msg", msg)
            it.putOpt("uid", user?.openId)
            it
        }
        AccountEventReporter.reportEvent("logout", json)
    }

    /**
     * type is the raw string that autoLogin was given, not a LoginType, so any value passes
     * through unchanged.
     */
    fun reportAutoLogin(loginType: String, duration: Long, result: Boolean, code: Int, msg: String?, user: NounUser?) {
        val json = JSONObject().let {
            it.putOpt("type", loginType)
            it.putOpt("duration", duration)
            it.putOpt("result", result)
            it.putOpt("code", code)
            it.putOpt("msg", msg)
            it.putOpt("uid", user?.openId)
            it
        }
        AccountEventReporter.reportEvent("auto_login", json)
    }
}
