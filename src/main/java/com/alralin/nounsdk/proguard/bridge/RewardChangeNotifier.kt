/*
 * Pushes reward changes to every WebView that has queried the reward. The object registers itself
 * on the EventBus when first used and holds WebViews only weakly. On each RewardQueryEvent it
 * sends a nounRewardChange event with gold and rmb to each WebView still alive.
 */
package com.alralin.nounsdk.proguard.bridge

import android.webkit.WebView
import com.bytedance.sdk.bytebridge.web.conduct.IJsLoadUrlResult
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.bus.BusEvent
import com.alralin.nounsdk.proguard.bus.BusEventListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event.RewardQueryEvent
import org.json.JSONObject
import java.lang.ref.WeakReference

object RewardChangeNotifier : BusEventListener {
    init {
        EventBus.instance.register(this)
    }

    private val webViews = mutableListOf<WeakReference<WebView>>()

    fun registerWebView(webview: WebView) {
        // A WebView already held is skipped, so a page that queries many times still gets one
        // event per change.
        if (webViews.map { it.get() }.contains(webview)) return
        webViews.add(WeakReference(webview))
    }

    override fun onBusEvent(event: BusEvent?) {
        if (event is RewardQueryEvent) {
            // WebViews that have been collected drop out here and get no event.
            val validWebViews = webViews.mapNotNull {
                it.get()
            }
            for (webview in validWebViews) {
                val data = JSONObject().apply {
                    put("gold", event.data.gold)
                    put("rmb", event.data.rmb)
                }
                JsBridge.sendEvent("nounRewardChange", data, webview, RewardLogCallback(data))
            }
        }
    }

    class RewardLogCallback(private val json: JSONObject) : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            NounLogger.d("nounRewardChange data:$json  status: $status value: $value")
        }
    }
}
