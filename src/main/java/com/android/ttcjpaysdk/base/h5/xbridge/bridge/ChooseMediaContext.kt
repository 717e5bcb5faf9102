/*
 * Turns a BridgeResult into a call on the bridge callback, and supplies an Activity when the
 * wrapped context is one.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.alralin.nounsdk.proguard.bridgecontext.BridgeContext
import com.alralin.nounsdk.proguard.bridgecontext.BridgeResult

class ChooseMediaContext(private val callback: ICJPayXBridgeCallback, private val context: Context) : BridgeContext {
    override fun onResult(result: BridgeResult) {
        // Code 0 counts as success and carries code, msg and data; any other code goes to fail
        // with only code and msg, so the result's data is dropped.
        if (result.resultCode() == 0) {
            val data = mapOf(
                    "code" to result.resultCode(),
                    "msg" to result.message(),
                    "data" to result.data()
            )
            callback.success(data)
        } else {
            val data = mapOf(
                    "code" to result.resultCode(),
                    "msg" to result.message()
            )
            callback.fail(data)
        }
    }

    /**
     * Gives null for any context that is not an Activity, such as an application context.
     */
    override fun getActivity(): Activity? {
        if (context is Activity) {
            return context
        }
        return null
    }
}
