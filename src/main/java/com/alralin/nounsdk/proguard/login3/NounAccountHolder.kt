/*
 * Starts the account SDK with an adapter over the SDK config. Setup is skipped, with an error
 * logged, when either the app context or the config is missing. The adapter reads the context and
 * appId through getters on each access, forwards account events to EventTracker and supplies the
 * WeChat app id.
 */
package com.alralin.nounsdk.proguard.login3

import android.content.Context
import android.util.Log
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.config.AccountConfig
import com.alralin.nounsdk.proguard.config.NounSdk
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.alralin.nounsdk.proguard.event.EventTracker
import org.json.JSONObject

/**
 * 持有用户账户初始化
 */
object NounAccountHolder {


    /**
     * 初始化
     */
    fun init(config: NounSdkConfig?) {
        // Neither early return calls NounSdk.init, so the account service stays unconfigured.
        if (AppContextProvider.getContext() == null) {
            Log.e("NounAccountHolder", "context is null")
            return
        }
        if (config == null){
            Log.e("NounAccountHolder", "noun config is null")
            return
        }
        Log.e("NounAccountHolder", "noun config wxaid: ${config.wxAppId}")
        NounSdk.init(AppContextProvider.getContext()!!, NounAccountConfigAdapter(config))
    }

    class NounAccountConfigAdapter(private val config: NounSdkConfig) : AccountConfig {
        override val context: Context get() {
            // Evaluated on each access; it throws if the context provider returns null at that
            // moment.
            return AppContextProvider.getContext()!!
        }

        override fun logEvent(eventName: String, params: JSONObject?) {
            EventTracker.track(eventName, params)
        }

        override val appId: String get() {
            return ApiClient.getAppId()
        }

        override val wxId: String get() {
            // A missing WeChat app id gives an empty string.
            return config.wxAppId ?: ""
        }
    }
}
