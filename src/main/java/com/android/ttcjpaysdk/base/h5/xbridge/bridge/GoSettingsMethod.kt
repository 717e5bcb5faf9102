/*
 * Handles ttcjpay.goSettings by opening the system Settings screen; params are ignored and nothing
 * is sent to the callback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.goSettings")
class GoSettingsMethod : BaseBridgeMethod() {
    override val name: String
        get() = methodName
    private val methodName = "ttcjpay.goSettings"

    override fun handle(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
       // ACTION_SETTINGS targets the top-level system settings page, not this app's details page.
       context.startActivity(Intent(Settings.ACTION_SETTINGS))
    }
}
