package com.alralin.nounsdk.proguard.config2

import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

/**
 * Either list, and any element in it, may be null.
 */
interface PendantRefreshCallback {
    fun onPendantsLoaded(pendants: List<IPendantView?>?, refreshables: List<IRefreshable?>?)
}
