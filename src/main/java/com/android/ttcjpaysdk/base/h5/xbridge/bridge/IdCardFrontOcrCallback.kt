/*
 * Adapts the identity-card front OCR result string into a bridge reply map. It uses the same
 * status scheme as CardOcrCallback but returns the recognised name and ID number on success
 * instead of card data.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * 身份证正面OCR回调
 */
internal class IdCardFrontOcrCallback(
    private val callback: ICJPayXBridgeCallback
) : ICJPayServiceRetCallBack {
    override fun onResult(resultJson: String?, bytes: ByteArray?) {
        try {
            // Null input returns early and parse errors are caught silently; either way the bridge
            // callback is not called.
            val jsonObject = JSONObject(resultJson ?: return)
            val status = jsonObject.optString("type")
            val idName = jsonObject.optString("id_name")
            val idCode = jsonObject.optString("id_code")
            val cardInputType = jsonObject.optInt("card_input_type")

            val dataJson = HashMap<String, Any>()

            // "0" is the only status that carries id_name and id_code. "1" and "2" send only the
            // code and type, and the else branch drops any other status without a reply.
            when (status) {
                "0" -> {
                    dataJson["code"] = 0
                    dataJson["id_name"] = idName
                    dataJson["id_code"] = idCode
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

                else -> {}
            }
        } catch (e: Exception) {
        }
    }
}
