/*
 * Ends a cashier page flow. The JS call's fields are packed into a TTCJPayResult for
 * CJPayCallBackCenter, and the matching message is shown as a toast when it is not empty. The page
 * is then closed through the host and the activity is finished.
 */
package com.alralin.nounsdk.proguard.jsb

import android.app.Activity
import android.widget.Toast
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.host.WebViewHost
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult

/**
 * Closes a cashier page and hands its result on as the cashier's result.
 */
class CloseAndCallbackState(private val activity: Activity, private val host: WebViewHost) {

    fun executeCloseAndCallback(
        service: String, code: String, data: String, amount: String, successDesc: String, failDesc: String,
        callbackId: String, ext: String, style: String, payToken: String
    ) {
        // A code that is not a number is a failure.
        val resultCode = code.toIntOrNull() ?: -1
        val info = hashMapOf(
            "service" to service, "code" to code, "data" to data, "amount" to amount,
            "callback_id" to callbackId, "ext" to ext, "style" to style, "pay_token" to payToken
        )
        // The result is stored before the page closes, so it is already set when the activity
        // finishes. For example, code "0" gives 0 and the success text, while "abc" gives -1 and
        // the failure text.
        CJPayCallBackCenter.getInstance().setPayResult(TTCJPayResult(resultCode, info))
        val desc = if (resultCode == 0) successDesc else failDesc
        if (desc.isNotEmpty()) {
            Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show()
        }
        host.closePage()
        activity.finish()
    }
}
