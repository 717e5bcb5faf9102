/*
 * Serves ttcjpay.deviceInfo by building one JSON object that describes the device, OS, network,
 * screen and app. The object also echoes back the page's did and aid, and is returned under the
 * data key through callback.success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.os.Build
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.core.CJPayHostInfo
import com.alralin.nounsdk.proguard.utils.DeviceUtils
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.deviceInfo")
class DeviceInfoBridge : BaseXBridgeMethod() {
    private val bridgeName = "ttcjpay.deviceInfo"

    override fun getName(): String = bridgeName
    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        // A missing did or aid becomes an empty string through optString and is sent back as is.
        val did = bridgeParams.optString("did")
        val aid = bridgeParams.optString("aid")

        val data = HashMap<String, Any>()
        val deviceJson = JSONObject()
        try {
            deviceJson.put("device_id", did)
            deviceJson.put("device_platform", "android")
            deviceJson.put("device_type", Build.MODEL)
            deviceJson.put("os_api", Build.VERSION.SDK_INT.toString())
            deviceJson.put("os_version", Build.VERSION.RELEASE)
            // Network type is read with the application context held by CJPayHostInfo, while the
            // screen and app fields use the context passed to handle.
            deviceJson.put("ac", DeviceUtils.getNetworkType(CJPayHostInfo.applicationContext))
            deviceJson.put("brand", Build.MANUFACTURER)
            // Joins width and height with an asterisk; for example, a width of 1080 and a height
            // of 2340 give "1080*2340".
            deviceJson.put("resolution", DeviceUtils.getScreenWidth(context).toString() + "*" + DeviceUtils.getScreenHeight(context))
            deviceJson.put("platform", "3")
            deviceJson.put("app_name", DeviceUtils.getAppName(context))
            deviceJson.put("aid", aid)
            deviceJson.put("version_name", DeviceUtils.getVersionName(context))
            deviceJson.put("version_code", DeviceUtils.getVersionCode(context).toString())
            deviceJson.put("sdk_version", DeviceUtils.getSdkVersion())
            // data gets its entry only after every put succeeds, so a JSONException sends fail
            // with an empty map.
            data["data"] = deviceJson
            callback.success(data)
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.fail(data)
        }
    }
}
