/*
 * Bridge method that starts a payment for a combo id supplied by the page. It requires a non-empty
 * "combo_id" in the "data" map and passes it to EMPayFacade.pay as the string "combo_id=<id>". The
 * bridge is answered only when the pay callback fires. Both outcomes are posted to the UI thread
 * through ThreadPlus and return the same payload shape, end_status plus trade_no. That trade_no is
 * the input PurchaseQueryMethod expects.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.proguard.empay.EMPayFacade

import org.json.JSONObject

@JvmDefaultWithoutCompatibility
class PurchaseMethod : XCoreBridgeMethod() {
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${this.getName()} called with params ${params}")
        val json = params.getMap("data")
        // 投放充值弹窗
        var data: JSONObject? = null
        json?.let {
            data = XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // optString returns "" for a missing key, so a missing combo_id and an empty one both fail
        // here with code 0.
        if (data == null || data!!.optString("combo_id").isEmpty()) {
            onFailure(callback, 0, "data empty")
            return
        }
        val comboId = data!!.optString("combo_id")
        // handle returns before the payment finishes; the bridge callback is completed later from
        // one of the two overrides below.
        EMPayFacade
            .pay("combo_id=${comboId}", object : IEMPayCallback {
                override fun onPaySuccess(order: EMOrder?) {
                    ThreadPlus.runInUIThread {
                        // end_status is fixed to 0 on success; trade_no falls back to "" when the
                        // order or its tradeNo is null.
                        onSuccess(
                            callback,
                            mutableMapOf("end_status" to 0, "trade_no" to (order?.tradeNo ?: "")),
                            "success"
                        )
                    }
                }

                override fun onPayError(code: Int, msg: String?, order: EMOrder?) {
                    ThreadPlus.runInUIThread {
                        // The bridge code is always 0 here, the pay error code goes in end_status,
                        // and msg is not passed on.
                        onFailure(
                            callback,
                            0,
                            "",
                            mutableMapOf("end_status" to code, "trade_no" to (order?.tradeNo ?: ""))
                        )
                    }
                }
            })
    }

    override fun getName(): String {
        return "nounPurchase"
    }
}
