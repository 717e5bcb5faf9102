/*
 * A Runnable that requests the take-cash page through TakeCashManager. It passes the page's
 * currentRewardData, or the failure code and message, to the reward SDK's one-time callback.
 */
package com.alralin.nounsdk.proguard.reward

import com.alralin.nounsdk.proguard.callback.RewardCallback
import com.alralin.nounsdk.proguard.takecash.TakeCashManager
import com.alralin.nounsdk.proguard.takecash.WalletWithdrawModel
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback

/**
 * Answers the current reward (gold, rmb, level) from the take-cash page.
 */
class CurrentRewardFetcher(private val callback: IGetRewardOneTimeCallback) : Runnable {
    override fun run() {
        TakeCashManager.requestTakeCash(object : RewardCallback<WalletWithdrawModel> {
            override fun onSuccess(data: WalletWithdrawModel) {
                callback.onSuccess(data.currentRewardData)
            }

            override fun onFailed(errorCode: Int, errMsg: String) {
                callback.onFailed(errorCode, errMsg)
            }
        })
    }
}
