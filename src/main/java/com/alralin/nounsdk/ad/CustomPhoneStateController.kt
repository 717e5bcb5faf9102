/*
 * Tells the ad SDK that it may not use phone state.
 */
package com.alralin.nounsdk.ad

import com.bytedance.sdk.openadsdk.TTCustomController

class CustomPhoneStateController : TTCustomController(){
    override fun isCanUsePhoneState(): Boolean {
        return false
    }
}
