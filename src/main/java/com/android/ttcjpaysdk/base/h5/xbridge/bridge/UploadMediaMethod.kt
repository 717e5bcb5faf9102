/*
 * Exposes the ttcjpay.uploadMedia bridge call. handle copies seven request fields into locals and
 * hands them to MediaUploader.upload, which reports back through UploadMediaResultCallback. That
 * callback maps a BridgeResult onto the bridge's success or fail reply and gives the uploader the
 * Activity behind the context.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridgecontext.BridgeContext
import com.alralin.nounsdk.proguard.bridgecontext.BridgeResult
import com.alralin.nounsdk.proguard.upload.media.MediaUploader
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.uploadMedia")
class UploadMediaMethod: BaseXBridgeMethod() {
    override fun getName(): String = "ttcjpay.uploadMedia"

    override fun handle(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        var file_path = ""
        var header = ""
        var param = ""
        var public_key = ""
        var isec_key = ""
        var compress_limit = 0
        var url = ""

        try {
            // optString and optInt return an empty string or 0 for absent keys, and optInt also
            // gives 0 for non-numeric values, so compress_limit is 0 when unset.
            file_path = params.optString("file_path")
            header = params.optString("header")
            param = params.optString("params")
            public_key = params.optString("public_key")
            isec_key = params.optString("isec_key")
            compress_limit = params.optInt("compress_limit")
            url = params.optString("url")
        } catch(e: Exception) {
            // Values read before the failure are kept; the rest stay at their defaults.
        }

        MediaUploader.upload(UploadMediaResultCallback(callback, context), file_path, header, param, public_key, isec_key, compress_limit, url)
    }

    class UploadMediaResultCallback(private val callback: ICJPayXBridgeCallback, private val context: Context) : BridgeContext {
        override fun onResult(bridgeResult: BridgeResult) {
            // Only result code 0 counts as success and carries data; any other code, e.g. 3,
            // yields fail with just code 3 and the message.
            if (bridgeResult.resultCode() == 0) {
                callback.success(mapOf(
                        "code" to bridgeResult.resultCode(),
                        "msg" to bridgeResult.message(),
                        "data" to bridgeResult.data()))
            } else {
                callback.fail(mapOf("code" to bridgeResult.resultCode(), "msg" to bridgeResult.message()))
            }
        }
        /**
         * Null when the context given to handle is not an Activity.
         */
        override fun getActivity() = context as? Activity
    }
}
