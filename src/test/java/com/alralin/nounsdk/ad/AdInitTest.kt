/*
 * Robolectric tests of the two ad init paths. The mediation init must copy the app id, debug flag,
 * did and privacy controls into TTAdSdk's config and must report success or failure. The other
 * path must report its init results and must toggle the personal ads switch of LGAdManager's
 * mediation service. results keeps each callback's ok flag and message in call order.
 */
package com.alralin.nounsdk.ad

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ss.union.game.sdk.ad.LGAdManager
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdInitTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val results = ArrayList<Pair<Boolean, String>>()

    @Test
    fun mediationInitGivesTheAdSdkItsConfigAndUserData() {
        // The last lambda supplies the did, which must appear both as publisherDid and as the
        // media_did local extra.
        AdInitMediationImpl.initAdSdk("5001", true, app, { ok, msg -> results.add(ok to msg) }) { "did-1" }
        val config = TTAdSdk.getConfig()
        assertEquals("5001", config.appId)
        assertTrue(config.debug && config.useMediation)
        assertEquals("did-1", config.mediationConfig.publisherDid)
        assertEquals("did-1", config.mediationConfig.localExtra["media_did"])
        assertFalse(config.customController.isCanUsePhoneState)
        // An empty app id with an empty did must answer false with a non-empty message, which is
        // recorded as results[1].
        AdInitMediationImpl.initAdSdk("", false, app, { ok, msg -> results.add(ok to msg) }) { "" }
        assertEquals(true to "", results[0])
        assertFalse(results[1].first)
        assertTrue(results[1].second.isNotEmpty())

        // After personal ads are turned off and the did is changed, the user-data array must carry
        // personal_ads_type 0, the new media_did and a jf_req_id.
        AdInitMediationImpl.setPersonalSwitch(false)
        AdInitMediationImpl.updateDid("did-2")
        assertEquals("did-2", TTAdSdk.getMediationManager().publisherDid)
        val data = JSONArray(TTAdSdk.getConfig().data)
        // Turns the [{name, value}] array into a map, so entries can be looked up by name.
        val sent = (0 until data.length()).associate { data.getJSONObject(it).getString("name") to data.getJSONObject(it).getString("value") }
        assertEquals("0", sent["personal_ads_type"])
        assertEquals("did-2", sent["media_did"])
        assertNotNull(sent["jf_req_id"])
    }

    @Test
    fun ohayooInitAndPersonalSwitch() {
        AdInitOhayooImpl.initAdSdk(app) { ok, msg -> results.add(ok to msg) }
        // Drives the failure path directly through the adapter, whose message joins the code and
        // the text.
        OhayooInitCallbackAdapter { ok, msg -> results.add(ok to msg) }.onInitFailed(3, "no network")
        assertEquals(listOf(true to "", false to "code = 3, message = no network"), results)
        AdInitOhayooImpl.setPersonalSwitch(false)
        assertFalse(LGAdManager.getMediationAdService().isPersonalAdsSwitchOn)
        AdInitOhayooImpl.setPersonalSwitch(true)
        assertTrue(LGAdManager.getMediationAdService().isPersonalAdsSwitchOn)
    }
}
