/*
 * Sends order creation and order queries through EMPayNet and turns each reply into an EMOrder.
 * Both calls wrap the caller's callback in OrderCallback, which moves the answer to the main
 * thread.
 */
package com.alralin.empay.net

import com.alralin.empay.IEMNetCallback
import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import com.alralin.empay.model.EMPayResponse

object OrderApi {

    // orderParams is a query string such as "combo_id=669696258"; its pairs become the body.
    fun buildOrder(orderParams: String, callback: IEMApiCallback<EMOrder>) {
        EMPayNet.execPost(EMPayNet.urlCreateOrder(), toParams(orderParams), emptyMap(), OrderCallback(callback))
    }

    fun checkOrder(tradeNo: String?, callback: IEMApiCallback<EMOrder>) {
        // A null trade number is sent as an empty trade_no rather than being left out.
        EMPayNet.execGet(EMPayNet.urlQueryOrder(), mapOf("trade_no" to (tradeNo ?: "")), emptyMap(), OrderCallback(callback))
    }

    private fun toParams(query: String): Map<String, String> {
        // Example: "a=1&&b=&c" gives a→"1", b→"", c→"". Empty pieces are dropped, only the first
        // "=" splits, and a repeated key keeps its last value.
        return query.split("&").filter { it.isNotEmpty() }.associate {
            it.substringBefore("=") to it.substringAfter("=", "")
        }
    }

    /**
     * The network answers on a worker thread; results are handed on on the main thread, where the
     * cashier is opened and orders are polled.
     */
    private class OrderCallback(private val callback: IEMApiCallback<EMOrder>) : IEMNetCallback {
        override fun onResult(response: EMPayResponse?) {
            EMInfo.mainH.post {
                if (response == null || !response.isSuccess()) {
                    // A null reply is reported as code -1 with a null message; a non-zero code
                    // passes through with the reply's message.
                    callback.onApiFail(response?.code ?: -1, response?.msg)
                } else {
                    callback.onApiSuccess(EMOrder.parse(response.data))
                }
            }
        }
    }
}
