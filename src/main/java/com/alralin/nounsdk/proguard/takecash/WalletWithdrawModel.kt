/*
 * Holds everything TakeCashFetcher builds from the withdrawal page: reward amounts and user level,
 * tiers, ad settings, withdrawal type and the partial button.
 */
package com.alralin.nounsdk.proguard.takecash

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

data class WalletWithdrawModel(
    val currentRewardData: CurrentRewardData,
    val takeCashList: List<TakeCash>,
    val takeCashType: Int,
    val adRit: String,
    val adTaskKey: String,
    val withdrawType: Int,
    val partTakeCash: PartTakeCash?
)
