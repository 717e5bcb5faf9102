// Stand-in for the drama content SDK: start state and the widget factory.
package com.bytedance.sdk.dp

import android.app.Application

object DPSdk {
    @Volatile
    private var startSuccess = false

    /**
     * Ignores its arguments, unlike the SDK, which sets itself up from them.
     */
    @JvmStatic
    fun init(application: Application, configName: String, config: DPSdkConfig) {
    }

    @JvmStatic
    fun start(listener: StartListener) {
        startSuccess = true
        listener.onStartComplete(true, "success")
    }

    @JvmStatic
    fun isStartSuccess(): Boolean = startSuccess

    @JvmStatic
    fun factory(): DPWidgetFactory = DPWidgetFactory

    fun interface StartListener {
        fun onStartComplete(success: Boolean, msg: String?)
    }
}
