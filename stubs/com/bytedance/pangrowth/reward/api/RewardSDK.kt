// Stand-in for the Pangrowth reward SDK's entry point (RewardSDK): browser service and reward queries.
package com.bytedance.pangrowth.reward.api

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alralin.nounsdk.proguard.bootstrap.AppContextHolder
import com.alralin.nounsdk.proguard.takecash.TakeCashManager
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockManager
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlocker
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import java.util.concurrent.CopyOnWriteArrayList

object RewardSDK {
    private val browser = RewardBrowserService()
    private val rewardQueryListeners = CopyOnWriteArrayList<(CurrentRewardData) -> Unit>()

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

    @JvmStatic
    fun registerRewardQueryListener(listener: (CurrentRewardData) -> Unit) {
        rewardQueryListeners.add(listener)
    }
}
