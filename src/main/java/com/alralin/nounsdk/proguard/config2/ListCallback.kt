package com.alralin.nounsdk.proguard.config2

/**
 * PendantManager answers a non-empty list of keys.
 */
interface ListCallback {
    fun onSuccess(list: List<String>)

    fun onFailure()
}
