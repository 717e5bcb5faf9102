/*
 * Loads two banners and one full-screen ad through OppoAdLoader on a Robolectric activity, then
 * clicks the first child of the returned banner view. One event list keeps the callbacks in order,
 * so a single assert covers everything. Both real loads are expected to succeed in the order they
 * were issued, the banner with an empty rit to fail, and the click to reach onDislike.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OppoAdLoaderTest {
    @Test
    fun bannerAndFullScreenLoadAndTheDislikeIsAttached() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = ArrayList<String>()
        // Only onSuccess sets this, so the failing second banner load leaves the first banner's
        // view in place.
        var bannerView: View? = null
        val banner = object : IBannerAdCallback {
            override fun onSuccess(view: View) {
                bannerView = view
                events.add("banner")
            }

            override fun onFail(code: Int, msg: String) {
                events.add("banner failed")
            }

            override fun onDislike() {
                events.add("dislike")
            }
        }
        val screen = object : IScreenAdCallback {
            override fun onSuccess() {
                events.add("screen")
            }

            override fun onFail(code: Int, msg: String) {
                events.add("screen failed")
            }
        }
        val loader = OppoAdLoader(activity)
        loader.loadBannerAd(activity, "rit-banner", mapOf("scene" to "home"), banner)
        loader.loadInteractionAd(activity, "rit-video", emptyMap(), screen)
        // An empty rit string is expected to end in onFail.
        loader.loadBannerAd(activity, "", emptyMap(), banner)
        // Runs the callbacks posted to the main looper so all three loads have answered before the
        // click.
        shadowOf(Looper.getMainLooper()).idle()
        (bannerView as ViewGroup).getChildAt(0).performClick()
        // The click on the banner's first child is expected to be reported as "dislike", after all
        // load results.
        assertEquals(listOf("banner", "screen", "banner failed", "dislike"), events)
    }
}
