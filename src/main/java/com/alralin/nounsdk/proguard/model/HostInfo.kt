/*
 * Builds the JSON a cashier request sends for one merchant. Merchant id, app id and risk params
 * belong to each instance, while uid and did are shared through the companion.
 */
package com.alralin.nounsdk.proguard.model

import org.json.JSONObject

/**
 * The merchant a cashier request is for; uid and did are shared by all requests.
 */
class HostInfo {
    var merchantId: String = ""
    var appId: String = ""
    private var riskInfoParams: Map<String, String>? = null

    fun setRiskInfoParams(params: Map<String, String>?) {
        riskInfoParams = params
    }

    companion object {
        var uid: String = ""
        var did: String = ""

        /**
         * A null risk map becomes an empty risk_info object, so the key is always present.
         */
        fun toJson(info: HostInfo): JSONObject {
            return JSONObject()
                .put("merchant_id", info.merchantId)
                .put("app_id", info.appId)
                .put("uid", uid)
                .put("did", did)
                .put("risk_info", JSONObject(info.riskInfoParams ?: emptyMap<String, String>()))
        }
    }
}
