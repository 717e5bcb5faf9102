/*
 * Exposes the ttcjpay.signAlipay bridge call: handle reads three string fields from the request
 * and passes them to the registered Alipay payment service, and SignResultCallback turns the
 * service's code and message into the bridge reply.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.signAlipay")
class SignAlipayMethod: BaseXBridgeMethod() {
    override fun getName(): String = "ttcjpay.signAlipay"

    override fun handle(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val signAlipayService =
            CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService::class.java)
        val appId = params.optString("appId")
        val merchantId = params.optString("merchantId")
        val signParams = params.optString("sign_params")

        // When no ICJPayAliPaymentService is registered, the ?. call skips signing and the
        // callback is never answered; a context that is not an Activity is passed as null.
        signAlipayService?.independentSign(context as? Activity, signParams, appId, merchantId, SignResultCallback(callback))
    }

    private class SignResultCallback(private val callback: ICJPayXBridgeCallback) : ICJPayAliPaymentService.OnSignResultCallback {
        override fun onResult(code: Int, msg: String?) {
            try {
                val dataJson = JSONObject()
                dataJson.put("code", code)
                // Android's JSONObject.put drops a null msg, so data can lack msg while the outer
                // map still carries it.
                dataJson.put("msg", msg)
                callback.success(mapOf("code" to code, "msg" to msg, "data" to dataJson))
            } catch (e: Exception) {
                // Any Exception from building or delivering the success reply ends in fail with an
                // empty map, and one thrown by fail is swallowed.
                try {
                    callback.fail(mapOf())
                } catch (e: Exception) {
                }
            }
        }
    }
}
