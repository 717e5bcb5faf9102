/*
 * Answers the page's nounIsLogin bridge call with the login state read from LoginService. It also
 * registers the calling web view with LoginStatusNotifier, so later state changes reach the page
 * as events with the same payload shape.
 */
package com.alralin.nounsdk.proguard.login4

import android.webkit.WebView

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.login3.LoginService

import org.json.JSONException
import org.json.JSONObject

class IsLoginMethod : XCoreBridgeMethod() {

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {

        Logger.d("js-bridge", "$name called with params $params")

        (contextProviderFactory)?.provideInstance(WebView::class.java)?.let {
            // Registering before replying means a page that only queries the state still gets
            // later nounLoginStatusChange events. Without a provided web view, this step is
            // skipped.
            LoginStatusNotifier.addWebView(it)
        }

        val data: MutableMap<String, Any> = mutableMapOf()
        try {
            // is_login is the number 1 or 0, not a boolean. user_info is added only when a cached
            // user exists, so a logged-in reply can lack it.
            data["is_login"] = if (LoginService.isLoggedIn()) 1 else 0
            if (LoginService.isLoggedIn()) {
                LoginService.getCachedUser()?.also { user ->
                    data["user_info"] = JSONObject().run {
                        put("uid", user.uid)
                        put("avatar_url", user.avatar)
                        put("nickname", user.nickName)
                        // user_info holds the serialized JSON string, not a nested object, so the
                        // page must parse it again.
                        toString()
                    }
                }
            }
            onSuccess(callback, data, "success")
        } catch (e: JSONException) {
            onFailure(callback, 0, e.message ?: "")
        }
    }


    override fun getName() : String{
        return "nounIsLogin"
    }
}
