/*
 * Top-level boot settings parsed by Gson from the boot_settings data object; every section has a
 * default, so an absent key keeps that value instead of null.
 */
package com.alralin.nounsdk.proguard.config2

import com.google.gson.annotations.SerializedName

data class NounBootSettingsEntity(
    @SerializedName("app_type")
    val appType: Int = 1,
    @SerializedName("app_config")
    val appConfig: BootAppConfig = BootAppConfig(),
    @SerializedName("tab_config")
    val tabConfig: TabConfig = TabConfig(),
    @SerializedName("guide_settings")
    val guideSettings: GuideSettings = GuideSettings()
)
