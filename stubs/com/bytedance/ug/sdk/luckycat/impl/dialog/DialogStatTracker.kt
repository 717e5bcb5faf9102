// Stand-in for the reward SDK's dialog analytics: shows and clicks go to AppLog as popup_show / popup_click.
package com.bytedance.ug.sdk.luckycat.impl.dialog

import com.bytedance.applog.AppLog
import org.json.JSONObject

object DialogStatTracker {
    fun trackShow(popup: String) = send("popup_show", popup, null, null)

    fun trackClick(popup: String, button: String) = send("popup_click", popup, button, null)

    fun trackDialogShow(popup: String) = trackShow(popup)

    fun trackDialogClick(popup: String, button: String) = trackClick(popup, button)

    fun track(popup: String, button: String) = trackClick(popup, button)

    fun reportShow(popup: String) = trackShow(popup)

    @JvmOverloads
    fun reportClick(popup: String, button: String, extra: JSONObject? = null) = send("popup_click", popup, button, extra)

    private fun send(event: String, popup: String, button: String?, extra: JSONObject?) {
        val params = JSONObject(extra?.toString() ?: "{}").put("popup_name", popup)
        if (button != null) params.put("btn_name", button)
        AppLog.onEventV3(event, params)
    }
}
