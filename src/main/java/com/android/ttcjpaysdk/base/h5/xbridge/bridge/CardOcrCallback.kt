/*
 * Adapts the OCR service's card-scan result into a bridge reply: the service calls onResult with a
 * JSON string, which is parsed and reshaped into a map for the wrapped ICJPayXBridgeCallback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * 银行卡OCR回调
 */
internal class CardOcrCallback(
    private val callback: ICJPayXBridgeCallback
) : ICJPayServiceRetCallBack {
    override fun onResult(resultJson: String?, bytes: ByteArray?) {
        try {
            // A null result returns before parsing, and malformed JSON is swallowed by the catch,
            // so in both cases the bridge callback is never invoked.
            val jsonObject = JSONObject(resultJson ?: return)
            val status = jsonObject.optString("type")
            val result = jsonObject.optString("result")
            val croppedImg = jsonObject.optString("cropped_img")
            val cardInputType = jsonObject.optInt("card_input_type")

            val dataJson = HashMap<String, Any>()

            // Only status "0" carries the result and cropped image; "1" and "2" forward just the
            // code and input type, and any other status sends nothing.
            when (status) {
                "0" -> {
                    dataJson["code"] = 0
                    dataJson["data"] = result
                    dataJson["cropped_img"] = croppedImg
                    dataJson["type"] = cardInputType
                    callback.success(dataJson)
                }

                "1" -> {
                    dataJson["code"] = 1
                    dataJson["type"] = cardInputType
                    callback.success(dataJson)
                }

                "2" -> {
                    dataJson["code"] = 2
                    dataJson["type"] = cardInputType
                    callback.success(dataJson)
                }
            }
        } catch (e: Exception) {
        }
    }
}
