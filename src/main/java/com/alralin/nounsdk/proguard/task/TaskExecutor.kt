package com.alralin.nounsdk.proguard.task

import com.alralin.nounsdk.proguard.auth.AuthManager
import com.alralin.nounsdk.proguard.db.AuthCallback

/**
 * The WeChat authorisation step of a login: AuthManager opens the host's WXEntryActivity, which
 * sends the request to WeChat and hands the response to WxAuthResultHandler.
 */
object TaskExecutor {

    // WxAuthHandler routes only responses whose state is "ww" back to WxAuthResultHandler.
    private const val SCOPE = "snsapi_userinfo"
    private const val STATE = "ww"

    interface TaskCallback {
        fun onSuccess()
        fun onError(errorCode: Int, errorMsg: String)
    }

    fun execute(callback: TaskCallback) {
        val started = AuthManager.authorize(SCOPE, STATE, object : AuthCallback {
            override fun onSuccess(code: String) {
                callback.onSuccess()
            }

            override fun onError(errCode: Int, errMsg: String) {
                callback.onError(errCode, errMsg)
            }
        })
        if (!started) {
            callback.onError(-3, "wx auth not started")
        }
    }
}
