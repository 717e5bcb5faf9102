/*
 * Wraps a LoginListener to time a login. The clock starts when the wrapper is built. Each
 * onSuccess or onError reports the elapsed time through LoginReporter.reportLogin and then passes
 * the call on to the delegate, which may be null.
 */
package com.alralin.nounsdk.proguard.loginreport

import android.os.SystemClock
import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.login2.LoginType
import com.alralin.nounsdk.proguard.user.NounUser

class TimedLoginCallback(
    val type: LoginType,
    private val delegate: LoginListener?,
) : LoginListener {

    private val startTime = SystemClock.elapsedRealtime()

    override fun onSuccess(nounUser: NounUser) {
        val duration = SystemClock.elapsedRealtime() - startTime
        LoginReporter.reportLogin(type, duration, true, 0, "success", nounUser)
        delegate?.onSuccess(nounUser)
    }

    override fun onError(code: Int, msg: String) {
        val duration = SystemClock.elapsedRealtime() - startTime
        LoginReporter.reportLogin(type, duration, false, code, msg, null)
        delegate?.onError(code, msg)
    }
}
