package com.alralin.nounsdk.proguard.callback

/**
 * Answers one reward API request on the main thread.
 */
interface RewardCallback<T> {
    fun onSuccess(data: T)

    fun onFailed(errorCode: Int, errMsg: String)
}
