/*
 * Runs logout as a LoginHandler. startLogin records the time and submits a ThreadPlus runnable,
 * which asks LoginManager to log out. On success it clears UserInfoStore and TokenStore and calls
 * d.a(), then reports and notifies the caller. On error it only reports and forwards the code and
 * message. Both paths send the total cost and the queue wait to LoginReporter.
 */
package com.alralin.nounsdk.proguard.handler

import android.os.SystemClock

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.login.LoginHandler
import com.alralin.nounsdk.proguard.login2.LoginManager
import com.alralin.nounsdk.proguard.loginreport.LoginReporter
import com.alralin.nounsdk.proguard.session.TokenStore
import com.alralin.nounsdk.proguard.session.UserInfoStore
import com.alralin.nounsdk.proguard.user.NounUser
import com.ss.android.token.d

class LogoutHandler : LoginHandler {
    override fun startLogin(loginListener: LoginListener?) {
        handleLogout(loginListener)
    }

    private fun handleLogout(listener: LoginListener?) {
        // start is taken before submitting, so threadWait measures how long the runnable waited to
        // begin.
        val start = SystemClock.elapsedRealtime()
        ThreadPlus.submitRunnable(Runnable { // 执行登出
            logout(listener, start, SystemClock.elapsedRealtime() - start)
        })
    }

    /**
     * threadWait is fixed when the runnable starts, while cost is measured from the same start
     * when the callback fires, so cost always includes threadWait.
     */
    private fun logout(listener: LoginListener?, startTime: Long, threadWait: Long) {
        LoginManager.logout(object : LoginListener {
            override fun onSuccess(user: NounUser) {
                UserInfoStore.clear()
                TokenStore.clearToken()
                d.a()
                val cost = SystemClock.elapsedRealtime() - startTime
                LoginReporter.reportLogout(cost, threadWait, true, 0, "success", user)
                // The caller is notified only after the stores are cleared and the report is sent.
                listener?.onSuccess(user)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                val cost = SystemClock.elapsedRealtime() - startTime
                LoginReporter.reportLogout(cost, threadWait, false, errorCode, errorMsg, null)
                listener?.onError(errorCode, errorMsg)
            }
        })
    }
}
