package com.alralin.nounsdk.proguard.config

import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.user.NounUser

import org.json.JSONObject

/**
 * Reached through NounSdk.accountService.
 */
interface AccountService {
    fun addLoginListener(listener: LoginListener)
    fun removeLoginListener(listener: LoginListener)
    fun addLogoutListener(listener: LoginListener)
    /**
     * getUser may return null, while getCachedUser is declared non-null.
     */
    fun isLoggedIn() : Boolean
    /**
     * A null result means no user is available.
     */
    fun getUser(): NounUser?
    fun getCachedUser(): NounUser
    /**
     * Takes both a JSON payload and a string map, with no null allowed for either.
     */
    fun reportAccountEvent(params: JSONObject, extra: Map<String, String>)
}
