/*
 * formatAmount passes fen through AmountFormatUtils, so 250 gives "2.5" and 500 gives "5".
 */
package com.alralin.nounsdk.proguard.util

/**
 * Wallet helpers of the withdraw dialog.
 */
object WalletUtils {
    fun formatAmount(fen: Int): String? = AmountFormatUtils.formatAmount(fen)

    /** The payout channel of a withdraw option: WeChat, the only account a user signs in with. */
    fun getWithdrawType(withdrawKey: String): String = "weixin"
}
