/*
 * Told the new state each time the login service broadcasts a login or logout.
 */
package com.alralin.nounsdk.proguard.login3

interface LoginStateListener {
    fun onLoginStateChanged(isLoggedIn: Boolean)
}
