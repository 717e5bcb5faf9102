/*
 * Each subclass pairs a method name with a handler that receives the page's params and answers
 * through the callback.
 */
package com.alralin.nounsdk.proguard.xbridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * A ttcjpay.* page method: its name and how it answers the page.
 */
abstract class BaseXBridgeMethod {
    abstract fun getName(): String

    abstract fun handle(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback)
}
