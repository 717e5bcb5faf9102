/*
 * Answers the ttcjpay.alog bridge call by writing a tag and message sent by the page to the SDK
 * logger at the chosen level; the callback is never invoked.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import com.alralin.nounsdk.proguard.log.CJPayLogger
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.alog")
class AlogXBridgeMethod : BaseBridgeMethod() {

    private val bridgeName: String = "ttcjpay.alog"

    override val name: String
        get() = bridgeName

    override fun handle(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val level: String = params.optString("level")
        val tag: String = params.optString("tag")
        val log: String = params.optString("log")
        // Sent along with the tag so that the logger knows when the page supplied none.
        val isTagEmpty: Boolean = TextUtils.isEmpty(tag)

        // The match is exact and case-sensitive, so "error" or a missing level falls through to
        // debug.
        when (level) {
            "ERROR" -> {
                CJPayLogger.error(tag, log, isTagEmpty)
            }
            "WARN" -> {
                CJPayLogger.warn(tag, log, isTagEmpty)
            }
            "INFO" -> {
                CJPayLogger.info(tag, log, isTagEmpty)
            }
            else -> {
                CJPayLogger.debug(tag, log, isTagEmpty)
            }
        }
    }
}
