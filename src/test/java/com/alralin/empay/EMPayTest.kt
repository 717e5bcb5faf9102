/*
 * Robolectric tests of EMPayFacade against the BackendServer test server. Each test signs in,
 * starts a payment or an order check and runs the main looper until the callback records an
 * answer. run clears paid and error before each action, so every assertion sees only the answer to
 * the step just taken. tearDown turns the cashier's paid switch off again.
 */
package com.alralin.empay

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.awaitMain
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.empay.EMPayFacade
import com.alralin.nounsdk.proguard.login3.LoginAccountSupport
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class EMPayTest {
    private var paid: EMOrder? = null
    private var error: Triple<Int, String?, EMOrder?>? = null
    private val callback = object : IEMPayCallback {
        override fun onPaySuccess(order: EMOrder?) { paid = order }
        override fun onPayError(code: Int, msg: String?, order: EMOrder?) { error = Triple(code, msg, order) }
    }

    @Before
    fun setUp() {
        // Sign-in happens before EMPayFacade.init in every test.
        LoginAccountSupport.start()
        LoginAccountSupport.signIn()
        EMPayFacade.init()
    }

    @After
    fun tearDown() = TTCJPayUtils.setPaidForTest(false)

    // Runs the main looper on a fake clock (order checks wait seconds) until the next answer.
    private fun run(action: () -> Unit) {
        paid = null; error = null
        action()
        // Each round moves the looper clock 250 ms but costs only about 5 ms of real time, so the
        // 20 s limit covers many fake seconds of polling.
        awaitMain(250) { paid != null || error != null }
    }

    private fun pay() = run { EMPayFacade.pay("combo_id=669696258", callback) }
    private fun check(tradeNo: String?) = run { EMPayFacade.checkOrder(EMOrder().apply { this.tradeNo = tradeNo }, callback) }

    @Test
    fun payCreatesOrderOpensCashierAndUnpaidAnswersError() {
        pay()
        assertEquals("669696258", BackendServer.lastRequest("/sp/api/combo/create_order").param("combo_id"))
        val (code, msg, order) = error!!
        // The code must equal the one recorded by CJPayCallBackCenter and must not be 0, and the
        // message is the fixed text.
        assertEquals(CJPayCallBackCenter.getInstance().r()!!.code to "ttcjpay error", code to msg)
        assertNotEquals(0, code)
        assertTrue(order!!.tradeNo!!.isNotEmpty())
    }

    @Test
    fun paidCashierPaysAtBackendAndPollingAnswersSuccess() {
        // With the switch on, the cashier reports paid, and the facade then queries the order
        // until its status reads paid.
        TTCJPayUtils.setPaidForTest(true)
        pay()
        assertEquals("paid", paid!!.status)
        // The query carries the trade_no (EMPayNetWork.execGet appends its params to the URL).
        assertEquals(paid!!.tradeNo, BackendServer.lastRequest("/sp/api/combo/query_order").param("trade_no"))
    }

    @Test
    fun orderReplyWithoutTradeNoOrPayDataAnswers202() {
        // Each reply lacks either trade_no or pay_data, and both cases must answer -202.
        for (data in listOf("{\"pay_data\":\"{}\"}", "{\"trade_no\":\"T1\"}")) {
            BackendServer.setReply("/sp/api/combo/create_order", "{\"code\":0,\"message\":\"ok\",\"data\":$data}")
            pay()
            assertEquals(-202 to "ERR_ORDER_RSP_NULL", error!!.first to error!!.second)
        }
    }

    @Test
    fun replyThatIsNotJsonAnswersAnError() {
        BackendServer.setReply("/sp/api/combo/create_order", "busy")
        pay()
        val created = error
        BackendServer.setReply("/sp/api/combo/query_order", "busy")
        check("T1")
        // Non-JSON text must answer -1 on both the create path and the query path.
        assertEquals(listOf(-1, -1), listOf(created?.first, error?.first))
    }

    @Test
    fun checkOrderByTradeNo() {
        pay()
        val tradeNo = error!!.third!!.tradeNo
        check(tradeNo)
        // Before the backend marks the order paid, a check of a real tradeNo answers -301 and
        // echoes that tradeNo. After payOrder the same check succeeds, and an unknown tradeNo
        // answers 30002.
        assertEquals(-301 to tradeNo, error!!.first to error!!.third!!.tradeNo)
        BackendServer.payOrder(tradeNo)
        check(tradeNo)
        assertTrue(paid!!.isPaySuccess())
        check("T-unknown")
        assertEquals(30002, error!!.first)
    }
}
