package com.alralin.nounsdk.proguard.config2

import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

/**
 * The refreshables are those of the pendants that can refresh.
 */
interface PendantRefreshCallback {
    fun onPendantsLoaded(pendants: List<IPendantView>, refreshables: List<IRefreshable>)
}
