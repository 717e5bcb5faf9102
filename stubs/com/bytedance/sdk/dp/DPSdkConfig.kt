// Stand-in for the drama content SDK's start config.
package com.bytedance.sdk.dp

class DPSdkConfig {
    var internalSettings: Map<String, Any?>? = null
    /** The player stand-in logs nothing, so it asks for no log parameters. */
    fun setLogParamsProvider(provider: LogParamsProvider) {
    }

    fun interface LogParamsProvider {
        fun provide(): Map<String, Any>
    }
}
