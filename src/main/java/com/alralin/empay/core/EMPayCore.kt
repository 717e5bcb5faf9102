/*
 * Entry for payment flows: each call builds a fresh PayTask or CheckOrderTask and calls its run()
 * at once on the caller's thread.
 */
package com.alralin.empay.core

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder

object EMPayCore {

    fun pay(orderParams: String, callback: IEMPayCallback?) {
        PayTask.create(orderParams, callback).run()
    }

    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        CheckOrderTask.create(order, callback).run()
    }
}
