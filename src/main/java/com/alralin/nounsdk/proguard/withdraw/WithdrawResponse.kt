package com.alralin.nounsdk.proguard.withdraw

/**
 * A done withdraw: the amount paid (fen) and the withdraw type of the account.
 */
data class WithdrawResponse(val amount: Int, val type: Int)
