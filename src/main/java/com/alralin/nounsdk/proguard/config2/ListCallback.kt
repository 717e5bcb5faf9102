package com.alralin.nounsdk.proguard.config2

/**
 * Both the list and its entries may be null.
 */
interface ListCallback {
    fun onSuccess(list: List<String?>?)

    fun onFailure()
}
