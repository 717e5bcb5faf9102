/*
 * Holds weak references to the web views that called a login bridge method. On each
 * LoginStateEvent from the EventBus, it sends each of them a nounLoginStatusChange event built
 * from LoginService. As a Kotlin object, it registers with the bus on first access, which here is
 * the first addWebView call.
 */
package com.alralin.nounsdk.proguard.login4

import android.webkit.WebView

import com.bytedance.sdk.bytebridge.web.conduct.IJsLoadUrlResult
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event.LoginStateEvent
import com.alralin.nounsdk.proguard.login3.LoginService

import java.lang.ref.WeakReference

import org.json.JSONObject

// Pushes login state changes to every web view that has used a login bridge method.
object LoginStatusNotifier : BusEventListener {

    /**
     * Weak references let a destroyed web view be collected. Cleared entries stay in the list and
     * are skipped when sending.
     */
    private val webViews = mutableListOf<WeakReference<WebView>>()
    fun addWebView(webview: WebView) {
        // Only live referents are compared, so adding the same web view twice keeps a single
        // entry.
        if (webViews.map { it.get() }.contains(webview)) return
        webViews.add(WeakReference(webview))
    }

    init {
        EventBus.instance.register(this)
    }

    override fun onBusEvent(busEvent: BusEvent?) {
        // The event's content is not read. The state is fetched again from LoginService, giving
        // the same is_login and user_info shape as the nounIsLogin reply.
        if (busEvent !is LoginStateEvent) return
        webViews.mapNotNull { it.get() }.forEach {
            val data = JSONObject().apply {
                put("is_login", if (LoginService.isLoggedIn()) 1 else 0)
                if (LoginService.isLoggedIn())
                    LoginService.getCachedUser()?.let { user ->
                        put("user_info", JSONObject().run {
                            put("uid", user.uid)
                            put("avatar_url", user.avatar)
                            put("nickname", user.nickName)
                            toString()
                        })
                    }
            }
            JsBridge.sendEvent("nounLoginStatusChange", data, it, StatusLogCallback(data))
        }
    }

    class StatusLogCallback(private val data: JSONObject) : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            // Only logs the payload with the status and value JsBridge reports for the send.
            NounLogger.d("nounLoginStatusChange data:$data  status: " + status + " value: " + value)
        }
    }
}
