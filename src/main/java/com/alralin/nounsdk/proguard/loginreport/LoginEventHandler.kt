/*
 * Implements AccountService. login and logout are handed to LoginHandlerRegistry with WEI_XIN or
 * LOGOUT, and the user getters read UserInfoStore directly. fetchUser posts to the user_info
 * endpoint on a ThreadPlus worker and parses the reply. It then saves the user into the primary or
 * the secondary slot, depending on whether it is a guest, and calls the listener on the UI thread.
 * saveUserData lets callers push user JSON and response headers in directly.
 */
package com.alralin.nounsdk.proguard.loginreport

import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.config.AccountService
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.net.ApiResponse
import com.alralin.nounsdk.proguard.login.LoginHandlerRegistry
import com.alralin.nounsdk.proguard.login2.LoginType
import com.alralin.nounsdk.proguard.session.TokenStore
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.alralin.nounsdk.proguard.user.NounUser
import org.json.JSONObject

object LoginEventHandler : AccountService {

    override fun login(callback: LoginListener?) {
        LoginHandlerRegistry.dispatch(LoginType.WEI_XIN, callback)
    }

    /**
     * Each argument is optional and handled on its own. A non-null user always goes to the
     * secondary slot, whatever its loginType. Headers go to TokenStore with isLogout set to true.
     */
    override fun saveUserData(userJson: JSONObject?, headers: Map<String, String>?) {
        if (null != userJson) {
            NounUser.fromJson(userJson)?.let {
                UserInfoStore.saveSecondaryUser(it, userJson)
            }
        }
        if (null != headers) {
            TokenStore.saveTokenFromHeaders(true, headers)
        }
    }

    override fun logout(callback: LoginListener?) {
        LoginHandlerRegistry.dispatch(LoginType.LOGOUT, callback)
    }

    /**
     * Returns at once. The request and the parsing run on a ThreadPlus worker, and the listener is
     * called later on the UI thread.
     */
    override fun fetchUser(callback: LoginListener?) {
        ThreadPlus.submitRunnable {
            fetchUserInfo(callback)
        }
    }

    override fun isLoggedIn(): Boolean {
        return UserInfoStore.isExpired()
    }

    /**
     * Reads the primary slot, which is written by logins, by auto-login and by non-guest fetches.
     */
    override fun getUser(): NounUser? {
        return UserInfoStore.userInfo
    }

    override fun getCachedUser(): NounUser? {
        // Reads the secondary slot, where guest users and users passed to saveUserData are
        // stored.
        return UserInfoStore.secondaryUserInfo
    }

    /**
     * Error codes passed to the listener: the transport code on an HTTP failure, the API code on
     * an API failure, and 801 when the API succeeds but data has no usable user_info object. A
     * null message becomes an empty string.
     */
    private fun fetchUserInfo(callback: LoginListener?) {
        val url: String = ApiClient.buildUrl("/sp/api/user/user_info")
        val headers: Map<String, String>? = null
        // 响应内容为空时不回调
        val response = ApiClient.post(0, url, null, headers)
            .takeIf { it.content.isNotEmpty() }

        if (null == response) {
            return
        }
        if (response.isSuccess) {
            // A body that is not JSON parses as an empty reply, code -1, a failure.
            val json = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val nounResponse = ApiResponse.parse(json)
            if (nounResponse.isSuccess) {
                // Here the user sits under data.user_info, whereas login replies use data itself.
                val userInfoJson = nounResponse.data?.optJSONObject("user_info")
                val loginUser = NounUser.fromJson(userInfoJson)
                if (loginUser != null) {
                    // Guests go to the secondary slot, which getCachedUser reads. A guest is a
                    // user whose login_type is "guest", and that is also the value when the key is
                    // absent. All other users go to the primary slot under their own loginType.
                    if (loginUser.isGuest) {
                        UserInfoStore.saveSecondaryUser(loginUser, nounResponse.data?.optJSONObject("user_info"))
                    } else {
                        UserInfoStore.saveUser(loginUser.loginType, loginUser, nounResponse.data?.optJSONObject("user_info"))
                    }
                    ThreadPlus.runInUIThread {
                        notifyUserLoaded(callback, loginUser)
                    }
                } else {
                    ThreadPlus.runInUIThread {
                        notifyApiError(callback, nounResponse)
                    }
                }
            } else {
                ThreadPlus.runInUIThread {
                    notifyResultFailure(callback, nounResponse)
                }
            }
        } else {
            ThreadPlus.runInUIThread {
                notifyNetworkError(callback, response)
            }
        }
    }

    private fun notifyUserLoaded(callback: LoginListener?, user: NounUser) {
        callback?.onSuccess(user)
    }

    private fun notifyApiError(callback: LoginListener?, nounResponse: ApiResponse) {
        callback?.onError(801, nounResponse.message ?: "")
    }

    private fun notifyResultFailure(callback: LoginListener?, nounResponse: ApiResponse) {
        callback?.onError(nounResponse.code, nounResponse.message ?: "")
    }

    private fun notifyNetworkError(callback: LoginListener?, response: NetResponse) {
        callback?.onError(response.code, response.msg ?: "")
    }
}
