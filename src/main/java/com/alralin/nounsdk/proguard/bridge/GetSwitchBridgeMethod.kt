/*
 * Reports one named on/off switch from AutoConsumeConfig to the page. The key comes from the
 * call's data map. A missing data map, a missing key, or any key other than personal_dp,
 * personal_ad and auto_unlock_consume all end in the same "data empty" failure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig

class GetSwitchBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounGetSwitch"
    }

    override fun handle(paramsValue: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        val data = (paramsValue.getMap("data"))?.let {
            XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        if (data == null || !data.has("key")) {
            onFailure(callback, 0, "data empty")
            return
        }
        val key = data.optString("key")
        if (key == null) {
            onFailure(callback, 0, "data empty")
            return
        }
        // The else branch returns from handle, so an unknown key such as "foo" never reaches
        // onSuccess; a known key yields a map with the single entry state.
        var switchState: Boolean = when (key) {
            "personal_dp" -> AutoConsumeConfig.isPersonalDp()
            "personal_ad" -> AutoConsumeConfig.isPersonalAd()
            "auto_unlock_consume" -> AutoConsumeConfig.isAutoUnlockConsume()
            else -> {
                onFailure(callback, 0, "data empty")
                return
            }
        }
        onSuccess(callback, mapOf(
            "state" to switchState
        ), "success")
    }
}
