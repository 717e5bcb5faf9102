/*
 * Runs one drama unlock flow. start reads the unlock count from a schema URI, wraps the caller's
 * callback and calls unlock. unlock fetches the task detail through DramaTaskFetcher and opens
 * DramaUnlockDialogActivity with the result. The latest manager, the unlocking flag and the rit
 * from the last success live in the companion object, so they are shared across calls in the
 * process. When a fetch fails, a rit cached by an earlier success still lets the dialog open with
 * only the drama reward.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.content.Context
import android.net.Uri

import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.config2.ConfigManager

import org.json.JSONObject

class DramaUnlockManager(
    val context: Context,
    private val schema: String,
    val dramaCount: Int,
    val callback: IGoRewardCallback
) {
    companion object {
        private const val TAG = "DramaUnlock"

        /**
         * Set by start and cleared by the wrapper on either outcome.
         */
        private var unlocking: Boolean = false

        var instance: DramaUnlockManager? = null

        /**
         * Kept from the last successful detail fetch in this process and reused when a later fetch
         * fails.
         */
        var cachedRit: String? = null

        fun start(context: Context, schema: String, callback: IGoRewardCallback) {
            val uri = Uri.parse(schema)
            // A missing unlock_count means 0; the value becomes dramaCount, the amount of the
            // drama reward built in unlock.
            val unlockCount = uri.getQueryParameter("unlock_count")?.toInt() ?: 0

            ConfigManager.getInstance().onEvent("drama_unlock_start", null)

            // Replaces any earlier manager, and wraps the caller's callback so the flag and the
            // end event are handled on either outcome.
            instance = DramaUnlockManager(
                context,
                schema,
                unlockCount,
                UnlockCallbackWrapper(callback)
            )
            unlocking = true

            instance!!.unlock()
        }

        // Clears the unlocking flag and reports the end event around the caller's callback.
        private class UnlockCallbackWrapper(private val callback: IGoRewardCallback) :
            IGoRewardCallback() {

            override fun onSuccess(data: JSONObject?, exposeView: IExposeView?) {
                super.onSuccess(data, exposeView)
                unlocking = false
                // The caller's callback runs before the end event is sent; a success always
                // reports code 0.
                callback.onSuccess(data, exposeView)

                ConfigManager.getInstance().onEvent("drama_unlock_end", JSONObject().apply {
                    this.put("code", 0)
                })
            }

            override fun onFail(code: Int, msg: String?) {
                super.onFail(code, msg)
                unlocking = false
                callback.onFail(code, msg)

                ConfigManager.getInstance().onEvent("drama_unlock_end", JSONObject().apply {
                    // A failure reports the same code that was passed to the caller.
                    this.put("code", code)
                })
            }
        }
    }

    fun unlock() {
        val uri = Uri.parse(schema)
        // Declared var because the success path overwrites it with the key from the detail; the
        // failure path still sees the schema's key.
        var taskKey = uri.getQueryParameter("task_key") ?: ""
        // Only the exact string true disables the extra rewards; any other value, or none, keeps
        // them.
        val disableReward = uri.getQueryParameter("disable_reward") == "true"
        DramaTaskFetcher.fetchDetail(taskKey, object : DramaDetailCallback {
            override fun onSuccess(detail: DramaUnlockDetail) {
                cachedRit = detail.rit
                taskKey = detail.taskKey

                val rewardList = ArrayList<Reward>()
                // The drama reward always comes first, and its amount is the unlock_count from the
                // schema.
                rewardList.add(Reward("drama", dramaCount))
                if (!disableReward) {
                    // Only the first exp reward and the first rmb reward are kept, in that order;
                    // e.g. server rewards [rmb 5, exp 10, exp 20] with unlock count 2 give [drama
                    // 2, exp 10, rmb 5].
                    detail.rewardList.firstOrNull { it.rewardType == "exp" }?.apply {
                        rewardList.add(this)
                    }
                    detail.rewardList.firstOrNull { it.rewardType == "rmb" }?.apply {
                        rewardList.add(this)
                    }
                }
                // copy keeps the server's rit, taskKey and rewardCountdown and swaps in the
                // filtered list.
                val resultDetail = detail.copy(rewardList = rewardList)

                // A finishing or destroyed activity counts as missing, so the dialog starts only
                // from a live activity.
                val activity = ContextUtils.getActivity(context)
                    ?.let { if (it.isFinishing || it.isDestroyed) null else it }
                if (activity != null) {
                    DramaUnlockDialogActivity.start(
                        activity,
                        resultDetail,
                        dramaCount,
                        disableReward
                    )
                } else {
                    callback.onFail(73002, "activity not available")
                }
            }

            override fun onFail(code: Int, msg: String) {
                Logger.d(TAG, "detail fail, $code $msg")
                val rit = cachedRit
                // With no cached rit from an earlier success, or no task key in the schema, there
                // is nothing to fall back on, so the fetch error goes straight to the caller.
                if (rit.isNullOrEmpty() || taskKey.isEmpty()) {
                    callback.onFail(code, msg)
                    return
                }

                // Falls back to the last known rit and task key.
                Logger.d(TAG, "detail fail, $code $msg, use cache $cachedRit $taskKey")

                // The fallback detail carries only the drama reward and the default countdown of
                // 0, so server rewards are dropped even when disableReward is false.
                val detail = DramaUnlockDetail(
                    rewardList = listOf(Reward("drama", dramaCount)),
                    rit = rit,
                    taskKey = taskKey,
                )

                val activity = ContextUtils.getActivity(context)
                    ?.let { if (it.isFinishing || it.isDestroyed) null else it }
                if (activity != null) {
                    DramaUnlockDialogActivity.start(activity, detail, dramaCount, disableReward)
                } else {
                    callback.onFail(73002, "activity not available")
                }
            }
        })
    }
}
