/*
 * Reports a withdraw: onStart comes first, then either onSuccess or onFailure.
 */
package com.alralin.nounsdk.proguard.withdraw

interface WithdrawCallback {
    fun onSuccess(resp: WithdrawResponse)

    fun onStart()

    fun onFailure(code: Int, msg: String)
}
