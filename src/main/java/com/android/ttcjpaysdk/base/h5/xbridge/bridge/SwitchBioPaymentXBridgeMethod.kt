/*
 * Answers the ttcjpay.switchBioPaymentState bridge call, turning biometric payment on or off
 * through the registered fingerprint service. handle reads the request fields, builds a HostInfo
 * carrying the merchant, app and risk parameters, and updates the shared uid and did when they are
 * supplied. It then calls openFingerprint or closeFingerprint. FingerprintSwitchCallback turns the
 * service's result into a JSON payload of code, state, style and message, and always delivers it
 * through success. Without a fingerprint service, the call fails at once with an empty map.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintSwitchCallback
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import com.alralin.nounsdk.proguard.model.HostInfo
import com.alralin.nounsdk.proguard.util.JsonUtils
import org.json.JSONObject
import java.util.HashMap

@XBridgeMethod(name = "ttcjpay.switchBioPaymentState")
class SwitchBioPaymentXBridgeMethod : BaseBridgeMethod() {

    private val bridgeName: String = "ttcjpay.switchBioPaymentState"

    override val name: String
        get() = bridgeName

    override fun handle(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val appId: String = params.optString("appId")
        val merchantId: String = params.optString("merchantId")
        val did: String = params.optString("did")
        val uid: String = params.optString("uid")
        val open: String = params.optString("open")
        val signType: String = params.optString("signType")
        val sign: String = params.optString("sign")
        val timestamp: String = params.optString("timestamp")
        val memberBizOrderNo: String = params.optString("member_biz_order_no")
        val verifyType: String = params.optString("verify_type")
        val verifyInfo: JSONObject? = params.optJSONObject("verify_info")

        // The risk object is flattened to a string map before it is attached to HostInfo.
        var riskInfoParams = JsonUtils.toStringMap(params.optJSONObject("riskInfoParams"))

        val source = params.optString("source")

        val resultMap = HashMap<String, Any>()

        val fingerprintService =
            CJPayServiceManager.getInstance().getIService(ICJPayFingerprintService::class.java)

        var fingerprintSwitchCallback = FingerprintSwitchCallback(context, resultMap, callback)

        if (fingerprintService != null) {
            var bizParams = HostInfo()
            bizParams.merchantId = merchantId
            bizParams.appId = appId
            bizParams.setRiskInfoParams(riskInfoParams)
            // uid and did are stored on the HostInfo companion, so they persist beyond this call.
            // An empty value leaves the earlier value in place.
            if (!TextUtils.isEmpty(uid)) {
                HostInfo.uid = uid
            }
            if (!TextUtils.isEmpty(did)) {
                HostInfo.did = did
            }

            // Only the exact string "1" opens; any other value, including a missing one, closes.
            if ("1" == open) {
                fingerprintService.openFingerprint(
                    context,
                    uid,
                    fingerprintSwitchCallback,
                    HostInfo.Companion.toJson(bizParams),
                    memberBizOrderNo,
                    verifyType,
                    verifyInfo,
                    source
                )
            } else {
                // Closing passes only uid, the host info and the callback. The order number,
                // verify type, verify info and source are used only when opening.
                fingerprintService.closeFingerprint(
                    context,
                    uid,
                    HostInfo.Companion.toJson(bizParams),
                    fingerprintSwitchCallback
                )
            }
        } else {
            callback.fail(resultMap)
        }
    }

    class FingerprintSwitchCallback(
        private val context: Context,
        private val map: HashMap<String, Any>,
        private val callback: ICJPayXBridgeCallback
    ) : ICJPayFingerprintSwitchCallback {

        /**
         * The page always receives success. The outcome is carried in code ("0" for success, "1"
         * for failure), and bioPaymentState reports the state after the attempt.
         */
        override fun onResult(isSuccess: Boolean, isBioPaymentOn: Boolean, msg: String?, style: Int) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("code", if (isSuccess) "0" else "1")
                jsonObject.put("bioPaymentState", if (isBioPaymentOn) "1" else "0")
                jsonObject.put("style", style)
                if (isSuccess) {
                    if (isBioPaymentOn) {
                        jsonObject.put("msg", context.getString(R.string.cj_pay_fingerprint_enable_succeeded_tips))
                    } else {
                        jsonObject.put("msg",  context.getString(R.string.cj_pay_fingerprint_disable_succeeded))
                    }
                } else {
                    // A message from the service takes precedence. Otherwise the text follows the
                    // resulting state: a failure that leaves it off reads as a failed enable, and
                    // one that leaves it on reads as a failed disable. For example, isSuccess
                    // false, isBioPaymentOn false and msg null give code "1", bioPaymentState "0"
                    // and the enable-failed text.
                    if (TextUtils.isEmpty(msg)) {
                        if (!isBioPaymentOn) {
                            jsonObject.put("msg",  context.getString(R.string.cj_pay_fingerprint_enable_failed))
                        } else {
                            jsonObject.put("msg",  context.getString(R.string.cj_pay_fingerprint_disable_failed))
                        }
                    } else {
                        jsonObject.put("msg", msg)
                    }
                }

            } catch (e: Exception) {

            }
            // If a put throws, the fields added before it remain, and that partial object is still
            // sent.
            map["data"] = jsonObject
            callback.success(map)
        }
    }
}
