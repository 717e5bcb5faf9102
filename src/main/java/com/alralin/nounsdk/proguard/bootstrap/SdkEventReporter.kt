/*
 * Sends SDK events through EventTracker. One is a live init-result event. The others are events
 * the host cached in NounSdkApiReporter under fixed tags, which are replayed and then cleared.
 */
package com.alralin.nounsdk.proguard.bootstrap

import com.alralin.nounsdk.api.internal.NounSdkApiReporter
import com.alralin.nounsdk.proguard.event.EventTracker
import org.json.JSONException
import org.json.JSONObject

object SdkEventReporter {

    private fun reportCachedEvents(tag: String) {
        try {
            val events = NounSdkApiReporter.getInstance().getEventParams(tag)
            val size = events.length()
            // Each element is a JSON string. A parse error ends the loop and drops the rest, yet
            // finally still clears the tag.
            for (i in 0 until size) {
                val param = JSONObject(events.optString(i))
                EventTracker.track(tag, param)
            }
        } catch (ignored: Exception) {

        } finally {
            NounSdkApiReporter.getInstance().clear(tag)
        }
    }

    fun reportInitEvent(version: String?, code: Int, msg: String?, cost: Long) {

        val param = JSONObject()
        try {
            param.put("sdk_version", version)
            param.put("error_message", msg)
            param.put("error_code", code)
            // Long to Int conversion, so a cost above Int.MAX_VALUE ms wraps around.
            param.put("duration", cost.toInt())
            param.put("report_time", System.currentTimeMillis())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Tracked even after a JSONException, with whatever fields were set.
        EventTracker.track("noun_sdk_init", param)
    }

    /**
     * 拿到宿主APP中缓存的上报信息进行上报
     */
    fun reportPluginRegisterEvents() {
        reportCachedEvents("noun_plugin_register_start")
        reportCachedEvents("noun_plugin_register_finish")
        reportCachedEvents("noun_sdk_init")
    }
}
