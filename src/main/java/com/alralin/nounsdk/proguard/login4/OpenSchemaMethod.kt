/*
 * Handles the nounOpenSchema bridge call by opening a schema string sent by the page. A schema
 * whose parsed host is exactly noun goes to SchemaRouter. Any other schema, including one with no
 * host, goes elsewhere. Either path yields a boolean that becomes the success or failure reply.
 * This method does not register the web view with LoginStatusNotifier.
 */
package com.alralin.nounsdk.proguard.login4

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.base.SchemaRouter

class OpenSchemaMethod : XCoreBridgeMethod() {

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {

        Logger.d("js-bridge", "$name called with params $params")

        val schema = params.getString("schema")

        // A missing or empty schema fails before an activity is even requested.
        if (TextUtils.isEmpty(schema)) {
            onFailure(callback, 0, "failed")
            return
        }

        val activity = (contextProviderFactory)?.provideInstance(Activity::class.java)

        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        var success = false

        // Only the host is compared, so the scheme and path of a schema do not affect which route
        // it takes.
        val nounSchema = Uri.parse(schema).let { if (it.host == "noun") it else null }
        if (nounSchema != null) {
            success = SchemaRouter.route(activity, schema)
        }

        // Schemas not addressed to "noun" go to the host's browser service.
        if (nounSchema == null) {
            val openUrlService = RewardSDK.browserService()
            // If RewardSDK provides no browser service, success stays false and the page gets
            // "failed".
            success = openUrlService?.openSchema(activity, schema) ?: false
        }

        if (success) {
            onSuccess(callback, mutableMapOf(), "success")
        } else {
            onFailure(callback, 0, "failed")
        }

    }

    override fun getName(): String {
        return "nounOpenSchema"
    }

}
