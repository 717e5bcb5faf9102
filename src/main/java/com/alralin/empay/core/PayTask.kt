/*
 * Runs one payment: it creates an order through `OrderApi`, hands the order's `payData` to the
 * TTCJPay library, and on a zero result code starts `CheckOrderTask` to confirm payment with the
 * server. Failures along the way reach the caller's `onPayError`, with the order attached once one
 * exists.
 */
package com.alralin.empay.core

import android.webkit.WebView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import com.alralin.empay.utils.EMPayLog
import com.alralin.empay.utils.TTPayHelper
import java.lang.ref.WeakReference
import java.util.HashMap
import org.json.JSONObject

class PayTask private constructor(
    private val orderParams: String,
    private val callback: IEMPayCallback?
) : Runnable {

    companion object {
        private const val TAG = "PayTask"

        fun create(params: String, callback: IEMPayCallback?): PayTask {
            return PayTask(params, callback)
        }
    }

    override fun run() {
        createOrder()
    }

    private fun createOrder() {
        OrderApi.buildOrder(orderParams, object : IEMApiCallback<EMOrder> {

            override fun onApiFail(code: Int, msg: String?) {
                callback?.onPayError(code, msg, null)
            }

            override fun onApiSuccess(data: EMOrder?) {
                // An order without a trade number or `payData` can't be paid or checked later, so
                // it is rejected with -202.
                if (data == null || data.tradeNo.isNullOrEmpty() || data.payData.isNullOrEmpty()) {
                    callback?.onPayError(-202, "ERR_ORDER_RSP_NULL", data)
                    return
                }
                callTTCJPay(data)
            }
        })
    }

    private fun callTTCJPay(data: EMOrder) {
        kotlin.runCatching {
            val params = HashMap<String, String>()
            // `payData` is a JSON object flattened into string pairs; `optString` turns numbers or
            // nested objects into their text, so {"a":1} gives a="1".
            val payData = JSONObject(data.payData ?: "")
            payData.keys().forEach {
                params[it] = payData.optString(it)
            }

            TTPayHelper.pay(params, object : TTCJPayObserver {

                override fun onWebViewInit(webRef: WeakReference<WebView>?) {
                }

                override fun onEvent(name: String?, params: MutableMap<String, String>?) {
                }

                override fun onMonitor(name: String?, code: Int, json: JSONObject?) {
                }

                override fun onPayCallback(cjPayResult: TTCJPayResult?) {
                    // Code 0 means the library finished its flow; the server is still polled,
                    // because `onPaySuccess` is reached only through the order query.
                    if (cjPayResult?.code == 0) {
                        checkOrder(data, cjPayResult)
                    } else {
                        callback?.onPayError(cjPayResult?.code ?: -1, "ttcjpay error", data)
                    }
                }
            })
        }.onFailure {
            EMPayLog.e(TAG, "ttcjpay error: ", it)
        }
    }

    private fun checkOrder(order: EMOrder, cjPayResult: TTCJPayResult) {
        CheckOrderTask.create(order, callback).run()
    }
}
