package com.alralin.nounsdk.proguard.db

/**
 * Result of one WeChat authorisation: the auth code, or WeChat's error code and text.
 */
interface AuthCallback {
    fun onSuccess(code: String)
    fun onError(errCode: Int, errMsg: String)
}
