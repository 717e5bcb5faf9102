/*
 * Single entry point for payments: init registers EMPayConfigImpl with the SDK using the app
 * context, while pay and checkOrder hand their arguments straight to EMPaySdk.
 */
package com.alralin.nounsdk.proguard.empay

import com.alralin.empay.EMPaySdk
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.proguard.util.AppContextProvider

/**
 * 支付的门面
 */
object EMPayFacade {

    // 初始化
    fun init() {
        EMPaySdk.init(AppContextProvider.getContext(), EMPayConfigImpl())
    }

    // 发起支付
    fun pay(orderParams: String, callback: IEMPayCallback?) {
        EMPaySdk.pay(orderParams, callback)
    }

    // 查询订单
    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        EMPaySdk.checkOrder(order, callback)
    }

}
