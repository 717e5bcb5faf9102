/*
 * Keeps the current boot settings in memory as both the parsed entity and its source JSON.
 * loadAndFetchSettings first restores the copy cached in preferences under
 * noun_boot_settings_data, then asks InitApi for fresh settings. When the reply arrives,
 * BootSettingsFetchCallback rewrites the cache and both fields.
 */
package com.alralin.nounsdk.proguard.config2

import com.google.gson.Gson
import com.alralin.nounsdk.api.utils.ApiSp

object BootSettingsManager {
    var settingsJson: String = ""
    var setting: NounBootSettingsEntity = NounBootSettingsEntity()

    fun saveSettingsJson(manager: BootSettingsManager?, j: String?) {
        manager!!.saveJson(j)
    }

    /**
     * The cached values are visible right away, and the network result replaces them later on the
     * UI thread.
     */
    fun loadAndFetchSettings(callback: SettingsCallback) {
        loadCachedSettings()
        requestSettings(callback)
    }

    /**
     * An empty, missing or unparseable cache leaves the current entity and JSON untouched.
     */
    private fun loadCachedSettings() {
        val str = ApiSp.getInstance("").getString("noun_boot_settings_data", "")
        if (str != null && !str.isEmpty()) {
            try {
                val settingsEntity = Gson().fromJson(str, NounBootSettingsEntity::class.java)
                if (settingsEntity != null) {
                    this.setting = settingsEntity
                    this.settingsJson = str
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun requestSettings(callback: SettingsCallback) {
        InitApi.fetchBootSettings(BootSettingsFetchCallback(callback))
    }

    private fun saveJson(j: String?) {
        ApiSp.getInstance("").put("noun_boot_settings_data", j)
    }
}
