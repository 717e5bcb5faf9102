package com.alralin.nounsdk.proguard.bootstrap

import android.app.Application
import android.os.SystemClock
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounThread
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.config2.InitApi
import com.alralin.nounsdk.proguard.config2.InitCallback
import com.alralin.nounsdk.proguard.config2.SettingsCallback
import com.alralin.nounsdk.proguard.empay.EMPayFacade
import com.alralin.nounsdk.proguard.event.GuideEvent
import com.alralin.nounsdk.proguard.login3.LoginService
import com.alralin.nounsdk.proguard.oaid.OaidHolder
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.sdk.dp.DPSdkConfig
import org.json.JSONObject

/**
 * Starts the SDK's parts. The result waits for the three that answer later (drama SDK start, reward
 * SDK init, boot settings): it succeeds when the drama and reward SDKs started; a failed settings
 * fetch leaves the cached settings in use and does not fail it. Each listener is answered once, on
 * the main thread, and GuideEvent tells an open HomeActivity.
 */
object NounSdkCore {
    private const val TAG = "NounSdkCore"
    private const val PARTS = 3

    @Volatile
    var isInitSuccess = false
        private set
    private var started = false
    private var pending = 0
    private var failure: String? = null
    private val listeners = ArrayList<NounSDK.InitListener>()

    @Synchronized
    fun registerInitListener(listener: NounSDK.InitListener?) {
        if (listener == null) return
        if (isInitSuccess) {
            listener.onInitComplete(true, 0, "success")
        } else {
            listeners.add(listener)
        }
    }

    fun init(config: NounSdkConfig, listener: NounSDK.InitListener?) {
        registerInitListener(listener)
        synchronized(this) {
            if (started) return
            started = true
            pending = PARTS
            failure = null
        }
        val app = config.context.applicationContext as Application
        ApmHelper.init(app, config.appId)
        OaidHolder.registerOaidObserver()
        LoginService.init(config)
        EMPayFacade.init()
        InitApi.fetchAppInit(object : InitCallback {
            override fun onSuccess(json: JSONObject?) {
                ConfigManager.updateFromAppInit(json)
            }

            override fun onFailure() {
                NounLogger.e(TAG, "app init config failed")
            }
        })
        BootSettingsManager.loadAndFetchSettings(object : SettingsCallback {
            override fun onSuccess() {
                partDone(null)
            }

            override fun onFailure(code: Int, message: String?) {
                NounLogger.e(TAG, "boot settings failed: $code $message")
                partDone(null)
            }
        })
        DpInitializer.init(app, config.dpConfigName, DPSdkConfig()) { success, msg ->
            partDone(if (success) null else "dp start failed: $msg")
        }
        RewardInitHelper.init(app, RewardConfig()) { success ->
            partDone(if (success) null else "reward init failed")
        }
    }

    private fun partDone(error: String?) {
        NounThread.runOnUiThread {
            if (error != null && failure == null) failure = error
            if (--pending == 0) finish()
        }
    }

    private fun finish() {
        val error = failure
        val success = error == null
        val code = if (success) 0 else -1
        val msg = error ?: "success"
        val answer: List<NounSDK.InitListener>
        synchronized(this) {
            isInitSuccess = success
            started = success
            answer = ArrayList(listeners)
            listeners.clear()
        }
        SdkEventReporter.reportPluginRegisterEvents()
        SdkEventReporter.reportInitEvent(Sdk.SDK_VERSION_NAME, code, msg, SystemClock.elapsedRealtime() - NounSDK.initStartTimeStamp)
        answer.forEach { it.onInitComplete(success, code, msg) }
        EventBus.instance.post(GuideEvent(success))
    }
}
