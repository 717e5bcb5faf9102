/*
 * Handles ttcjpay.sendDeviceInfo by passing the page's scene string to CJPayDeviceInfoSender.send;
 * no reply goes to the callback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import com.alralin.nounsdk.proguard.device.CJPayDeviceInfoSender
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.sendDeviceInfo")
class SendDeviceInfoMethod : BaseBridgeMethod() {
    override val name: String
        get() = methodName
    private val methodName = "ttcjpay.sendDeviceInfo"

    override fun handle(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // optString gives an empty string when scene is missing, so send always receives a
        // non-null value.
        val sceneStr = params.optString("scene")
        CJPayDeviceInfoSender.send(sceneStr)
    }
}
