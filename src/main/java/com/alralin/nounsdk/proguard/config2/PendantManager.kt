package com.alralin.nounsdk.proguard.config2

import android.app.Activity
import com.bytedance.pangrowth.reward.api.RewardPendants
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

/**
 * Pendants (floating reward widgets) of a page, from the reward SDK.
 */
object PendantManager {
    /** The pendant keys configured for [page]; a page with none answers onFailure. */
    fun requestPendantKeys(page: String, callback: ListCallback) {
        val keys = RewardPendants.pageKeys(page)
        if (keys.isEmpty()) callback.onFailure() else callback.onSuccess(keys)
    }

    /** Builds the pendants of [keys] for [scene]; those that can refresh are also listed apart. */
    fun loadPendants(activity: Activity?, scene: String, keys: List<String>, callback: PendantRefreshCallback) {
        activity ?: return
        val pendants = keys.mapNotNull { RewardPendants.create(activity, scene, it) }
        callback.onPendantsLoaded(pendants, pendants.filterIsInstance<IRefreshable>())
    }
}
