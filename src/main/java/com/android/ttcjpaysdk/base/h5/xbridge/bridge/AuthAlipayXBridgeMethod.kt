/*
 * Answers the ttcjpay.authAlipay bridge call. handle checks that a payment service is registered
 * and that infoStr is present, then starts authorization through that service. The result comes
 * back later through AuthAlipayCallback, which copies the authorization map into a JSON object
 * under data and reports success, or reports failure if the JSON cannot be built. One map instance
 * is passed from handle into the callback and filled there.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayAlipayAuthService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

@XBridgeMethod(name = "ttcjpay.authAlipay")
class AuthAlipayXBridgeMethod : BaseBridgeMethod() {

    private val bridgeName: String = "ttcjpay.authAlipay"

    override val name: String
        get() = bridgeName

    override fun handle(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val infoStr: String = params.optString("infoStr")
        val map = HashMap<String, Any>()
        // If either check fails, the call ends at once with an empty failure map and no
        // authorization starts.
        if (CJPayServiceManager.getInstance()
                .getIService(ICJPayAliPaymentService::class.java) == null || TextUtils.isEmpty(infoStr)
        ) {
            callback.fail(map)
            return
        }
        // These casts require that the registered payment service also implements the auth
        // interface and that the context is an Activity.
        val alipayAuthService: ICJPayAlipayAuthService =
            (CJPayServiceManager.getInstance().getIService(
                ICJPayAliPaymentService::class.java
            ) as ICJPayAlipayAuthService)
        alipayAuthService.authAlipay(
            context as Activity,
            infoStr,
            true,
            AuthAlipayCallback(map, callback)
        )
    }

    class AuthAlipayCallback(
        private val map: HashMap<String, Any>,
        private val callback: ICJPayXBridgeCallback
    ) : TTCJPayAlipayAuthCallback {
        override fun onAuthResult(authResult: Map<String, String>) {
            val jsonObject = JSONObject()
            try {
                // Each entry is copied as a string field. For example, a result with two entries
                // yields a data object with the same two keys and values.
                for ((key, value) in authResult) {
                    jsonObject.put(key, value)
                }
                map["data"] = jsonObject
                callback.success(map)
            } catch (e: JSONException) {
                e.printStackTrace()
                callback.fail(map)
            }

        }
    }
}
