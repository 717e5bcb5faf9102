/*
 * Handles the page's close request: it gets the host Activity from the context provider, replies
 * with success, and then finishes the Activity unless it is already finishing or destroyed. A
 * missing Activity, or any Throwable, is reported as a failure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge

import android.app.Activity
import android.os.Build
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

class CloseBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounClose"
    }

    override fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        try {
            val activity = contextProviderFactory?.provideInstance(
                Activity::class.java
            )
            if (activity == null) {
                onFailure(callback, 0, "activity not provided in host")
                return
            }
            // Activity.isDestroyed exists only from API 17, so on older devices this is false and
            // only isFinishing guards the finish() call.
            val isDestroyed =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
            // callback first
            onSuccess(callback, mutableMapOf<String, Any>(), "browser close")
            if (!activity.isFinishing && !isDestroyed) {
                activity.finish()
            }
        } catch (e: Throwable) {
            onFailure(callback, 0, e.toString())
        }
    }
}
