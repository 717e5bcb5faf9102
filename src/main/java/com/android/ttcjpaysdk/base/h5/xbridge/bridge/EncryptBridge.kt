/*
 * Serves ttcjpay.encrypt by reading data, public_key and isec_key and posting an EncryptTask to
 * the main thread. handle returns before encryption runs, and the task answers the callback later.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.encrypt")
class EncryptBridge : BaseXBridgeMethod() {
    private val bridgeName = "ttcjpay.encrypt"
    override fun getName(): String = bridgeName

    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        val baseValue = bridgeParams.optString("data")
        val publicKey = bridgeParams.optString("public_key")
        val isecKey = bridgeParams.optString("isec_key")
        // The argument order is data, isec key, public key, matching EncryptTask's constructor;
        // swapping the two keys would still compile because both are strings.
        Handler(Looper.getMainLooper()).post(EncryptTask(baseValue, isecKey, publicKey, callback))
    }
}
