/*
 * Adapts the ad SDK's dislike callback: any selected reason, whatever its position or value,
 * becomes a single onDislike call.
 */
package com.bytedance.alralin.ad

import com.bykv.vk.openvk.TTVfDislike
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback

/**
 * A dislike the user picked on the banner reaches the host's banner callback; a cancel does not.
 */
class DislikeListener(private val callback: IBannerAdCallback) : TTVfDislike.DislikeInteractionCallback {
    override fun onSelected(position: Int, value: String?) {
        callback.onDislike()
    }

    override fun onCancel() {
    }
}
