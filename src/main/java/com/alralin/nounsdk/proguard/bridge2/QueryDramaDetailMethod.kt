/*
 * Bridge method that reports the current drama state to the page from two shared sources. These
 * are the SkitProvider registered in SkitHolder and the auto-consume flag that
 * nounDramaDetailAutoConsume sets in AutoConsumeConfig.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.google.gson.Gson
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig

@JvmDefaultWithoutCompatibility
class QueryDramaDetailMethod : XCoreBridgeMethod() {
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${this.getName()} called with params ${params}")
        // 查询当前剧集信息及金币自动消耗开关
        val map: MutableMap<String, Any> = mutableMapOf()
        val skitProvider = SkitHolder.skit
        // Without a registered provider the call fails with code 0 and an empty message.
        if (skitProvider == null) {
            onFailure(callback, 0, "")
            return
        }
        // skit_info is the whole SkitInfo serialized to a JSON string; a null result is serialized
        // as the string "null".
        map["skit_info"] = Gson().toJson(skitProvider.querySkitInfo())
        map["auto_consume_switch"] = AutoConsumeConfig.instance.autoConsume
        // querySkitInfo is called a second time here. skit_id and skit_video_id are added only
        // when non-null, so the page has to treat them as optional.
        skitProvider.querySkitInfo()?.skitId?.let {
            map["skit_id"] = it
        }
        skitProvider.getSkitVideoId()?.let {
            map["skit_video_id"] = it
        }
        onSuccess(callback, map, "success")
    }

    override fun getName(): String {
        return "nounQueryDramaDetail"
    }
}
