/*
 * Opens the paid-mode drama detail screen against BackendServer and moves through episodes by
 * virtual time, drawer picks and simulated nounDramaDrawerEndEvent calls. At each step it checks
 * which episode plays, what the unlock label shows and which page the browser opens. setUp starts
 * the screen and bridge support and sets app type 2. tearDown restores the default settings, turns
 * auto-consume back on and drops any query_info override, because all three are shared between
 * tests. opened and lastOpened read the bridge browser's record, so counting before and after an
 * action shows whether that action opened a page.
 */
package com.alralin.nounsdk.proguard.drama

import android.view.View
import com.alralin.nounsdk.core.activity.DramaDetailSupport
import com.alralin.nounsdk.core.activity.DramaDetailSupport.await
import com.alralin.nounsdk.core.activity.DramaDetailSupport.cell
import com.alralin.nounsdk.core.activity.DramaDetailSupport.idle
import com.alralin.nounsdk.core.activity.DramaDetailSupport.lastWatched
import com.alralin.nounsdk.core.activity.DramaDetailSupport.open
import com.alralin.nounsdk.core.activity.DramaDetailSupport.pick
import com.alralin.nounsdk.core.activity.DramaDetailSupport.text
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BridgesPage
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.NounBootSettingsEntity
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.alralin.nounsdk.proguard.net.ApiClient
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/**
 * The detail screen in paid mode (app_type 2): skit 1001 on the backend stand-in has 5 free
 * episodes, 10 for members, 50 coins each after; a new user's wallet holds 100.
 */
@RunWith(RobolectricTestRunner::class)
class DramaDetailPresenterTest {
    private val query = "/sp/api/skit/query_info"

    @Before
    fun setUp() {
        DramaDetailSupport.start()
        BridgesPage.start()
        BootSettingsManager.setting = NounBootSettingsEntity(appType = 2)
    }

    @After
    fun tearDown() {
        BootSettingsManager.setting = NounBootSettingsEntity()
        AutoConsumeConfig.setAutoConsumeEnabled(true)
        BackendServer.setReply(query, null)
    }

    private fun opened() = BridgesPage.browser.opened.size
    private fun lastOpened() = (BridgesPage.browser.opened.last() as SchemaModel).url!!
    /**
     * Calls the nounDramaDrawerEndEvent bridge method with the given end_status, the way a page
     * reports how it ended.
     */
    private fun drawerEnd(status: Int) =
        BridgesPage.call("nounDramaDrawerEndEvent", JSONObject().put("end_status", status), null)

    @Test
    fun withoutLoginTheScreenClosesWithAToast() {
        val a = open(1).get()
        await { a.isFinishing }
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nearTheEndOfAFreeEpisodeACountdownShowsThenTheNextUnlocksFromTheWallet() {
        LoginAccountSupport.signIn()
        // A non-member asking for episode 8 gets the last free one: member-free episodes are not his.
        val controller = open(8)
        val a = controller.get()
        await { lastWatched().optInt("index") == 5 }
        // 25.3 seconds into free episode 5 the countdown view is visible. Five more seconds end
        // the episode, and episode 6, the first paid one, plays after being unlocked from the
        // wallet at 50 coins.
        idle(25_300)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.noun_rl_countdown).visibility)
        idle(5_000)
        await { lastWatched().optInt("index") == 6 }
        idle(300)
        assertEquals("自动解锁 看点-50", text(a, R.id.noun_tv_unlock))
        assertEquals(6, BackendServer.lastRequest("/sp/api/skit/unlock").json().getInt("skit_video_id"))

        // An unlock reply that is not JSON falls back to the purchase page.
        BackendServer.setReply("/sp/api/skit/unlock", "busy")
        val pages = opened()
        // Thirty more seconds let playback reach the next automatic unlock, which now gets the
        // busy reply, and the wait ends when exactly one more page has opened.
        idle(30_000)
        await { opened() == pages + 1 }
        assertTrue(lastOpened().contains("/h5/purchase"))
        controller.pause().stop().destroy()
    }

    @Test
    fun membersWatchTheirEpisodesOthersBuyOrRechargeAndThePageOutcomeIsHandled() {
        LoginAccountSupport.signIn()
        // Creating and paying a combo order makes this user a member, so episodes up to 10 become
        // free for him.
        val order = JSONObject(ApiClient.post(0, ApiClient.buildUrl("/sp/api/combo/create_order"),
            JSONObject().put("combo_id", "669696259"), null).content)
        BackendServer.payOrder(order.getJSONObject("data").getString("trade_no"))
        // With auto-consume off, a wallet-payable episode opens the purchase page instead of
        // unlocking by itself, as picking episode 11 shows below.
        AutoConsumeConfig.setAutoConsumeEnabled(false)
        val controller = open(8)
        val a = controller.get()
        await { lastWatched().optInt("index") == 8 }
        idle(300)
        assertEquals("会员免费解锁", text(a, R.id.noun_tv_unlock))

        // Past the members' episodes, payable from the wallet: the purchase page opens.
        var pages = opened()
        pick(a, 11)
        assertEquals(pages + 1, opened())
        assertTrue(lastOpened().contains("/h5/purchase"))
        assertEquals(View.VISIBLE, cell(9).findViewById<View>(R.id.noun_tv_free).visibility)
        // End status 2 then plays the picked episode 11, labelled with its 50-coin price.
        drawerEnd(2)
        await { lastWatched().optInt("index") == 11 }
        idle(300)
        assertEquals("看点-50", text(a, R.id.noun_tv_unlock))

        idle(2_500)
        pick(a, 12)
        // End status 3 after picking episode 12 changes the unlock label to the text awaited here.
        drawerEnd(3)
        await { text(a, R.id.noun_tv_unlock) == "解锁成功" }

        idle(2_500)
        pick(a, 12)
        pages = opened()
        // End status 4 answers by opening one more page.
        drawerEnd(4)
        await { opened() == pages + 1 }

        // A dearer skit that the wallet cannot pay: end status 5 starts it again from episode 1.
        BackendServer.setReply(query, JSONObject().put("code", 0).put("message", "success").put("data", JSONObject()
            .put("skit_id", 1001).put("free_count", 1).put("episode_price", JSONObject().put("currency", 2).put("amount", 1000))
            .put("recharge_url", "https://h5.example/recharge").put("purchase_url", "https://h5.example/purchase")).toString())
        // The new reply gives one free episode at 1000 coins each, far above what the wallet
        // holds. So after status 5 restarts at episode 1, picking episode 2 opens the reply's
        // recharge_url rather than its purchase_url.
        drawerEnd(5)
        await { lastWatched().optInt("index") == 1 }
        pick(a, 2)
        assertEquals("https://h5.example/recharge", lastOpened())
        // End status 1 closes the screen, which shows as the activity finishing once it is
        // stopped.
        drawerEnd(1)
        controller.pause().stop()
        assertTrue(a.isFinishing)
    }
}
