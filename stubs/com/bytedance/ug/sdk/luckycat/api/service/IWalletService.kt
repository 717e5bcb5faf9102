// Stand-in for the reward SDK's wallet service interface.
package com.bytedance.ug.sdk.luckycat.api.service

import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback

interface IWalletService {
    fun queryWallet(callback: IGetRewardOneTimeCallback)

    fun notifyUpdateWallet()
}
