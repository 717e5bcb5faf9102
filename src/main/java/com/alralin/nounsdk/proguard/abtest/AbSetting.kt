package com.alralin.nounsdk.proguard.abtest

import com.alralin.nounsdk.proguard.config2.ConfigManager

/**
 * One AB experiment value from the app-init reply's ab_info; the default when it is absent or of
 * another type; asked for a String, any value gives its text.
 */
class AbSetting<T>(private val key: String, private val type: Class<T>, private val default: T) {

    // exposure true also reports that the value was seen.
    fun get(exposure: Boolean): T {
        val value = ConfigManager.getAbInfo()[key]
        if (exposure) {
            AbExposure.report(key)
        }
        return when {
            type.isInstance(value) -> type.cast(value)
            type == String::class.java && value != null -> type.cast(value.toString())
            else -> default
        }
    }
}
