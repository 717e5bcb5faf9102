/*
 * Starts crash monitoring only when the native crash class can be loaded at runtime. init checks
 * for it once through isNativeCrashAvailable. It then starts a separate AppLog instance via
 * initAppLog. Next it builds the MonitorCrash config and stores the instance in monitorCrash.
 * Finally it tags that instance with the host app id, the API version and biz. Any Throwable from
 * these steps is logged and swallowed, so init never throws.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.content.Context
import android.util.Log
import com.apm.applog.InitConfig
import com.apm.insight.MonitorCrash
import com.apm.insight.Npth
import com.bytedance.applog.AppLog
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.NounLogger

object ApmHelper {
    private var monitorCrash: MonitorCrash? = null
    /**
     * Cached lookup result: 0 means not yet checked, 1 means the class was found and 2 means it is
     * missing. Only isNativeCrashAvailable sets it.
     */
    private var initState = 0
    private val packageNames = arrayOf("com")
    private val soList = arrayOf<String>()
    fun init(context: Context, appid: String) {
        val enable = isNativeCrashAvailable()
        if (!enable) {
            NounLogger.e(
                "APMHelper",
                "there is no apm crash sdk in runtime? is that match you expectation?"
            )
            return
        }
        try {
            initAppLog(context, appid)
            Npth.getConfigManager().setDebugMode(true)
            var sdk = MonitorCrash.Config.sdk("YOUR_APM_APP_ID")
            sdk = sdk.versionCode(1033)
            sdk = sdk.versionName("1.0.3.3")
            // Stays null if init throws, and the tags below are applied only when an instance came
            // back.
            monitorCrash = MonitorCrash.init(
                context,
                sdk.soList(*soList)
                    .pageViewTags(mutableMapOf("biz" to "noun"))
                    .build()
            )
            if (monitorCrash != null) {
                val config = monitorCrash!!.config()
                config.setPackageName(*packageNames)
                monitorCrash!!.addTags("host_appid", appid)
                monitorCrash!!.addTags("noun_api_version", Sdk.SDK_VERSION_NAME)
                monitorCrash!!.addTags("biz", "noun")
            }
        } catch (e: Throwable) {
            // Failures are logged at debug level only, so a broken crash setup leaves the host
            // running.
            Log.d("APMHelper", "apm init error, check ignore", e)
        }
    }

    private fun initAppLog(application: Context, hostAppId: String) {
        val appLogConf = InitConfig("YOUR_APM_APP_ID", "reward_apm")
        appLogConf.setSilenceInBackground(true)
        val commonHeader: MutableMap<String, String> = HashMap()
        commonHeader["host_app_id"] = hostAppId
        commonHeader["sdk_version"] = "1.0.3.3"
        appLogConf.putCommonHeader(commonHeader)
        // Reuses the device id of the host AppLog for this separate instance.
        appLogConf.setDid(AppLog.getDid())
        appLogConf.setCustomLaunch(true)
        com.apm.applog.AppLog.init(application, appLogConf)
            .onLaunchEvent()
    }

    private fun isNativeCrashAvailable(): Boolean {
        if (initState == 0) {
            val enable: Boolean
            enable = try {
                Class.forName("com.apm.insight.nativecrash.NativeImpl")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
            initState = if (enable) 1 else 2
        }
        return initState == 1
    }
}
