/*
 * Forwards SDK initialization to NounSdkCore.init, passing the config and the optional listener
 * unchanged.
 */
package com.alralin.nounsdk.proguard.bootstrap

import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig

object SdkInitializer {
    fun initSdk(config: NounSdkConfig, listener: NounSDK.InitListener?) {
        NounSdkCore.init(config, listener)
    }
}
