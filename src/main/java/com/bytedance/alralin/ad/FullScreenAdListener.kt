/*
 * Receives the full-screen video load result, shows the ad at once on the stored activity and then
 * reports success. A load error and a null ad both go to onFail instead.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTVfNative
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback

/**
 * Shows the loaded full-screen video on the activity and tells the callback.
 */
class FullScreenAdListener(
    private val callback: IScreenAdCallback?,
    private val activity: Activity
) : TTVfNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String?) {
        callback?.onFail(code, message ?: "")
    }

    override fun onFullVideoVsLoad(ad: TTFullVideoObject?) {
        // A null ad is reported with code -1, and nothing is shown.
        if (ad == null) {
            callback?.onFail(-1, "no ad")
            return
        }
        ad.showFullVideoVs(activity)
        callback?.onSuccess()
    }
}
