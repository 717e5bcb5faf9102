package com.alralin.nounsdk.proguard.config

import com.alralin.nounsdk.proguard.callback.LoginListener
import com.alralin.nounsdk.proguard.user.NounUser

import org.json.JSONObject

/**
 * Reached through NounSdk.accountService.
 */
interface AccountService {
    fun login(listener: LoginListener?)
    fun logout(listener: LoginListener?)
    fun fetchUser(listener: LoginListener?)
    /**
     * getUser and getCachedUser may both return null.
     */
    fun isLoggedIn() : Boolean
    /**
     * A null result means no user is available.
     */
    fun getUser(): NounUser?
    fun getCachedUser(): NounUser?
    /**
     * Takes a JSON payload and a string map; either may be null.
     */
    fun saveUserData(params: JSONObject?, extra: Map<String, String>?)
}
