/*
 * Initializes LGSDKCore and passes the personalized-ads switch to its mediation ad service. The
 * init result reaches the caller through OhayooInitCallbackAdapter as a (success, message) pair.
 */
package com.alralin.nounsdk.ad

import android.content.Context
import com.ss.union.game.sdk.ad.LGAdManager
import com.ss.union.game.sdk.core.LGSDKCore

internal object AdInitOhayooImpl {

    fun initAdSdk(context: Context, callback: (Boolean, String) -> Unit) {
        LGSDKCore.init(context, OhayooInitCallbackAdapter(callback))
    }

    // 设置允许使用个性化推荐
    fun setPersonalSwitch(personalAdsSwitchIsOn: Boolean) {
        val adService = LGAdManager.getMediationAdService()
        adService.configPersonalAdsSwitchIsOn(personalAdsSwitchIsOn)
    }
}
