/*
 * Turns the ID-card OCR result into a bridge reply; unlike the other adapters, the raw result
 * string itself is the status, not JSON.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback

/**
 * 身份证OCR回调
 */
internal class IdCardOcrCallback(
    private val callback: ICJPayXBridgeCallback
) : ICJPayServiceRetCallBack {
    override fun onResult(resultJson: String?, bytes: ByteArray?) {
        try {
            val status = resultJson
            val dataJson = HashMap<String, Any>()
            when (status) {
                "0" -> { dataJson["code"] = 0 }
                "1" -> { dataJson["code"] = 1 }
                "3" -> { dataJson["code"] = 3 }
            }
            // Success is sent for any input; an unmatched or null status yields an empty map with
            // no code.
            callback.success(dataJson)
        } catch (e: Exception) {
        }
    }
}
