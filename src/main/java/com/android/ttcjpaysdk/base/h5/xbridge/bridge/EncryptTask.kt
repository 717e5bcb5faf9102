package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.alralin.nounsdk.proguard.encrypt.CJPayEncryptHelper

/**
 * Both keys are plain Strings, so swapping isecKey and publicKey at a call site would still
 * compile.
 */
internal class EncryptTask constructor(private val data: String, private val isecKey: String,
                                       private val publicKey: String, private val callback: ICJPayXBridgeCallback) : Runnable {
    override fun run() {
        // With empty input the task returns without answering the callback.
        if (TextUtils.isEmpty(data)) {
            return
        }
        // The isec key is used when the helper reports isec encryption as available, else the public key.
        val key = if (CJPayEncryptHelper.useIsecKey()) isecKey else publicKey
        // "x-bridge" is passed through unchanged as the helper's third argument.
        val desStr = CJPayEncryptHelper.encrypt(data, key, "x-bridge")

        // An empty result is answered with code 1 and an empty value.
        val data = HashMap<String, Any>()
        try {
            data["code"] = if (desStr.isEmpty()) 1 else 0
            // The version reported is the helper's current one, read after encryption.
            data["version"] = CJPayEncryptHelper.getVersion()

            val result = HashMap<String, Any>()
            result["value"] = if (TextUtils.isEmpty(desStr)) "" else desStr
            data["data"] = result
            callback.success(data)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
