/*
 * Maps its own RequestParams onto RewardRequester's and runs the same request. unlockExtra is sent
 * as the claim's extra when it is given, and extra is used otherwise.
 */
package com.alralin.nounsdk.proguard.reward

import android.app.Activity
import org.json.JSONObject

/**
 * The unlock flavour of RewardRequester: the same video and claim, with the unlock's extra sent.
 */
object UnlockRewardHelper {
    data class RequestParams(val rit: String, val taskKey: String)

    fun startReward(
        activity: Activity,
        params: RequestParams,
        taskKey: String,
        extra: JSONObject?,
        showDialog: Boolean,
        callback: RequestCallback,
        isSync: Boolean,
        unlockExtra: JSONObject?
    ) = RewardRequester.request(
        activity, RewardRequester.RequestParams(params.rit, params.taskKey), taskKey,
        unlockExtra ?: extra, showDialog, callback, isSync
    )
}
