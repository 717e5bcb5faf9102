/*
 * Handles ttcjpay.openAppByScheme by firing a VIEW intent for the URI given in app_scheme, so
 * whichever installed app claims that scheme can open it.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge.BaseBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.openAppByScheme")
class OpenAppBySchemeMethod : BaseBridgeMethod() {
    override val name: String
        get() = methodName

    private val methodName = "ttcjpay.openAppByScheme"

    override fun handle(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {

        try {
            val schemeStr = bridgeParams.optString("app_scheme")
            val intent = Intent()
            intent.data = Uri.parse(schemeStr)
            intent.action = "android.intent.action.VIEW"
            // CATEGORY_BROWSABLE, together with the cleared component and selector, means the
            // intent resolves only by URI and action, as a web link would. If nothing handles it,
            // startActivity throws, the catch drops the error, and the callback is never called
            // either way.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            context.startActivity(intent)
        } catch (e: Exception) {
            // do nothing.
        }
    }
}
