/*
 * Serves the ttcjpay.chooseMedia bridge call. It reads four media options from the page parameters
 * and passes them to ChooseMediaHelper, along with a ChooseMediaContext that wraps the callback
 * and context. The helper answers later through that context.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.jsb.media.ChooseMediaHelper
import com.alralin.nounsdk.proguard.xbridge.BaseXBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.chooseMedia")
class ChooseMediaBridge : BaseXBridgeMethod() {
    private val bridgeName = "ttcjpay.chooseMedia"
    override fun getName(): String = bridgeName

    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        // These defaults stay in place if reading fails, so the helper is always called with
        // values; org.json's optString and optInt already give an empty string and 0 for missing
        // keys.
        var cameraType = ""
        var sourceType = ""
        var compressSize = 0
        var saveToDcim = ""
        try {
            cameraType = bridgeParams.optString("camera_type")
            sourceType = bridgeParams.optString("source_type")
            compressSize = bridgeParams.optInt("compress_size")
            saveToDcim = bridgeParams.optString("save_to_dcim")
        } catch (e: Exception) {

        }
        ChooseMediaHelper.chooseMedia(ChooseMediaContext(callback, context), cameraType, sourceType, compressSize, saveToDcim)
    }
}
