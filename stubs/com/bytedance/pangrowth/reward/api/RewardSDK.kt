// Stand-in for the Pangrowth reward SDK's entry point (RewardSDK): browser service and reward queries.
package com.bytedance.pangrowth.reward.api

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alralin.nounsdk.proguard.bootstrap.AppContextHolder
import com.alralin.nounsdk.proguard.takecash.TakeCashManager
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockManager
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlocker
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.util.concurrent.CopyOnWriteArrayList

object RewardSDK {
    private val browser = RewardBrowserService()
    private val taskRewardListeners = CopyOnWriteArrayList<ITaskRewardListener>()
    private val rewardQueryListeners = CopyOnWriteArrayList<(CurrentRewardData) -> Unit>()

    init {
        // The wallet service answers from the same query; an update reaches the query listeners.
        ServiceManager.getInstance().registerService(IWalletService::class.java, object : IWalletService {
            override fun queryWallet(callback: IGetRewardOneTimeCallback) = queryCurrentReward(callback)

            override fun notifyUpdateWallet() = queryCurrentReward(object : IGetRewardOneTimeCallback {
                override fun onSuccess(currentRewardData: CurrentRewardData?) {}

                override fun onFailed(errorCode: Int, errMsg: String?) {}
            })
        })
    }

    @Volatile
    var rewardConfig: RewardConfig? = null
        private set

    /** Keeps the start config; the reward service is ready at once. */
    @JvmStatic
    fun init(config: RewardConfig, context: Context, callback: IRewardInitCallback) {
        rewardConfig = config
        callback.onInitResult(true)
    }

    @JvmStatic
    fun browserService(): IBrowserService? = browser

    /** Kept; the stand-in runs no tasks of its own to reward. */
    @JvmStatic
    fun registerTaskRewardListener(listener: ITaskRewardListener) {
        taskRewardListeners.add(listener)
    }

    @JvmStatic
    fun getTaskTabFragmentV2(): ITaskTabFragment = RewardTaskTabFragment.tab()

    /** The current reward is what the project's own take-cash request reads; each answer also goes to the query listeners. */
    @JvmStatic
    fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {
        TakeCashManager.requestTakeCash(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData?) {
                callback.onSuccess(currentRewardData)
                currentRewardData?.let { data -> rewardQueryListeners.forEach { it(data) } }
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                callback.onFailed(errorCode, errMsg)
            }
        })
    }

    /**
     * Rewarded tasks hand on to the project's own unlock flows: a schema with unlock_count opens the
     * unlock dialog (DramaUnlockManager), any other the reward video straight away (DramaUnlocker).
     */
    @JvmStatic
    fun goReward(activity: Activity?, schemaModel: SchemaModel, callback: IGoRewardCallback) {
        val schema = schemaModel.url ?: ""
        val context: Context = activity ?: AppContextHolder.context ?: return callback.onFail(73002, "activity not available")
        if (Uri.parse(schema).getQueryParameter("unlock_count") != null) {
            DramaUnlockManager.start(context, schema, callback)
        } else {
            DramaUnlocker.unlock(context, schema, callback)
        }
    }

    /** The WeChat tokens last handed over (access token, refresh token, open id); null after clearWXTokenCache. */
    @Volatile
    var wxToken: List<String?>? = null
        private set

    /** The host account last handed over. */
    @Volatile
    var account: PangrowthAccount? = null
        private set

    @JvmStatic
    fun updateAccount(account: PangrowthAccount) {
        this.account = account
    }

    @JvmStatic
    fun clearWXTokenCache() {
        wxToken = null
    }

    @JvmStatic
    fun transmitWxTokenToSDK(accessToken: String?, refreshToken: String?, openId: String?) {
        wxToken = listOf(accessToken, refreshToken, openId)
    }

    /** A WeChat response that was not the SDK's own login: this stand-in has no WeChat step to hand it to. */
    @JvmStatic
    fun transmitWxRespToSDK(resp: BaseResp?) {
    }

    @JvmStatic
    fun registerRewardQueryListener(listener: (CurrentRewardData) -> Unit) {
        rewardQueryListeners.add(listener)
    }
}
