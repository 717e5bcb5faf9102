/*
 * Runs the login, logout and auto-login requests. Each one builds a JSON body with a login_type,
 * posts it through ApiClient on the calling thread with an empty header map, and parses the reply
 * into an ApiResponse. authorizedLogin and logout share handleResponse, which stores tokens and
 * the parsed user, then posts one listener call to the UI thread. autoLogin parses the reply
 * itself and has no listener. It reports the timing and the outcome through LoginReporter, and
 * uses loginInProgress so that only one auto-login runs at a time.
 */
package com.alralin.nounsdk.proguard.login2

import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.net.ApiResponse
import com.alralin.nounsdk.proguard.loginreport.LoginReporter
import com.alralin.nounsdk.proguard.session.TokenStore
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.alralin.nounsdk.proguard.user.NounUser
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object LoginManager {

    /**
     * Set by compareAndSet at the start of autoLogin and cleared at its end. While it is set, any
     * other autoLogin call returns without a request or a report.
     */
    private val loginInProgress = AtomicBoolean(false)

    fun authorizedLogin(callback: LoginListener?) {
        val url = ApiClient.buildUrl("/sp/api/login/authorized_login")
        val request = JSONObject().let {
            it.putOpt("login_type", LoginType.WEI_XIN.type)
            it
        }
        val headers = HashMap<String, String>()
        val response = ApiClient.post(0, url, request, headers)
        handleResponse(isLogout = false, response = response, callback = callback)
    }

    fun logout(callback: LoginListener?) {
        val url = ApiClient.buildUrl("/sp/api/login/logout")
        val request = JSONObject().let {
            it.putOpt("login_type", "")
            it
        }
        val headers = HashMap<String, String>()
        val response = ApiClient.post(0, url, request, headers)
        handleResponse(isLogout = true, response = response, callback = callback)
    }

    /**
     * A null response returns without calling the listener. On an HTTP failure the code and
     * message come from the transport, and on an API failure they come from the ApiResponse. If
     * the API succeeds but its data yields no user, they stay at -1 and null, so the listener gets
     * onError(-1, "default").
     */
    private fun handleResponse(isLogout: Boolean, response: NetResponse?, callback: LoginListener?) {
        if (null == response) {
            return
        }
        var errCode = -1
        var errMsg: String? = null
        if (response.isSuccess) {
            // Content that is not a JSON object parses as an empty reply, code -1, a failure.
            val json = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val nounResponse = ApiResponse.parse(json)
            if (nounResponse.isSuccess) {
                // Tokens are saved before the user is parsed. A reply whose data holds no user
                // still updates them, even though a failure is reported.
                TokenStore.saveTokenFromHeaders(isLogout, response.headers)
                val loginUser = parseUser(nounResponse)
                if (loginUser != null) {
                    UserInfoStore.saveUser(loginUser.loginType, loginUser, nounResponse.data)
                    ThreadPlus.runInUIThread {
                        notifyLoginSuccess(callback, loginUser)
                    }
                    // This return skips the failure post below. Every path past the null check
                    // posts exactly one listener call.
                    return
                }
            } else {
                errCode = nounResponse.code
                errMsg = nounResponse.message
            }
        } else {
            errCode = response.code
            errMsg = response.msg
        }
        ThreadPlus.runInUIThread {
            notifyLoginFailure(callback, errCode, errMsg)

        }
    }

    private fun notifyLoginSuccess(callback: LoginListener?, loginUser: NounUser) {
        callback?.onSuccess(loginUser)
    }

    private fun notifyLoginFailure(callback: LoginListener?, errCode: Int, errMsg: String?) {
        callback?.onError(errCode, errMsg ?: "default")
    }

    private fun parseUser(nounResponse: ApiResponse?): NounUser? {
        return NounUser.fromJson(nounResponse?.data)
    }

    fun autoLogin(loginType: String?) {
        // 防止重复发起自动登录
        if (loginInProgress.get()) {
            return
        }
        if (loginType == null) {
            return
        }
        // Only one caller sets the flag; a second one that passed the check above returns here.
        if (!loginInProgress.compareAndSet(false, true)) {
            return
        }
        val startTime = SystemClock.elapsedRealtime()
        val url = ApiClient.buildUrl("/sp/api/login/auto_login")
        val request = JSONObject().let {
            it.putOpt("login_type", loginType)
            it
        }

        val headers = HashMap<String, String>()
        val response = ApiClient.post(0, url, request, headers)
        var result = false
        val duration: Long
        // These values start from the transport response. The ApiResponse values replace them once
        // HTTP succeeds, so the report carries the API code in that case.
        var code = response.code
        var msg = response.msg ?: ""
        if (response.isSuccess) {
            // A body that is not JSON parses as an empty reply, code -1, so the flag is still
            // released below.
            val json = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val nounResponse = ApiResponse.parse(json)
            code = nounResponse.code
            msg = nounResponse.message ?: ""
            if (nounResponse.isSuccess) {
                TokenStore.saveTokenFromHeaders(false, response.headers)
                val loginUser = parseUser(nounResponse)
                if (loginUser != null) {
                    // Unlike handleResponse, this saves the user under the requested loginType,
                    // not under the type the reply carries.
                    UserInfoStore.saveUser(loginType, loginUser, nounResponse.data)
                    result = true
                }
            }
        }
        // Time in elapsedRealtime milliseconds, covering the request and the parsing. For example,
        // a start of 10000 and an end of 10350 give 350.
        duration = SystemClock.elapsedRealtime() - startTime
        LoginReporter.reportAutoLogin(loginType, duration, result, code, msg, UserInfoStore.userInfo)
        // The flag is cleared only after reportAutoLogin returns, so a new auto-login cannot start
        // before this one is reported.
        loginInProgress.set(false)
    }
}
