package com.alralin.nounsdk.proguard.abtest

import com.alralin.nounsdk.proguard.event.EventTracker
import org.json.JSONObject

object AbExposure {
    // Tells analytics that the page saw an AB experiment.
    fun report(key: String) {
        EventTracker.track("cj_pay_ab_exposure", JSONObject().put("ab_setting_key", key))
    }
}
