// Stand-in for the drama content SDK's start config.
package com.bytedance.sdk.dp

class DPSdkConfig {
    var internalSettings: Map<String, Any?>? = null
    var logParamsProvider: LogParamsProvider? = null
        private set

    fun setLogParamsProvider(provider: LogParamsProvider) {
        logParamsProvider = provider
    }

    fun interface LogParamsProvider {
        fun provide(): Map<String, Any>
    }
}
