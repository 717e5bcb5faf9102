/*
 * Prepares a DPSdkConfig and starts DPSdk. Caller settings are merged into the shared commonParams
 * map, which then becomes the config's internal settings. A log-params provider adds version and
 * environment flags. init then start run in that order, and the start result is logged and passed
 * to the caller's listener.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.app.Application
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounSdkUtils

object DpInitializer {

    val commonParams = HashMap<String, Any?>()

    fun init(
        application: Application,
        configName: String,
        config: DPSdkConfig,
        callback: DPSdk.StartListener
    ) {
        // commonParams outlives each call, so keys from earlier inits remain and later values
        // overwrite them.
        config.internalSettings?.apply {
            commonParams.putAll(this)
        }
        config.internalSettings = commonParams
        config.setLogParamsProvider {
            val logParams = HashMap<String, Any>()
            logParams["alralin_noun_api_version_code"] = Sdk.SDK_VERSION_CODE
            logParams["alralin_noun_api_version_name"] = Sdk.SDK_VERSION_NAME
            logParams["alralin_noun_version_code"] = 1033
            logParams["alralin_noun_version_name"] = "1.0.3.3"
            logParams["is_androidx"] = if (NounSdkUtils.isAndroidX()) 1 else 0
            logParams["is_plugin"] = if (NounSdkUtils.isRunningPlugin()) 1 else 0
            logParams
        }
        // 初始化
        DPSdk.init(application, configName, config)
        DPSdk.start { success, msg ->
            NounLogger.e("start result=$success, msg=$msg")
            callback.onStartComplete(success, msg)
        }
    }
}
