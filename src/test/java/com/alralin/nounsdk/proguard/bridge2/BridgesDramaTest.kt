package com.alralin.nounsdk.proguard.bridge2

import android.widget.TextView
import com.alralin.nounsdk.core.activity.DramaDetailSupport
import com.alralin.nounsdk.core.widget.LoadingDialog
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BridgesPage
import com.alralin.nounsdk.proguard.bridge.BridgesPage.call
import com.alralin.nounsdk.proguard.bridge.BridgesPage.codeMsg
import com.alralin.nounsdk.proguard.bridge.BridgesPage.data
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BridgesDramaTest {
    @Before
    fun setUp() = BridgesPage.start()

    @After
    fun tearDown() = TTCJPayUtils.setPaidForTest(false)

    @Test
    fun autoConsumeSetsTheSwitchThePaidUnlockReads() {
        for (on in listOf(true, false)) {
            assertEquals(1, call("nounDramaDetailAutoConsume", JSONObject().put("state", on))["code"])
            assertEquals(on, AutoConsumeConfig.isEnabled())
        }
        assertEquals(0 to "data empty", codeMsg(call("nounDramaDetailAutoConsume", JSONObject())))
        assertFalse(AutoConsumeConfig.isEnabled())
    }

    @Test
    fun drawerEndEventPostsTheEndStatusForThePaidScreen() {
        val statuses = mutableListOf<Int>()
        val listener = object : BusEventListener {
            override fun onBusEvent(event: BusEvent?) {
                if (event is DramaEndEvent) statuses.add(event.endStatus)
            }
        }
        EventBus.instance.register(listener)
        assertEquals(1, call("nounDramaDrawerEndEvent", JSONObject().put("end_status", 3))["code"])
        assertEquals(0 to "data empty", codeMsg(call("nounDramaDrawerEndEvent", JSONObject())))
        EventBus.instance.unregister(listener)
        assertEquals(listOf(3), statuses)
    }

    @Test
    fun purchaseAndPurchaseQueryAnswerWhatThePaymentGives() {
        LoginAccountSupport.signIn()
        EMPayFacade.init()
        fun buy() = call("nounPurchase", JSONObject().put("combo_id", "669696258"))
        fun query(tradeNo: String) = call("nounPurchaseQuery", JSONObject().put("trade_no", tradeNo))

        val unpaid = buy()
        assertEquals(0, unpaid["code"])
        assertNotEquals(0, data(unpaid)["end_status"])
        val unpaidQuery = query(data(unpaid)["trade_no"] as String)
        assertEquals(0, unpaidQuery["code"])
        assertNotEquals(0, data(unpaidQuery)["end_status"])

        TTCJPayUtils.setPaidForTest(true)
        val paid = buy()
        val tradeNo = data(paid)["trade_no"] as String
        assertEquals(1 to 0, paid["code"] to data(paid)["end_status"])
        assertNotEquals(data(unpaid)["trade_no"], tradeNo)
        val paidQuery = query(tradeNo)
        assertEquals(listOf(1, 0, tradeNo), listOf(paidQuery["code"], data(paidQuery)["end_status"], data(paidQuery)["trade_no"]))

        assertEquals(0 to "data empty", codeMsg(call("nounPurchase", JSONObject())))
        assertEquals(0 to "data empty", codeMsg(call("nounPurchaseQuery", null)))
    }

    @Test
    fun queryDramaDetailAnswersTheOpenPaidDramaAndFailsWithNone() {
        DramaDetailSupport.start()
        BootSettingsManager.setting = NounBootSettingsEntity(appType = 2)
        LoginAccountSupport.signIn()
        val screen = DramaDetailSupport.open(1)
        BridgesPage.await { SkitHolder.skit?.querySkitInfo() != null }
        val data = data(call("nounQueryDramaDetail"))
        BootSettingsManager.setting = NounBootSettingsEntity()
        assertEquals(1001L, JSONObject(data["skit_info"] as String).getLong("skit_id"))
        assertEquals(listOf(1001L, AutoConsumeConfig.isEnabled()), listOf(data["skit_id"], data["auto_consume_switch"]))
        screen.pause().stop().destroy()
        assertEquals(0 to "", codeMsg(call("nounQueryDramaDetail")))
    }

    @Test
    fun unlockIaaShowsLoadingWhileTheRewardVideoRunsAndAnswersItsResult() {
        fun unlock(task: String) = call("nounDramaUnlockIAA",
            JSONObject().put("task_key", task).put("extra", "e1").put("loading_text", "loading"))
        val done = unlock("unlock_video")
        assertEquals(listOf(1, 0), listOf(done["code"], data(done)["code"]))
        assertTrue(JSONObject(data(done)["extra"] as String).has("reward_list"))
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single()
        assertEquals("loading", loading.findViewById<TextView>(R.id.noun_tv_loading_text).text)
        assertFalse(loading.isShowing)
        assertNull(DialogHolder.dialog)

        val failed = unlock("gone")
        assertEquals(0 to "", failed["code"] to data(failed)["extra"])
        assertNotEquals(0, data(failed)["code"])
    }
}
