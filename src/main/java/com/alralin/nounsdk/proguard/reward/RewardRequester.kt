/*
 * Chains a reward video and a reward claim. The video's verify event starts the claim on a
 * background thread through ConfigManager, and the reply is turned into the callback's stages on
 * the UI thread. An unverified view skips the claim and reports only close and finish, both false.
 */
package com.alralin.nounsdk.proguard.reward

import android.content.Context
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.bytedance.pangrowth.reward.api.RewardVideoAd
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

/**
 * Starts a reward video for a rit and, once it is watched, claims the task's reward at the reward
 * API (/reward/customer/tasks/done). The callback hears the show, then the claim (result, success
 * or failure, result), then the close and the end, all on the main thread.
 */
object RewardRequester {
    data class RequestParams(val rit: String, val taskKey: String)

    fun request(
        context: Context,
        params: RequestParams,
        taskKey: String,
        extra: JSONObject?,
        showDialog: Boolean,
        callback: RequestCallback,
        isSync: Boolean
    ) {
        RewardVideoAd(context, params.rit).show(object : RewardVideoAd.Listener {
            override fun onShow() = callback.onRewardShow(true)

            override fun onRewardVerify(verified: Boolean) {
                // No claim is made for an unverified view, so onRewardResult, onSuccess and
                // onFailure are not called.
                if (!verified) {
                    callback.onRewardClose(false, false)
                    callback.onFinish(false, false)
                    return
                }
                // The claim is a blocking network call, so it runs on a worker thread and only the
                // callbacks go back to the UI thread.
                ThreadPlus.submitRunnable {
                    val reply = claim(taskKey, extra)
                    ThreadPlus.runInUIThread {
                        // Success means the reply's code is 0. A null reply, from a failed request
                        // or bad JSON, counts as a failure, and onFailure then receives null.
                        val ok = reply?.optInt("code", -1) == 0
                        val data = if (ok) reply?.optJSONObject("data") ?: JSONObject() else null
                        callback.onRewardResult(ok, data)
                        if (ok) callback.onSuccess(true, data) else callback.onFailure(true, reply)
                        callback.onResult(ok, data)
                        callback.onRewardClose(ok, true)
                        // dialogShowed is true only when the claim succeeded and a dialog was
                        // asked for.
                        callback.onFinish(ok, ok && showDialog)
                    }
                }
            }
        })
    }

    fun requestUnlock(
        context: Context,
        params: RequestParams,
        taskKey: String,
        extra: JSONObject?,
        showDialog: Boolean,
        callback: RequestCallback
    ) = request(context, params, taskKey, extra, showDialog, callback, false)

    private fun claim(taskKey: String, extra: JSONObject?): JSONObject? {
        val params = hashMapOf("task_key" to taskKey)
        // The extra object is sent as its JSON text in the extra parameter.
        extra?.let { params["extra"] = it.toString() }
        val config = ConfigManager.getInstance()
        val url = UrlUtils.appendParams("${config.getHost()}/reward/customer/tasks/done", params)
        // Any failure, whether in the request, a null reply or unparsable content, gives null.
        return runCatching { JSONObject(config.request(20480, url)!!.content) }.getOrNull()
    }
}
