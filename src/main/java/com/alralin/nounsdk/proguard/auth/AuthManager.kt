/*
 * Starts WeChat authorization through WxAuthHandler and keeps the app id and context that the flow
 * reads. Both lateinit fields must be set before they are read.
 */
package com.alralin.nounsdk.proguard.auth

import android.content.Context
import com.alralin.nounsdk.proguard.db.AuthCallback

object AuthManager {

    lateinit var appId: String
    lateinit var context: Context

    fun authorize(scope: String, state: String, authCallback: AuthCallback?): Boolean {
        return try {
            // A failed start leaves the callback unset and answers false.
            if (!WxAuthHandler.launchAuthActivity(context, scope, state)) return false
            WxAuthResultHandler.setCallback(authCallback)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getClientId(): String {
        return appId
    }
}
