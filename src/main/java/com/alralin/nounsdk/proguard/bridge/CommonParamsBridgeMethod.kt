/*
 * Answers the page's request for common host parameters by filling an insertion-ordered map and
 * sending it in a single success reply. It needs the host Activity for the package name and fails
 * with code 0 when none is provided. The other values are read from HomeInfos, BootSettingsManager
 * and ConfigManager at call time, so the page sees whatever those hold when it asks.
 */
package com.alralin.nounsdk.proguard.bridge

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.home.HomeInfos
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.ConfigManager
import org.json.JSONArray
import org.json.JSONObject

class CommonParamsBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounCommonParams"
    }

    override fun handle(paramsValue: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", this.name + " called with params " + paramsValue)
        val result: MutableMap<String, Any> = LinkedHashMap()
        val activity = contextProviderFactory?.provideInstance(
            Activity::class.java
        )
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        result["package"] = activity.packageName
        result["alralin_short_play_version_code"] = "1033"
        result["alralin_short_play_version_name"] = "1.0.3.3"
        // home goes out as a JSON string, not a nested object: for example, two tabs and null
        // categories give a tabs array of two entries and an empty categories array, since a null
        // list adds nothing.
        val home = JSONObject().apply {
            val tabs = JSONArray()
            HomeInfos.tabs?.forEach { tabs.put(it) }
            put("tabs", tabs)
            val categories = JSONArray()
            HomeInfos.categories?.forEach { categories.put(it) }
            put("categories", categories)
        }.toString()
        result["home"] = home
        result["noun_boot"] = BootSettingsManager.settingsJson
        result["noun_settings"] = ConfigManager.getSettingsMap()
        result["noun_ab_info"] = ConfigManager.getAbInfo()
        onSuccess(callback, result, "success")
    }
}
