/*
 * Final answer of a payment or an order check: success with the order, or an error code and
 * message.
 */
package com.alralin.empay.callback

import com.alralin.empay.model.EMOrder

interface IEMPayCallback {
    fun onPaySuccess(order: EMOrder?)

    fun onPayError(code: Int, msg: String?, order: EMOrder?)
}
