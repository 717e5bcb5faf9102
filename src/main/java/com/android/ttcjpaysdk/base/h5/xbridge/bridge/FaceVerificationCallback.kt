/*
 * Turns the face liveness result into a payload of code, errMsg, ticket and faceData under the
 * data key. It delivers the payload to the bridge callback on the main thread.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive
import com.alralin.nounsdk.proguard.utils.ThreadUtils
import org.json.JSONObject

internal class FaceVerificationCallback internal constructor(
        private val callback: ICJPayXBridgeCallback
) : TTCJPayDoFaceLive.TTCJPayFaceLiveCallback {

    override fun onResult(result: JSONObject?) {
        val data = HashMap<String, Any>()
        val faceResult = JSONObject()
        try {
            val errorCode = result!!.optInt("errorCode")
            val errMsg = result.optString("errorMsg")
            faceResult.put("code", errorCode)
            faceResult.put("errMsg", errMsg)
            faceResult.put("ticket", result.optString("ticket"))
            // faceData is the sdk_data string inside jsonData, or an empty string when result has
            // no jsonData key.
            faceResult.put(
                    "faceData",
                    if (result.has("jsonData"))
                        result.optJSONObject("jsonData").optString("sdk_data")
                    else
                        ""
            )
        } catch (e: Exception) {

        }
        // The payload is sent even if reading result threw, holding whatever fields were put
        // before that point. success is used for every errorCode.
        data["data"] = faceResult
        ThreadUtils.runOnMainThread {
            callback.success(data)
        }
    }
}
