/*
 * Wraps the account service behind one object that logs users in through WeChat, logs them out and
 * reports the current user as UserInfo. A login checks the cached user first, then whether WeChat
 * is installed, then hands a LoginResultListener to the account service. That listener passes the
 * tokens to RewardSDK, answers the caller, notifies state listeners and records the result with
 * its elapsed time. Logout follows the same shape through LogoutResultListener. Registered
 * listeners and the event bus hear of every state change that goes through
 * notifyLoginStateChanged, and init sets up the account holder before running the expiry check.
 */
package com.alralin.nounsdk.proguard.login3

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.util.Log
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.config.NounSdk
import com.alralin.nounsdk.proguard.event.LoginStateEvent
import com.alralin.nounsdk.proguard.user.NounUser
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.alralin.nounsdk.proguard.event.EventTracker
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 登录服务类，提供登录、注销、登录状态查询等核心功能。
 * <p>
 * 本类通过封装 Noun SDK 的登录逻辑，对外提供以下能力：
 * <ul>
 * <li>用户登录：支持微信登录，登录成功后触发登录状态变更通知</li>
 * <li>用户注销：清除微信 token 缓存，通知登录状态变更</li>
 * <li>登录状态查询：支持获取用户信息、判断登录状态、查询登录状态</li>
 * <li>登录状态监听：支持注册/取消注册登录状态变更监听器</li>
 * <li>数据埋点：登录、注销等关键操作均会上报埋点事件</li>
 * <li>辅助方法：如检测微信是否安装、用户数据更新等</li>
 * </ul>
 * 适用于需要管理用户登录/注销、同步用户状态、监听登录状态变化等场景。
 * </p>
 */
object LoginService {

    // 登录状态变更监听器列表
    private val listeners = CopyOnWriteArrayList<LoginStateListener>()

    /**
     * 初始化用户信息服务
     * @param config 信息服务初始化参数
     */
    fun init(config: NounSdkConfig?) {
        NounAccountHolder.init(config)
        // Runs even when NounAccountHolder.init returned early without setting up the account
        // service because the context or config was missing.
        checkExpiredAndAutoLogout()
    }

    fun isLoggedIn(): Boolean {
        // A stored account whose openId is null or empty converts to null, so it counts as logged
        // out here.
        return getCachedUser() !== null
    }

    /**
     * 检查是否过期，如果过期则自动登出。
     * @return Boolean 过期时返回 true，否则返回 false。
     */
    fun checkExpiredAndAutoLogout(): Boolean {
        val isExpired = NounSdk.accountService.isLoggedIn();
        // Logout runs with a null callback and "auto" as the entry source, so only tracking and
        // state listeners see its outcome.
        if (isExpired) {
            // 登出并通知登录状态变更
            logout(AppContextProvider.getContext(), null, "auto")
        }
        Log.d("LoginService", "checkExpiredAndAutoLogout: $isExpired")
        return isExpired;
    }

    /**
     * 更新用户数据。
     * @param userJson 用户数据 JSON 对象。
     * @param headers 响应头，其中的用户 token 会被保存。
     */
    fun updateUserData(userJson: JSONObject?, headers: Map<String, String>?) {
        // Listeners are told true after every save, without checking that the saved data yields a
        // usable user.
        NounSdk.accountService.saveUserData(userJson, headers)
        // 通知登录状态变更
        notifyLoginStateChanged(true)
    }

