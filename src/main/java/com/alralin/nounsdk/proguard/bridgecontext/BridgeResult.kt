package com.alralin.nounsdk.proguard.bridgecontext

/**
 * The outcome of a cashier page task (media pick or upload): code 0 is success.
 */
class BridgeResult(private val code: Int, private val msg: String?, private val data: Any? = null) {
    fun resultCode(): Int = code

    fun message(): String? = msg

    fun data(): Any? = data
}
