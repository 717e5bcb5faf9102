/*
 * Relays wallet changes from the reward SDK to its own listener list. A single query listener is
 * registered when the object is first used, and it forwards each report to every listener added
 * here.
 */
package com.alralin.nounsdk.proguard.reward

import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each wallet the reward SDK reports to the listeners added here.
 */
object RewardChangeManager {
    private val listeners = CopyOnWriteArrayList<IRewardChangeListener>()

    init {
        RewardSDK.registerRewardQueryListener { data -> listeners.forEach { it.notifyRewardChange(data) } }
    }

    /** With [queryNow], the wallet is queried at once, so the listener hears the current one. */
    fun addListener(listener: IRewardChangeListener, queryNow: Boolean) {
        listeners.addIfAbsent(listener)
        // The query runs only when the wallet service is registered; otherwise the listener waits
        // for the next report.
        if (queryNow) ServiceManager.getInstance().getService(IWalletService::class.java)?.notifyUpdateWallet()
    }

    fun removeListener(listener: IRewardChangeListener) {
        listeners.remove(listener)
    }
}
