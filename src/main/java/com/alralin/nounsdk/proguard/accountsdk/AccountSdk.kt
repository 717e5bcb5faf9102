package com.alralin.nounsdk.proguard.accountsdk

import com.alralin.nounsdk.proguard.token.TokenListener

/**
 * The account module's entry: keeps the token listener that AccountInit gives it.
 */
object AccountSdk {
    var tokenListener: TokenListener? = null
        private set

    fun init(listener: TokenListener) {
        tokenListener = listener
    }
}
