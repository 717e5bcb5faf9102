/*
 * Initializes TTAdSdk with mediation on, and keeps a map of user data entries that is sent back to
 * the SDK whenever the personalization switch or the device id changes. initAdSdk builds the full
 * config once. It wires in MediationConfigProvider, which reads the device id through didProvider,
 * CustomPhoneStateController, and an adapter that turns SDK results into a (success, message)
 * pair. setPersonalSwitch and updateDid both write into userDataMap, then send the whole map
 * through getData, so each update carries every entry set so far.
 */
package com.alralin.nounsdk.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

internal object AdInitMediationImpl {
    /**
     * Entries stay in this map across calls until overwritten, so one update also re-sends values
     * set by earlier calls.
     */
    private val userDataMap = HashMap<String, String>()
    //初始化穿山甲
    fun initAdSdk(
        siteId: String,
        isDebug: Boolean,
        context: Context,
        callback: (Boolean, String) -> Unit,
        didProvider: () -> String
    ) {
        // didProvider is not called here; it is handed to MediationConfigProvider, which calls it
        // each time its device-id or local-extra getters are read.
        TTAdSdk.init(
            context,
            TTAdConfig.Builder()
                .appId(siteId)
                .useTextureView(true)
                .appName("pangolin_demo")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(isDebug)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .setMediationConfig(MediationConfigProvider(didProvider))
                .useMediation(true)
                .customController(CustomPhoneStateController())
                .build(), TtInitCallbackAdapter(callback)
        )
    }

    // 设置允许使用个性化推荐
    fun setPersonalSwitch(personalAdsSwitchIsOn: Boolean) {
        // Stored as the string "1" or "0" because the map holds only strings and getData writes
        // each value as it is.
        userDataMap["personal_ads_type"] = if (personalAdsSwitchIsOn) "1" else "0"
        val config = TTAdConfig.Builder()
            .data(getData())
            .build()
        TTAdSdk.updateAdConfig(config)
    }

    fun updateDid(did: String) {
        val ttMediationManager = TTAdSdk.getMediationManager()
        ttMediationManager.setPulisherDid(did)
        userDataMap["media_did"] = did
        // A new random request id is made on every updateDid call and replaces the previous one.
        userDataMap["jf_req_id"] = UUID.randomUUID().toString()
        val config = TTAdConfig.Builder()
            .data(getData())
            .build()
        TTAdSdk.updateAdConfig(config)
    }

    /**
     * Turns each map entry into a {"name", "value"} object. For example, personal_ads_type=1
     * becomes [{"name":"personal_ads_type","value":"1"}]. On an exception it prints the stack
     * trace and returns an empty string instead of throwing.
     */
    private fun getData(): String {
        return try {
            val array = JSONArray()
            val iterator: Iterator<MutableMap.MutableEntry<String, String>> =
                userDataMap.entries.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val obj = JSONObject()
                obj.put("name", next.key)
                obj.put("value", next.value)
                array.put(obj)
            }
            array.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
