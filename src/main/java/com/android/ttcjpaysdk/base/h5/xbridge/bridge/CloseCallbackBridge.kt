/*
 * Serves ttcjpay.closeCallback by copying ten string fields from the page parameters, each
 * defaulting to an empty string. It then runs CloseAndCallbackState's close-and-callback step
 * against the calling Activity, with a CloseCallbackHost as the host it requires.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.jsb.CloseAndCallbackState
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.closeCallback")
class CloseCallbackBridge : BaseXBridgeMethod() {
    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        try {
            // Several JSON keys differ from their local names: success_desc, fail_desc,
            // callback_id, ext, style and pay_token. The argument order below must match
            // executeCloseAndCallback's parameter order, since all ten are strings and a swap
            // would still compile.
            val service = bridgeParams.optString("service", "")
            val code = bridgeParams.optString("code", "")
            val data = bridgeParams.optString("data", "")
            val amount = bridgeParams.optString("amount", "")
            val successDesc = bridgeParams.optString("success_desc", "")
            val failDesc = bridgeParams.optString("fail_desc", "")
            val callBackId = bridgeParams.optString("callback_id", "")
            val callBackExt = bridgeParams.optString("ext", "")
            val activityStyle = bridgeParams.optString("style", "")
            val payToken = bridgeParams.optString("pay_token", "")
            // Only an Activity context is acted on; for any other context nothing runs and handle
            // returns without a result.
            if (context is Activity) {
                val callCloseAndCallbackState = CloseAndCallbackState(context, CloseCallbackHost())
                callCloseAndCallbackState.executeCloseAndCallback(service, code, data, amount,
                        successDesc, failDesc,
                        callBackId, callBackExt, activityStyle, payToken)
            }
        } catch (e: Exception) {
        }
    }

    override fun getName(): String = "ttcjpay.closeCallback"
}
