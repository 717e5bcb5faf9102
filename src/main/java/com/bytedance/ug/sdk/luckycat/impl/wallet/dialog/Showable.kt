/*
 * Implementations receive the WalletWithdrawModel through bindModel and display themselves through
 * showDialog.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import com.alralin.nounsdk.proguard.takecash.WalletWithdrawModel

/**
 * A wallet dialog that is bound to the take-cash page model and then shown.
 */
interface Showable {
    fun bindModel(model: WalletWithdrawModel)

    fun showDialog()
}
