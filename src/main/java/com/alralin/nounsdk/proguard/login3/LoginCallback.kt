/*
 * Receives the outcome of a login: the converted user, or a numeric code with a message.
 */
package com.alralin.nounsdk.proguard.login3

interface LoginCallback {
    fun onSuccess(user: UserInfo)
    fun onFailure(code: Int, msg: String)
}
