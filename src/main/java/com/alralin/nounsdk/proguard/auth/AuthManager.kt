package com.alralin.nounsdk.proguard.auth

import android.content.Context
import com.alralin.nounsdk.proguard.db.AuthCallback

object AuthManager {

    lateinit var appId: String
    lateinit var context: Context

    fun authorize(scope: String, state: String, authCallback: AuthCallback?): Boolean {
        return try {
            WxAuthHandler.launchAuthActivity(context, scope, state)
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
