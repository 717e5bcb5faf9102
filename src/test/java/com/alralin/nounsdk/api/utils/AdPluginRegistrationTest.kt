/*
 * Initialises the ad SDK with app id 5001, then checks two things: AdManagerAdpater accepts a
 * plugin listener and delivers events to it, and OppoPluginListener forwards an event to the
 * listener set on it.
 */
package com.alralin.nounsdk.api.utils

import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdPluginRegistrationTest {
    @Test
    fun theAdSdkInUseTakesTheListenerAndBothBridgesForwardToIt() {
        assertEquals(AdSdkType.MEDIATION, AdTypeUtils.getAdType())
        TTAdSdk.init(RuntimeEnvironment.getApplication(), TTAdConfig.Builder().appId("5001").build(), object : TTAdSdk.InitCallback {
            override fun success() {}
            override fun fail(code: Int, msg: String) {}
        })
        assertTrue(AdManagerAdpater.check())
        val heard = ArrayList<Int>()
        val listener = object : IPluginListener {
            override fun onPluginListener(event: Int, classLoader: ClassLoader?, resources: Resources?, bundle: Bundle?) {
                heard.add(event)
            }

            // No plugin with this package is installed.
            override fun packageName() = "com.example.absent_plugin"

            override fun config() = Bundle()
        }
        assertTrue(AdManagerAdpater.getInstance().register(listener))
        shadowOf(Looper.getMainLooper()).idle()
        // For the absent package the listener hears 1 and then 1001, and only after the main
        // looper has run.
        assertEquals(listOf(1, 1001), heard)

        OppoPluginListener.INSTANCE.setPluginListener(listener)
        // The bridge passes the event straight on, so it is appended after the earlier two.
        OppoPluginListener.INSTANCE.onPluginListener(1000, javaClass.classLoader, null, null)
        assertEquals(listOf(1, 1001, 1000), heard)
    }
}
