/*
 * One login-related action, started with an optional listener for its result.
 */
package com.alralin.nounsdk.proguard.login

import com.alralin.nounsdk.proguard.callback.LoginListener

interface LoginHandler {
    fun startLogin(loginListener: LoginListener?)
}
