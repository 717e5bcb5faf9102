package com.alralin.nounsdk.proguard.core

import org.json.JSONObject

/**
 * What an OCR request carries: the merchant, the device ids and the page's risk info.
 */
class OcrRequestConfig {
    var merchantId: String = ""
    var appId: String = ""
    var riskInfo: Map<String, String>? = null

    // The risk info sent with the request, with the device ids added.
    fun buildRiskInfo(): Any? {
        return HashMap(riskInfo ?: emptyMap()).apply {
            put("did", did)
            put("aid", aid)
        }
    }

    object Helper {
        fun toOcrArgs(config: OcrRequestConfig): JSONObject {
            return JSONObject()
                .put("merchant_id", config.merchantId)
                .put("app_id", config.appId)
                .put("did", did)
                .put("aid", aid)
        }
    }

    companion object {
        var did: String = ""
        var aid: String = ""
        val helper = Helper
    }
}
