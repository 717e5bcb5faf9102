/*
 * Receives an unlock's user_data object, or a failure code and message.
 */
package com.alralin.nounsdk.proguard.drama

import org.json.JSONObject

/**
 * 用户数据回调。
 */
interface UserDataCallback {
    fun onSuccess(userData: JSONObject?)
    fun onFail(code: Int, message: String?)
}
