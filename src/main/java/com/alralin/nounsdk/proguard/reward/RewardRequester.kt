package com.alralin.nounsdk.proguard.reward

import android.content.Context
import org.json.JSONObject

/**
 * Starts a reward video for a rit and claims the task's reward when it is watched.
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
        callback.onFailure(true, null)
        callback.onResult(false, null)
        callback.onFinish(false, false)
    }

    fun requestUnlock(
        context: Context,
        params: RequestParams,
        taskKey: String,
        extra: JSONObject?,
        showDialog: Boolean,
        callback: RequestCallback
    ) = request(context, params, taskKey, extra, showDialog, callback, false)
}
