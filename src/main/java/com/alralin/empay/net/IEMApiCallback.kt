/*
 * Result of an order API call, delivered by OrderApi on the main thread.
 */
package com.alralin.empay.net

interface IEMApiCallback<T> {
    fun onApiFail(code: Int, msg: String?)

    fun onApiSuccess(data: T?)
}
