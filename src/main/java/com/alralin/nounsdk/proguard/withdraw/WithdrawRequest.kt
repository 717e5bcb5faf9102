package com.alralin.nounsdk.proguard.withdraw

import android.app.Activity

/**
 * One withdraw: the option's key and amount (fen), the payout channel, and where it was asked from.
 */
data class WithdrawRequest(
    val activity: Activity,
    val withdrawType: String,
    val amount: Int,
    val withdrawKey: String,
    val extra: Map<String, Any>,
    val from: String
)
