/*
 * The JS bridge code drives one cashier web page through this interface. It covers loading and
 * lifecycle hooks, dialogs, opening and removing other pages, and reporting state, result codes
 * and load errors. It also builds intents and title params for the host.
 */
package com.alralin.nounsdk.proguard.host

import android.content.Intent
import com.alralin.nounsdk.proguard.bridgecontext.BridgeContext
import com.alralin.nounsdk.proguard.core.CJPayHostInfo
import com.alralin.nounsdk.proguard.webview.WebViewConfigBean
import com.alralin.nounsdk.proguard.webview.WebViewInfoBean

/**
 * The cashier web page a JS flow acts on.
 */
interface WebViewHost {
    fun createConfigBean(): WebViewConfigBean
    fun getUrl(): String?
    fun getTitle(): String?
    fun getSource(): String
    fun reload()
    fun onPageStarted()
    fun onPageFinished()
    /**
     * CloseAndCallbackState calls this just before it finishes the activity.
     */
    fun closePage()
    fun onDestroy()
    fun showDialog(title: String, content: String, value: Int, confirm: String, cancel: String, enableAnimation: String)
    fun setIdList(idList: MutableList<String>)
    fun openWebView(webViewInfoBean: WebViewInfoBean)
    fun removeById(id: String)
    fun setBridgeContext(bridgeContext: BridgeContext)
    fun onStateChanged(value: Int)
    fun setResultCode(value: Int)
    fun onLoadError(value: Int, url: String, errMsg: String)
    fun buildTitleParams(title: String, subTitle: String): Map<String, String>?
    fun getHostInfo(): CJPayHostInfo?
    fun shouldOverrideUrl(url: String): Boolean
    fun buildIntent(webviewInfoBean: WebViewInfoBean, hostInfo: CJPayHostInfo): Intent?
    fun onServiceCalled(service: String)
}
