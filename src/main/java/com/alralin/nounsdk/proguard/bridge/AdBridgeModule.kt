package com.alralin.nounsdk.proguard.bridge

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * The ad bridge registered with the reward pages' methods. The pages get no ad through it here,
 * so every call answers a failure.
 */
class AdBridgeModule : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounAd"
    }

    override fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        onFailure(callback, 0, "ad not supported")
    }
}
