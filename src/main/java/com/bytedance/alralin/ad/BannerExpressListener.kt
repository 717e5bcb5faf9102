/*
 * Passes the banner load result to IBannerAdCallback. A load error and an empty result both go to
 * onFail, and only the first ad of a loaded list is used.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfNative
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback

/**
 * Hands the first loaded banner's view to the callback, after the loader has attached its dislike
 * handling.
 */
class BannerExpressListener(
    private val callback: IBannerAdCallback?,
    private val loader: OppoAdLoader,
    private val activity: Activity
) : TTVfNative.NtExpressVfListener {
    override fun onError(code: Int, message: String?) {
        callback?.onFail(code, message ?: "")
    }

    override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
        val ad = ads?.firstOrNull()
        if (ad == null) {
            // A null or empty list is reported with code -1.
            callback?.onFail(-1, "no ad")
            return
        }
        // With no callback, nothing attaches dislike handling and every callback call is skipped.
        if (callback != null) {
            loader.attachDislikeCallback(ad, activity, callback)
        }
        callback?.onSuccess(ad.expressNtView)
    }
}
