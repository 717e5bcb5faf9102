package com.alralin.nounsdk.api

import android.os.SystemClock
import com.alralin.nounsdk.api.internal.NounSdkInstance

/**
 * The host's entry: NounSDK.init(config, listener) once, then NounSDK.isInitSuccess() and
 * NounSDK.nounService().
 */
object NounSDK {
    /**
     * elapsedRealtime of the last init call. Plugin and init events measure their durations from it.
     */
    var initStartTimeStamp: Long = 0L
        private set

    fun init(config: NounSdkConfig, listener: InitListener?) {
        initStartTimeStamp = SystemClock.elapsedRealtime()
        NounSdkInstance.getInstance().init(config, listener)
    }

    fun isInitSuccess(): Boolean = NounSdkInstance.getInstance().isInitSuccess

    fun nounService(): INounService = NounSdkInstance.getInstance().nounService()

    fun interface InitListener {
        fun onInitComplete(result: Boolean, errorCode: Int, msg: String)
    }
}
