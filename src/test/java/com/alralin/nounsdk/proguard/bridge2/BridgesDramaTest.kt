package com.alralin.nounsdk.proguard.bridge2

import com.alralin.nounsdk.proguard.bridge.BridgesPage
import com.alralin.nounsdk.proguard.bridge.BridgesPage.call
import com.alralin.nounsdk.proguard.bridge.BridgesPage.codeMsg
import com.alralin.nounsdk.proguard.bridge.BridgesPage.data
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.empay.EMPayFacade
import com.alralin.nounsdk.proguard.event.DramaEndEvent
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