    /**
     * 微信登录接口，触发微信登录流程并处理结果。
     * @param context 上下文对象，用于检测微信是否安装。
     * @param callback 登录回调，成功或失败时回调。
     * @param enterFrom 登录入口来源，用于埋点。
     */
    fun login(context: Context, callback: LoginCallback, enterFrom: String) {
        // 如果已经登录，直接返回成功
        if (isLoggedIn()) {
            // 已登录，直接返回用户信息
            val cachedUser = getCachedUser()
            // getCachedUser is read a second time, so this check covers the user vanishing between
            // the two reads; login then proceeds normally.
            if (cachedUser !== null) {
                callback.onSuccess(cachedUser)
                return
            }
        }

        // Tracked before the WeChat check, so a -2 failure still has a matching start event.
        trackLoginStart(enterFrom)
        // elapsedRealtime is monotonic, so durations are unaffected by wall-clock changes; the
        // result listener keeps this start to compute its own duration.
        val startTime = SystemClock.elapsedRealtime()

        // 检查微信是否安装
        if (!isWeChatInstalled(context)) {
            // -2 marks a missing WeChat; the account service is not called in this case.
            callback.onFailure(-2, "登录失败，请安装微信后重试")
            trackLoginResult(-2, SystemClock.elapsedRealtime() - startTime, enterFrom)
            return
        }

        // 使用Noun账户服务进行微信登录
        NounSdk.accountService.login(LoginResultListener(callback, startTime, enterFrom))
    }

    /**
     * 注销接口，注销成功后清除微信 token 缓存并通知登录状态变更。
     * @param context 上下文对象。
     * @param callback 注销回调，成功或失败时回调。
     * @param enterFrom 注销入口来源，用于埋点。
     */
    fun logout(context: Context?, callback: LogoutCallback?, enterFrom: String = "") {
        // When nobody is logged in, the callback succeeds at once, with no tracking, no
        // account-service call and no listener notification.
        if (!isLoggedIn()) {
            // 未登录，直接返回成功
            Log.d("LoginService", "")
            callback?.onSuccess()
            return
        }

        trackLogout(enterFrom)

        // 使用Noun账户服务进行登出
        NounSdk.accountService.logout(LogoutResultListener(callback))
    }

    /**
     * 获取缓存的用户信息。
     * @return UserInfo|null 缓存的用户信息对象，未登录时返回 null。
     */
    fun getCachedUser(): UserInfo? {
        // Converts on every call, so each call builds a new UserInfo from the account service's
        // current user.
        val nounUser = NounSdk.accountService.getUser()
        return nounUser?.let { UserInfo.fromNounUser(it) }
    }

    /**
     * 获取当前登录的用户信息，优先返回本地缓存，若无则尝试从远端获取。
     * @return UserInfo|null 用户信息对象，未登录时返回 null。
     */
    fun getUser(): UserInfo? {
        // 先返回缓存数据
        val cachedUser = getCachedUser()
        if (cachedUser != null) {
            return cachedUser
        }

        // 如果缓存为空，尝试获取远端用户信息
        val remoteUser = NounSdk.accountService.getCachedUser()
        if (remoteUser == null) {
            // 远端用户信息为空，返回 null
            return null
        }

        // May still return null when the fallback user has an empty openId.
        return UserInfo.fromNounUser(remoteUser)
    }

    /**
     * 查询账号登录状态。
     * @param callback 查询结果回调，参数为当前登录状态（true 表示已登录，false 表示未登录）。
     */
    fun queryLoginState(callback: (Boolean) -> Unit) {
        // 使用会员检查接口来检查登录状态
        NounSdk.accountService.fetchUser(object : LoginListener {
            override fun onSuccess(nounUser: NounUser) {
                // 检查成功，用户已登录
                callback(true)
            }

            // The error code and message are dropped, so every failure reads as logged out.
            override fun onError(code: Int, msg: String) {
                // 检查失败，视为未登录
                callback(false)
            }
        })
    }

    /**
     * 添加登录状态变更监听器。
     * @param listener 登录状态变更监听器。
     */
    fun addLoginStateListener(listener: LoginStateListener) {
        // Keeps each listener at most once, compared by equals, so repeated adds still give one
        // notification per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除登录状态变更监听器。
     * @param listener 需要移除的登录状态变更监听器。
     */
    fun removeLoginStateListener(listener: LoginStateListener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener)
    }

    /**
     * 通知所有登录状态变更监听器。
     * @param toLogin 登录状态，true 表示登录，false 表示未登录。
     */
    fun notifyLoginStateChanged(toLogin: Boolean) {
        // Iteration walks a snapshot of the CopyOnWriteArrayList, so a listener that adds or
        // removes listeners inside its callback does not disturb this loop. Listeners run in
        // registration order, and a LoginStateEvent, which does not carry toLogin, goes to the
        // event bus afterwards.
        for (listener in listeners) {
            listener.onLoginStateChanged(toLogin)
        }
        // 发送登录状态事件
        EventBus.instance.post(LoginStateEvent())
    }

