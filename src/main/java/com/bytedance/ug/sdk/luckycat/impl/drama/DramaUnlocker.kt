/*
 * Runs a two-step reward unlock for a drama schema: it fetches the unlock detail for the schema's
 * task_key, then starts a reward flow with the returned rit and task key. The companion's unlock()
 * builds an unlocker whose callback clears the unlocking flag before forwarding to the caller,
 * records it as the current instance and calls fetchAndUnlock(). A successful fetch caches its rit
 * for the whole process, so a later failed fetch can still start the reward with that rit. Reward
 * outcomes come back as event 1 when shown, then as success with the result data or as failure
 * 74003.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.content.Context
import android.net.Uri
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.reward.RequestCallback
import com.alralin.nounsdk.proguard.reward.UnlockRewardHelper
import org.json.JSONObject

// 解锁流程
// 1. 调接口，获取到taskKey
// 2. 带上taskKey请求解锁
class DramaUnlocker(val context: Context, val schema: String, val callback: IGoRewardCallback) {

    /**
     * Fails with 74002 when the context resolves to no live activity, because the reward flow is
     * started on that activity.
     */
    fun fetchAndUnlock() {
        val activity = ContextUtils.getActivity(context)

        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            callback.onFail(74002, "activity error")
            return
        }

        // Starts as the schema's task_key, or empty when absent; it is a var because onSuccess
        // overwrites it and onFail reads it.
        var taskKey = Uri.parse(schema).getQueryParameter("task_key") ?: ""

        DramaTaskFetcher.fetchDetail(taskKey, object : DramaDetailCallback {
            override fun onSuccess(model: DramaUnlockDetail) {
                // Caches the rit; a later failed fetch reuses it.
                setCachedRit(model.rit)
                taskKey = model.taskKey
                requestReward(model.rit, model.taskKey)
            }

            override fun onFail(code: Int, msg: String) {
                Logger.d("DramaUnlockV2", "detail fail, $code $msg")
                // Falls back only when both a cached rit and a task key are non-empty; e.g.
                // task_key=abc with cached rit r1 starts requestReward("r1", "abc"), while an
                // absent task_key passes the fetch failure on unchanged.
                if (getCachedRit().isNullOrEmpty() || taskKey.isNullOrEmpty()) {
                    callback.onFail(code, msg)
                } else {
                    Logger.d("DramaUnlockV2", "detail fail, $code $msg, use cache ${getCachedRit()} $taskKey")
                    requestReward(getCachedRit()!!, taskKey)
                }
            }

            private fun requestReward(rit: String, taskKey: String) {
                // Checked again because this runs after the detail fetch answers, and the activity
                // may have finished in the meantime.
                if (activity.isDestroyed || activity.isFinishing) {
                    callback.onFail(74002, "activity error")
                    return
                }
                val uri = Uri.parse(schema)
                // This local name shadows the unlocker's callback property, so the overrides reach
                // the outer callback through this@DramaUnlocker.
                val callback = object : RequestCallback() {
                    private var extra: JSONObject? = null

                    override fun onRewardShow(isShow: Boolean) {
                        super.onRewardShow(isShow)
                        this@DramaUnlocker.callback.onRewardEvent(1)
                    }
                    override fun onRewardResult(isSuccess: Boolean, data: JSONObject?) {
                        super.onRewardResult(isSuccess, data)
                        this.extra = data
                    }
                    override fun onRewardClose(isSuccess: Boolean, isVerified: Boolean) {
                        super.onRewardClose(isSuccess, isVerified)

                        // Success depends only on whether onRewardResult delivered data before
                        // closing; e.g. with no result data the caller gets onFail(74003, "")
                        // whatever isSuccess and isVerified are.
                        extra?.let {
                            this@DramaUnlocker.callback.onSuccess(it, null)
                        } ?: run {
                            this@DramaUnlocker.callback.onFail(74003, "")
                        }
                    }

                }

                var extra: JSONObject? = null
                try {
                    // With no extra parameter this parses an empty string, which JSONObject
                    // rejects, so extra stays null.
                    extra = JSONObject(uri.getQueryParameter("extra") ?: "")
                } catch (e: Throwable) {
                    // a missing or malformed extra is ignored
                }

                UnlockRewardHelper.startReward(
                    activity, UnlockRewardHelper.RequestParams(rit, taskKey), taskKey, null, true, callback, false, extra)
            }
        })
    }

    companion object {
        private var sInstance: DramaUnlocker? = null
        /**
         * Shared by every unlocker in the process and kept until it is overwritten.
         */
        private var sCachedRit: String? = null

        fun setInstance(instance: DramaUnlocker?) {
            sInstance = instance
        }

        fun setCachedRit(rit: String?) {
            sCachedRit = rit
        }

        fun getCachedRit(): String? {
            return sCachedRit
        }

        // 是否正在解锁
        private var unlocking = false

        /**
         * Starts the unlock flow for the given schema
         * @param context Context
         * @param schema String this is original url
         * @param callback IGoRewardCallback
         */
        fun unlock(context: Context, schema: String, callback: IGoRewardCallback) {
            val uri = Uri.parse(schema)
            uri.getQueryParameter("unlock_count")?.toInt()

            val unlocker = DramaUnlocker(context, schema, object : IGoRewardCallback() {
                override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                    super.onSuccess(extra, exposeView)

                    unlocking = false
                    callback.onSuccess(extra, exposeView)
                }

                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)

                    unlocking = false
                    callback.onFail(code, msg)
                }

                // Reward events pass straight through and leave the unlocking flag unchanged.
                override fun onRewardEvent(event: Int) {
                    callback.onRewardEvent(event)
                }
            })
            setInstance(unlocker)
            // Raised before the fetch starts; the wrapping callback above lowers it on both
            // success and failure.
            unlocking = true
            unlocker.fetchAndUnlock()
        }
    }
}
