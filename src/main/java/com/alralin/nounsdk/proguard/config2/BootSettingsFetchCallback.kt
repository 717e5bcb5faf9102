/*
 * Handles the boot settings reply by passing user_info and the response headers to LoginService
 * and caching the raw JSON in preferences. It then parses the JSON into NounBootSettingsEntity and
 * swaps it into BootSettingsManager. The cache is written before parsing, so even JSON that fails
 * to parse is stored. Parse errors are swallowed, and the caller's onSuccess still runs with the
 * previous settings. A failed request becomes onFailure(-1, "").
 */
package com.alralin.nounsdk.proguard.config2

import com.google.gson.Gson
import com.alralin.nounsdk.proguard.login3.LoginService
import org.json.JSONObject

class BootSettingsFetchCallback(private val callback: SettingsCallback) : JsonResultCallback {
    override fun onSuccess(content: JSONObject, headers: Map<String, String>?) {
        LoginService.updateUserData(content.optJSONObject("user_info"), headers)
        val jsonString = content.toString()
        BootSettingsManager.saveSettingsJson(BootSettingsManager, jsonString)
        try {
            val settingsEntity = Gson().fromJson(jsonString, NounBootSettingsEntity::class.java)
            if (settingsEntity != null) {
                BootSettingsManager.setting=settingsEntity
                BootSettingsManager.settingsJson=jsonString
            }
        } catch (ignored: Throwable) {
        }
        callback.onSuccess()
    }

    override fun onFailure() {
        callback.onFailure(-1, "")
    }
}
