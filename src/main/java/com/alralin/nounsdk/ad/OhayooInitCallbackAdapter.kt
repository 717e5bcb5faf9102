/*
 * Adapts LGSDKCore init results to the (success, message) lambda, logging each outcome under the
 * NounSDK tag.
 */
package com.alralin.nounsdk.ad

import android.util.Log
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback

internal class OhayooInitCallbackAdapter(
    private val callback: (Boolean, String) -> Unit
) : LGSdkInitCallback {

    override fun onInitSuccess(channelId: String, channelKey: String, oaid: String, device: String) {
        Log.d("NounSDK", "AdInitOhayooImpl sdk init success")
        callback(true, "")
    }

    override fun onInitFailed(errorCode: Int, errorMsg: String) {
        Log.d("NounSDK", "AdInitOhayooImpl sdk init failed, code = $errorCode message = $errorMsg")
        // The failure message packs the code and the text together. For example, code 100 with
        // "timeout" gives "code = 100, message = timeout", while success passes an empty message.
        callback(false, "code = $errorCode, message = $errorMsg")
    }
}
