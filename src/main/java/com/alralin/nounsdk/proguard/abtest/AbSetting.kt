package com.alralin.nounsdk.proguard.abtest

import com.alralin.nounsdk.proguard.config2.ConfigManager

/**
 * One AB experiment value from the app-init reply's ab_info; the default when it is absent or of
 * another type.
 */
class AbSetting<T>(private val key: String, private val type: Class<T>, private val default: T) {

    // exposure true also reports that the value was seen.
    fun get(exposure: Boolean): T {
        val value = ConfigManager.getAbInfo()[key]
        if (exposure) {
            AbExposure.report(key)
        }
        return if (type.isInstance(value)) type.cast(value) as T else default
    }
}
