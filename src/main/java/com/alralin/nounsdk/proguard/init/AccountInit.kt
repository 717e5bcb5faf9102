/*
 * Holds the active AccountConfig and application context and runs the setup sequence. The steps
 * are account SDK and token setup, then the AuthManager fields, then a background auto-login
 * check. Each step is timed into InitStats. The first two steps each catch their own exception, so
 * a failure is recorded and the next step still runs. InitStats is reported once at the end. Until
 * init gets a non-null context, config stays a DefaultAccountConfig and context stays null.
 */
package com.alralin.nounsdk.proguard.init

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.accountsdk.AccountSdk
import com.alralin.nounsdk.proguard.auth.AuthManager
import com.alralin.nounsdk.proguard.config.AccountConfig
import com.alralin.nounsdk.proguard.session.AppLogger
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.alralin.nounsdk.proguard.token.TokenListener
import com.ss.android.token.b_2
import com.ss.android.token.d

object AccountInit {
    var config: AccountConfig = DefaultAccountConfig()
        private set
    private var appContext: Context? = null
    val context: Context?
        get() = appContext

    fun init(context: Context?, config: AccountConfig) {
        // A null context leaves config and context unchanged and skips every step, including the
        // init report.
        if (context == null) {
            return
        }
        appContext = context
        this.config = config

        AppLogger.log("AccountInit", "init noun account start")
        // start spans the whole init and feeds duration, while tmpTime is reset before each timed
        // step.
        val start = SystemClock.elapsedRealtime()
        var tmpTime = SystemClock.elapsedRealtime()
        initAccount()
        InitStats.ttAccountTime = SystemClock.elapsedRealtime() - tmpTime
        AppLogger.log("AccountInit", "init ttaccount over")
        tmpTime = SystemClock.elapsedRealtime()
        initWxService()
        InitStats.wxTime = SystemClock.elapsedRealtime() - tmpTime
        AppLogger.log("AccountInit", "init wx service over")
        // This step is not timed on its own; its cost is only part of duration.
        checkAutoLoginAndRefreshToken()
        AppLogger.log("AccountInit", "check auto login then refresh token")
        InitStats.duration = SystemClock.elapsedRealtime() - start
        InitStats.reportInitStats()
    }

    private fun checkAutoLoginAndRefreshToken() {
        // Runs on a ThreadPlus runnable so init does not wait for it; any value it returns is not
        // used.
        ThreadPlus.submitRunnable(Runnable { UserInfoStore.isAutoLoginValid() })
    }

    private fun initAccount() {
        try {
            AccountSdk.init(TokenListener())
            val appIdList: MutableList<String> = ArrayList()
            // The token setup receives a one-element list holding only config.appId.
            appIdList.add(config.appId)
            val configBuilder = b_2().a(appIdList).a(true)
            d.a(d.a_2 { throwable -> logTokenError(throwable) })
            d.a(appContext, configBuilder)
            InitStats.ttAccountResult = true
        } catch (e: Exception) {
            InitStats.ttAccountResult = false
            InitStats.ttAccountErr = e.message
            AppLogger.log("AccountInit", "init account service error: ", e)
        }
    }

    private fun logTokenError(e: Throwable) {
        AppLogger.log("AccountInit", "account token err: ", e)
    }

    private fun initWxService() {
        try {
            val wxId = config.wxId
            // Logs only whether the id is empty, not the id itself.
            AppLogger.log("AccountInit", "init wx_id: " + TextUtils.isEmpty(wxId))
            AuthManager.appId = config.wxId
            // appContext was set to a non-null value at the start of init, so the assertion holds
            // here.
            AuthManager.context = context!!
            InitStats.wxResult = true
        } catch (e: Exception) {
            InitStats.wxResult = false
            InitStats.wxErr = e.message
            AppLogger.log("AccountInit", "init wx service error: ", e)
        }
    }
}
