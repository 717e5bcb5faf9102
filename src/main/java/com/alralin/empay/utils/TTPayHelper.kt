/*
 * Wraps the TTCJPay singleton, which every `init` or `pay` call first reconfigures with context,
 * app and device ids and environment from `EMInfo`. After that, `init` adds a logging monitor,
 * while `pay` adds request, risk and observer data and then executes. `EMObserver` logs each
 * library callback before passing it to the caller's observer, and releases the library after a
 * result.
 */
package com.alralin.empay.utils

import android.webkit.WebView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.alralin.empay.init.EMInfo
import java.lang.ref.WeakReference
import java.util.HashMap
import org.json.JSONObject

object TTPayHelper {

    private const val TAG = "TTPayHelper"

    fun init() {
        // `init` sets up the same singleton that `pay` later reuses, with Gecko and TTNet turned
        // off.
        getCJInstance()
            .setMonitor(EMMonitor())
            .setIsUsingGecko(false)
            .setIsUsingTTNet(false)
            .init()
    }

    /**
     * `params` is the flattened `payData` from `PayTask`; the caller's observer is wrapped so that
     * each callback is logged first.
     */
    fun pay(params: Map<String, String>, observer: TTCJPayObserver?) {
        getCJInstance()
            .setRequestParams(params)
            .setRiskInfoParams(riskInfo())
            .setObserver(EMObserver(observer))
            .execute()
    }

    private fun riskInfo(): Map<String, String> {
        val params = HashMap<String, String>()
        // Copies the config's `riskInfo` into a new map; with no config or no `riskInfo`, the map
        // stays empty.
        EMInfo.config?.riskInfo?.entries?.forEach {
            params[it.key] = it.value
        }
        return params
    }

    private fun getCJInstance(): TTCJPayUtils {
        return TTCJPayUtils.getInstance()
            .setContext(EMInfo.context)
            .setAid(EMInfo.config?.appId)
            .setDid(EMInfo.config?.did)
            .apply {
                // The pair's first value picks the server type: 1 sets type 0 and 2 sets type 2,
                // each with the second value as the environment; any other value, or a null pair,
                // leaves the server type as it was.
                val ppeOrBoe = EMInfo.config?.onPpeOrBoe()
                if (ppeOrBoe != null) {
                    if (ppeOrBoe.first == 1) {
                        this.setServerType(0).setBoeEnv(ppeOrBoe.second)
                    } else if (ppeOrBoe.first == 2) {
                        this.setServerType(2).setBoeEnv(ppeOrBoe.second)
                    }
                }
            }
    }

    private class EMMonitor : TTCJPayMonitor {
        override fun monitorEvent(
            name: String?,
            category: JSONObject?,
            metric: JSONObject?,
            extra: JSONObject?
        ) {
            EMPayLog.d(TAG, "monitorEvent: $name, $category, $metric, $extra")
        }
    }

    private class EMObserver(private val observer: TTCJPayObserver?) : TTCJPayObserver {

        override fun onWebViewInit(webRef: WeakReference<WebView>?) {
            EMPayLog.d(TAG, "onWebViewInit: $webRef")
            observer?.onWebViewInit(webRef)
        }

        override fun onEvent(name: String?, params: MutableMap<String, String>?) {
            EMPayLog.d(TAG, "onEvent: $name, $params")
            observer?.onEvent(name, params)
        }

        override fun onMonitor(name: String?, code: Int, json: JSONObject?) {
            EMPayLog.d(TAG, "onMonitor: $name, $code, $json")
            observer?.onMonitor(name, code, json)
        }

        override fun onPayCallback(result: TTCJPayResult?) {
            EMPayLog.d(
                TAG,
                "onPayCallback: ${result?.code}, ${result?.describeContents()}, ${result?.callBackInfo}"
            )
            // Result code 110 is neither forwarded nor followed by a release
            if (result?.code != 110) {
                observer?.onPayCallback(result)
                TTCJPayUtils.getInstance().releaseAll()
            }
        }
    }
}
