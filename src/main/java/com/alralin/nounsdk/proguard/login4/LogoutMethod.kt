/*
 * Handles the nounLogout bridge call by asking LoginService to log out with the host activity. The
 * LogoutCallback relays the outcome to the page later. The calling web view is registered with
 * LoginStatusNotifier first, so it can also receive any status-change event the logout posts.
 */
package com.alralin.nounsdk.proguard.login4

import android.app.Activity
import android.webkit.WebView

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.login3.LoginService
import com.alralin.nounsdk.proguard.login3.LogoutCallback

class LogoutMethod : XCoreBridgeMethod() {

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {

        Logger.d("js-bridge", "$name called with params $params")

        (contextProviderFactory)?.provideInstance(WebView::class.java)?.let {
            LoginStatusNotifier.addWebView(it)
        }

        val activity = (contextProviderFactory)?.provideInstance(Activity::class.java)

        // Logout needs an activity, so without one the call fails before LoginService is reached.
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        LoginService.logout(activity, object : LogoutCallback {
                override fun onSuccess() {
                    // Success carries an empty data map. Failure replies with code 0 and an empty
                    // message, because LogoutCallback reports no detail.
                    onSuccess(callback, mutableMapOf(), "success")
                }

                override fun onFailure() {
                    onFailure(callback, 0, "")
                }
            }
        )
    }
    override fun getName(): String {
        return "nounLogout"
    }

}
