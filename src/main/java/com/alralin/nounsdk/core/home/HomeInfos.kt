/*
 * tabs is read afresh from BootSettingsManager on every access; categories stays null until some
 * code sets it.
 */
package com.alralin.nounsdk.core.home

import com.alralin.nounsdk.proguard.config2.BootSettingsManager

/**
 * What the home screen shows, for the reward pages: the configured tab keys in order, and the
 * drama categories once something reports them.
 */
object HomeInfos {
    val tabs: List<String>?
        get() = BootSettingsManager.setting.tabConfig.tabs.map { it.key }

    var categories: List<String>? = null
}
