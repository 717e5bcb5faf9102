/*
 * Subclasses override only the ad kinds their SDK supports. A call for any other kind returns
 * without ever calling its callback.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * One loader per ad SDK flavour. Every load is optional; the defaults load nothing.
 */
abstract class BaseAdLoader {
    /**
     * Subclasses can override this to get ready for loads; the default needs no preparation.
     */
    open fun prepareAdLoad(activity: Activity, params: AdLoadParams?) {}

    open fun loadBannerAd(context: Activity, rit: String, userData: Map<String, String>, alralinBannerAdCallback: IBannerAdCallback?) {}

    open fun loadInteractionAd(context: Activity, rit: String, userData: Map<String, String>, alralinScreenAdCallback: IScreenAdCallback?) {}

    open fun requestFeedAds(rit: String, adCount: Int, pageSize: Int, userData: Map<String, String>, first: Boolean, alralinFeedAdCallback: FeedAdCallback?) {}

    /**
     * The ad SDK's user-data form, as AdInitMediationImpl sends it: [{"name":k,"value":v}, ...].
     */
    protected fun buildUserData(userData: Map<String, String>): String {
        // The map {"a": "1"} becomes [{"name":"a","value":"1"}], an empty map becomes [], and the
        // array follows the map's iteration order.
        val array = JSONArray()
        for ((name, value) in userData) {
            array.put(JSONObject().put("name", name).put("value", value))
        }
        return array.toString()
    }
}
