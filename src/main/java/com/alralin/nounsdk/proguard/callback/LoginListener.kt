/*
 * Receives either the resulting user or an error code and message.
 */
package com.alralin.nounsdk.proguard.callback

import com.alralin.nounsdk.proguard.user.NounUser

interface LoginListener {
    fun onSuccess(user: NounUser)
    fun onError(errorCode: Int, errorMsg: String)
}
