/*
 * Returns the user's current gold and rmb reward to the page and also subscribes the calling
 * WebView to later reward changes. It first registers the WebView with RewardChangeNotifier, then
 * asks RewardSDK once and replies from whichever of the two callbacks fires.
 */
package com.alralin.nounsdk.proguard.bridge

import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import org.json.JSONException

class QueryRewardBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounQueryReward"
    }

    override fun handle(paramsValue: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        contextProviderFactory?.provideInstance(WebView::class.java)?.let {
            RewardChangeNotifier.registerWebView(it)
        }
        RewardSDK.queryCurrentReward(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData) {
                // This three-argument call resolves to the bridge method's onSuccess, not to the
                // callback's own one-argument onSuccess.
                onSuccess(
                        callback,
                        mapOf("gold" to currentRewardData.gold, "rmb" to currentRewardData.rmb),
                        "success"
                )
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                // The failure carries code 0 and an empty message; the SDK's own code and message
                // travel in the extra map, with a null message sent as an empty string.
                onFailure(
                        callback,
                        0,
                        "",
                        mutableMapOf<String, Any>().apply {
                            try {
                                put("detail_err_code", errorCode)
                                put("detail_err_msg", errMsg ?: "")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        })
            }
        })
    }
}