    /**
     * 检查微信是否已安装。
     * @param context 上下文对象，用于获取包管理器。
     * @return Boolean 已安装返回 true，否则返回 false。
     */
    private fun isWeChatInstalled(context: Context): Boolean {
        return try {
            // getPackageInfo throws when the package is absent; any Throwable counts as not
            // installed, and the returned info is unused.
            context.packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 登录结果监听器，用于处理登录成功或失败的回调。
     */
    private class LoginResultListener(
        private val callback: LoginCallback,
        private val startTime: Long,
        private val enterFrom: String
    ) : LoginListener {

        override fun onSuccess(nounUser: NounUser) {
            val userInfo = UserInfo.fromNounUser(nounUser)
            // A null conversion means the user has no openId, so the login is reported as failure
            // -1 even though the account service succeeded.
            if (userInfo != null) {
                // The old WeChat token cache is cleared before the new tokens are passed to
                // RewardSDK.
                RewardSDK.clearWXTokenCache()
                RewardSDK.transmitWxTokenToSDK(
                    nounUser.accessToken,
                    nounUser.refreshToken,
                    nounUser.thirdPartyOpenId
                )
                // The caller hears of success before state listeners do; code 0 in tracking marks
                // success.
                callback.onSuccess(userInfo)
                notifyLoginStateChanged(true)
                EventTracker.track("grown_attribution_event_activition_login") // 激活
                trackLoginResult(0, SystemClock.elapsedRealtime() - startTime, enterFrom)
            } else {
                callback.onFailure(-1, "登录失败，请稍后重试")
                trackLoginResult(
                    -1,
                    SystemClock.elapsedRealtime() - startTime,
                    enterFrom
                )
            }
        }

        override fun onError(code: Int, msg: String) {
            // The service's code is passed on and tracked, but its message is replaced by fixed
            // text.
            callback.onFailure(code, "登录失败，请稍后重试")
            trackLoginResult(code, SystemClock.elapsedRealtime() - startTime, enterFrom)
        }
    }

    /**
     * 登出结果监听器，用于处理登出结果的回调。
     */
    private class LogoutResultListener(
        private val callback: LogoutCallback?
    ) : LoginListener {

        /**
         * The user argument is ignored; state listeners hear false before the caller's callback
         * runs.
         */
        override fun onSuccess(nounUser: NounUser) {
            // 登出成功后清除微信token缓存
            RewardSDK.clearWXTokenCache()
            notifyLoginStateChanged(false)
            callback?.onSuccess()
        }

        override fun onError(code: Int, msg: String) {
            // A failed logout leaves the token cache and state listeners untouched.
            callback?.onFailure()
        }
    }

    /**
     * 记录登录开始事件。
     * @param enterFrom 登录入口来源。
     */
    private fun trackLoginStart(enterFrom: String) {
        val params = JSONObject()
        params.put("enter_from", enterFrom)
        EventTracker.track("noun_login_start", params)
    }

    /**
     * 记录登出事件。
     * @param enterFrom 登出入口来源。
     */
    private fun trackLogout(enterFrom: String) {
        val params = JSONObject()
        params.put("enter_from", enterFrom)
        EventTracker.track("noun_logout", params)
    }

    /**
     * 记录登录结果事件。
     * @param code 登录结果码。
     * @param duration 登录耗时。
     * @param enterFrom 登录入口来源。
     */
    private fun trackLoginResult(code: Int, duration: Long, enterFrom: String) {
        // Every result, whether 0, -1, -2 or a service code, goes out as one noun_login_result
        // event with the elapsed milliseconds.
        val params = JSONObject()
        params.put("enter_from", enterFrom)
        params.put("duration", duration)
        params.put("code", code)
        EventTracker.track("noun_login_result", params)
    }
}
