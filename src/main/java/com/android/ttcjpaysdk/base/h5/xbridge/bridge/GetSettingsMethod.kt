/*
 * Returns the cached SDK settings to the page, along with flags telling which optional plugins are
 * present. Settings come from CJPaySettingsManager. When they are absent, or reading them throws,
 * the call fails with an empty map.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayOCRService
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import com.alralin.nounsdk.proguard.util.JsonUtils
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.getSettings")
class GetSettingsMethod(private val methodName: String = "ttcjpay.getSettings") : BaseBridgeMethod() {

    override val name: String
        get() = methodName

    override fun handle(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val data = HashMap<String, Any>()
        try {
            val settings = CJPaySettingsManager.getInstance().settingsData
            if (settings != null) {
                data["data"] = settings
                // 获取插件状态
                data["plugins"] = JSONObject().apply {
                    JsonUtils.put(this, "ocr", if (isOcrAvailable()) 1 else 0)
                    JsonUtils.put(this, "face_verify", if (isFaceVerifyAvailable()) 1 else 0)
                }
                callback.success(data)
                // Returning here keeps the failure path below from running after a success reply.
                return
            }
            if (CJPaySettingsManager.getInstance().settingsData == null) {
                // 处理 settings 为空的情况
                callback.fail(data)
            }
        } catch (e: Exception) {
            callback.fail(data)
        }
    }

    private fun isOcrAvailable(): Boolean {
        // OCR counts as available when an ICJPayOCRService is registered; OcrMethod looks the
        // service up the same way.
        return CJPayServiceManager.getInstance().getIService(ICJPayOCRService::class.java) != null
    }

    private fun isFaceVerifyAvailable(): Boolean {
        return try {
            // Probes the classpath for that class by name. Any exception, including
            // ClassNotFoundException, reports the feature as absent.
            Class.forName("com.ss.android.bytedcert.manager.BytedCertManager")
            true
        } catch (e: Exception) {
            false
        }
    }
}
