/*
 * Public entry point for the SDK: init passes the context and config to AccountInit,
 * accountService always returns LoginEventHandler, and createInterceptor hands out token
 * interceptors.
 */
package com.alralin.nounsdk.proguard.config

import android.content.Context

import com.bytedance.pangrowth.net.k3.Interceptor
import com.alralin.nounsdk.proguard.init.AccountInit
import com.alralin.nounsdk.proguard.loginreport.LoginEventHandler
import com.alralin.nounsdk.proguard.session.TokenInterceptor

object NounSdk {
    fun init(context: Context, config: AccountConfig) {
        AccountInit.init(context, config)
    }
    /**
     * LoginEventHandler is the account service.
     */
    val accountService: AccountService
        get() = LoginEventHandler

    /**
     * Builds a new TokenInterceptor on every call rather than sharing one.
     */
    fun createInterceptor(): Interceptor {
        return TokenInterceptor()
    }
}
