/*
 * Loads banner and full-screen video ads through the TTVf SDK and reports the results to the
 * luckycat callbacks. One native loader, made from the constructor context, serves every request.
 * Each load builds a VfSlot from the slot id and the caller's user data, then passes a listener
 * that wraps the caller's callback. Prepare and feed requests do nothing here.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.content.Context
import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.screen.ScreenUtils

class OppoAdLoader(val context: Context) : BaseAdLoader() {

    companion object {
        private const val TAG = "OppoAdLoader"
    }

    /**
     * Created once, when the loader is constructed, from the constructor context rather than the
     * Activity passed to each load call.
     */
    private val vfNative: TTVfNative = TTVfSdk.getVfManager().createVfNative(context)

    override fun prepareAdLoad(activity: Activity, params: AdLoadParams?) {
        // nothing for OPPO
    }

    override fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        alralinBannerAdCallback: IBannerAdCallback?
    ) {
        Logger.d(TAG, "loadBannerAd start$rit")
        // The banner's accepted size is given in dp: the full screen width, with a height of 15%
        // of it. For example, a 360 dp wide screen asks for a 360 x 54 dp banner.
        val expressWidthDp = ScreenUtils.px2dp(ScreenUtils.getScreenWidth(context))
        val expressHeightDp = expressWidthDp * 0.15f
        val slot = VfSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(expressWidthDp.toFloat(), expressHeightDp)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(buildUserData(userData))
            .build()
        // The listener gets this loader so that it can call attachDislikeCallback on each banner
        // it receives.
        vfNative.loadBnExpressVb(slot, BannerExpressListener(alralinBannerAdCallback, this, context))
    }

    // BannerExpressListener attaches it to each loaded banner.
    internal fun attachDislikeCallback(
        expressObject: TTNtExpressObject,
        context: Activity,
        callback: IBannerAdCallback
    ) {
        expressObject.setDislikeCallback(context, DislikeListener(callback))
    }

    override fun loadInteractionAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        alralinScreenAdCallback: IScreenAdCallback?
    ) {
        Logger.d(TAG, "loadInteractionAd start$rit")
        val slot = VfSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(buildUserData(userData))
            .build()
        // Unlike the banner slot, this slot sets no ad count or express size. The Activity is
        // passed on to the listener.
        vfNative.loadFullVideoVs(slot, FullScreenAdListener(alralinScreenAdCallback, context))
    }

    override fun requestFeedAds(
        rit: String,
        adCount: Int,
        pageSize: Int,
        userData: Map<String, String>,
        first: Boolean,
        alralinFeedAdCallback: FeedAdCallback?
    ) {
        // Feed ads are not loaded by this loader.
    }
}
