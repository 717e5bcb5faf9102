package com.alralin.nounsdk.proguard.device

import android.os.Build
import com.alralin.nounsdk.proguard.core.CJPayHostInfo
import com.alralin.nounsdk.proguard.event.EventTracker
import com.alralin.nounsdk.proguard.utils.DeviceUtils
import org.json.JSONObject

object CJPayDeviceInfoSender {
    // Reports the device for a cashier scene through the SDK's analytics.
    fun send(scene: String) {
        EventTracker.track("cj_pay_device_info", JSONObject()
            .put("scene", scene)
            .put("device_platform", "android")
            .put("device_type", Build.MODEL)
            .put("os_version", Build.VERSION.RELEASE)
            .put("ac", DeviceUtils.getNetworkType(CJPayHostInfo.applicationContext)))
    }
}
