/*
 * Answers the ttcjpay.abTest bridge call by reading an A/B setting by key, returning it to the
 * page under data.ab_setting_value, and reporting an exposure for the key on the way.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.abtest.AbExposure
import com.alralin.nounsdk.proguard.abtest.AbSetting
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

@XBridgeMethod(name = "ttcjpay.abTest")
class AbTestXBridgeMethod : BaseBridgeMethod() {

    private val bridgeName: String = "ttcjpay.abTest"

    override val name: String
        get() = bridgeName

    override fun handle(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val abKey: String = params.optString("ab_setting_key")
        val isExposure: String = params.optString("isExposure")

        val map = HashMap<String, Any>()
        val jsonObject = JSONObject()

        try {
            val abValue = AbSetting(abKey, String::class.java, "").get(false) as String
            // Only the exact string "0" suppresses the report. A missing isExposure still reports,
            // because optString then returns an empty string rather than null.
            if ("0" != isExposure) {
                AbExposure.report(abKey)
            }
            jsonObject.put("ab_setting_value", abValue)
            map["data"] = jsonObject
            // The callback fires only on this path; a JSONException is printed and the page gets
            // no reply.
            callback.success(map)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
