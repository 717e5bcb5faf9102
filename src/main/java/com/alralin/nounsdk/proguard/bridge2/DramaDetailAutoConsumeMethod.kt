/*
 * Bridge method that reads a boolean "state" from the call's "data" map and stores it as the
 * process-wide auto-consume flag in AutoConsumeConfig. QueryDramaDetailMethod later reads that
 * flag back.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig

import org.json.JSONObject

@JvmDefaultWithoutCompatibility
class DramaDetailAutoConsumeMethod : XCoreBridgeMethod() {
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val json = params.getMap("data")
        // 自动消耗金币开关
        var data: JSONObject? = null
        json?.let {
            data = XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // A missing "data" map or a missing "state" key fails the call with code 0 and leaves the
        // flag unchanged.
        if (data == null || !data!!.has("state") ){
            onFailure(callback,0,"data empty")
            return
        }
        // optBoolean also accepts the strings "true" or "false"; any other value stores false.
        val autoConsume = data!!.optBoolean("state", false)
        AutoConsumeConfig.instance.autoConsume = autoConsume
        onSuccess(callback, mutableMapOf(), "success")
    }

    override fun getName(): String {
        return "nounDramaDetailAutoConsume"
    }
}
