/*
 * Bridge method that forwards an end status from the page to native listeners. It converts the
 * "data" map to JSON and requires an "end_status" key. It then posts a DramaEndEvent carrying that
 * code, with no extra, on the shared EventBus before reporting success.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.event.DramaEndEvent
import com.alralin.nounsdk.proguard.bus.EventBus

import org.json.JSONObject

@JvmDefaultWithoutCompatibility
class DrawerEndEventMethod : XCoreBridgeMethod() {
    //{"end_status":0}
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val json = params.getMap("data")

        // 抽屉结束状态通知
        var data: JSONObject? = null
        json?.let {
            data = XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // Fails with code 0, and posts nothing, when "data" or "end_status" is absent.
        if (data == null || !data!!.has("end_status") ){
            onFailure(callback,0,"data empty")
            return
        }
        // getInt accepts a number or a numeric string such as "2"; any other value throws out of
        // handle, so no event is posted.
        val endStatus = data!!.getInt("end_status")
        EventBus.instance.post(DramaEndEvent(endStatus, null))
        onSuccess(callback, mutableMapOf(), "success")
    }

    override fun getName(): String {
        return "nounDramaDrawerEndEvent"
    }
}
