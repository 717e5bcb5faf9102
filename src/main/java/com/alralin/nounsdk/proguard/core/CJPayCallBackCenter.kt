package com.alralin.nounsdk.proguard.core

import android.app.Activity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayBlockDialogService
import com.android.ttcjpaysdk.base.service.ICJPayPhoneCarrierService
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import org.json.JSONObject

/**
 * Holds the cashier's last result and hands face-live, phone-carrier and block-dialog requests to
 * the services the cashier registered.
 */
class CJPayCallBackCenter private constructor() {

    @Volatile
    private var payResult: TTCJPayResult? = null

    // The host's face-live implementation, when it offers one.
    var faceLive: TTCJPayDoFaceLive? = null

    fun setPayResult(result: TTCJPayResult?) {
        payResult = result
    }

    // The last cashier result, or null before any payment.
    fun r(): TTCJPayResult? = payResult

    fun blockDialogService(): ICJPayBlockDialogService? =
        CJPayServiceManager.getInstance().getIService(ICJPayBlockDialogService::class.java)

    fun phoneCarrierService(): ICJPayPhoneCarrierService? =
        CJPayServiceManager.getInstance().getIService(ICJPayPhoneCarrierService::class.java)

    fun doFaceLive(activity: Activity, params: HashMap<String, String>, callback: TTCJPayDoFaceLive.TTCJPayFaceLiveCallback) {
        val impl = faceLive
        if (impl == null) {
            callback.onResult(JSONObject().put("errorCode", -1).put("errorMsg", "face live unavailable"))
        } else {
            impl.doFaceLive(activity, params, callback)
        }
    }

    companion object {
        private val INSTANCE = CJPayCallBackCenter()

        @JvmStatic
        fun getInstance(): CJPayCallBackCenter = INSTANCE
    }
}
