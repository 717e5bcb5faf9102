package com.alralin.nounsdk.proguard.config2

import com.alralin.nounsdk.api.utils.ApiSp

/**
 * The auto-consume switch (a paid episode is unlocked from the wallet without asking) and the
 * personal recommendation and ad switches, kept on the device. isEnabled, isAutoUnlockConsume,
 * instance.autoConsume and setAutoConsumeEnabled are one flag, on until turned off.
 */
object AutoConsumeConfig {
    private val sp: ApiSp
        get() = ApiSp.getInstance("")

    val instance: AutoConsumeConfig
        get() = this

    var autoConsume: Boolean
        get() = sp.getBoolean("auto_unlock_consume", true)
        set(value) = sp.put("auto_unlock_consume", value)

    fun isEnabled(): Boolean = autoConsume

    fun isAutoUnlockConsume(): Boolean = autoConsume

    fun setAutoConsumeEnabled(enabled: Boolean) {
        autoConsume = enabled
    }

    fun isPersonalDp(): Boolean = sp.getBoolean("personal_dp", true)

    fun isPersonalAd(): Boolean = sp.getBoolean("personal_ad", true)
}
