/*
 * Runs a WeChat login. AuthManager starts authorisation with a fixed scope and state. The code it
 * returns is posted to the backend's weixin_auth endpoint on a worker thread, and the reply's
 * envelope decides between success and error.
 */
package com.alralin.nounsdk.proguard.task

import com.alralin.nounsdk.proguard.auth.AuthManager
import com.alralin.nounsdk.proguard.db.AuthCallback
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.net.ApiResponse
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

/**
 * The WeChat authorisation step of a login: AuthManager opens the host's WXEntryActivity, which
 * sends the request to WeChat and hands the response to WxAuthResultHandler. WeChat's code then
 * signs in at the backend, whose reply opens the session (kept by the token SDK) that
 * authorized_login carries.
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
                // Sign-in is a blocking HTTP call, so it moves off the thread that delivers the
                // auth result.
                ThreadPlus.submitRunnable { signIn(code, callback) }
            }

            override fun onError(errCode: Int, errMsg: String) {
                callback.onError(errCode, errMsg)
            }
        })
        // When authorize returns false, the caller gets -3 at once.
        if (!started) {
            callback.onError(-3, "wx auth not started")
        }
    }

    /**
     * Runs on the worker thread, and both outcomes reach the callback on that thread.
     */
    private fun signIn(code: String, callback: TaskCallback) {
        val url = ApiClient.buildUrl("/sp/api/login/weixin_auth")
        val response = ApiClient.post(0, url, JSONObject().put("code", code), HashMap())
        // A failed NetResponse passes its code and message on unchanged, for example -1 for a
        // connection error from ApiClient.
        if (!response.isSuccess) {
            callback.onError(response.code, response.msg ?: "")
            return
        }
        // An unparsable body is read as an empty object, which ApiResponse turns into code -1.
        val reply = ApiResponse.parse(runCatching { JSONObject(response.content) }.getOrDefault(JSONObject()))
        if (reply.isSuccess) callback.onSuccess() else callback.onError(reply.code, reply.message ?: "")
    }
}
