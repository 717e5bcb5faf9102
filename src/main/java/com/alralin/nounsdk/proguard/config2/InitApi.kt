/*
 * Sends the two startup requests, app_init_config and boot_settings, as POSTs on a ThreadPlus
 * worker and reports back on the UI thread. Each reply is parsed with ApiResponse. A success that
 * carries data reaches the callback's onSuccess. An empty body, a failed code or a missing data
 * field all end in the same onFailure, so callers cannot tell these cases apart. The init request
 * carries device identifiers, while the settings request sends an empty body.
 */
package com.alralin.nounsdk.proguard.config2

import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.device.RanIdProvider
import com.alralin.nounsdk.proguard.net.ApiClient
import com.alralin.nounsdk.proguard.net.ApiResponse
import com.alralin.nounsdk.proguard.util.AppContextProvider
import com.alralin.nounsdk.proguard.oaid.OaidHolder
import org.json.JSONObject

object InitApi {
    /**
     * Builds the body on the caller's thread, reading rap_id from AppLog plus the optional ran_id
     * and roa_id, then hands the network call to a worker.
     */
    fun fetchAppInit(callback: InitCallback) {
        val jsonObject = JSONObject()
        jsonObject.put("rap_id", AppLog.getDid())
        var ranId = RanIdProvider.getRanId(AppContextProvider.getContext())
        // A blank ran_id is treated like null, so the key is left out instead of being sent empty.
        if (ranId != null) {
            if (ranId.isBlank()) {
                ranId = null
            }
            if (ranId != null) {
                jsonObject.put("ran_id", ranId)
            }
        }
        val oaid = OaidHolder.oaid
        // Only a non-empty OAID is sent; otherwise the roa_id key is absent.
        if (oaid.isNotEmpty()) {
            jsonObject.put("roa_id", oaid)
        }
        ThreadPlus.submitRunnable { this.sendAppInit(jsonObject, callback) }
    }

    /**
     * Runs on a worker thread and blocks on the POST, and every outcome is posted to the UI
     * thread.
     */
    private fun sendAppInit(body: JSONObject, callback: InitCallback) {
        val response = ApiClient.post(20480, ApiClient.buildUrl("/sp/api/init/app_init_config"), body, null)
        if (response.content.isNotEmpty()) {
            // A body that is not JSON parses as an empty reply, code -1, and ends in onFailure.
            val jsonObject = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val apiResponse = ApiResponse.parse(jsonObject)
            if (apiResponse.isSuccess) {
                if (apiResponse.data != null) {
                    // onSuccess receives the whole reply object, not just its data field, unlike
                    // the boot settings path.
                    ThreadPlus.runInUIThread { this.notifyInitSuccess(callback, jsonObject) }
                } else {
                    ThreadPlus.runInUIThread { this.notifyInitEmpty(callback) }
                }
            } else {
                ThreadPlus.runInUIThread { this.notifyInitFailure(callback) }
            }
        } else {
            ThreadPlus.runInUIThread { this.notifyInitEmpty(callback) }
        }
    }

    private fun notifyInitSuccess(callback: InitCallback, jsonObject: JSONObject) {
        callback.onSuccess(jsonObject)
    }

    private fun notifyInitFailure(callback: InitCallback) {
        callback.onFailure()
    }

    private fun notifyInitEmpty(callback: InitCallback) {
        callback.onFailure()
    }

    /**
     * Boot settings take no parameters, so the body is an empty JSON object.
     */
    fun fetchBootSettings(callback: JsonResultCallback) {
        ThreadPlus.submitRunnable { this.sendBootSettings(JSONObject(), callback) }
    }

    private fun sendBootSettings(body: JSONObject, callback: JsonResultCallback) {
        val response = ApiClient.post(20480, ApiClient.buildUrl("/sp/api/init/boot_settings"), body, null

        )
        if (response.content.isNotEmpty()) {
            // A body that is not JSON parses as an empty reply, code -1, and ends in onFailure.
            val jsonObject = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
            val apiResponse = ApiResponse.parse(jsonObject)
            if (apiResponse.isSuccess) {
                val data = apiResponse.data
                if (data != null) {
                    ThreadPlus.runInUIThread {
                        // Passes only the data object plus the response headers, which
                        // BootSettingsFetchCallback forwards to LoginService.
                        this.notifySettingsSuccess(callback, data, response)
                    }
                } else {
                    ThreadPlus.runInUIThread { this.notifySettingsEmpty(callback) }
                }
            } else {
                ThreadPlus.runInUIThread { this.notifySettingsFailure(callback) }
            }
        } else {
            ThreadPlus.runInUIThread { this.notifySettingsEmpty(callback) }
        }
    }

    private fun notifySettingsSuccess(callback: JsonResultCallback, json: JSONObject, response: NetResponse) {
        callback.onSuccess(json, response.headers)
    }

    private fun notifySettingsFailure(callback: JsonResultCallback) {
        callback.onFailure()
    }

    private fun notifySettingsEmpty(callback: JsonResultCallback) {
        callback.onFailure()
    }
}
