/*
 * Serves ttcjpay.faceVerification by copying scene, ticket, mode and cert_app_id into a string map
 * and starting CJPayCallBackCenter's face liveness flow. The result reaches the page through
 * FaceVerificationCallback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.faceVerification")
class FaceVerificationBridge : BaseXBridgeMethod() {
    private val bridgeName = "ttcjpay.faceVerification"
    override fun getName(): String = bridgeName
    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        // Each of the four keys is always present, holding an empty string when the page left it
        // out.
        val data = HashMap<String, String>()
        val scene = bridgeParams.optString("scene")
        data["scene"] = scene
        val ticket = bridgeParams.optString("ticket")
        data["ticket"] = ticket
        val mode = bridgeParams.optString("mode")
        data["mode"] = mode
        val certAppId = bridgeParams.optString("cert_app_id")
        data["cert_app_id"] = certAppId
        val liveCallback = FaceVerificationCallback(callback)
        // The cast requires the bridge to be invoked with an Activity context.
        CJPayCallBackCenter.getInstance().doFaceLive(context as Activity, data, liveCallback)
    }
}
