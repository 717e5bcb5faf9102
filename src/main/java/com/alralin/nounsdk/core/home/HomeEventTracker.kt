/*
 * Sends home-screen analytics through EventTracker and times page visits. trackPageShow stores an
 * elapsedRealtime start per page name, and trackPageDuration later reports the milliseconds since
 * that start. Null page names are ignored.
 */
package com.alralin.nounsdk.core.home

import android.os.SystemClock
import com.alralin.nounsdk.proguard.event.EventTracker
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object HomeEventTracker {
    private val pageStartTimes = ConcurrentHashMap<String, Long>()

    fun trackTabClick(tabName: String?) {
        EventTracker.track("home_tab_click", JSONObject().apply {
            putOpt("tab_name", tabName)
        })
    }

    fun trackPageShow(pageName: String?) {
        if (pageName == null) return
        pageStartTimes[pageName] = SystemClock.elapsedRealtime()
        EventTracker.track("home_page_show", JSONObject().apply {
            putOpt("page_name", pageName)
        })
    }

    fun trackPageDuration(pageName: String?) {
        if (pageName == null) return
        val start = pageStartTimes[pageName] ?: return
        if (start == 0L) return
        // Resetting to 0 makes a repeat call without a new show return early; a show at 5000 and a
        // duration call at 8000 reports 3000 only once.
        pageStartTimes[pageName] = 0L
        val duration = SystemClock.elapsedRealtime() - start
        EventTracker.track("home_page_duration", JSONObject().apply {
            putOpt("page_name", pageName)
            putOpt("duration", duration)
        })
    }
}
