/*
 * Answers ttcjpay.vipInfo by echoing the page's own params back with an is_vip flag taken from the
 * settings manager.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.vipInfo")
class VipInfoMethod(private val methodName: String = "ttcjpay.vipInfo") : BaseBridgeMethod() {

    override val name: String
        get() = methodName

    override fun handle(
        context: Context, params: JSONObject, callback: ICJPayXBridgeCallback
    ) {
        val data = HashMap<String, Any>()
        try {
            // This writes into the incoming params object itself, so the reply contains every
            // field the page sent plus is_vip, replacing any is_vip it supplied. A JSONException
            // sends fail with an empty map.
            params.put("is_vip", CJPaySettingsManager.getInstance().isVip())
            data["data"] = params
            callback.success(data)
        } catch (e: JSONException) {
            callback.fail(data)
        }
    }
}
