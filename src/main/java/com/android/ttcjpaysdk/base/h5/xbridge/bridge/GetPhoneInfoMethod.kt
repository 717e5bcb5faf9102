/*
 * Answers the ttcjpay.getPhoneInfo bridge call by chaining two asynchronous carrier-service
 * requests, first the masked phone number and then an auth token. The token request is nested
 * inside the masked-phone callback, so it only starts after a non-empty masked phone has arrived.
 * The success payload combines the carrier type, that masked phone and the token. Each missing
 * step (no carrier service, empty carrier type, empty masked phone or empty token) ends in
 * sendFailure, so every branch finishes in either callback.success or callback.fail.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayAuthTokenResult
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayMaskedPhoneResult
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.getPhoneInfo")
class GetPhoneInfoMethod : BaseBridgeMethod() {
    /**
     * The getter reads methodName at call time, so it sees the initialised value even though the
     * field is declared below it.
     */
    override val name: String
        get() = methodName
    private val methodName = "ttcjpay.getPhoneInfo"

    override fun handle(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val phoneCarrierService = CJPayCallBackCenter.getInstance().phoneCarrierService()
        // A one-element array acts as a mutable holder, so the masked phone stored in the first
        // callback can be read inside the nested token callback.
        val phoneMaskHolder = arrayOf("")

        if (phoneCarrierService != null) {
            val carrierType = phoneCarrierService.currentPhoneCarrier
            // An empty carrier type fails immediately, without querying the masked phone.
            if (TextUtils.isEmpty(carrierType).not()) {
                phoneCarrierService.getMaskedPhoneInfo(object : OnTTCJPayMaskedPhoneResult {
                    override fun onResult(
                        maskedPhone: String?,
                        errorCode: String?,
                        errorMsg: String?
                    ) {
                        if (!TextUtils.isEmpty(maskedPhone)) {
                            phoneMaskHolder[0] = maskedPhone ?: ""
                            phoneCarrierService.getAuthToken(object : OnTTCJPayAuthTokenResult {
                                override fun onResult(
                                    token: String?,
                                    fromTelecomCarrierType: String?,
                                    extra1: String?,
                                    extra2: String?
                                ) {
                                    if (!TextUtils.isEmpty(token)) {
                                        val resultJson = JSONObject()
                                        try {
                                            // A result of "1" marks success. sendFailure puts "0"
                                            // under the same key, so the page can read data.result
                                            // in both cases.
                                            resultJson.put("result", "1")
                                            resultJson.put("carrier", carrierType)
                                            resultJson.put("maskPhone", phoneMaskHolder[0])
                                            resultJson.put("token", token)
                                            val dataJson = HashMap<String, Any>()
                                            dataJson["data"] = resultJson
                                            callback.success(dataJson)
                                        } catch (e: JSONException) {
                                        }
                                    } else {
                                        sendFailure(callback)
                                    }
                                }
                            })
                        } else {
                            sendFailure(callback)
                        }
                    }
                })
            } else {
                sendFailure(callback)
            }
        } else {
            sendFailure(callback)
        }
    }

    /**
     * Builds {"data": {"result": "0"}} and passes it to callback.fail; every failing branch above
     * uses it.
     */
    private fun sendFailure(callback: ICJPayXBridgeCallback) {
        val jsonObject = JSONObject()
        val dataJson = HashMap<String, Any>()
        try {
            jsonObject.put("result", "0")
            dataJson["data"] = jsonObject
            callback.fail(dataJson)
        } catch (e: JSONException) {
        }
    }


}
