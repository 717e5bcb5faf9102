/*
 * Entry point for the payment SDK: `init` stores the application context and config in `EMInfo`
 * and initialises the payment library, then `pay` and `checkOrder` pass their work to `EMPayCore`,
 * so `init` must run first.
 */
package com.alralin.empay

import android.content.Context
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.core.EMPayCore
import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import com.alralin.empay.utils.TTPayHelper

object EMPaySdk {

    fun init(context: Context?, config: EMPayConfig?) {
        EMInfo.context = context?.applicationContext
        EMInfo.config = config
        TTPayHelper.init()
    }

    fun pay(orderParams: String, callback: IEMPayCallback?) {
        EMPayCore.pay(orderParams, callback)
    }

    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        EMPayCore.checkOrder(order, callback)
    }
}
