/*
 * Lets a page make an HTTP request through the SDK and get the response back as JSON. handle reads
 * method, url, params, body_content_type and header from the data map and rejects urls outside the
 * configured host. It then hands the work to a NetworkRequestTask on the ThreadPlus pool and
 * returns at once, so the reply comes later from the task's callback. Missing fields read as empty
 * strings, because optString never yields null.
 */
package com.alralin.nounsdk.proguard.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.config2.ConfigManager
import org.json.JSONObject

class RequestNetworkBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounRequestNetwork"
    }

    override fun getAccess(): Access {
        return Access.PUBLIC
    }

    override fun handle(paramsValue: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        val data = (paramsValue.getMap("data"))?.let {
            XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        if (data == null) {
            onFailure(callback, 0, "data empty")
            return
        }
        val methodParam = data.optString("method")
        val urlParam = data.optString("url")
        val paramsParam = data.optString("params")
        val bodyContentTypeParam = data.optString("body_content_type")
        val header = data.optString("header")
        // Pages may reach the SDK's own backend only.
        if (!urlParam.startsWith(ConfigManager.getInstance().getHost() + "/")) {
            onFailure(callback, 0, "url not allowed")
            return
        }
        NounLogger.d("$name called with params url=$urlParam, method=$methodParam, params=$paramsParam, content_type=$bodyContentTypeParam, header=$header")

        ThreadPlus.submitRunnable(
            NetworkRequestTask(urlParam, methodParam, paramsParam, bodyContentTypeParam, header, object : NetworkRequestTask.Callback {

                override fun onSuccess(response: String, respHeader: String) {
                    try {
                        // Both the response and the header must parse as JSON objects; a
                        // plain-text body throws here and becomes a failure carrying the exception
                        // text instead of a success.
                        onSuccess(callback, mutableMapOf<String, Any>("error_code" to 200,
                            "error_message" to "success",
                            "res_data" to JSONObject(response)).apply {
                            if (respHeader.isNotEmpty()) {
                                put("res_header", JSONObject(respHeader))
                            }
                        })
                        NounLogger.d("$name onsuccess $response $respHeader")
                    } catch (e: Throwable) {
                        onFailure(callback, 0, e.toString())
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    NounLogger.d("$name onFail $code $msg")
                    // The four-argument onFailure resolves to the bridge method's version; the
                    // request's status code and message go into the extra map while the outer code
                    // stays 0.
                    onFailure(callback, 0, "request failed", mapOf("error_code" to code, "error_message" to msg))
                }
            })
        )
    }
}
