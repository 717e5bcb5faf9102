/*
 * Maps each LoginType to a LoginHandler; the map is filled at init with WEI_XIN and LOGOUT only.
 * dispatch looks up the type, starts the handler with the caller's listener wrapped in a
 * TimedLoginCallback, and returns the handler. For any other type it starts nothing and returns
 * null, and the listener is never called.
 */
package com.alralin.nounsdk.proguard.login

import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.handler.LogoutHandler
import com.alralin.nounsdk.proguard.handler.WeixinLoginHandler
import com.alralin.nounsdk.proguard.login2.LoginType
import com.alralin.nounsdk.proguard.loginreport.TimedLoginCallback

object LoginHandlerRegistry {
    private val sLoginHandlers: HashMap<LoginType, LoginHandler?> = HashMap()

    fun dispatch(loginType: LoginType, listener: LoginListener?) : LoginHandler? {
        val handler = sLoginHandlers[loginType]
        if (handler != null) {
            handler.startLogin(wrapListener(loginType,listener))
        }
        return handler
    }

    /**
     * A new wrapper is made per dispatch and carries the login type along with the caller's
     * listener, which may be null.
     */
    private fun wrapListener(loginType: LoginType, listener: LoginListener?) : TimedLoginCallback {
        return TimedLoginCallback(loginType,listener)
    }

    init {
        sLoginHandlers[LoginType.WEI_XIN] = WeixinLoginHandler()
        sLoginHandlers[LoginType.LOGOUT] = LogoutHandler()
    }
}
