/*
 * Every hook is an empty open method, so a listener overrides only the stages it needs.
 * RewardRequester always passes true as isStart to onSuccess and onFailure.
 */
package com.alralin.nounsdk.proguard.reward

import org.json.JSONObject

/**
 * Hears one RewardRequester request: the reward video's show, result and close, then the claim's
 * success or failure, its result, and the end (rewarded, dialogShowed).
 */
open class RequestCallback {
    open fun onRewardShow(isShow: Boolean) {}

    open fun onRewardResult(isSuccess: Boolean, data: JSONObject?) {}

    open fun onRewardClose(isSuccess: Boolean, isVerified: Boolean) {}

    open fun onSuccess(isStart: Boolean, response: JSONObject?) {}

    open fun onFailure(isStart: Boolean, error: JSONObject?) {}

    open fun onResult(success: Boolean, reward: JSONObject?) {}

    open fun onFinish(rewarded: Boolean, dialogShowed: Boolean) {}
}
