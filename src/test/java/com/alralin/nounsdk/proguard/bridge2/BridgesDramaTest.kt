/*
 * Checks the drama bridge methods: the drawer end event reaching the EventBus, purchases and order
 * queries through the payment facade, the detail of the open drama screen, and IAA unlocks by
 * reward video. setUp starts the page before each test. tearDown clears TTCJPayUtils' paid flag,
 * so a paid state set by one test does not carry into the next. Tests that change a stub reply or
 * the boot setting put it back before they end.
 */
package com.alralin.nounsdk.proguard.bridge2

import android.widget.TextView
import com.alralin.nounsdk.core.activity.DramaDetailSupport
import com.alralin.nounsdk.core.widget.LoadingDialog
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BridgesPage as Page
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.config2.NounBootSettingsEntity
import com.alralin.nounsdk.proguard.empay.EMPayFacade
import com.alralin.nounsdk.proguard.event.DramaEndEvent
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class BridgesDramaTest {
    @Before
    fun setUp() = Page.start()

    @After
    fun tearDown() = TTCJPayUtils.setPaidForTest(false)

    @Test
    fun drawerEndEventPostsTheEndStatusForThePaidScreen() {
        val statuses = mutableListOf<Int>()
        val listener = object : BusEventListener {
            override fun onBusEvent(event: BusEvent?) { if (event is DramaEndEvent) statuses.add(event.endStatus) }
        }
        // The listener keeps only DramaEndEvent statuses, so other bus traffic does not disturb
        // the count.
        EventBus.instance.register(listener)
        assertEquals(1, Page.call("nounDramaDrawerEndEvent", JSONObject().put("end_status", 3))["code"])
        // A missing end_status answers "data empty" and posts nothing, so only status 3 reaches
        // the listener.
        assertEquals(0 to "data empty", Page.codeMsg(Page.call("nounDramaDrawerEndEvent", JSONObject())))
        // Unregistered before the check, so the listener does not outlive the test.
        EventBus.instance.unregister(listener)
        assertEquals(listOf(3), statuses)
    }

    @Test
    fun purchaseAndPurchaseQueryAnswerWhatThePaymentGives() {
        // A user is signed in and the payment facade initialized before any purchase call.
        LoginAccountSupport.signIn()
        EMPayFacade.init()
        fun buy() = Page.call("nounPurchase", JSONObject().put("combo_id", "669696258"))
        fun query(answer: Map<String, Any>) = Page.call("nounPurchaseQuery", JSONObject().put("trade_no", Page.data(answer)["trade_no"]))
        // Pairs the answer code with whether end_status is 0, which marks a paid order in these
        // answers.
        fun codeStatus(answer: Map<String, Any>) = answer["code"] to (Page.data(answer)["end_status"] == 0)

        // Until setPaidForTest(true), payment does not complete, so both the purchase and its
        // query answer 0 with a nonzero end_status.
        val unpaid = buy()
        assertEquals(0 to false, codeStatus(unpaid))
        assertEquals(0 to false, codeStatus(query(unpaid)))
        TTCJPayUtils.setPaidForTest(true)
        val paid = buy()
        assertEquals(1 to true, codeStatus(paid))
        // Each purchase gets its own trade_no, and a query answers for the trade it was given.
        assertNotEquals(Page.data(unpaid)["trade_no"], Page.data(paid)["trade_no"])
        val paidQuery = query(paid)
        assertEquals(1 to true, codeStatus(paidQuery))
        assertEquals(Page.data(paid)["trade_no"], Page.data(paidQuery)["trade_no"])
        assertEquals(0 to "data empty", Page.codeMsg(Page.call("nounPurchase", JSONObject())))
        assertEquals(0 to "data empty", Page.codeMsg(Page.call("nounPurchaseQuery", null)))
    }

    @Test
    fun queryDramaDetailAnswersTheOpenPaidDramaAndFailsWithNone() {
        DramaDetailSupport.start()
        // The boot setting with appType 2 is in place while the screen opens and is restored right
        // after the call, so other tests see the default.
        BootSettingsManager.setting = NounBootSettingsEntity(appType = 2)
        LoginAccountSupport.signIn()
        val screen = DramaDetailSupport.open(1)
        // Waits until SkitHolder holds the open screen's skit and its info has loaded.
        Page.await { SkitHolder.skit?.querySkitInfo() != null }
        val data = Page.data(Page.call("nounQueryDramaDetail"))
        BootSettingsManager.setting = NounBootSettingsEntity()
        // skit_info comes back as a JSON string, while skit_id and the auto-consume switch are
        // plain values.
        assertEquals(1001L, JSONObject(data["skit_info"] as String).getLong("skit_id"))
        assertEquals(listOf(1001L, AutoConsumeConfig.isEnabled()), listOf(data["skit_id"], data["auto_consume_switch"]))
        screen.pause().stop().destroy()
        // Once the screen is destroyed there is no drama to describe, and the answer is 0 with an
        // empty msg.
        assertEquals(0 to "", Page.codeMsg(Page.call("nounQueryDramaDetail")))
    }

    @Test
    fun unlockIaaShowsLoadingWhileTheRewardVideoRunsAndAnswersItsResult() {
        // Every unlock carries extra "e1" and loading_text "loading"; the loading text must appear
        // in the loading dialog.
        fun unlock(task: String) = Page.call("nounDramaUnlockIAA",
            JSONObject().put("task_key", task).put("extra", "e1").put("loading_text", "loading"))
        val done = unlock("unlock_video")
        assertEquals(1 to 0, done["code"] to Page.data(done)["code"])
        assertTrue(JSONObject(Page.data(done)["extra"] as String).has("reward_list"))
        // single() requires that exactly one LoadingDialog was shown. By the time the answer
        // arrives, it is hidden and DialogHolder is cleared.
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single()
        assertEquals("loading", loading.findViewById<TextView>(R.id.noun_tv_loading_text).text)
        assertFalse(loading.isShowing)
        assertNull(DialogHolder.dialog)

        // A detail reply whose ab_config has no ab_params unlocks as well.
        BackendServer.setReply("/reward/customer/tasks/detail", """{"code":0,"message":"ok","data":{"tasks":[{"task_key":
            "unlock_video","task_play_conf":{"rit_conf":[{"id":945}]}}]},"extra":{"ab_config":{}}}""")
        assertEquals(1 to 0, unlock("unlock_video").let { it["code"] to Page.data(it)["code"] })
        // Setting null brings back the stub's default detail reply for the next call.
        BackendServer.setReply("/reward/customer/tasks/detail", null)

        // An unknown task key answers 0 with an empty extra and a nonzero inner code.
        val failed = unlock("gone")
        assertEquals(0 to "", failed["code"] to Page.data(failed)["extra"])
        assertNotEquals(0, Page.data(failed)["code"])
    }
}
