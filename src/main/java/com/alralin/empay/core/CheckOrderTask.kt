/*
 * Polls the order-query API until the server reports the order paid, and stops with an error after
 * a configured number of attempts. Each attempt is posted to `EMInfo.mainH` with a delay that
 * grows with the attempt number, and an API failure ends polling at once.
 */
package com.alralin.empay.core

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.init.EMInfo
import com.alralin.empay.init.EMSettings
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import java.util.concurrent.atomic.AtomicInteger

class CheckOrderTask private constructor(
    private val order: EMOrder?,
    private val callback: IEMPayCallback?
): Runnable {

    companion object {
        private const val TAG = "CheckTask"

        fun create(order: EMOrder?, callback: IEMPayCallback?): CheckOrderTask {
            return CheckOrderTask(order, callback)
        }
    }

    private val checkTimes = AtomicInteger(0)
    private val checkGap = EMSettings.checkOrderTimeInterval()
    private val checkCount = EMSettings.checkOrderCount()

    override fun run() {
        checkOrder()
    }

    private fun checkOrder() {
        // With a gap of 2000 and a count of 3, queries run after 2000, 4000 and 6000 ms, and a
        // fourth unpaid result reports -301; a count of zero or less fails at once.
        if (checkTimes.get() >= checkCount) {
            callback?.onPayError(-301, "ERR_CHECK_LOOP", order)
            return
        }
        checkTimes.incrementAndGet()
        EMInfo.mainH.postDelayed({
            doCheckOrder()
        }, checkGap * checkTimes.get())
    }

    private fun doCheckOrder() {
        OrderApi.checkOrder(order?.tradeNo, object : IEMApiCallback<EMOrder> {

            override fun onApiFail(code: Int, msg: String?) {
                callback?.onPayError(code, msg, order)
            }

            override fun onApiSuccess(data: EMOrder?) {
                if (data == null || !data.isPaySuccess()) {
                    checkOrder()
                } else {
                    callback?.onPaySuccess(data)
                }
            }
        })
    }
}
